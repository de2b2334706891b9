package com.evrotia.goscreenlock.theme.sira;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;

/**
 * Opens the slider's target, then tells the host to unlock (close the lock screen) with the
 * broadcast ACTION_UNLOCK.
 */
public final class UnlockLauncher {
	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.theme.sira.UNLOCK";

	/**
	 * type "phone" opens the call log, "sms" the messaging app; otherwise a package and class start
	 * that activity, and all null starts nothing.
	 */
	public static void launch(Context context, String type, String packageName, String className) {
		Intent intent = null;
		if ("phone".equals(type)) {
			intent = new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
		} else if ("sms".equals(type)) {
			intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		} else if (packageName != null && className != null) {
			intent = new Intent(Intent.ACTION_MAIN).setClassName(packageName, className);
		}
		if (intent != null) {
			// The context is the host's, not always an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		context.sendBroadcast(new Intent(ACTION_UNLOCK).setPackage(context.getPackageName()));
	}
}
