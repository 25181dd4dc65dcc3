/*
 * Keeps the picker's sound only in mAlert. onRestoreRingtone returns it when the picker opens, and
 * onSaveRingtone overwrites it with each pick, so a reopened picker starts on the last pick.
 */
package eu.syralor.eoyalarm;

import android.content.Context;
import android.net.Uri;
import android.preference.RingtonePreference;

/**
 * Ringtone picker that starts on the sound given with setAlert. PreferencesScreen stores the
 * picked sound as a file path under this key, so this preference persists nothing itself.
 */
public class AlarmPreference extends RingtonePreference {

	private Uri mAlert;

	public AlarmPreference(Context context) {
		super(context);
	}

	public void setAlert(Uri alert) {
		mAlert = alert;
	}

	@Override
	protected Uri onRestoreRingtone() {
		return mAlert;
	}

	@Override
	protected void onSaveRingtone(Uri ringtoneUri) {
		mAlert = ringtoneUri;
	}
}
