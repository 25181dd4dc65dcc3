/*
 * Builds a fresh 24-hour TimePicker each time the dialog opens, seeded from the "HH:mm" string in
 * Preferences. On OK it formats the picked time back into that shape, stores it and shows it as
 * the summary. showTime lets other code open the dialog without a tap on the preference row.
 */
package eu.syralor.eoyalarm;

import android.content.Context;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.TimePicker;

/**
 * The alarm time in a 24-hour time dialog. OK stores it as "HH:mm" and shows it as the summary.
 */
public class TimePickerPreference extends DialogPreference {

	private TimePicker mTimePicker;

	public TimePickerPreference(Context context) {
		super(context, null);
	}

	@Override
	protected View onCreateDialogView() {
		// Expects the stored time as hour and minute separated by a colon, both numeric; otherwise
		// split or parseInt throws.
		String[] time_arr = Preferences.getTime(getContext()).split(":");
		mTimePicker = new TimePicker(getContext());
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(Integer.parseInt(time_arr[0]));
		mTimePicker.setCurrentMinute(Integer.parseInt(time_arr[1]));
		return mTimePicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// %02d pads each part, so hour 6 and minute 45 become "06:45", the same shape that
			// onCreateDialogView parses.
			String time = String.format("%02d:%02d", mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
			Preferences.setTime(getContext(), time);
			setSummary(time);
		}
	}

	// opens the time dialog
	public void showTime() {
		showDialog(null);
	}
}
