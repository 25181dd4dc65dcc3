/*
 * Wraps the media store for the alarm sounds. setAndgetRingtone looks a file up by its absolute
 * path and inserts an alarm-flagged audio row only when none exists, so repeated calls return the
 * same URI. getRingtoneByPath and getPathByUri convert in the two directions, so settings can keep
 * file paths while the ringtone picker works with content URIs. Both queries close their cursor in
 * finally and return null when there is no cursor or no row.
 */
package eu.syralor.eoyalarm;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Registers the alarm sounds with Android's media store and maps between their file paths and
 * their content URIs.
 */
public class AlarmManager {

	/**
	 * Returns the content URI of the file as an alarm sound, registering it only when no row has
	 * its path yet.
	 */
	static Uri setAndgetRingtone(Context ctx, File file, String title) {
		String path = file.getAbsolutePath();
		Uri uri = getRingtoneByPath(ctx, path);
		if (uri != null) return uri;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, title);
		// The MIME type is fixed, matching the .mp3 sounds the app installs.
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		// getContentUriForPath picks the internal or external audio table from the path, the same
		// table the lookup above used, so the lookup and the insert agree.
		return ctx.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
	}

	// the URI of the row with that path, or null
	static Uri getRingtoneByPath(Context ctx, String path) {
		Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor c = ctx.getContentResolver().query(base, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		try {
			// Only the first matching row counts; its id is appended to the same base URI the
			// query ran on.
			return c != null && c.moveToFirst() ? ContentUris.withAppendedId(base, c.getLong(0)) : null;
		} finally {
			if (c != null) c.close();
		}
	}

	// the path of the row behind that URI, or null
	static String getPathByUri(Context ctx, Uri uri) {
		Cursor c = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null);
		try {
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} finally {
			if (c != null) c.close();
		}
	}
}
