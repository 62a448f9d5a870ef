/*
 * SQLiteOpenHelper calls onCreate the first time the database file is opened and onUpgrade when
 * DATABASE_VERSION is higher than the stored version. The device table is built from DeviceTable's
 * names, while the notification table's SQL is written out in full.
 */
package com.zentenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zentenix.utils.LogService;

/**
 * Creates the device and notification tables in zentenix.db.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	
	private static final String TAG = MySQLiteOpenHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "zentenix.db";
	/**
	 * Raising this makes existing installs run onUpgrade, which drops both tables and all their
	 * rows.
	 */
	private static final int DATABASE_VERSION = 1;

	public MySQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The column order here sets the positions that DeviceTable's FIELD_ indexes read.
		String devicequery = "CREATE TABLE " + DeviceTable.TABLE_NAME + " (" + DeviceTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DeviceTable.DEVICE_ID + " TEXT," + DeviceTable.USER_ID + " TEXT,"
				+ DeviceTable.DEVICE_COLOR + " TEXT, " + DeviceTable.DEVICE_NICKNAME + " TEXT, " + DeviceTable.DEVICE_MAC_ADDRESS + " TEXT , " + DeviceTable.DEVICE_IS_PAIRED + " INTEGER, "
				+ DeviceTable.DEVICE_NAME + " TEXT" + ");";
		
		LogService.log("TAG", "--- : "+devicequery);

		db.execSQL(devicequery);

		String notifquery = "CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT,deviceId TEXT, sms TEXT,email TEXT);";
		
		LogService.log("TAG", "--- : "+notifquery);
		db.execSQL(notifquery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("LOG_TAG", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Both tables are dropped before onCreate runs, because CREATE TABLE would fail on a table
		// that still exists.
		db.execSQL("DROP TABLE IF EXISTS " + DeviceTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS notification");
		onCreate(db);
	}

}
