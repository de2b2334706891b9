package com.evrotia.goscreenlock.theme.sira.data;

import java.util.Locale;

public final class AppKeyHelper {
	/**
	 * Turns "package/class" into the name of the theme's drawable for that app: lower case, with
	 * every character that a resource name cannot hold as '_'.
	 */
	public static String toKey(String component) {
		return component.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
	}
}
