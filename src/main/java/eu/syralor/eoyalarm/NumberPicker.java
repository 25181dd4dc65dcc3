/*
 * Compound view inflated from number_picker. Both buttons go through changeCurrent, which wraps at
 * the range ends, refreshes the text through the optional Formatter and reports the old and new
 * values to the listener. A long click posts mRunnable, which reschedules itself on the view's
 * handler every mSpeed milliseconds while a button stays pressed. It stops on the first run that
 * finds neither button pressed. setRange, setCurrent and setFormatter update the text but never
 * call the listener.
 */
package eu.syralor.eoyalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a number in a range with an increment and a decrement button. A step past one end of the
 * range wraps to the other end. Holding a button down keeps stepping every speed milliseconds.
 */
public class NumberPicker extends LinearLayout
		implements View.OnClickListener, View.OnLongClickListener {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public interface Formatter {
		String toString(int value);
	}

	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String toString(int value) {
			return String.format("%02d", value);
		}
	};

	private final View mIncrement;
	private final View mDecrement;
	private final TextView mText;
	private int mStart;
	private int mEnd;
	private int mCurrent;
	private long mSpeed = 300;
	private Formatter mFormatter;
	private OnChangedListener mListener;

	// Steps once and again after mSpeed for as long as a button stays pressed.
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			if (mIncrement.isPressed() || mDecrement.isPressed()) {
				// If both buttons count as pressed, the increment wins.
				changeCurrent(mIncrement.isPressed() ? mCurrent + 1 : mCurrent - 1);
				postDelayed(this, mSpeed);
			}
		}
	};

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		mIncrement = findViewById(R.id.increment);
		mDecrement = findViewById(R.id.decrement);
		mText = (TextView) findViewById(R.id.timepicker_input);
		for (View button : new View[] { mIncrement, mDecrement }) {
			button.setOnClickListener(this);
			button.setOnLongClickListener(this);
		}
	}

	/**
	 * Also resets the current value to start, so a later setCurrent must come after this call.
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		mCurrent = start;
		updateView();
	}

	/**
	 * Takes the value as given, without wrapping or a range check, and does not notify the
	 * listener.
	 */
	public void setCurrent(int current) {
		mCurrent = current;
		updateView();
	}

	public int getCurrent() {
		return mCurrent;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	public void onClick(View v) {
		changeCurrent(v == mIncrement ? mCurrent + 1 : mCurrent - 1);
	}

	public boolean onLongClick(View v) {
		// Returning true consumes the long click, so releasing the button adds no extra click
		// step. The runnable's first run steps at once.
		post(mRunnable);
		return true;
	}

	/**
	 * With a range of 0 to 59, 59 + 1 becomes 0 and 0 - 1 becomes 59. Steps are always 1, so a
	 * single wrap is enough.
	 */
	private void changeCurrent(int current) {
		if (current > mEnd) current = mStart;
		else if (current < mStart) current = mEnd;
		int previous = mCurrent;
		mCurrent = current;
		updateView();
		// The listener runs after the text is updated, including on a wrap.
		if (mListener != null) mListener.onChanged(this, previous, mCurrent);
	}

	private void updateView() {
		mText.setText(mFormatter == null ? String.valueOf(mCurrent) : mFormatter.toString(mCurrent));
	}
}
