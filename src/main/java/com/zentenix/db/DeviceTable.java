/*
 * Names the device table and its columns: string constants for building SQL and ContentValues, and
 * int constants for reading cursor columns by position.
 */
package com.zentenix.db;

public class DeviceTable {

	public static final String TABLE_NAME = "device";
	public static final String ID = "_id";
	
	/*
	 * Column indexes in the device table
	 */
	public static final int FIELD_ID = 0;
	/**
	 * These positions must follow the column order of the CREATE TABLE statement in
	 * MySQLiteOpenHelper, from _id at 0 to deviceName at 7, or every read picks the wrong column.
	 */
	public static final int FIELD_DEVICE_ID = 1;
	public static final int FIELD_USER_ID = 2;
	public static final int FIELD_DEVICE_COLOR = 3;
	public static final int FIELD_DEVICE_NICKNAME = 4;
	public static final int FIELD_DEVICE_MAC_ADDRESS = 5;
	public static final int FIELD_DEVICE_IS_PAIRED = 6;
	public static final int FIELD_DEVICE_NAME = 7;
	
	

	public static final String DEVICE_ID = "deviceId";
	public static final String USER_ID = "userId";
	public static final String DEVICE_COLOR = "deviceColor";
	public static final String DEVICE_NICKNAME = "deviceNickname";
	public static final String DEVICE_MAC_ADDRESS = "deviceMacAddress";
	public static final String DEVICE_IS_PAIRED = "deviceIsPaired";
	public static final String DEVICE_NAME = "deviceName";
}
