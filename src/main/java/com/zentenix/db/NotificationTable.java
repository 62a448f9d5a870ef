/*
 * Names the notification table and its columns, and gives each column's zero-based position in
 * SELECT * results so cursors can be read by index.
 */
package com.zentenix.db;

public class NotificationTable {

	public static final String TABLE_NAME = "notification";
	public static final String ID = "_id";
	public static final String DEVICE_ID = "deviceId";
	public static final String SMS = "sms";
	public static final String EMAIL = "email";

	public static final int FIELD_ID = 0;
	public static final int FIELD_DEVICE_ID = 1;
	public static final int FIELD_SMS = 2;
	public static final int FIELD_EMAIL = 3;

}
