/*
 * Reads and writes rows of the notification table, keyed by device id, through a
 * MySQLiteOpenHelper made for each DAO instance. Each method gets a database from the helper, runs
 * one insert, update, query or delete, and closes the database in a finally block before
 * returning. Writes return the SQLite result (a row id or a count of affected rows), or -1 when no
 * database was obtained. Reads build Notification objects from cursor columns at the positions
 * defined in NotificationTable.
 */
package com.zentenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentenix.utils.LogService;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao {

	private static final String TAG = NotificationDao.class.getSimpleName();

	private MySQLiteOpenHelper dbHelper;

	public NotificationDao(Context context) {
		this.dbHelper = new MySQLiteOpenHelper(context);
	}

	/**
	 * Inserts one row from the notification's device id, sms and email; _id is left for SQLite to
	 * assign. Returns the new row id, or -1 if the insert fails or no database is obtained.
	 */
	public long addNotification(final Notification notification) {
		final Object lock = new Object();
		long result = -1;
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					ContentValues cv = new ContentValues();
					cv.put(NotificationTable.DEVICE_ID, notification.getDeviceId());
					cv.put(NotificationTable.SMS, notification.getSms());
					cv.put(NotificationTable.EMAIL, notification.getEmail());
					result = db.insert(NotificationTable.TABLE_NAME, null, cv);

				} else {
					LogService.err(TAG, "DB is null");
				}
			} finally {
				db.close();
			}
			return result;
		}
	}
	
	public long updateNotificationByDeviceId(final Notification notification) {
		final Object lock = new Object();
		long result = -1;
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					ContentValues cv = new ContentValues();
					cv.put(NotificationTable.DEVICE_ID, notification.getDeviceId());
					cv.put(NotificationTable.SMS, notification.getSms());
					cv.put(NotificationTable.EMAIL, notification.getEmail());
					// Rewrites sms, email and the device id on each row whose device id matches
					// the notification's; the result is the number of rows changed, so 0 means no
					// row had that id. The ""+ turns a null id into the text "null".
					result = db.update(NotificationTable.TABLE_NAME, cv, NotificationTable.DEVICE_ID + "=?", new String[] { ""+notification.getDeviceId() });

				} else {
					LogService.err(TAG, "DB is null");
				}
			} finally {
				db.close();
			}
			return result;
		}
	}

	/**
	 * Counts matching rows only; the cursor and database are closed before returning.
	 */
	public boolean hasNotifications(final String deviceId) {
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Only the row count is used. A null deviceId becomes the text "null" through the ""+
			// concatenation.
			c = db.rawQuery("SELECT * FROM " + NotificationTable.TABLE_NAME + " WHERE " + NotificationTable.DEVICE_ID + "=? ", new String[] { "" + deviceId });
			if (c.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
	}

	public synchronized List<Notification> getAllNotifications(final String deviceId) {

		final Object lock = new Object();

		final List<Notification> list = new ArrayList<Notification>();

		synchronized (lock) {

			Cursor c = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
				if (db != null) {
					c = db.rawQuery("SELECT * FROM " + NotificationTable.TABLE_NAME + " WHERE " + NotificationTable.DEVICE_ID + "=? ", new String[] { "" + deviceId });
					LogService.log(TAG, "c.getCount() : " + c.getCount());
					if (c.getCount() > 0) {
						c.moveToFirst();

						while (!c.isAfterLast()) {

							// Columns are read by position, so this depends on the table's column
							// order matching FIELD_DEVICE_ID, FIELD_SMS and FIELD_EMAIL (1, 2, 3);
							// _id at position 0 is not read.
							Notification notification = new Notification(c.getString(NotificationTable.FIELD_DEVICE_ID), c.getString(NotificationTable.FIELD_SMS), c.getString(NotificationTable.FIELD_EMAIL));
							list.add(notification);
							c.moveToNext();
						}
					}
					return list;
				} else {
					LogService.err(TAG, "DB is null");
				}
			} finally {
				c.close();
				db.close();
			}
			// Reached only when no database was obtained, so the caller gets null here, while a
			// database with no matching rows gives an empty list.
			return null;
		}
	}

	public long deleteAllNotificationById(final String deviceId) {
		final Object lock = new Object();
		long result = -1;
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					result = db.delete(NotificationTable.TABLE_NAME, NotificationTable.DEVICE_ID + "=?", new String[] { deviceId });
				} else {
					LogService.err(TAG, "DB is null");
				}
			} finally {
				db.close();
			}
			return result;
		}
	}
}
