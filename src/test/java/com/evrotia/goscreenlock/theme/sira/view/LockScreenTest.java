/*
 * Robolectric tests that start LockScreenHost with the extras missed, sms and vibrate and drive
 * its RootView. Grid cells are taken straight from each page's adapter, and slider touches go to
 * UnlockView.onTouchEvent. The main looper is idled after each step, so that UnlockHandler
 * messages arrive before the asserts. AppsTest imports the static helpers defined here. Static
 * state in AppPageManager, UnlockView and ScrollLayout outlives a test, so a test that depends on
 * it resets it.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.sira.R;
import com.evrotia.goscreenlock.theme.sira.RootView;
import com.evrotia.goscreenlock.theme.sira.data.AppDataStore;
import com.evrotia.goscreenlock.theme.sira.data.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.LockScreenHost;

/**
 * The lock screen as the host stand-in starts it: slider, grid, counts, choosing, editing, teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	/**
	 * countsShowOnPhoneAndSms checks that the missed and sms counts appear on the Phone and
	 * Messages cells.
	 */
	static LockScreenHost start(int missed, int sms) {
		return start(new Intent().putExtra("missed", missed).putExtra("sms", sms));
	}

	static LockScreenHost start(Intent intent) {
		return Robolectric.buildActivity(LockScreenHost.class, intent).setup().get();
	}

	/**
	 * This opens the same "sira_apps" preferences that the views read.
	 */
	static AppDataStore store() {
		return new AppDataStore(RuntimeEnvironment.getApplication());
	}

	/**
	 * The apps share one package and take the classes App0, App1 and so on. A second call
	 * therefore re-adds only the higher numbers, and the 10 px icons set stored icons apart.
	 */
	static void storeApps(int count) {
		for (int i = 0; i < count; i++) {
			AppInfo app = new AppInfo();
			app.packageName = "org.example";
			app.className = "org.example.App" + i;
			app.icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			store().addApp(app);
		}
	}

	static ScrollLayout pages(Activity host) {
		return host.findViewById(R.id.ScrollLayoutTest);
	}

	/**
	 * Each call builds a new cell from the adapter's current items, so it reflects the latest
	 * choice or edit state and carries the same listeners as the cell on screen.
	 */
	static View cell(Activity host, int page, int position) {
		GridView grid = (GridView) pages(host).getChildAt(page);
		return grid.getAdapter().getView(position, null, grid);
	}

	static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.name)).getText().toString();
	}

	static boolean chosen(View cell) {
		// Only a chosen cell gets a background.
		return cell.getBackground() != null;
	}

	static void click(View view) {
		view.performClick();
		// Idling runs the posted handler messages, so the slider and grid are up to date when the
		// asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static UnlockView slider(Activity host) {
		ViewGroup content = host.findViewById(android.R.id.content);
		// RootView adds the page layout first and the slider second.
		return (UnlockView) ((RootView) content.getChildAt(0)).getChildAt(1);
	}

	static void touch(UnlockView slider, int action, int x, int y) {
		slider.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the box, moves the finger through xs and lifts it at the last x, or moves it to y 200, off the slider. */
	static void drag(UnlockView slider, int upY, int... xs) {
		touch(slider, MotionEvent.ACTION_DOWN, 46, 50);
		for (int x : xs) {
			touch(slider, MotionEvent.ACTION_MOVE, x, 50);
		}
		// An upY of 50 lifts the finger on the slider; any other value moves the finger to that y
		// without lifting it.
		touch(slider, upY == 50 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[xs.length - 1], upY);
	}

	static int sliderX(UnlockView slider) throws Exception {
		// sliderX is private, so reflection reads it.
		java.lang.reflect.Field field = UnlockView.class.getDeclaredField("sliderX");
		field.setAccessible(true);
		return field.getInt(slider);
	}

	@Test
	public void startShowsGridAboveSlider() {
		LockScreenHost host = start(0, 0);
		RootView root = (RootView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(0).findViewById(R.id.ScrollLayoutTest) != null);
		assertTrue(root.getChildAt(1) instanceof UnlockView);
		assertTrue(root.getChildAt(0).getBottom() <= root.getChildAt(1).getTop());
		// A fresh store gives only the three fixed entries plus Add, which fill one page.
		assertEquals(1, pages(host).getChildCount());
		assertEquals("Unlock", name(cell(host, 0, 0)));
		assertTrue(chosen(cell(host, 0, 0)));
		assertEquals("Phone", name(cell(host, 0, 1)));
		assertEquals("Messages", name(cell(host, 0, 2)));
		assertEquals("Add", name(cell(host, 0, 3)));
	}

	@Test
	public void slideToEndUnlocksShortSnapsBack() throws Exception {
		LockScreenHost host = start(0, 0);
		UnlockView slider = slider(host);
		drag(slider, 50, 100, 150);
		// A drag released short of the end, at 150, puts the slider back at 36.
		assertEquals(36, sliderX(slider));
		assertFalse(host.isFinishing());
		drag(slider, 50, 100, 200, 260);
		assertTrue(host.isFinishing());
		// With Unlock chosen, reaching 260 and lifting only finishes the host and starts no
		// activity.
		assertNull(shadowOf(host).getNextStartedActivity());

		host = start(0, 0);
		click(cell(host, 0, 1));
		drag(slider(host), 200, 100, 200, 260);
		touch(slider(host), MotionEvent.ACTION_MOVE, 260, 210);
		// The finger reaches the end, is not lifted, and then moves off the slider at y 210.
		assertTrue("leaving the slider after the end unlocks", host.isFinishing());
		assertNotNull(shadowOf(host).getNextStartedActivity());
		// Only one activity is started.
		assertNull("once", shadowOf(host).getNextStartedActivity());
		host = start(0, 0);
		drag(slider(host), 200, 100, 150);
		// Moving off the slider before reaching the end does not unlock.
		assertFalse(host.isFinishing());
	}

	@Test
	public void vibratesOnceOnEnteringUnlockZone() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		UnlockView slider = slider(start(0, 0));
		touch(slider, MotionEvent.ACTION_DOWN, 46, 50);
		touch(slider, MotionEvent.ACTION_MOVE, 200, 50);
		// A move to 200 stays outside the unlock zone, and the move to 250 is inside it.
		assertFalse(shadowOf(vibrator).isVibrating());
		touch(slider, MotionEvent.ACTION_MOVE, 250, 50);
		assertArrayEquals(new long[] {50, 50}, shadowOf(vibrator).getPattern());
		vibrator.cancel();
		// Moving further inside the zone does not vibrate again.
		touch(slider, MotionEvent.ACTION_MOVE, 260, 50);
		assertFalse(shadowOf(vibrator).isVibrating());

		// The vibrate extra set to false turns vibration off for the whole drag.
		slider = slider(start(new Intent().putExtra("vibrate", false)));
		drag(slider, 50, 100, 260);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void unlockOpensChosenTargetAndStoresApps() {
		storeApps(1);
		LockScreenHost host = start(0, 0);
		click(cell(host, 0, 1));
		drag(slider(host), 50, 260);
		// Phone opens the call log, Messages opens a messaging selector, and a stored app opens
		// its own activity.
		assertEquals(CallLog.Calls.CONTENT_URI, shadowOf(host).getNextStartedActivity().getData());
		assertTrue(host.isFinishing());

		host = start(0, 0);
		click(cell(host, 0, 2));
		drag(slider(host), 50, 260);
		assertTrue(shadowOf(host).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));

		host = start(0, 0);
		click(cell(host, 0, 3));
		drag(slider(host), 50, 260);
		assertEquals("org.example.App0", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals("org.example.App0", store().getSelectedApp().className);
		// UnlockHandler scales an icon that is not a theme replacement to 49 dp, which is 49 px at
		// scale 1, and unlocking stores that scaled icon with the choice.
		assertEquals(49, store().getSelectedApp().icon.getWidth());

		host = start(0, 0);
		click(cell(host, 0, 0));
		drag(slider(host), 50, 260);
		assertNull(shadowOf(host).getNextStartedActivity());
		// Unlocking with Unlock chosen leaves no choice stored.
		assertEquals("default_app", store().getSelectedApp().className);
	}

	@Test
	public void gridPagesAddCellAndSwipe() {
		// as in a new process: other tests' clicks leave these static flags set
		AppPageManager.scrollToDefault = AppPageManager.scrollToLast = false;
		// Four apps plus the three fixed entries make seven items and eight cells, so page 1 shows
		// App1, App2, App3 and Add.
		storeApps(4);
		LockScreenHost host = start(0, 0);
		ScrollLayout pages = pages(host);
		PageControlView indicator = host.findViewById(R.id.pageControl);
		assertEquals(2, pages.getChildCount());
		assertEquals("org.example.App1", name(cell(host, 1, 0)));
		assertEquals(4, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
		assertEquals("Add", name(cell(host, 1, 3)));
		// A leftward swipe moves to the next page, which scrolls by one view width and moves the
		// indicator to page 1.
		swipe(pages, 250, 50);
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertEquals(1, indicator.getCurrentPage());
		swipe(pages, 50, 250);
		assertEquals(0, pages.getScrollX());
		assertEquals(0, indicator.getCurrentPage());

		// Only App4 is new, which makes eight items, so there is no add cell and App4 ends page 1.
		storeApps(5);
		host = start(0, 0);
		assertEquals("no add cell at 8 entries", 2, pages(host).getChildCount());
		assertEquals(4, ((GridView) pages(host).getChildAt(1)).getAdapter().getCount());
		assertEquals("org.example.App4", name(cell(host, 1, 3)));
	}

	static void swipe(ScrollLayout pages, int fromX, int toX) {
		// The middle move goes beyond the touch slop, so ScrollLayout intercepts the gesture; the
		// lift then picks the direction from the sign of the distance.
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 30, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 30, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 30, 0));
	}

	@Test
	public void countsShowOnPhoneAndSms() {
		LockScreenHost host = start(2, 5);
		TextView phone = (TextView) cell(host, 0, 1).findViewById(R.id.num);
		assertEquals("2", phone.getText().toString());
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals("5", ((TextView) cell(host, 0, 2).findViewById(R.id.num)).getText().toString());
		// Unlock carries no count, so its badge stays hidden.
		assertEquals(View.GONE, cell(host, 0, 0).findViewById(R.id.num).getVisibility());
	}

	@Test
	public void tapChoosesEntryAndSecondTapRestoresUnlock() {
		storeApps(4);
		LockScreenHost host = start(0, 0);
		UnlockView slider = slider(host);
		// App1 is on page 1, cell 0. Its stored icon is scaled to 49 px, while Phone's theme icon
		// is scaled to 55 px.
		click(cell(host, 1, 0));
		assertTrue(chosen(cell(host, 1, 0)));
		assertFalse(chosen(cell(host, 0, 0)));
		assertEquals("org.example.App1", slider.className);
		assertEquals(49, slider.unlockIcon.getWidth());
		click(cell(host, 0, 1));
		assertFalse("the mark leaves the other page", chosen(cell(host, 1, 0)));
		assertTrue(chosen(cell(host, 0, 1)));
		assertEquals(55, slider.unlockIcon.getWidth());
		// A second tap on the chosen entry marks Unlock again and leaves the slider with no
		// target.
		click(cell(host, 0, 1));
		assertFalse(chosen(cell(host, 0, 1)));
		assertTrue(chosen(cell(host, 0, 0)));
		assertNull(slider.className);
	}

	@Test
	public void editModeRemovesAppsAndFallsBack() {
		storeApps(4);
		LockScreenHost host = start(0, 0);
		UnlockView slider = slider(host);
		click(cell(host, 0, 3));
		// A long press enters editing, which shows remove marks on every cell except Unlock.
		cell(host, 0, 2).performLongClick();
		assertEquals(View.VISIBLE, cell(host, 1, 0).findViewById(R.id.remove).getVisibility());
		assertEquals(View.GONE, cell(host, 0, 0).findViewById(R.id.remove).getVisibility());
		// A tap during editing only ends editing, so the slider keeps App0.
		click(cell(host, 0, 0));
		assertFalse("a tap ends editing", AppPageManager.editing);
		assertEquals("org.example.App0", slider.className);

		cell(host, 0, 2).performLongClick();
		// Removing the fixed Phone entry ends editing and leaves both the store and the grid
		// unchanged.
		click(cell(host, 0, 1).findViewById(R.id.remove));
		assertFalse(AppPageManager.editing);
		assertEquals("Phone", name(cell(host, 0, 1)));
		assertEquals(4, store().getApps().size());

		cell(host, 0, 2).performLongClick();
		// Removing the chosen App0 shifts App1 into cell 3 and puts the slider back to Unlock with
		// its 55 px icon.
		click(cell(host, 0, 3).findViewById(R.id.remove));
		assertEquals(3, store().getApps().size());
		assertEquals("org.example.App1", name(cell(host, 0, 3)));
		assertNull(slider.className);
		assertEquals(55, slider.unlockIcon.getWidth());
	}

	@Test
	public void teardownReleasesSliderAndGrid() {
		// Destroying the host releases the slider's static handler and the pages' static adapters.
		Robolectric.buildActivity(LockScreenHost.class).setup().destroy();
		assertNull(UnlockView.handler);
		assertNull(AppPageManager.adapters);
	}
}
