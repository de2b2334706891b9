package host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.sira.RootView;
import com.evrotia.goscreenlock.theme.sira.UnlockLauncher;

/**
 * Stand-in for the lock-screen host app that loads the theme: it makes a RootView its content,
 * hands it the counts ("missed", "sms") and the vibrate setting ("vibrate") from its intent,
 * forwards its resume and teardown, and closes when the theme asks to unlock.
 */
public class LockScreenHost extends Activity {
	RootView root;

	private final BroadcastReceiver unlock = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RootView.vibrateEnabled = getIntent().getBooleanExtra("vibrate", true);
		root = new RootView(this);
		root.setMissedCallCount(getIntent().getIntExtra("missed", 0));
		root.setUnreadSmsCount(getIntent().getIntExtra("sms", 0));
		setContentView(root);
		registerReceiver(unlock, new IntentFilter(UnlockLauncher.ACTION_UNLOCK), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		root.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(unlock);
		root.release();
		super.onDestroy();
	}
}
