/*
 * Drives the app's screens one after another: start hands each intent to open. open builds and
 * sets up the activity, drains the main looper, prints the view tree and returns the activity.
 * start then reads the next intent from that activity's shadow. print walks the visible views
 * depth first and adds to each line whatever state that view type can show.
 */
package eu.syralor.eoyalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MediaStoreProvider;

/**
 * The start, not a test: runs the app in Robolectric as Android does, from the launcher's intent
 * through the splash and the info screen's Close to the main screen, and prints each screen.
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Registered before the first open, so the provider is in place when any activity is
		// created and set up.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Activity screen = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		Intent next;
		// the splash runs out by itself after 5 s
		while ((next = shadowOf(screen).getNextStartedActivity()) == null) Thread.sleep(100);
		screen = open(next);
		System.out.println("-- Close");
		screen.findViewById(R.id.btn_close).performClick();
		// getNextStartedActivity hands back the intent the click recorded on the info screen's
		// shadow.
		open(shadowOf(screen).getNextStartedActivity());
	}

	// resolves the intent as Android does, starts that activity and prints what it shows
	static Activity open(Intent intent) throws Exception {
		// Picks the manifest activity matching the intent, or null if none does. asSubclass throws
		// if the named class is not an Activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		// Runs the tasks that setup posted to the main looper, so the printed tree shows the state
		// after them.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + intent + ")");
		print(activity.findViewById(android.R.id.content), "");
		return activity;
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent + view.getClass().getSimpleName());
		// Only app resource ids, whose top byte is 0x7f, get a name. For example 0x7f0a0012 >>> 24
		// is 0x7f, but android.R.id.content (0x01020002) gives 1, and View.NO_ID (-1) fails the >
		// 0 test.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
		if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			line.append(" image ").append(view.getWidth()).append('x').append(view.getHeight());
		}
		if (view.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable animation = (AnimationDrawable) view.getBackground();
			line.append(" animation of ").append(animation.getNumberOfFrames()).append(" frames")
					.append(animation.isRunning() ? ", running" : "");
		}
		if (view instanceof LockableScrollView) {
			line.append(((LockableScrollView) view).getIsScrollable() ? " scrollable" : " locked");
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of nesting adds two spaces of indent.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
