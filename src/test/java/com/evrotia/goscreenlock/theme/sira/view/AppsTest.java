/*
 * Robolectric tests of adding apps through AppListMultiple, of AppDataStore's order, duplicate and
 * choice rules, and of what a newly started LockScreenHost reads back from the store. They reuse
 * LockScreenTest's helpers through its static import. On a fresh store, page 0 holds Unlock,
 * Phone, Messages and Add, so stored apps start at cell 3 of page 0.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import static com.evrotia.goscreenlock.theme.sira.view.LockScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.sira.R;
import com.evrotia.goscreenlock.theme.sira.data.AppDataStore;
import com.evrotia.goscreenlock.theme.sira.data.AppInfo;
import com.evrotia.goscreenlock.theme.sira.data.AppListMultiple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import host.LockScreenHost;

/**
 * Adding apps, the store, and what a new lock screen finds in it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
	/**
	 * Registers a launcher activity with the shadow package manager, so AppListMultiple's query
	 * lists it and ThemeConfig.getAppName finds its label.
	 */
	static void install(String packageName, String className, String label) throws Exception {
		ComponentName component = new ComponentName(packageName, className);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	/**
	 * This works only when the view got its image through setImageBitmap, which gives a
	 * BitmapDrawable.
	 */
	static Bitmap icon(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void addCellStoresCheckedApps() throws Exception {
		install("org.a", "org.a.Main", "Alpha");
		install("org.b", "org.b.Main", "Beta");
		install("org.c", "org.c.Main", "Gamma");
		ActivityController<LockScreenHost> controller = Robolectric.buildActivity(LockScreenHost.class).setup();
		LockScreenHost host = controller.get();
		// Cell 3 of page 0 is the add cell on a fresh store.
		click(cell(host, 0, 3));
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AppListMultiple.class.getName(), intent.getComponent().getClassName());
		AppListMultiple list = Robolectric.buildActivity(AppListMultiple.class, intent).setup().get();
		ListView apps = list.findViewById(R.id.list);
		assertEquals(3, apps.getCount());
		for (int i = 0; i < 3; i++) {
			// Every row except Beta is checked. The label is read from the row because the order
			// of the query is not fixed.
			apps.setItemChecked(i, !"Beta".equals(((TextView) apps.getAdapter().getView(i, null, apps)).getText().toString()));
		}
		list.findViewById(R.id.ok).performClick();
		assertTrue(list.isFinishing());
		// The resume makes the grid reload the store.
		controller.pause().resume();
		String added = name(cell(host, 0, 3)) + name(cell(host, 1, 0));
		// Either order is accepted, because the apps are stored in the list's order.
		assertTrue(added, added.equals("AlphaGamma") || added.equals("GammaAlpha"));
		// Two stored apps make five items, so page 1 holds the second app and then the add cell.
		assertEquals("Add", name(cell(host, 1, 1)));
		assertEquals(pages(host).getWidth(), pages(host).getScrollX());
	}

	@Test
	public void storedAppsAndChoiceSurviveRestart() {
		storeApps(2);
		LockScreenHost host = start(0, 0);
		// Choosing App0 and unlocking stores it as the choice.
		click(cell(host, 0, 3));
		drag(slider(host), 50, 260);
		host = start(0, 0);
		assertEquals("org.example.App1", name(cell(host, 1, 0)));
		assertTrue(chosen(cell(host, 0, 3)));
		assertFalse(chosen(cell(host, 0, 0)));
		assertEquals("org.example.App0", slider(host).className);

		// With the chosen app removed, no stored app matches the choice on the next start, and the
		// choice is cleared.
		store().removeApp("org.example.App0");
		host = start(0, 0);
		assertNull("a choice with no stored app is cleared", slider(host).className);
		assertEquals("default_app", store().getSelectedApp().className);
	}

	@Test
	public void themeIconReplacesAppIconWithLabel() throws Exception {
		// The theme ships a drawable under this app's key, so its cell shows that drawable (48 px
		// wide) instead of the stored 10 px icon, with the label from the package manager.
		install("com.android.camera", "com.android.camera.Camera", "Camera");
		AppInfo camera = new AppInfo();
		camera.packageName = "com.android.camera";
		camera.className = "com.android.camera.Camera";
		camera.icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		store().addApp(camera);
		storeApps(1);
		LockScreenHost host = start(0, 0);
		assertEquals("Camera", name(cell(host, 0, 3)));
		assertEquals(48, icon((ImageView) cell(host, 0, 3).findViewById(R.id.icon)).getWidth());
		// App0 has no theme drawable, so its cell keeps the stored 10 px bitmap.
		assertEquals(10, icon((ImageView) cell(host, 1, 0).findViewById(R.id.icon)).getWidth());
	}

	@Test
	public void storeKeepsOrderSkipsDuplicatesAndKeepsChoiceIcon() {
		AppDataStore store = store();
		assertEquals("default_app", store.getSelectedApp().className);
		storeApps(3);
		// App0 is stored already and is skipped, so there are still three apps.
		storeApps(1);
		// Removing the middle app keeps the order of the others.
		store.removeApp("org.example.App1");
		assertEquals(2, store.getApps().size());
		assertEquals("org.example.App0", ((AppInfo) store.getApps().get(0)).className);
		assertEquals("org.example.App2", ((AppInfo) store.getApps().get(1)).className);
		AppInfo choice = (AppInfo) store.getApps().get(1);
		choice.icon = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		// The choice stores its own copy of the icon, which is 7 px here and differs from the
		// stored app's 10 px.
		store.saveApp(choice);
		assertEquals("org.example.App2", store.getSelectedApp().className);
		assertEquals(7, store.getSelectedApp().icon.getWidth());
		// An AppInfo without className clears the choice, and the default name comes back.
		store.saveApp(new AppInfo());
		assertEquals("default_app", store.getSelectedApp().className);
	}
}
