package eu.syralor.eoyalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that can be locked. When locked, a touch starting with ACTION_DOWN is neither
 * intercepted nor consumed here.
 */
public class LockableScrollView extends ScrollView {
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = true;

    public LockableScrollView(Context context) {
        super(context, null);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScrollable(boolean scrollable) {
        mScrollable = scrollable;
        setHorizontalScrollBarEnabled(mScrollable);
        setVerticalScrollBarEnabled(mScrollable);
        // setEnabled turns the whole view on or off, not just scrolling.
        setEnabled(mScrollable);
    }

    public boolean getIsScrollable() {
        return mScrollable;
    }
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        // if we can scroll pass the event to the superclass
	        if (mScrollable) return super.onInterceptTouchEvent(ev);
	        // only continue to handle the touch event if scrolling enabled
	        result = mScrollable; // mScrollable is always false at this point
	        break;
	    // Other actions still go to the superclass when locked. Because the down event was not
	    // consumed, the rest of that gesture normally does not reach this view.
	    default:
	        result = super.onInterceptTouchEvent(ev);
	    }
	    return result;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // if we can scroll pass the event to the superclass
            if (mScrollable) return super.onTouchEvent(ev);
            // only continue to handle the touch event if scrolling enabled
            result = mScrollable; // mScrollable is always false at this point
            break;
        default:
            result = super.onTouchEvent(ev);
        }
        return result;
    }
 
}
