/*
 * Alert dialog for picking a minute offset from 0 to 59. Its title is the stored alarm time minus
 * that offset, updated as the picker moves. The positive button reports the picker value and the
 * id given at construction to the registered listener; the negative button only dismisses.
 */
package eu.syralor.eoyalarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class MinutesDialog extends AlertDialog 
		implements DialogInterface.OnClickListener 
		{

	private NumberPicker mNumberPicker;
	private OnNumberSetListener mListener;
	/**
	 * The offset subtracted in the title. It is set by the constructor, by setNumber and by picker
	 * changes.
	 */
	private int mMinute;
	/**
	 * The caller's id, echoed back in onNumberSet.
	 */
	private int mId;

	public interface OnNumberSetListener {
		void onNumberSet(int number, int id);
	}

	public MinutesDialog(Context context, int initialValue, int id) {
		super(context);

		mMinute = initialValue;
		mId = id;

		setIcon(R.drawable.ic_dialog_time);
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_set_number), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (OnClickListener)null);

		LayoutInflater inflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.number_picker_pref, null);
		setView(view);

		// This runs before mNumberPicker is assigned, which is fine because the title uses only
		// mMinute and the stored time.
		setNewTitle();

		mNumberPicker = (NumberPicker) view.findViewById(R.id.pref_num_picker);
	    mNumberPicker.setRange(0,59);
		mNumberPicker.setSpeed(100);
		mNumberPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		mNumberPicker.setCurrent(mMinute);
		mNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker spinner, int oldVal, int newVal) {
				mMinute = newVal;
				setNewTitle();
			}
		});
	}

	public void setNumber(int number) {
		mMinute = number;
		setNewTitle();
	}
	
	// pad to two with leading zero
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	public void setNewTitle() {
		String[] time_arr = Preferences.getTime(this.getContext()).split(":");
		int hour = Integer.parseInt(time_arr[0]);
		int minute = Integer.parseInt(time_arr[1]);
		// Example: alarm 00:05 with offset 10 gives minute -5, so minute becomes 55 and hour
		// becomes -1 then 23, and the title reads "23:55". Since the offset is at most 59, one
		// borrow is enough.
		minute = minute - mMinute;
		if (minute < 0) {
			minute = minute + 60;
			hour = hour - 1;
			if (hour < 0) hour = hour + 24;
		}
		setTitle(pad(hour) + ":" + pad(minute));
	}

	public int getId() {
		return mId;
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (mListener != null) {
			// Only the positive button has this listener, so which is not checked; the value is
			// read from the picker, not from mMinute.
			mListener.onNumberSet(mNumberPicker.getCurrent(), mId);
		}
	}
}
