/*
 * Builds the lock screen's paged app grid from one ordered list of HashMap entries. The unlock
 * entry sits at index 0, the missed-call entry at 1, the unread-SMS entry at 2, and stored apps
 * from 3 on. Each mutator ends in rebuildPages, which cuts the list into four-item GridView pages,
 * each with its own AppGridAdapter. The static flags and the static adapters list are shared with
 * the click listeners, which set them before a rebuild or refresh.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.sira.R;
import com.evrotia.goscreenlock.theme.sira.ThemeConfig;
import com.evrotia.goscreenlock.theme.sira.data.AppDataStore;
import com.evrotia.goscreenlock.theme.sira.data.AppInfo;
import com.evrotia.goscreenlock.theme.sira.data.AppKeyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppPageManager {
	/**
	 * Scroll targets that rebuildPages checks in this order of priority; only scrollToFirst is
	 * cleared there after use.
	 */
	public static boolean scrollToDefault = false;
	public static boolean scrollToLast = false;
	public static boolean scrollToFirst = false;
	/**
	 * True while the grid is in edit mode; a long click sets it, and item clicks, add clicks, some
	 * remove clicks and notifyAllAdapters clear it.
	 */
	public static boolean editing = false;

	public static boolean dirty = false;
	private ScrollLayout scrollLayout = null;
	private Context context = null;
	private PageControlView pageControl = null;
	private List items = null;
	private LinearLayout layout = null;
	/**
	 * One adapter per page, refilled by rebuildPages; it is static so listeners can refresh every
	 * page, and it is null after recycle.
	 */
	public static List adapters = null;
	private AppDataStore dataStore = null;
	/**
	 * Entry of the stored selected app, found by refreshApps; rebuildPages scrolls to its page
	 * when no scroll flag is set.
	 */
	private HashMap chosenItem = null;
	public static int chosenIndex = -1;

	public AppPageManager(Context context) {

		this.context = context;
		adapters = new ArrayList();
		dataStore = new AppDataStore(this.context);
		dirty = false;
		layout = (LinearLayout) LinearLayout.inflate(this.context, R.layout.app_scoller, null);
		scrollLayout = layout.findViewById(R.id.ScrollLayoutTest);

		pageControl = layout.findViewById(R.id.pageControl);

		items = new ArrayList();

		// The fixed entries go in index order 0, 1, 2 before refreshApps, which keeps indexes
		// below 3 and appends apps after them.
		addUnlockEntry();

		setMissedCallCount(0);

		setUnreadSmsCount(0);

		refreshApps();

		rebuildPages();
	}

	public final LinearLayout getLayout() {

		return layout;

	}

	/**
	 * Replaces the missed-call entry at index 1 with one showing count, removing the old one only
	 * if index 1 holds it. Requires at least one entry in items, since add(1, ...) needs an index
	 * no larger than the size.
	 */
	public final void setMissedCallCount(int count) {
		HashMap oldPhoneItem = null;
		if (items != null && items.size() != 0) {
			try {
				oldPhoneItem = (HashMap) items.get(1);
			} catch (IndexOutOfBoundsException e) {
				oldPhoneItem = null;
			}
		}
		if (oldPhoneItem != null) {
			String className = (String) oldPhoneItem.get("className");
			if (context.getString(R.string.missedphone).equals(className)) {
				items.remove(oldPhoneItem);
			}
		}
		HashMap item = new HashMap();
		item.put("className", context.getString(R.string.missedphone));
		item.put("packageName", "");
		item.put("isReplaceIcon", true);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.phone);
		item.put("icon", icon);
		item.put("appName", context.getString(R.string.phone));
		item.put("chosed", false);
		item.put("num", count);
		items.add(1, item);

		rebuildPages();

	}

	/**
	 * Does the same as setMissedCallCount for index 2 and the SMS entry, and also marks the grid
	 * dirty; at least two entries must already exist.
	 */
	public final void setUnreadSmsCount(int count) {

		dirty = true;

		if (items != null && items.size() != 0) {

			HashMap oldMessageItem = null;

			try {

				oldMessageItem = (HashMap) items.get(2);

			} catch (IndexOutOfBoundsException e) {

				oldMessageItem = null;

			}

			if (oldMessageItem != null) {

				String className = (String) oldMessageItem.get("className");

				if (context.getString(R.string.unreadsms).equals(className)) {

					items.remove(oldMessageItem);

				}

			}

		}

		HashMap item = new HashMap();

		item.put("className", context.getString(R.string.unreadsms));

		item.put("packageName", "");

		item.put("isReplaceIcon", true);

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.messaging);

		item.put("icon", icon);

		item.put("appName", context.getString(R.string.sms));

		item.put("chosed", false);

		item.put("num", count);

		items.add(2, item);

		rebuildPages();

	}

	/**
	 * After this, rebuildPages and the setters cannot run because scrollLayout and items are null,
	 * and notifyAllAdapters becomes a no-op.
	 */
	public final void recycle() {

		editing = false;

		if (scrollLayout != null) {

			scrollLayout.recycle();

			scrollLayout = null;

		}

		if (pageControl != null) {

			pageControl.recycle();

			pageControl = null;

		}

		adapters = null;

		items = null;

		layout = null;

		chosenItem = null;

		context = null;

	}

	/**
	 * Recreates every page from items, four per page. For example, 6 items are padded to 7 and
	 * give ceil(7/4) = 2 pages, 8 items stay 8 and give 2, and 9 give 3.
	 */
	public final void rebuildPages() {

		int itemSize = 8;

		scrollLayout.removeAllViews();

		adapters.clear();

		int size = items.size();

		// leave room for one extra cell when there are few items
		if (size < itemSize) {

			size += 1;

		}

		int pageCount = (int) Math.ceil((float) size / 4);

		GridView grid = null;

		for (int i = 0; i < pageCount; i++) {

			grid = new GridView(context);

			grid.setVerticalSpacing(0);

			grid.setPadding((int) (10 * ThemeConfig.scale), 0, (int) (10 * ThemeConfig.scale), 0);

			grid.setSelector(R.drawable.item_bg);

			AppGridAdapter adapter = new AppGridAdapter(context, items, i);

			adapter.setListener(new GridListener(this));

			adapters.add(adapter);

			grid.setAdapter(adapter);

			grid.setNumColumns(4);

			scrollLayout.addView(grid);

		}

		pageControl.bind(scrollLayout);

		if (scrollToDefault) {
			scrollLayout.scrollToPage(ScrollLayout.defaultPage);
		} 
		else if (scrollToLast) {
			// Uses the unpadded count, so 8 items scroll to page ceil(8/4) - 1 = 1.
			size = items.size();
			scrollLayout.scrollToPage((int) Math.ceil((float) size / 4) - 1);
		} 
		else if (scrollToFirst) {
			scrollLayout.scrollToPage(0);
			scrollToFirst = false;
		} 
		else {
			// If chosenItem is null or not in the list, indexOf gives -1, and integer division
			// turns -1/4 into page 0.
			scrollLayout.scrollToPage(items.indexOf(chosenItem) / 4);
		}
	}

	/**
	 * Drops every entry from index 3 on, iterating backwards so earlier indexes don't shift, then
	 * appends one entry per stored app. Each app uses the icon provider's bitmap for its key when
	 * there is one, and its own icon otherwise.
	 */
	public final void refreshApps() {

		if (items != null) {

			for (int i = items.size() - 1; i >= 3; i--) {

				items.remove(i);

			}

		}

		List apps = dataStore.getApps();

		AppInfo selectedApp = dataStore.getSelectedApp();

		if (apps != null) {

			int size = apps.size();

			AppInfo app = null;

			for (int i = 0; i < size; i++) {

				app = (AppInfo) apps.get(i);

				HashMap item = new HashMap();

				item.put("className", app.className);

				item.put("packageName", app.packageName);

				String key = AppKeyHelper.toKey(app.packageName + "/" + app.className);
				
				Bitmap icon = (key != null && !key.equals("") && context != null) ? ThemeConfig.getIconProvider(context, key).getBitmap() : null;

				if (icon != null) {
					item.put("icon", icon);
					item.put("isReplaceIcon", true);
				} else {
					item.put("icon", app.icon);
					item.put("isReplaceIcon", false);
				}

				item.put("appName", ThemeConfig.getAppName(context, app.packageName, app.className));

				// Assumes a stored selection whenever apps is non-null; its className may be null.
				if (app.className.equals(selectedApp.className)) {

					// The stored selection takes the chosen mark from the unlock entry at index 0
					// and becomes the scroll target.
					ThemeConfig.appSelected = true;

					item.put("chosed", true);

					((HashMap) items.get(0)).put("chosed", false);

					chosenItem = item;

				}

				else {

					item.put("chosed", false);

				}

				// Sets chosenIndex to 0 while the unlock entry is still chosen; nothing here
				// resets it otherwise.
				if ((Boolean) ((HashMap) items.get(0)).get("chosed")) {

					chosenIndex = 0;

				}

				items.add(item);

			}

		}

	}

	/**
	 * Puts a fresh unlock entry, marked chosen, at index 0, after removing an old one found there;
	 * this also works on an empty list.
	 */
	public final void addUnlockEntry() {

		if (items != null && items.size() != 0) {

			HashMap item = (HashMap) items.get(0);

			if (item != null) {

				String appName = (String) item.get("appName");

				if (context.getString(R.string.unlock).equals(appName)) {

					items.remove(item);

				}

			}

		}

		HashMap item = new HashMap();

		item.put("className", context.getString(R.string.unlock));

		item.put("packageName", "");

		item.put("isReplaceIcon", true);

		item.put("icon", BitmapFactory.decodeResource(context.getResources(), R.drawable.sira_unlock));

		item.put("appName", context.getString(R.string.unlock));

		item.put("chosed", true);

		items.add(0, item);

		rebuildPages();

	}

	/**
	 * Leaves edit mode and redraws every page.
	 */
	public static void notifyAllAdapters() {

		editing = false;

		if (adapters != null) {

			int size = adapters.size();

			for (int i = 0; i < size; i++) {

				((AppGridAdapter) adapters.get(i)).notifyDataSetChanged();

			}

		}

	}

}
