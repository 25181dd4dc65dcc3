package eu.syralor.eoyalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the next alarm when a broadcast with an action arrives and the
 * alarm is turned on.
 */
public class WakeUpInitReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any non-null action triggers scheduling; which action it is never matters.
		if (intent.getAction() != null) {
			if (Preferences.isAlarmOn(context)) {
				Preferences.startNextAlarm(context);
			}
		}
	}
}
