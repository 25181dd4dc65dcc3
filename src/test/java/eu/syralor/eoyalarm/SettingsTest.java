/*
 * Robolectric tests of settings and scheduling. They cover turning the alarm on and off, and the
 * settings rows for the alarm box, time, repeat, ringtone and vibrate. They also cover the
 * DaysOfWeek arithmetic and the first-start installation of four alarm sounds into external
 * storage and the media store. nextStart computes the expected early-start trigger time and is
 * shared with AlarmTest. Settings rows are tapped by list position, so the tests rely on the
 * preference order: 0 alarm box, 2 repeat, 3 ringtone, 4 vibrate.
 */
package eu.syralor.eoyalarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.TimePicker;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Preferences.setTime(ctx, "07:30");
	}

	// the next 07:19 (the early start of 07:30 with the default 5 and 10 minutes), on that day
	// of the week unless 0
	static long nextStart(int dayOfWeek) {
		return nextStart(dayOfWeek, 7, 19);
	}

	/**
	 * Starts today at hour:minute with zero seconds and adds whole days until the time is no
	 * longer in the past. When dayOfWeek is not 0, it also must fall on that Calendar day (Sunday
	 * 1 to Saturday 7). At 08:00 today, 07:19 moves to tomorrow.
	 */
	static long nextStart(int dayOfWeek, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.before(Calendar.getInstance()) || (dayOfWeek != 0 && c.get(Calendar.DAY_OF_WEEK) != dayOfWeek)) {
			c.add(Calendar.DATE, 1);
		}
		return c.getTimeInMillis();
	}

	private PreferencesScreen settings() {
		return Robolectric.setupActivity(PreferencesScreen.class);
	}

	// taps the settings' row at that position, as a user does
	private static void tap(PreferencesScreen screen, int position) {
		// The preference framework treats a click on the list item as a tap on that preference;
		// idling runs the dialog or listener work it triggers.
		shadowOf(screen.getListView()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok() {
		// Presses OK on the most recently shown dialog and lets the resulting work run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmOnSchedulesTheEarlyStartAndOffCancelsItWithAnAnnouncement() {
		Activity main = Robolectric.setupActivity(EOYMobileAppActivity.class);
		main.findViewById(R.id.alarmon).performClick();
		assertTrue(Preferences.isAlarmOn(ctx));
		// Exactly one alarm is scheduled: the early start, with no ring yet.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(nextStart(0), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		// The system's next alarm shows the chosen 07:30, not the 07:19 start.
		assertEquals("07:30", Settings.System.getString(ctx.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));

		main.findViewById(R.id.alarmon).performClick();
		assertFalse(Preferences.isAlarmOn(ctx));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(ctx.getString(R.string.alarm_cancelled), ShadowToast.getTextOfLatestToast());
		// Turning off clears the formatted next alarm to an empty string, and ALARM_CHANGED is the
		// last broadcast sent.
		assertEquals("", Settings.System.getString(ctx.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
		assertEquals("android.intent.action.ALARM_CHANGED",
				shadowOf(ctx).getBroadcastIntents().get(shadowOf(ctx).getBroadcastIntents().size() - 1).getAction());
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());

		// later changes while off cancel nothing more
		ShadowToast.reset();
		Preferences.setTime(ctx, "08:00");
		// Changing the time while off must not run the cancel path again, which would show another
		// toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void settingsAlarmBoxAndVibrateAreStored() {
		PreferencesScreen screen = settings();
		// Row 0 is the alarm box: the first tap schedules the start and the second cancels it.
		tap(screen, 0);
		assertTrue(Preferences.isAlarmOn(ctx));
		assertEquals(nextStart(0), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		tap(screen, 0);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// Row 4 toggles vibrate.
		tap(screen, 4);
		assertTrue(Preferences.isVibrateOn(ctx));
	}

	@Test
	public void tappingTheTimeOpensTheTimeDialogWhoseOkStoresIt() {
		Activity main = Robolectric.setupActivity(EOYMobileAppActivity.class);
		// Tapping the time on the main screen opens the settings with an intent that makes them
		// open the time dialog at once.
		main.findViewById(R.id.alarm).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		PreferencesScreen screen = Robolectric.buildActivity(PreferencesScreen.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's view is the TimePicker from onCreateDialogView, seeded with the stored hour
		// 7.
		TimePicker picker = (TimePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(7, (int) picker.getCurrentHour());
		picker.setCurrentHour(6);
		picker.setCurrentMinute(45);
		ok();
		assertEquals("06:45", Preferences.getTime(ctx));
		assertEquals("06:45", screen.findPreference("time_preference").getSummary());
		// By this point the request to show the dialog has been cleared, so opening the settings
		// again shows no dialog.
		assertFalse(Preferences.showTime(ctx));

		ShadowAlertDialog.reset();
		settings();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private void repeat(PreferencesScreen screen, int... days) {
		// Row 2 opens the repeat dialog; each clickOnItem toggles that day's box before OK.
		tap(screen, 2);
		for (int day : days) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(day);
		ok();
	}

	@Test
	public void repeatDaysAreStoredAsBitsShownAndMoveTheEarlyStart() {
		Preferences.setAlarmOn(ctx, true);
		PreferencesScreen screen = settings();
		Preference pref = screen.findPreference("day_preference");
		// With no days set, the summary reads "Never".
		assertEquals("Never", pref.getSummary());
		repeat(screen, 0, 2);
		// Days 0 and 2, Monday and Wednesday, give the mask 0b101.
		assertEquals(0b101, Preferences.getRepeat(ctx));
		assertEquals("Mon, Wed", pref.getSummary());
		// Clicking Wednesday again clears it, leaving Monday only, so the start moves to the next
		// Monday at 07:19.
		repeat(screen, 2);
		assertEquals("Mon", pref.getSummary());
		assertEquals(nextStart(Calendar.MONDAY), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		// an alarm just after midnight on Monday starts on Sunday evening
		Preferences.setTime(ctx, "00:05");
		// 11 minutes before 00:05 is 23:54 on the day before, the same 11-minute gap as from 07:30
		// to 07:19.
		assertEquals(nextStart(Calendar.SUNDAY, 23, 54), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		// Adding the six other days to Monday sets all seven bits, 0x7f, shown as "Every day".
		repeat(screen, 1, 2, 3, 4, 5, 6);
		assertEquals("Every day", pref.getSummary());
		assertEquals(0x7f, Preferences.getRepeat(ctx));
	}

	@Test
	public void repeatDaysWithTheAlarmOffScheduleNothing() {
		Preferences.setAlarmOn(ctx, false);
		// Day 0 alone stores mask 1 even with the alarm off, and nothing is scheduled.
		repeat(settings(), 0);
		assertEquals(1, Preferences.getRepeat(ctx));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void daysOfWeekCountToTheNextChosenDay() {
		Calendar wednesday = Calendar.getInstance();
		// A Wednesday of the current week, which is Monday-based index 2 in DaysOfWeek.
		wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		assertEquals(-1, new Alarm.DaysOfWeek(0).getNextAlarm(wednesday));
		assertEquals(0, new Alarm.DaysOfWeek(0b100).getNextAlarm(wednesday));
		// With Monday only, the next chosen day from a Wednesday is 5 days ahead.
		assertEquals(5, new Alarm.DaysOfWeek(0b1).getNextAlarm(wednesday));
		// With showNever false, no days gives an empty string.
		assertEquals("", new Alarm.DaysOfWeek(0).toString(ctx, false));
	}

	private static File alarmsDir() {
		// The directory the main activity installs the sounds into.
		return new File(Environment.getExternalStorageDirectory(), "media/audio/alarms");
	}

	private int registered() {
		// Counts every row in the external audio table of the registered provider.
		return ctx.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id" }, null, null, null).getCount();
	}

	@Test
	public void firstStartInstallsTheFourCarSoundsOnceAndTheFirstBecomesTheRingtone() throws Exception {
		Robolectric.setupActivity(EOYMobileAppActivity.class);
		String[] names = { "car_horn", "car_ice_scraping", "car_slipping", "car_starting" };
		int[] raws = { R.raw.car_horn, R.raw.car_ice_scraping, R.raw.car_slipping, R.raw.car_starting };
		for (int i = 0; i < names.length; i++) {
			try (InputStream raw = ctx.getResources().openRawResource(raws[i])) {
				// Each installed file must be a byte-for-byte copy of its raw resource.
				assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(alarmsDir(), names[i] + ".mp3").toPath()));
			}
		}
		// One row per sound, four in all.
		assertEquals(4, registered());
		String horn = new File(alarmsDir(), "car_horn.mp3").getAbsolutePath();
		assertEquals(horn, Preferences.getRingtone(ctx));

		String slipping = new File(alarmsDir(), "car_slipping.mp3").getAbsolutePath();
		// A second start must neither register the sounds again nor overwrite a ringtone already
		// chosen.
		Preferences.setRingtone(ctx, slipping);
		Robolectric.setupActivity(EOYMobileAppActivity.class);
		assertEquals(4, registered());
		assertEquals(slipping, Preferences.getRingtone(ctx));
	}

	@Test
	public void ringtonePickerStartsOnTheStoredSoundAndStoresThePickedPath() {
		Robolectric.setupActivity(EOYMobileAppActivity.class);
		String horn = new File(alarmsDir(), "car_horn.mp3").getAbsolutePath();
		String starting = new File(alarmsDir(), "car_starting.mp3").getAbsolutePath();
		PreferencesScreen screen = settings();
		tap(screen, 3);
		// Row 3 launches the system ringtone picker for a result.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri existing = picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
		// The picker opens on the stored horn, passed as its media store URI.
		assertEquals(horn, eu.syralor.eoyalarm.AlarmManager.getPathByUri(ctx, existing));

		Uri picked = eu.syralor.eoyalarm.AlarmManager.getRingtoneByPath(ctx, starting);
		// A returned picked URI is stored as its file path, not as the URI.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		assertEquals(starting, Preferences.getRingtone(ctx));

		screen = settings();
		tap(screen, 3);
		// A new settings screen starts the picker on the newly picked sound's URI.
		assertEquals(picked, shadowOf(screen).getNextStartedActivityForResult().intent
				.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
	}

	@Test
	public void unwritableStorageShowsAToastPerRingtoneAndTheMainScreenStillOpens() throws Exception {
		// A plain file named media stands where a directory is needed, so every copy into the
		// alarms directory fails.
		new File(Environment.getExternalStorageDirectory(), "media").createNewFile();
		Activity main = Robolectric.setupActivity(EOYMobileAppActivity.class);
		// One toast per sound, four in all.
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Could not install custom ringtone Car horn ... Not enough disk space?"));
		// No ringtone is stored when installation fails.
		assertNull(Preferences.getRingtone(ctx));
		// The main screen still opens and shows the alarm time.
		assertTrue(main.findViewById(R.id.alarmHour).isShown());
	}
}
