/*
 * Shows the info layout and hides its Close button unless the starting intent asks for it. Close
 * opens the main activity and finishes this one, so a flow that began at the splash screen goes on
 * to the main screen.
 */
package eu.syralor.eoyalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Info screen. The Close button shows only when the intent's SHOW_CLOSE_BUTTON extra is true.
 */
public class InfoScreen extends Activity {
	public static final String SHOW_CLOSE_BUTTON = "show_close_button";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		boolean showClose = getIntent().getBooleanExtra(SHOW_CLOSE_BUTTON, false);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		findViewById(R.id.btn_close).setVisibility(showClose ? View.VISIBLE : View.GONE);
	}

	public void onCloseClick(View view) {
		startActivity(new Intent(this, EOYMobileAppActivity.class));
		finish();
	}
}
