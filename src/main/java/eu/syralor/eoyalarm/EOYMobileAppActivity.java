/*
 * Main alarm screen. On creation it copies the bundled alarm sounds from raw resources to external
 * storage and registers them as ringtones. On every resume it shows the stored alarm time, on/off
 * state, hopeless flag and the freezing and snowing minute offsets. Taps on these widgets write
 * straight through to Preferences. Minute edits come back from a MinutesDialog through
 * onNumberSet, which stores the value and calls Preferences.checkNextAlarm to reschedule. After
 * the first layout pass it decides once whether the scroll view may scroll.
 */
package eu.syralor.eoyalarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EOYMobileAppActivity extends Activity implements MinutesDialog.OnNumberSetListener {    
	static final boolean DEBUG_LOG = true;
	private final static int PREFERENCES_ID = Menu.FIRST;
	private final static int INFO_ID = Menu.FIRST + 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation; sound files that already exist are not copied again.
        createRingtones();
        setContentView(R.layout.main);
        final LockableScrollView sv = (LockableScrollView) findViewById(R.id.scroll); 
        ViewTreeObserver vto = sv.getViewTreeObserver(); 
		// Heights are only known once layout has run, so the scroll decision waits for this
		// callback.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 				
				ImageView lower = ((ImageView)findViewById(R.id.lowerpart));
		        int totalHeight = sv.getChildAt(0).getHeight();
		        int lowerPartHeight = lower.getHeight();
				Display display = getWindowManager().getDefaultDisplay(); 
		        int height = display.getHeight();
		        boolean isScrollEnabled = false;
		        // The lower image may stay off screen. Example: display 800, content 1000, lower
		        // part 300 gives 800 < 700, which is false, so scrolling stays locked.
		        if (height < totalHeight - lowerPartHeight) isScrollEnabled = true;
				sv.setIsScrollable(isScrollEnabled);
				ViewTreeObserver obs = sv.getViewTreeObserver(); 
		        // Removing the listener makes the check run only once per creation.
		        obs.removeGlobalOnLayoutListener(this); 
			} 
		});
    }
    
	private void createRingtones() {
		String ringtonespath = "/media/audio/alarms/";
		// The two arrays are read in parallel by index: ids name the raw resources and files,
		// titles are the shown names. The loop bound comes from the titles, so the id array must
		// be at least as long.
		CharSequence[] ringtonesid_arr = getResources().getTextArray(R.array.ringtone_list_preference);
		CharSequence[] ringtones_arr = getResources().getTextArray(R.array.ringtone_preference);
		for (int nr = 0; nr < ringtones_arr.length; nr++)
		{
			String title = ringtones_arr[nr].toString();
			String idvalue = ringtonesid_arr[nr].toString();
			String filename = ringtonespath + idvalue + ".mp3";
			int soundid = getResources().getIdentifier(idvalue, "raw", getPackageName());
	
			// does the sound exist already?
			File directory = new File(Environment.getExternalStorageDirectory(), ringtonespath);
			File f = new File(Environment.getExternalStorageDirectory(), filename);
			try {
				directory.mkdirs();
				// createNewFile is the existence test. It returns true only when the file did not
				// exist yet, so the copy happens once per file unless it fails.
				if (f.createNewFile()) {
					// no? then save it
					BufferedOutputStream mp3writer = new BufferedOutputStream(new FileOutputStream(f));
					BufferedInputStream mp3reader = new BufferedInputStream(getResources().openRawResource(
						soundid));
					int len;
					byte[] buff = new byte[32768]; 
					try {
				    while ((len = mp3reader.read(buff)) > 0) {
				    	mp3writer.write(buff, 0, len);
				    }
					mp3writer.flush();
					} finally {
					mp3writer.close();
					mp3reader.close();
					}
				}
				// Registration runs whether the file was just copied or already existed.
				Uri ringtoneuri = AlarmManager.setAndgetRingtone(this, f, title);
				// The first sound that registers with a non-null URI becomes the ringtone, and
				// only while none is stored yet.
				if (Preferences.getRingtone(this) == null && ringtoneuri != null)
					Preferences.setRingtone(this, f.getAbsolutePath());
			} catch (IOException e) {
				// A partial copy is removed, so the next start copies the sound again.
				f.delete();
				Toast.makeText(this, 
						"Could not install custom ringtone " + title + " ... Not enough disk space?", 
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
    
	public void onResume(){
		setValues();
		super.onResume();
	}
    
    private void setValues() {
		// The stored time has the form "HH:mm", and its parts are shown as text without parsing.
		String[] time_arr = Preferences.getTime(this).split(":");
		final ClockTextView alarmHour = (ClockTextView) findViewById(R.id.alarmHour);
		alarmHour.setText(time_arr[0]);
		final ClockTextView alarmMinute = (ClockTextView) findViewById(R.id.alarmMinute);
		alarmMinute.setText(time_arr[1]);
		final CheckBox togglebutton = (CheckBox) findViewById(R.id.alarmon);
		togglebutton.setChecked(Preferences.isAlarmOn(this));
		final ClockTextView textview = (ClockTextView) findViewById(R.id.freezingmin);
		textview.setText(pad(Preferences.getFreezingMinutes(this)));
		final ClockTextView snowingview = (ClockTextView) findViewById(R.id.snowingmin);
		snowingview.setText(pad(Preferences.getSnowingMinutes(this)));
		CheckBox checkbox = (CheckBox) findViewById(R.id.btn_hopeless);
		checkbox.setChecked(Preferences.isHopeless(this));
    }

	// the callback received when a number in the dialog is set
	public void onNumberSet(int number, int id) {
		// The id is the ClockTextView id handed to the dialog, so it both finds the view and picks
		// the preference; any other id only updates the text.
		final ClockTextView textview = (ClockTextView) findViewById(id);
		textview.setText(pad(number));
		switch (id) {
		case R.id.freezingmin:
			Preferences.setFreezingMinutes(this, number);
			break;
		case R.id.snowingmin:
			Preferences.setSnowingMinutes(this, number);
			break;
		}
		// The alarm start is moved back by the larger of the two offsets, so any change here needs
		// a reschedule.
		Preferences.checkNextAlarm(this);
	}
	
	// pad to two with leading zero
	private static String pad(int c) {
		// 7 gives "07" and 12 gives "12"; a negative value just gets a "0" prefix.
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	public void onAlarmClick(View view) {
		// The flag is stored before the preferences screen opens.
		Preferences.setShowTime(this, true);
		Intent i = new Intent(this, PreferencesScreen.class);
		startActivity(i);
	}
	
	public void onToggleClick(View view) {
	    final CheckBox togglebutton = (CheckBox)view;
	    Preferences.setAlarmOn(this, togglebutton.isChecked());
	}
	
	public void onHopelessClick(View view) {
	    final CheckBox togglebutton = (CheckBox)view;
	    Preferences.setHopeless(this, togglebutton.isChecked());
	}
	
	public void onInfoClick(View view) {
		Intent i = new Intent(this, InfoScreen.class);
		i.putExtra(InfoScreen.SHOW_CLOSE_BUTTON, true);
		startActivity(i);
		// The main screen is closed, leaving the info screen with its own close button.
		finish();
	}

	public void onButtonClick (View view){
		int vId = view.getId();
		// The button's view id doubles as the dialog id matched in onCreateDialog.
		showDialog(vId);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than the two buttons returns null.
		MinutesDialog dialog = null;
		switch (id) {
		case R.id.btn_freezing:
			final ClockTextView textview = (ClockTextView) findViewById(R.id.freezingmin);
			// The picker starts at the displayed value; setNumber below only changes the title
			// offset, not the picker.
			dialog = new MinutesDialog(this, Integer.parseInt(textview.getText()
					.toString()), textview.getId());
			dialog.setOnNumberSetListener(this);
			int fmin = Preferences.getFreezingMinutes(this);
			dialog.setNumber(fmin);
			break;
		case R.id.btn_snowing:
			final ClockTextView snowingview = (ClockTextView) findViewById(R.id.snowingmin);
			dialog = new MinutesDialog(this, Integer.parseInt(snowingview.getText()
					.toString()), snowingview.getId());
			dialog.setOnNumberSetListener(this);
			int smin = Preferences.getSnowingMinutes(this);
			dialog.setNumber(smin);
			break;
		}
		return dialog;
	}

	/**
	 * Activity-managed dialogs are built once per id and reused, so the title is refreshed before
	 * each showing.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A reused dialog's title follows the alarm time stored since it was created.
		((MinutesDialog) dialog).setNewTitle();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    menu.add(0, PREFERENCES_ID, 0, R.string.preferences_title)
        .setShortcut('4', 's')
        .setIcon(android.R.drawable.ic_menu_preferences);
	    menu.add(0, INFO_ID, 0, R.string.info_title)
	    .setShortcut('5', 'z')
	    .setIcon(android.R.drawable.ic_menu_info_details);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case PREFERENCES_ID: {
	    	Intent i = new Intent(this, PreferencesScreen.class);
	        startActivity(i);
	        break;
	    }
	    case INFO_ID: {
	    	Intent infoIntent = new Intent(this, InfoScreen.class);
    		startActivity(infoIntent);
	    	break;
	    }
	    }
	    
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    return true;
	}
	
}
