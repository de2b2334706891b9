package com.evrotia.goscreenlock.theme.sira.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stored apps, in the order they were added, and the stored choice, each with its icon, kept
 * in SharedPreferences. "apps" holds "package/class" lines; an icon is PNG in Base64.
 */
public final class AppDataStore {
	private final SharedPreferences prefs;

	public AppDataStore(Context context) {
		prefs = context.getSharedPreferences("sira_apps", Context.MODE_PRIVATE);
	}

	public final List getApps() {
		List apps = new ArrayList();
		for (String name : names()) {
			AppInfo app = new AppInfo();
			app.packageName = name.substring(0, name.indexOf('/'));
			app.className = name.substring(name.indexOf('/') + 1);
			app.icon = decode(prefs.getString("icon:" + name, null));
			apps.add(app);
		}
		return apps;
	}

	/**
	 * Adds the app after the others, unless its class is stored already.
	 */
	public final void addApp(AppInfo app) {
		List<String> names = names();
		for (String name : names) {
			if (name.endsWith("/" + app.className)) {
				return;
			}
		}
		String name = app.packageName + "/" + app.className;
		names.add(name);
		prefs.edit().putString("apps", String.join("\n", names)).putString("icon:" + name, encode(app.icon)).apply();
	}

	public final void removeApp(String className) {
		List<String> names = names();
		for (String name : names) {
			if (name.endsWith("/" + className)) {
				names.remove(name);
				prefs.edit().putString("apps", String.join("\n", names)).remove("icon:" + name).apply();
				return;
			}
		}
	}

	/**
	 * Stores the choice; one whose className is null clears it.
	 */
	public final void saveApp(AppInfo app) {
		if (app.className == null) {
			prefs.edit().remove("selected").remove("selectedPackage").remove("selectedIcon").apply();
		} else {
			prefs.edit().putString("selected", app.className).putString("selectedPackage", app.packageName)
					.putString("selectedIcon", encode(app.icon)).apply();
		}
	}

	/**
	 * The stored choice; className "default_app" when there is none.
	 */
	public final AppInfo getSelectedApp() {
		AppInfo app = new AppInfo();
		app.className = prefs.getString("selected", "default_app");
		app.packageName = prefs.getString("selectedPackage", null);
		app.icon = decode(prefs.getString("selectedIcon", null));
		return app;
	}

	private List<String> names() {
		String apps = prefs.getString("apps", "");
		return apps.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(apps.split("\n")));
	}

	private static String encode(Bitmap icon) {
		if (icon == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static Bitmap decode(String icon) {
		if (icon == null) {
			return null;
		}
		byte[] bytes = Base64.decode(icon, Base64.NO_WRAP);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
