package com.evrotia.goscreenlock.theme.sira;

import android.content.Context;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.sira.view.AppPageManager;
import com.evrotia.goscreenlock.theme.sira.view.UnlockView;

/**
 * The theme's root view, which the lock-screen host creates: the page grid above the slider bar.
 */
public class RootView extends LinearLayout {
	public static boolean vibrateEnabled = true;

	private AppPageManager pageManager = null;
	private UnlockView unlockView = null;

	public RootView(Context context) {
		super(context);
		ThemeConfig.init(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFF263238);
		// refreshApps sets ThemeConfig.appSelected when a stored app matches the stored choice.
		pageManager = new AppPageManager(context);
		unlockView = new UnlockView(context);
		unlockView.clearSelectedApp();
		unlockView.loadSelectedApp();
		addView(pageManager.getLayout(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		int boxHeight = getResources().getDrawable(R.drawable.box1, null).getIntrinsicHeight();
		addView(unlockView, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));
	}

	public final void setMissedCallCount(int count) {
		pageManager.setMissedCallCount(count);
	}

	public final void setUnreadSmsCount(int count) {
		pageManager.setUnreadSmsCount(count);
	}

	/**
	 * The host's resume: shows the apps added in AppListMultiple.
	 */
	public final void onResume() {
		pageManager.refreshApps();
		pageManager.rebuildPages();
	}

	/**
	 * The host's teardown.
	 */
	public final void release() {
		unlockView.release();
		pageManager.recycle();
	}
}
