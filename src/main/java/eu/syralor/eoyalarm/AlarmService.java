/*
 * Runs on IntentService's worker thread when the early start fires. It posts a "checking"
 * notification, recovers the real alarm time from the TIME extra and fetches the weather into
 * Preferences. It then schedules AlarmAlert through Alarm.ringIntent at the alarm time minus the
 * chosen minutes, and stores the reason the alert will show. Using the shared ring intent lets
 * Alarm.disableAlert cancel this ring later.
 */
package eu.syralor.eoyalarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Runs at the early start: checks the weather and sets the ring, the snowing or freezing minutes
 * before the alarm time, or at it.
 */
public class AlarmService extends IntentService {

	public AlarmService() {
		super("AlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		showNotification(R.string.alarm_checking_weather);
		// the real alarm time of this early start
		Calendar ring = Calendar.getInstance();
		// Falls back to now when the intent carries no TIME extra.
		ring.setTimeInMillis(intent.getLongExtra(Alarm.TIME, ring.getTimeInMillis()));
		Preferences.getRealTime(this, ring);
		boolean weather = checkWeather();
		int reason = weather ? R.string.alarm_normal : R.string.alarm_no_weather;
		int minutes = 0;
		// Snow is checked before freezing. With the default 10 snowing and 5 freezing minutes, a
		// 07:30 alarm rings at 07:20 at -3 degrees with snow, and at 07:25 at -3 degrees without.
		// Snow flags or a temperature stored by an earlier fetch are ignored when this fetch
		// failed, because only the hopeless test works without weather.
		if (weather && (Preferences.isSnow(this) || Preferences.isHeavySnow(this))) {
			reason = R.string.alarm_snowing;
			minutes = Preferences.getSnowingMinutes(this);
		} else if (Preferences.isHopeless(this) || (weather && Preferences.getTemperature(this) <= 0)) {
			// hopeless counts the temperature as 0
			reason = R.string.alarm_freezing;
			// When no branch applies, minutes stays 0 and the ring falls on the alarm time itself,
			// with the normal or no-weather reason.
			minutes = Preferences.getFreezingMinutes(this);
		}
		// Subtracting through Calendar carries across midnight: 00:05 less 10 minutes lands at
		// 23:55 on the day before.
		ring.add(Calendar.MINUTE, -minutes);
		// Stored before the ring is scheduled, so AlarmAlert finds it through
		// Preferences.getReason.
		Preferences.setReason(this, getString(reason));
		long when = ring.getTimeInMillis();
		Alarm.alarmManager(this).set(android.app.AlarmManager.RTC_WAKEUP, when, Alarm.ringIntent(this, when));
		showNotification(R.string.alarm_service_finished);
	}

	// fetches and stores the weather; false when no answer comes
	private boolean checkWeather() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getString(R.string.weather_url)).openConnection();
			// 10-second connect and read timeouts cap how long the check can hold up scheduling
			// the ring.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// The \A delimiter makes next() return the whole body as one token. The body must
				// be a JSON object with temperature, snow and heavysnow, or the JSON parsing
				// throws and the check fails.
				JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				Preferences.setTemperature(this, json.getInt("temperature"));
				Preferences.setSnow(this, json.getBoolean("snow"));
				Preferences.setHeavySnow(this, json.getBoolean("heavysnow"));
				return true;
			} finally {
				in.close();
			}
		} catch (IOException | JSONException e) {
			// Any I/O or JSON failure counts as no weather.
			return false;
		}
	}

	private void showNotification(int textId) {
		CharSequence text = getText(textId);
		Notification notification = new Notification(R.drawable.ic_stat_notify, text, System.currentTimeMillis());
		notification.setLatestEventInfo(this, getText(R.string.app_name), text,
				PendingIntent.getActivity(this, 0, new Intent(this, EOYMobileAppActivity.class), 0));
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(R.string.alarm_service_started,
				notification);
	}
}
