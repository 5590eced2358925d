// Stand-in for the device's calendar provider, which the app asks at content://com.android.calendar/...:
// the calendars, events and reminders tables with the columns that the app names, over an
// in-memory SQLite database that starts empty. Register it with
// Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar").
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, displayname TEXT, selected INTEGER)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
				+ " description TEXT, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER)");
		db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
		return true;
	}

	/** The URI's path names the table: content://com.android.calendar/events is the events table. */
	private static String table(Uri uri) {
		// This stub reads only the first path segment, so an appended row id is ignored, unlike
		// the Android provider, which acts on that row.
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The Android provider updates rows here.
		throw new UnsupportedOperationException("the app updates no calendar row");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
