package com.evrotia.goscreenlock.theme.sira.data;

import android.graphics.Bitmap;

/**
 * A stored app, or the stored choice.
 */
public class AppInfo {
	public String packageName = null;
	public String className = null;
	public Bitmap icon = null;
}
