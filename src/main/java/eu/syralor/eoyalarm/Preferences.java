package eu.syralor.eoyalarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Static helpers over the default SharedPreferences. Every setter commits synchronously. Setters
 * of time, repeat, minutes and alarm-on also reschedule.
 */
public class Preferences {
	
	// preferences keys
	final static int FREEZE_TIME = 5; // how many minutes before end of year to raise temp
	final static int SNOW_TIME = 10; // how many minutes before end of year to start snow
	/**
	 * Lives in memory only and is true again after a process restart. setAlarmOn(false) sets it to
	 * false, so the next checkNextAlarm cancels exactly once. Later calls while off skip the
	 * cancel.
	 */
	static boolean cancelled = true; // has the alarm been cancelled we can start again
	static final String SHOWTIME_PREF = "showtime_preference"; // keep in preferences?
	static final String REPEAT_PREF = "repeat_preference"; // repeat value
	static final String DAY_PREF = "day_preference"; // single day value
	static final String RINGTONE_PREF = "ringtone_preference"; // ringtone
	static final String VIBRATE_PREF = "vibrate_preference"; // vibrate on?
	static final String ALARMON_PREF = "alarm_on_preference"; // on or off
	static final String TIME_PREF = "time_preference"; // alarm time
	static final String REASON_PREF = "reason_preference"; // reason for alarm
	static final String FREEZING_MINUTES_PREF = "freezing_minutes_preference"; // temp change
	static final String SNOWING_MINUTES_PREF = "snowing_minutes_preference"; // snow change
	static final String HOPELESS_PREF = "hopeless_preference"; // send temp to zero
	static final String TEMPERATURE_PREF = "temperature_preference"; // temperature
	static final String SNOW_PREF = "snow_preference"; // snow demand?
	static final String HEAVYSNOW_PREF = "heavysnow_preference"; // heavy snow demand?
	static final String FIRST_RUN_PREF = "firstrun_preference"; // is this the first run?
	static final String ALARM_CHANGED_PREF = "alarmchanged_preference"; // has the system alarm been changed?

	// extra minutes the alarm manager starts ahead of the earliest effect
	private final static int MINUTESTOCHECK = 1;
	
	// is _vibrate_ turned on?
	static boolean isVibrateOn(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(VIBRATE_PREF, false);
	}

	// is the alarm _on_?
	static boolean isAlarmOn(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ALARMON_PREF, false);
	}

	// send temp to zero
	static void setHopeless(Context ctx, boolean newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(HOPELESS_PREF, newvalue).commit();
	}

	static boolean isHopeless(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(HOPELESS_PREF, false);
	}

	// how many degrees raise?
	static void setTemperature(Context ctx, int newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(TEMPERATURE_PREF, newvalue).commit();
	}

	static int getTemperature(Context ctx) {
		// Default 1 when nothing is stored.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(TEMPERATURE_PREF, 1);
	}
	
	
	// is snow on?
	static void setSnow(Context ctx, boolean newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(SNOW_PREF, newvalue).commit();
	}

	static boolean isSnow(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(SNOW_PREF, false);
	}

	// is _heavy_ snow on?
	static void setHeavySnow(Context ctx, boolean newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(HEAVYSNOW_PREF, newvalue).commit();
	}

	static boolean isHeavySnow(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(HEAVYSNOW_PREF, false);
	}

	// this sets the next start time for the alarm manager
	// this is the alarm time minus the larger of the freezing and snowing
	// minutes and MINUTESTOCHECK, moved to the next repeat day if needed
	static void startNextAlarm(Context ctx) {
		Alarm.cancelAlertRequest(ctx);
		// Example: alarm 00:00, freezing 5, snowing 10. The result is 23:49 of the previous day,
		// because the 11 minutes are subtracted from today's midnight.
		Calendar calendar = getAlarmTime(ctx);
		int repeat = Preferences.getRepeat(ctx);
		Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(repeat);
		int addDays;
		addDays = mDaysOfWeek.getNextAlarm(getRealTime(ctx, (Calendar) calendar.clone()));
		// A positive day count from DaysOfWeek moves the start that many days ahead.
		if (addDays > 0) calendar.add(Calendar.DAY_OF_WEEK, addDays);
		// If the start is already past, it moves one day on and the day search runs once more.
		if (calendar.compareTo(Calendar.getInstance()) < 0)
		{
			// Calendar.add on DAY_OF_WEEK rolls the date over like adding days.
			calendar.add(Calendar.DAY_OF_WEEK, 1); // goto next day
			addDays = mDaysOfWeek.getNextAlarm(getRealTime(ctx, (Calendar) calendar.clone()));
			if (addDays > 0) calendar.add(Calendar.DAY_OF_WEEK, addDays);
		}
		// This schedules the early start, not the alarm time itself. getRealTime adds the same
		// offset back.
		Alarm.setNextAlert(ctx, calendar.getTimeInMillis());
	}
	
	// this cancels alarms already set
	// including anything set with the alarm manager
	static void cancelAlarms(Context ctx) {
		Alarm.disableAlert(ctx);
	}
	
	/**
	 * Announce that the alarm was cancelled.
	 */
	public static void cancelAlarm(Context ctx) {
		NotificationManager mNM = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Toast.makeText(ctx, R.string.alarm_cancelled, Toast.LENGTH_SHORT).show();
	
		// Clears the system's next-alarm text and broadcasts ALARM_CHANGED so receivers of that
		// action can refresh.
		Settings.System.putString(ctx.getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED,
				"");
	
		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
		ctx.sendBroadcast(alarmChanged);
		
		CharSequence text = ctx.getResources().getText(R.string.alarm_cancelled);
		Notification notification = new Notification(R.drawable.ic_stat_notify, text,
		System.currentTimeMillis());
	
		// The PendingIntent to launch our activity if the user selects this notification
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, 
		new Intent(ctx, EOYMobileAppActivity.class), 0); 
		text = ctx.getResources().getText(R.string.alarm_cancelled);
		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(ctx, ctx.getText(R.string.app_name),
		text, contentIntent);

		// The notification id is the alarm_service_started string id. A later notify with that id
		// replaces this notification.
		mNM.notify(R.string.alarm_service_started, notification);
	}
	

	// turn alarm on or off
	@SuppressWarnings("static-access")
	static void setAlarmOn(Context ctx, boolean newvalue) {
		// store the new setting
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ALARMON_PREF, newvalue).commit();
		// The value is committed before checkNextAlarm because checkNextAlarm reads it back from
		// storage.
		cancelled = newvalue;
		checkNextAlarm(ctx);
	}
	
	// get the days to repeat
	static int getRepeat(Context ctx) {
		// Default 0 is passed unchanged to Alarm.DaysOfWeek.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(REPEAT_PREF, 0);
	}
	
	// set the days to repeat
	static void setRepeat(Context ctx, int newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(REPEAT_PREF, newvalue).commit();
		checkNextAlarm(ctx);
	}
	
	// get the snow value in minutes
	// this is how long before the end of the 
	// preferred year that we start the snow
	static int getSnowingMinutes(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(SNOWING_MINUTES_PREF, SNOW_TIME);
	}
	
	// set the snow value in minutes
	// this is how long before the end of the 
	// preferred year that we start the snow
	static void setSnowingMinutes(Context ctx, int newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(SNOWING_MINUTES_PREF, newvalue).commit();
		checkNextAlarm(ctx);
    }
	
	// get the freezing value in minutes
	// this is how long before the end of the 
	// preferred year that we start to raise the temp
	static int getFreezingMinutes(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(FREEZING_MINUTES_PREF, FREEZE_TIME);
	}
	
	// set the freezing value in minutes
	// this is how long before the end of the 
	// preferred year that we start to raise the temp
	static void setFreezingMinutes(Context ctx, int newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(FREEZING_MINUTES_PREF, newvalue).commit();
		checkNextAlarm(ctx);
	}
	
	// funtion to pad numbers to two with a leading zero
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	// the reason of the alarm
	static String getReason(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(REASON_PREF, ctx.getString(R.string.alarm_normal));
	}
	
	// set the reason of the alarm
	static void setReason(Context ctx, String newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(REASON_PREF, newvalue).commit();
	}
	
	// get the time the alarm should go off
	// this is the time the year changes
	// note the snow starts at this time minus snowing minutes 
	// and freezing starts at this time minus freezing minutes
	static String getTime(Context ctx) {
		// Until a time is stored, the default is the current time of day. It is computed on each
		// call, so it changes from call to call.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(TIME_PREF, 
				pad(Calendar.getInstance().getTime().getHours()) 
				+ ":" + pad(Calendar.getInstance().getTime().getMinutes()));
	}
	
	// set the time the alarm should go off
	// this is the time the year changes
	// note the snow starts at this time minus snowing minutes 
	// and freezing starts at this time minus freezing minutes
	static void setTime(Context ctx, String newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(TIME_PREF, newvalue).commit();
		checkNextAlarm(ctx);
	}
	
	// starts the next alarm if the alarm is on,
	// otherwise cancels it once if not already cancelled
	static void checkNextAlarm(Context ctx) { 
		// On: reschedule on every call. Off: cancel only when cancelled is false.
		if (Preferences.isAlarmOn(ctx)) {
			Preferences.startNextAlarm(ctx); 
		} else if (!Preferences.cancelled) {
			Preferences.cancelled = true;
			Preferences.cancelAlarms(ctx); 
		}
	}
	
	// the filename of the selected ringtone of the alarm
	static String getRingtone(Context ctx) {
		// null means no ringtone is stored; createRingtones checks for this before setting one.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(RINGTONE_PREF, null);
	}
	
	// set the filename of the selected ringtone of the alarm
	static void setRingtone(Context ctx, String newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(RINGTONE_PREF, newvalue).commit();
	}
	
	// should the time be shown?
	static void setShowTime(Context ctx, boolean newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(SHOWTIME_PREF, newvalue).commit();
	}
	
	// should the time be shown? default is no
	static boolean showTime(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(SHOWTIME_PREF, false);
	}
	
	// has the system alarm been changed?
	static void setAlarmChanged(Context ctx, boolean newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ALARM_CHANGED_PREF, newvalue).commit();
	}
	
	// has the system alarm been changed? default is yes
	static boolean isAlarmChanged(Context ctx) {
		// Default true when nothing is stored.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ALARM_CHANGED_PREF, true);
	}
	
	// is this the first run?
	static void setFirstRun(Context ctx, boolean newvalue) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(FIRST_RUN_PREF, newvalue).commit();
	}
	
	// is this the first run?
	static boolean isFirstRun(Context ctx) {
		// Default false when nothing is stored.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(FIRST_RUN_PREF, false);
	}
	
	// today's alarm time moved back by the larger of the
	// freezing and snowing minutes plus MINUTESTOCHECK
	static Calendar getAlarmTime(Context ctx) {
		String[] time_arr = Preferences.getTime(ctx).split(":");
		int hour = Integer.parseInt(time_arr[0]);
		int minute = Integer.parseInt(time_arr[1]);
		Calendar calendar = Calendar.getInstance();
		// The date stays today's; only hour, minute, second and millisecond are replaced. parseInt
		// reads "07" as 7.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// what's the biggest gap between alarms
		int freezingmin = Preferences.getFreezingMinutes(ctx);
		int snowingmin = Preferences.getSnowingMinutes(ctx);
		// The offset is the larger of the two lead times plus MINUTESTOCHECK.
		calendar.add(Calendar.MINUTE, -((freezingmin < snowingmin ? snowingmin : freezingmin) + MINUTESTOCHECK));
		return calendar;
	}

	/**
	 * Inverse of the offset in getAlarmTime. It changes the given calendar and returns that same
	 * object.
	 */
	static Calendar getRealTime(Context ctx, Calendar calendar) {
		// what's the biggest gap between alarms
		int freezingmin = Preferences.getFreezingMinutes(ctx);
		int snowingmin = Preferences.getSnowingMinutes(ctx);
		calendar.add(Calendar.MINUTE, (freezingmin < snowingmin ? snowingmin : freezingmin) + MINUTESTOCHECK);
		return calendar;
	}


	/**
	 * Splits a 24-hour time into HOUR and AM_PM; for example "14:30" gives HOUR 2, PM.
	 */
	static Calendar getRealAlarmTime(Context ctx) {
		String[] time_arr = Preferences.getTime(ctx).split(":");
		int hour = Integer.parseInt(time_arr[0]);
		int minute = Integer.parseInt(time_arr[1]);
		Calendar calendar = Calendar.getInstance();
		if (hour > 12) {
			hour = hour - 12;
			calendar.set(Calendar.AM_PM, Calendar.PM);
		} else
			calendar.set(Calendar.AM_PM, Calendar.AM);
		calendar.set(Calendar.HOUR, hour);
		calendar.set(Calendar.MINUTE, minute);
		return calendar;
	}

}
