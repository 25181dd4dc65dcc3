/*
 * Robolectric tests of the ring path. The alarm is switched on and the scheduled early start is
 * fired by hand. The service intent is run through AlarmService, and the ring alarm it schedules
 * is checked for its time before it builds AlarmAlert. A local HTTP server started per fire
 * answers the weather request with a chosen temperature and snow value, or is absent so the check
 * fails. Before each test, MediaStoreProvider is registered under the media authority and the main
 * activity is opened once, so the ringtones exist.
 */
package eu.syralor.eoyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.MediaStoreProvider;
import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * One minute in milliseconds, for offsets from the 07:19 start.
	 */
	private static final long MINUTE = 60000;
	private final Application ctx = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	private HttpServer weather;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// the first start installs the ringtones
		Robolectric.setupActivity(EOYMobileAppActivity.class);
		// ShadowMediaPlayer needs media info for a data source before prepare succeeds: 1000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Preferences.getRingtone(ctx)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// With the default minutes, 07:30 puts the early start at 07:19, the time nextStart(0)
		// computes.
		Preferences.setTime(ctx, "07:30");
	}

	@After
	public void tearDown() {
		if (weather != null) weather.stop(0);
	}

	/**
	 * Turns the alarm on, lets its early start fire with the weather stand-in answering (none when
	 * temperature is null) and returns the pending ring.
	 */
	private ScheduledAlarm fire(Integer temperature, String snow) throws Exception {
		if (weather != null) weather.stop(0);
		// Each fire stops the previous server first, so it sees only its own answer; a null
		// temperature leaves no server running.
		weather = temperature == null ? null : WeatherServer.start(8123, temperature, snow);
		// Even when the alarm is already on, this schedules the start again, which the repeated
		// fires in one test rely on.
		Preferences.setAlarmOn(ctx, true);
		ScheduledAlarm start = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(SettingsTest.nextStart(0), start.triggerAtTime);
		shadowOf(alarms).fireAlarm(start);
		Intent service = shadowOf(ctx).getNextStartedService();
		// The service is created and onHandleIntent called directly, so the weather check and ring
		// scheduling run synchronously here.
		Robolectric.buildService(AlarmService.class, service).create().get().onHandleIntent(service);
		// getNextScheduledAlarm takes the ring off the shadow's list, unlike
		// peekNextScheduledAlarm.
		ScheduledAlarm ring = shadowOf(alarms).getNextScheduledAlarm();
		// The ring must launch an activity, unlike the start, which starts a service.
		assertTrue(shadowOf(ring.operation).isActivity());
		return ring;
	}

	private String reason(int id) {
		return ctx.getString(id);
	}

	@Test
	public void freezingWeatherRingsTheFreezingMinutesEarlyAndDismissSetsUpTheNextAlarm() throws Exception {
		// Vibrate is on, so the alert is expected to vibrate.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(Preferences.VIBRATE_PREF, true).commit();
		ScheduledAlarm ring = fire(-3, "");
		// 07:19 plus 6 minutes is 07:25: the 07:30 alarm less the default 5 freezing minutes, at
		// -3 degrees without snow.
		assertEquals(SettingsTest.nextStart(0) + 6 * MINUTE, ring.triggerAtTime);
		assertEquals(-3, Preferences.getTemperature(ctx));
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both service notifications share one id, so only the "finished" text remains.
		assertEquals(reason(R.string.alarm_service_finished), shadowOf(nm)
				.getNotification(R.string.alarm_service_started).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Built from the ring's own saved intent, so the shown time comes from its TIME extra.
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, shadowOf(ring.operation).getSavedIntent())
				.setup().get();
		assertEquals("07", ((TextView) alert.findViewById(R.id.alarmHour)).getText().toString());
		assertEquals("25", ((TextView) alert.findViewById(R.id.alarmMinute)).getText().toString());
		assertEquals(reason(R.string.alarm_freezing), ((TextView) alert.findViewById(R.id.alarm)).getText().toString());
		assertEquals(DataSource.toDataSource(Preferences.getRingtone(ctx)), shadowOf(alert.mPlayer).getDataSource());
		assertTrue(alert.mPlayer.isPlaying());
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		alert.onDismissClick(null);
		// END means release was called.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(alert.mPlayer).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(alert.isFinishing());
		// Dismiss has scheduled the next early start, again at 07:19.
		assertEquals(SettingsTest.nextStart(0), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void theWeatherChoosesTheRingTimeAndTheReason() throws Exception {
		// The alarm time is 07:30, 11 minutes after the 07:19 start.
		long alarmTime = SettingsTest.nextStart(0) + 11 * MINUTE;
		assertEquals(alarmTime - 10 * MINUTE, fire(-3, "snow").triggerAtTime);
		assertEquals(reason(R.string.alarm_snowing), Preferences.getReason(ctx));
		// Heavy snow alone takes the snowing branch, even at 4 degrees.
		assertEquals(alarmTime - 10 * MINUTE, fire(4, "heavysnow").triggerAtTime);
		assertEquals(reason(R.string.alarm_snowing), Preferences.getReason(ctx));
		// Above 0 degrees with no snow, the ring falls on the alarm time with the normal reason.
		assertEquals(alarmTime, fire(5, "").triggerAtTime);
		assertEquals(reason(R.string.alarm_normal), Preferences.getReason(ctx));
		// No server, so no weather: the ring falls on the alarm time with the no-weather reason.
		assertEquals(alarmTime, fire(null, "").triggerAtTime);
		assertEquals(reason(R.string.alarm_no_weather), Preferences.getReason(ctx));
		Preferences.setHopeless(ctx, true);
		// Hopeless forces the freezing minutes at 5 degrees, and also without weather in the line
		// after.
		assertEquals(alarmTime - 5 * MINUTE, fire(5, "").triggerAtTime);
		assertEquals(reason(R.string.alarm_freezing), Preferences.getReason(ctx));
		assertEquals(alarmTime - 5 * MINUTE, fire(null, "").triggerAtTime);

		// vibrate off: the alert rings without vibrating
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, new Intent()).setup().get();
		// The bare intent has no TIME extra, so only the player and the vibrator are checked.
		assertTrue(alert.mPlayer.isPlaying());
		assertFalse(shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void turningTheAlarmOffCancelsAPendingRing() throws Exception {
		fire(-3, "");
		Preferences.setAlarmOn(ctx, false);
		// Neither the start nor the ring remains scheduled.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void bootSchedulesTheEarlyStartOnlyWithTheAlarmOn() {
		// With the alarm off, the boot broadcast schedules nothing; idling the main looper lets
		// the receiver run.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// Sets the stored flag directly rather than through setAlarmOn, so only the boot receiver
		// can have scheduled the start.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(Preferences.ALARMON_PREF, true).commit();
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingsTest.nextStart(0), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
	}
}
