/*
 * Connects the app's settings to Android's alarm manager. setNextAlert schedules the alarm service
 * at the early start time. It then reads back the real alarm time through Preferences.getRealTime
 * and publishes it as the system's next alarm. disableAlert cancels both the pending start and any
 * ring that AlarmService has already scheduled. startIntent and ringIntent both use request code 0
 * with FLAG_UPDATE_CURRENT, so each kind has at most one pending intent. A cancel built with a
 * time of 0 still matches the one holding the real time, because extras take no part in intent
 * matching.
 */
package eu.syralor.eoyalarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Calendar;

/**
 * Schedules the early start of the alarm service with Android's alarm manager, and holds the
 * repeat days.
 */
public class Alarm {

	// the extra holding the time that a start or a ring was set for, in milliseconds
	static final String TIME = "time";

	/**
	 * The chosen days as bits, Monday bit 0 to Sunday bit 6, in the order of days_of_week.
	 */
	static class DaysOfWeek {
		/**
		 * Public and mutable: RepeatPreference sets and clears bits in this field directly while
		 * its dialog is open.
		 */
		public int mDays;

		DaysOfWeek(int days) {
			mDays = days;
		}

		void set(DaysOfWeek dow) {
			mDays = dow.mDays;
		}

		boolean isSet(int day) {
			// day runs from 0 (Monday) to 6 (Sunday); higher bits are never read.
			return (mDays & (1 << day)) != 0;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof DaysOfWeek && ((DaysOfWeek) o).mDays == mDays;
		}

		/**
		 * Days from the calendar's day to the next chosen day, 0 when that day is chosen, -1 when
		 * no day is.
		 */
		int getNextAlarm(Calendar c) {
			// Calendar counts Sunday 1 to Saturday 7; Monday becomes 0.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			// Checks today first, so i is 0 when today's bit is set. For a Wednesday, today is (4
			// + 5) % 7 = 2, and a mask holding only Monday (bit 0) is found at i = 5, since (2 +
			// 5) % 7 = 0.
			for (int i = 0; i < 7; i++) {
				if (isSet((today + i) % 7)) return i;
			}
			// Reached only when none of the seven low bits is set.
			return -1;
		}

		String toString(Context ctx, boolean showNever) {
			// An empty mask reads "never" only where the caller asks for it; otherwise it is an
			// empty string.
			if (mDays == 0) return showNever ? ctx.getString(R.string.never) : "";
			// 0x7f is all seven day bits, shown as one word instead of seven joined names.
			if (mDays == 0x7f) return ctx.getString(R.string.every_day);
			CharSequence[] names = ctx.getResources().getTextArray(R.array.days_of_week_short);
			StringBuilder sb = new StringBuilder();
			// Names follow the Monday-first bit order, separated by day_concat. Bits 0 and 2 give
			// the first and third short names, shown in English as "Mon, Wed".
			for (int day = 0; day < 7; day++) {
				if (!isSet(day)) continue;
				if (sb.length() > 0) sb.append(ctx.getText(R.string.day_concat));
				sb.append(names[day]);
			}
			return sb.toString();
		}
	}

	static PendingIntent startIntent(Context ctx, long when) {
		Intent intent = new Intent(ctx, AlarmService.class).putExtra(TIME, when);
		// FLAG_UPDATE_CURRENT replaces the TIME extra of an existing pending intent, so the
		// service always gets the latest start time.
		return PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	static PendingIntent ringIntent(Context ctx, long when) {
		Intent intent = new Intent(ctx, AlarmAlert.class).putExtra(TIME, when)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	static android.app.AlarmManager alarmManager(Context ctx) {
		return (android.app.AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Starts the alarm service at when, the early start, and shows the real alarm time as the
	 * system's next alarm.
	 */
	static void setNextAlert(Context ctx, long when) {
		// set replaces any earlier alarm with a matching pending intent, so calling this again
		// moves the start instead of adding a second one.
		alarmManager(ctx).set(android.app.AlarmManager.RTC_WAKEUP, when, startIntent(ctx, when));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(when);
		// Turns the early start back into the time the user chose, so the system shows 07:30
		// rather than the 07:19 start.
		Preferences.getRealTime(ctx, calendar);
		Settings.System.putString(ctx.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED,
				String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		// Tells listeners that the system's next alarm text has changed.
		ctx.sendBroadcast(new Intent("android.intent.action.ALARM_CHANGED"));
	}

	// cancels the pending start of the alarm service
	static void cancelAlertRequest(Context ctx) {
		alarmManager(ctx).cancel(startIntent(ctx, 0));
	}

	// cancels the pending start and the pending ring, and announces it
	static void disableAlert(Context ctx) {
		cancelAlertRequest(ctx);
		alarmManager(ctx).cancel(ringIntent(ctx, 0));
		Preferences.cancelAlarm(ctx);
	}
}
