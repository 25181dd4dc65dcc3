/*
 * Shows a full-screen splash with a looping frame animation, then moves on to the info screen. A
 * background thread counts in 100 ms steps up to _splashTime. A touch clears _active, which ends
 * the wait early. Either way, the thread finishes this activity and starts InfoScreen by its
 * action name with the close button enabled.
 */
package eu.syralor.eoyalarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashScreen extends Activity {

	// Set the duration of the splash screen
	protected volatile boolean _active = true;
	/**
	 * 5000 ms is 50 sleeps of 100 ms. _active is volatile because the UI thread clears it while
	 * the splash thread reads it.
	 */
	protected int _splashTime = 5000;
	private AnimationDrawable animation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		// Each of the seven frames lasts 20 ms, so one loop of the animation takes 140 ms.
		int timetorest=20;
		try {
			animation = new AnimationDrawable();
			animation.addFrame((getResources().getDrawable(R.drawable.frame_1)), timetorest);
			animation.addFrame((getResources().getDrawable(R.drawable.frame_3)), timetorest);
			animation.addFrame((getResources().getDrawable(R.drawable.frame_5)), timetorest);
			animation.addFrame((getResources().getDrawable(R.drawable.frame_7)), timetorest);
			animation.addFrame((getResources().getDrawable(R.drawable.frame_9)), timetorest);
			animation.addFrame((getResources().getDrawable(R.drawable.frame_11)), timetorest);
			animation.addFrame((getResources().getDrawable(R.drawable.frame_13)), timetorest);

			animation.setOneShot(false);

			ImageView img = (ImageView) findViewById(R.id.splash_anim);
			img.setBackgroundDrawable(animation);

			// start the animation!
			img.post(new Starter());
		} catch (Exception e) {
			
		}
		// thread for displaying the SplashScreen
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Runs on timeout, touch or interruption alike, so the next screen opens in
					// each case.
					finish();
					startActivity(new Intent(
							"eu.syralor.eoyalarm.InfoScreen").putExtra(InfoScreen.SHOW_CLOSE_BUTTON, true));
				}
			}
		};
		splashThread.start();

	}

	/**
	 * Posted to the image view rather than run directly in onCreate, so the animation starts once
	 * the view is attached.
	 */
	class Starter implements Runnable {
		public void run() {
			try {
				animation.start();
			} catch (Exception e) {				
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}

}
