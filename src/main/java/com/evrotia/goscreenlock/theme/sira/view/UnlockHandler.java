package com.evrotia.goscreenlock.theme.sira.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.goscreenlock.theme.sira.ThemeConfig;
import com.evrotia.goscreenlock.theme.sira.data.AppInfo;

/**
 * UnlockView's handler. what 1 gives the slider a new target (Bundle: packageName, className, icon,
 * isReplaceIcon); what 2 (Bundle: className) clears the choice when that class is the slider's.
 */
final class UnlockHandler extends Handler {
	private final UnlockView view;

	UnlockHandler(UnlockView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = (Bundle) msg.obj;
		if (msg.what == 1) {
			view.packageName = data.getString("packageName");
			view.className = data.getString("className");
			view.hasIcon = data.getBoolean("isReplaceIcon");
			// UnlockView.onDraw gives the icon 55 dp in place of the frame, or 49 dp inside it.
			int size = ThemeConfig.dp(view.hasIcon ? 55 : 49);
			view.unlockIcon = Bitmap.createScaledBitmap((Bitmap) data.getParcelable("icon"), size, size, true);
			view.invalidate();
		} else if (msg.what == 2 && view.className != null && view.className.equals(data.getString("className"))) {
			view.dataStore.saveApp(new AppInfo());
			view.loadSelectedApp();
			view.invalidate();
		}
	}
}
