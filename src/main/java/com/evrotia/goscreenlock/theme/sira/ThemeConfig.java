package com.evrotia.goscreenlock.theme.sira;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * Display figures and lookups shared by the theme's views. init must run before any view is made.
 */
public final class ThemeConfig {
	public static float scale = 1;
	public static int screenWidth = 0;
	/**
	 * True once a stored app matches the stored choice. RootView clears the choice when it stays false.
	 */
	public static boolean appSelected = false;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		scale = metrics.density;
		screenWidth = metrics.widthPixels;
		appSelected = false;
	}

	public static int dp(int value) {
		return (int) (value * scale);
	}

	public static IconProvider getIconProvider(Context context, String key) {
		return new IconProvider(context, key);
	}

	/**
	 * The activity's label, or its class name when it is not installed.
	 */
	public static String getAppName(Context context, String packageName, String className) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getActivityInfo(new ComponentName(packageName, className), 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return className;
		}
	}
}
