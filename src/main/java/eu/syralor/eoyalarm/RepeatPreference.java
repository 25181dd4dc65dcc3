/*
 * Turns the list preference into a checkbox dialog. When the dialog is built, it asks the observer
 * for the current days and edits that object's mask as boxes change. OK hands the object to
 * onRepeatChanged. The entries are expected in Monday-first order, because an item's position is
 * used as its bit number.
 */
package eu.syralor.eoyalarm;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;

/**
 * The repeat days as a multi-choice list. OK hands the chosen days to the observer.
 */
public class RepeatPreference extends ListPreference {

	public interface OnRepeatChangedObserver {
		void onRepeatChanged(Alarm.DaysOfWeek daysOfWeek);

		Alarm.DaysOfWeek getDaysOfWeek();
	}

	private OnRepeatChangedObserver mObserver;
	private Alarm.DaysOfWeek mNewDaysOfWeek;

	public RepeatPreference(Context context) {
		super(context);
	}

	public void setOnRepeatChangedObserver(OnRepeatChangedObserver observer) {
		mObserver = observer;
	}

	@Override
	protected void onPrepareDialogBuilder(Builder builder) {
		// The observer must be set before the dialog opens, since it is read here without a null
		// check.
		mNewDaysOfWeek = mObserver.getDaysOfWeek();
		boolean[] checked = new boolean[7];
		for (int day = 0; day < 7; day++) checked[day] = mNewDaysOfWeek.isSet(day);
		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// which is the item position, so item 0 toggles bit 0 (Monday). Checking items 0
				// and 2 from an empty mask gives 0b101.
				if (isChecked) mNewDaysOfWeek.mDays |= 1 << which;
				else mNewDaysOfWeek.mDays &= ~(1 << which);
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) mObserver.onRepeatChanged(mNewDaysOfWeek);
	}
}
