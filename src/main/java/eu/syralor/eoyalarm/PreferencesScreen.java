/*
 * Builds the alarm settings screen in code, filling each entry's summary or alert from the values
 * held by Preferences. Ringtone and on/off changes reach Preferences through onPreferenceChange
 * and updatePrefs. Repeat days arrive separately through onRepeatChanged, which the
 * RepeatPreference observer calls. On resume, a stored flag can make the time entry open its
 * picker once.
 */
package eu.syralor.eoyalarm;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class PreferencesScreen extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, RepeatPreference.OnRepeatChangedObserver {

	private CheckBoxPreference alarmOnPref;
	private TimePickerPreference timePref;
	private RepeatPreference repeatPref;
	private AlarmPreference ringtonePref;
	private CheckBoxPreference vibratePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPreferenceScreen(createPreferenceHierarchy());
	}

	public void onResume() {
		super.onResume();
		// The show-time flag is one-shot: it is cleared right after use, so a later resume does
		// not open the time picker again.
		if (Preferences.showTime(this)) {
			timePref.showTime();
			// clear the flag
			Preferences.setShowTime(this, false);
		}
	}

	/**
	 * Compares the incoming days with the stored value first, so an unchanged selection neither
	 * rewrites storage nor resets the summary.
	 */
	public void onRepeatChanged(Alarm.DaysOfWeek daysOfWeek) {
		Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(
				Preferences.getRepeat(this));
		if (!mDaysOfWeek.equals(daysOfWeek)) {
			mDaysOfWeek.set(daysOfWeek);
			Preferences.setRepeat(this,mDaysOfWeek.mDays);
			String summary = mDaysOfWeek.toString(this, true);
			repeatPref.setSummary(summary);
		}
	}

	/**
	 * Built fresh from the stored repeat value on every call, so it reflects the last saved
	 * selection.
	 */
	public Alarm.DaysOfWeek getDaysOfWeek() {
		return new Alarm.DaysOfWeek(Preferences.getRepeat(this));
	}

	private PreferenceScreen createPreferenceHierarchy() {

		// Root
		PreferenceScreen root = this.getPreferenceManager()
				.createPreferenceScreen(this);

		// alarm on/off
		alarmOnPref = new CheckBoxPreference(this);
		alarmOnPref.setKey("alarm_on_preference");
		alarmOnPref.setTitle(R.string.turn_alarm_on);
		alarmOnPref.setOnPreferenceChangeListener(this);
		root.addPreference(alarmOnPref);

		// Time
		timePref = new TimePickerPreference(this);
		timePref.setKey("time_preference");
		timePref.setDialogIcon(R.drawable.ic_dialog_time);
		timePref.setDialogTitle(R.string.time);
		timePref.setTitle(R.string.time);
		timePref.setOnPreferenceChangeListener(this);
		// Because the entries are created in code, each summary is set here from the stored value.
		String time = Preferences.getTime(this);
		timePref.setSummary(time);
		root.addPreference(timePref);

		// Days of week
		repeatPref = new RepeatPreference(this);
		repeatPref.setOnRepeatChangedObserver(this);
		repeatPref.setKey("day_preference");
		repeatPref.setTitle(R.string.repeat);
		repeatPref.setEntries(R.array.days_of_week);
		repeatPref.setEntryValues(R.array.days_of_week_short);
		repeatPref.setOnPreferenceChangeListener(this);
		String summary = new Alarm.DaysOfWeek(Preferences.getRepeat(this))
				.toString(this, true);
		repeatPref.setSummary(summary);
		root.addPreference(repeatPref);

		// Ringtone
		ringtonePref = new AlarmPreference(this);
		ringtonePref.setKey("ringtone_preference");
		ringtonePref.setTitle(R.string.ringtone);
		ringtonePref.setRingtoneType(RingtoneManager.TYPE_ALARM);
		ringtonePref.setShowSilent(false);
		ringtonePref.setOnPreferenceChangeListener(this);

		// The ringtone is stored as a path and turned back into a URI for the picker. With none
		// stored, the alert is left unset.
		if (Preferences.getRingtone(this) != null) {
			Uri uri = AlarmManager.getRingtoneByPath(this,
					Preferences.getRingtone(this));
			ringtonePref.setAlert(uri);
		}
		
		root.addPreference(ringtonePref);
		

		// Vibrate
		vibratePref = new CheckBoxPreference(this);
		vibratePref.setKey("vibrate_preference");
		vibratePref.setTitle(R.string.vibrate);
		vibratePref.setOnPreferenceChangeListener(this);
		root.addPreference(vibratePref);

		return root;
	}

	public void updatePrefs(Preference pref, Object newValue) {
		// A ringtone choice arrives as a URI string. It is stored as a path through AlarmManager,
		// and the entry's alert is set to the same URI.
		if (pref.getKey() == "ringtone_preference") {
			String struri = newValue.toString();
			Uri uri = Uri.parse(struri);
			String path = AlarmManager.getPathByUri(this, uri);
			Preferences.setRingtone(PreferencesScreen.this, path);
			ringtonePref.setAlert(uri);
		}
		
		// The check box supplies its new value as a Boolean, which is what the cast expects.
		if (pref.getKey() == "alarm_on_preference") {
			Preferences.setAlarmOn(this, (Boolean) newValue);
		}
	}

	/**
	 * Returning true lets the framework accept the new value for every entry, including ones that
	 * updatePrefs does not handle.
	 */
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		updatePrefs(pref, newValue);
		return true;
	}
}
