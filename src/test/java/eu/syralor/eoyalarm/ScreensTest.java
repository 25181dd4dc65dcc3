/*
 * Robolectric tests of the screens: the splash screen's animation and touch, and the main screen's
 * stored values, checkboxes, scroll lock, info button and menu. They also cover the minutes
 * dialogs and the NumberPicker's wrapping and repeat while held. Each test registers
 * MediaStoreProvider under the media authority and stores 07:30 as the alarm time, so a minutes
 * dialog titled with the ring time shows 07:30 less its minutes.
 */
package eu.syralor.eoyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Preferences.setTime(ctx, "07:30");
	}

	/**
	 * Reads the text of a TextView in the activity by id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each call builds a new activity, which is how the tests check that values survive a restart.
	 */
	private static Activity main() {
		return Robolectric.setupActivity(EOYMobileAppActivity.class);
	}

	@Test
	public void splashAnimatesFullScreenAndATouchOpensTheInfoScreenWithClose() throws Exception {
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The splash animation has 7 frames.
		AnimationDrawable animation = (AnimationDrawable) splash.findViewById(R.id.splash_anim).getBackground();
		assertEquals(7, animation.getNumberOfFrames());
		assertTrue(animation.isRunning());
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// A single ACTION_DOWN at (0, 0) with no meta state.
		long now = SystemClock.uptimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = null;
		// Polls up to 20 times, 100 ms apart, about 2 s of real time, because the next activity is
		// not started within onTouchEvent itself.
		for (int i = 0; i < 20 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		// The info screen is reached by its action name, not by its class.
		assertEquals("eu.syralor.eoyalarm.InfoScreen", next.getAction());
		assertTrue(splash.isFinishing());
		InfoScreen info = Robolectric.buildActivity(InfoScreen.class, next).setup().get();
		// When started from the splash screen, the info screen shows its Close button.
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_close).getVisibility());
		info.findViewById(R.id.btn_close).performClick();
		assertEquals(EOYMobileAppActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
	}

	@Test
	public void mainScreenShowsTheStoredValuesAndItsBoxesAreStored() {
		// Single-digit minutes must appear padded, as "07".
		Preferences.setFreezingMinutes(ctx, 7);
		Preferences.setSnowingMinutes(ctx, 12);
		Activity main = main();
		assertEquals("07", text(main, R.id.alarmHour));
		assertEquals("30", text(main, R.id.alarmMinute));
		assertEquals("07", text(main, R.id.freezingmin));
		assertEquals("12", text(main, R.id.snowingmin));
		// At the default screen size the content fits, so scrolling stays locked.
		assertFalse(((LockableScrollView) main.findViewById(R.id.scroll)).getIsScrollable());

		// Each click toggles the box, and its listener stores the new value.
		main.findViewById(R.id.btn_hopeless).performClick();
		main.findViewById(R.id.alarmon).performClick();
		assertTrue(Preferences.isHopeless(ctx));
		assertTrue(Preferences.isAlarmOn(ctx));
		// A fresh activity must read both boxes back from the stored preferences.
		Activity again = main();
		assertTrue(((CheckBox) again.findViewById(R.id.btn_hopeless)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.alarmon)).isChecked());
	}

	@Test
	@Config(qualifiers = "w320dp-h120dp")
	public void scrollViewScrollsWhenTheContentWithoutTheLowerImageDoesNotFit() {
		// On a 320 by 120 dp screen the content no longer fits, so the scroll lock is released.
		assertTrue(((LockableScrollView) main().findViewById(R.id.scroll)).getIsScrollable());
	}

	@Test
	public void infoButtonAndMenuOpenTheInfoScreenWithAndWithoutClose() {
		Activity main = main();
		// The info button opens the info screen with Close shown; the menu's entry opens it
		// without.
		main.findViewById(R.id.btn_info).performClick();
		Intent withClose = shadowOf(main).getNextStartedActivity();
		assertEquals(View.VISIBLE, Robolectric.buildActivity(InfoScreen.class, withClose).setup().get()
				.findViewById(R.id.btn_close).getVisibility());

		main = main();
		// Menu.FIRST + 1 opens the info screen and Menu.FIRST opens the settings, as the started
		// activities below show.
		shadowOf(main).clickMenuItem(Menu.FIRST + 1);
		Intent fromMenu = shadowOf(main).getNextStartedActivity();
		assertEquals(View.GONE, Robolectric.buildActivity(InfoScreen.class, fromMenu).setup().get()
				.findViewById(R.id.btn_close).getVisibility());
		// Opening info from the menu leaves the main screen running.
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(Menu.FIRST);
		assertEquals(PreferencesScreen.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void minutesDialogSetsAndCancelsTheFreezingMinutes() {
		Preferences.setFreezingMinutes(ctx, 5);
		Activity main = main();
		main.findViewById(R.id.btn_freezing).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is the ring time: 07:30 less the 5 freezing minutes.
		assertEquals("07:25", shadowOf(dialog).getTitle().toString());
		for (int i = 0; i < 3; i++) dialog.findViewById(R.id.increment).performClick();
		// Three increments take 5 minutes to 8, and the title follows to 07:22.
		assertEquals("07:22", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK stores 8 and the main screen shows it padded as "08".
		assertEquals("08", text(main, R.id.freezingmin));
		assertEquals(8, Preferences.getFreezingMinutes(ctx));

		main.findViewById(R.id.btn_snowing).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.decrement).performClick();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The snowing dialog started on the default 10. Decrementing to 9 and then cancelling
		// leaves 10 both on screen and in storage.
		assertEquals("10", text(main, R.id.snowingmin));
		assertEquals(10, Preferences.getSnowingMinutes(ctx));
	}

	@Test
	public void numberPickerWrapsAtBothEndsAndKeepsSteppingWhileHeld() {
		main().findViewById(R.id.btn_snowing).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.pref_num_picker);
		// This picker's range is 0 to 59, so 59 + 1 wraps to 0 and 0 - 1 wraps back to 59.
		picker.setCurrent(59);
		picker.findViewById(R.id.increment).performClick();
		assertEquals(0, picker.getCurrent());
		View decrement = picker.findViewById(R.id.decrement);
		decrement.performClick();
		assertEquals(59, picker.getCurrent());

		// isPressed is set by hand because no real touch happens; the runnable checks it on every
		// run.
		decrement.setPressed(true);
		decrement.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		decrement.setPressed(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Three steps from 59 to 56 within 250 ms, so this dialog's picker repeats faster than the
		// 300 ms default. The run after release steps no further.
		assertEquals(56, picker.getCurrent());
		assertEquals("56", ((TextView) picker.findViewById(R.id.timepicker_input)).getText().toString());
	}
}
