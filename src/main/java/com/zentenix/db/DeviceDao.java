/*
 * Reads and writes rows of the device table. Each method opens the database through the DAO's
 * MySQLiteOpenHelper, runs one insert, update or query, and closes the database in a finally
 * block, so nothing stays open between calls. Write methods return the SQLite result and give -1
 * when no database is obtained; read methods map cursor columns by the fixed indexes in
 * DeviceTable.
 */
package com.zentenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentenix.utils.LogService;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {

	private static final String TAG = DeviceDao.class.getSimpleName();
	private MySQLiteOpenHelper dbHelper;

	public DeviceDao(Context context) {
		dbHelper = new MySQLiteOpenHelper(context);
	}

	/**
	 * Inserts a new row and returns its row id, or -1 when the insert fails or no database is
	 * obtained. The pair flag comes from the mac address: "AA:BB" gives 1, and a missing or empty
	 * address gives 0, because the getter turns null into "".
	 */
	public long addDevice(Device device) {

		Object o = new Object();
		long result = -1;
		synchronized (o) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					ContentValues cv = new ContentValues();
					cv.put(DeviceTable.DEVICE_ID, device.getDeviceId());
					cv.put(DeviceTable.USER_ID, device.getUserId());
					cv.put(DeviceTable.DEVICE_COLOR, device.getDeviceColor());
					cv.put(DeviceTable.DEVICE_NICKNAME, device.getDeviceNickname());
					cv.put(DeviceTable.DEVICE_MAC_ADDRESS, device.getDeviceMacAddress());
					if(device.getDeviceMacAddress() != null)
					cv.put(DeviceTable.DEVICE_IS_PAIRED, (device.getDeviceMacAddress().length() > 0)?1:0);
					cv.put(DeviceTable.DEVICE_NAME, device.getDeviceName());

					// insert does not look for an existing deviceId, so callers test deviceExists
					// first to avoid a second row.
					result = db.insert(DeviceTable.TABLE_NAME, null, cv);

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
	 * Rewrites color, nickname, mac address and pair flag of every row with this deviceId and
	 * returns the number of rows changed. A result of 0 means no such row, and -1 means no
	 * database was obtained. userId is not written, so the stored owner is kept.
	 */
	public long updateDeviceByDeviceId(Device device) {

		Object o = new Object();
		long result = -1;
		synchronized (o) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					ContentValues cv = new ContentValues();
					cv.put(DeviceTable.DEVICE_ID, device.getDeviceId());
					cv.put(DeviceTable.DEVICE_COLOR, device.getDeviceColor());
					cv.put(DeviceTable.DEVICE_NICKNAME, device.getDeviceNickname());
					cv.put(DeviceTable.DEVICE_MAC_ADDRESS, device.getDeviceMacAddress());
					cv.put(DeviceTable.DEVICE_IS_PAIRED, (device.getDeviceMacAddress() == null || device.getDeviceMacAddress().length() <= 0)?0:1);
					// A null name leaves the stored name unchanged instead of clearing it.
					if(device.getDeviceName() != null)
					cv.put(DeviceTable.DEVICE_NAME, device.getDeviceName());

					result = db.update(DeviceTable.TABLE_NAME, cv, "deviceId=?", new String[] { "" + device.getDeviceId() });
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
	 * Sets the mac address, pair flag and name for a deviceId; unlike updateDeviceByDeviceId, it
	 * takes the pair flag as given instead of deriving it from the address.
	 */
	public long updateDeviceMacAddressByDeviceId(boolean isPaired, String macAddress, String deviceId, String deviceName) {

		Object o = new Object();
		long result = -1;
		synchronized (o) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					ContentValues cv = new ContentValues();
					cv.put(DeviceTable.DEVICE_MAC_ADDRESS, macAddress);
					
					LogService.log(TAG, "contentValue paired value : "+isPaired);
					
					cv.put(DeviceTable.DEVICE_IS_PAIRED, (isPaired?1:0));
					cv.put(DeviceTable.DEVICE_NAME, deviceName);
					
					result = db.update(DeviceTable.TABLE_NAME, cv, "deviceId=?", new String[] { deviceId });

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
	 * True when at least one row has this deviceId. The id is bound as text, so a null id becomes
	 * the string "null" through concatenation.
	 */
	public boolean deviceExists(String deviceId) {

		Object o = new Object();
		synchronized (o) {

			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					c = db.rawQuery("SELECT * FROM device WHERE deviceId=? ", new String[] { "" + deviceId });
					if (c.getCount() > 0) {
						return true;
					}
				} else {
					LogService.err(TAG, "DB is null");
				}
			} finally {
				c.close();
				db.close();
			}
			return false;
		}
	}

	/**
	 * True only when a row matches both deviceId and mac address and the first such row has a pair
	 * flag of 1.
	 */
	public boolean isDeviceAlreadyPaired(String deviceId, String deviceMacAddress) {

		Object o = new Object();
		int paired = 0;
		synchronized (o) {

			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null) {
					c = db.rawQuery("SELECT * FROM device WHERE deviceId=? AND deviceMacAddress=?", new String[] { "" + deviceId, "" + deviceMacAddress });
					if (c.getCount() > 0) {
						c.moveToFirst();
						LogService.log(TAG, "-- columnCount : " + c.getColumnCount());
						
						// Reads the column by position, which relies on SELECT * returning columns
						// in the order of DeviceTable's FIELD_ indexes.
						paired  = c.getInt(DeviceTable.FIELD_DEVICE_IS_PAIRED);
						if (paired == 1) {
							return true;
						}
					}
				} else {
					LogService.err(TAG, "DB is null");
				}
			} finally {
				if (c != null)
					c.close();
				db.close();
			}
			return false;
		}
	}
	

	/**
	 * Returns every device row of the user as Device objects, an empty list when none match, and
	 * null only when no database is obtained.
	 */
	public synchronized List<Device> getAllDevices(String userId) {

		Object o = new Object();
		List<Device> list = new ArrayList<Device>();
		synchronized (o) {
			SQLiteDatabase db = null;
			Cursor c = null;

			try {
				db = dbHelper.getReadableDatabase();
				if (db != null) {

					c = db.rawQuery("SELECT * FROM device WHERE userId=? ", new String[] { "" + userId });
					LogService.log(TAG, "c.getCount() : " + c.getCount());
					if (c.getCount() > 0) {
						c.moveToFirst();
						while (!c.isAfterLast()) {

							Device device = new Device(c.getString(DeviceTable.FIELD_DEVICE_ID), c.getString(DeviceTable.FIELD_USER_ID), c.getString(DeviceTable.FIELD_DEVICE_COLOR),
									c.getString(DeviceTable.FIELD_DEVICE_NICKNAME), c.getString(DeviceTable.FIELD_DEVICE_MAC_ADDRESS),(c.getInt(DeviceTable.FIELD_DEVICE_IS_PAIRED) == 1), c.getString(DeviceTable.FIELD_DEVICE_NAME) );
							list.add(device);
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
			return null;
		}
	}
	
	/**
	 * Builds a Device from the first row with this deviceId, or returns null when no row matches.
	 */
	public synchronized Device getDeviceById(String deviceId) {

		Object o = new Object();
		Device device = null;
		synchronized (o) {
			SQLiteDatabase db = null;
			Cursor c = null;

			try {
				db = dbHelper.getReadableDatabase();
				if (db != null) {

					c = db.rawQuery("SELECT * FROM device WHERE deviceId=? ", new String[] { "" + deviceId });
					LogService.log(TAG, "c.getCount() : " + c.getCount());
					if (c.getCount() > 0) {
						c.moveToFirst();
						device = new Device(c.getString(DeviceTable.FIELD_DEVICE_ID), c.getString(DeviceTable.FIELD_USER_ID), c.getString(DeviceTable.FIELD_DEVICE_COLOR),
								c.getString(DeviceTable.FIELD_DEVICE_NICKNAME), c.getString(DeviceTable.FIELD_DEVICE_MAC_ADDRESS),(c.getInt(DeviceTable.FIELD_DEVICE_IS_PAIRED) == 1), c.getString(DeviceTable.FIELD_DEVICE_NAME) );

					}
				} else {
					LogService.err(TAG, "DB is null");
				}
			} finally {
				c.close();
				db.close();
			}
		}
		
		return device;
	}

}
