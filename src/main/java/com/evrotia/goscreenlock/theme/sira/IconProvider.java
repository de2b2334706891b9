package com.evrotia.goscreenlock.theme.sira;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The theme's own icon for an app: the drawable named by the app's key (AppKeyHelper.toKey).
 */
public final class IconProvider {
	private final Context context;
	private final String key;

	IconProvider(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	/**
	 * The drawable, or null where the theme ships none under the key.
	 */
	public final Bitmap getBitmap() {
		int id = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}
}
