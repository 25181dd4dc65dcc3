/*
 * Activity shown when the alarm rings. It appears over the lock screen and turns the screen on,
 * then shows the ring time from the intent and the reason AlarmService stored. It plays the stored
 * ringtone in a loop on the alarm stream and vibrates when that setting is on. Dismiss releases
 * the player, stops vibrating and lets Preferences schedule the next alarm before the activity
 * finishes.
 */
package eu.syralor.eoyalarm;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;

/**
 * The ringing alarm: shows the ring time and the reason, plays the stored ringtone in a loop and
 * vibrates when vibrate is on, until Dismiss.
 */
public class AlarmAlert extends Activity {

	MediaPlayer mPlayer;
	private Vibrator mVibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.alarm_alert);
		Calendar ring = Calendar.getInstance();
		// Falls back to the current time when the intent has no TIME extra, for example when the
		// activity is started with a bare intent.
		ring.setTimeInMillis(getIntent().getLongExtra(Alarm.TIME, ring.getTimeInMillis()));
		((TextView) findViewById(R.id.alarmHour)).setText(String.format("%02d", ring.get(Calendar.HOUR_OF_DAY)));
		((TextView) findViewById(R.id.alarmMinute)).setText(String.format("%02d", ring.get(Calendar.MINUTE)));
		((TextView) findViewById(R.id.alarm)).setText(Preferences.getReason(this));

		mPlayer = new MediaPlayer();
		// A failing data source or prepare only logs the error. The screen still shows, and
		// Dismiss still works because mPlayer is assigned before the try.
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mPlayer.setDataSource(Preferences.getRingtone(this));
			mPlayer.setLooping(true);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Preferences.isVibrateOn(this)) {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Pattern of 500 ms off then 500 ms on, repeated from index 0 until cancel is called.
			mVibrator.vibrate(new long[] { 500, 500 }, 0);
		}
	}

	public void onDismissClick(View view) {
		mPlayer.release();
		// mVibrator is set only when vibrate was on at creation, so it is null otherwise.
		if (mVibrator != null) mVibrator.cancel();
		Preferences.checkNextAlarm(this);
		finish();
	}
}
