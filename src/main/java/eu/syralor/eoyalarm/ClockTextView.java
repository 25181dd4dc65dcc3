/*
 * Behaves exactly like a TextView. Both constructors only pass through, and the one with
 * attributes is the one used when a layout inflates it.
 */
package eu.syralor.eoyalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the clock digits: the alarm time and the freezing and snowing minutes.
 */
public class ClockTextView extends TextView {

	public ClockTextView(Context context) {
		super(context);
	}

	public ClockTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
