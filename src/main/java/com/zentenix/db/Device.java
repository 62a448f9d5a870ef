/*
 * Plain data holder for one device, covering the columns of the device table plus fields the table
 * has no column for, such as notification holders, battery state, imsi and nid. DeviceDao rebuilds
 * instances through the seven-argument constructor, and SaveAllDevicesAsyncTask reads the
 * notification holders to build notification rows.
 */
package com.zentenix.db;

import com.zentenix.webservice.request.model.helpers.ValueHolderDeviceNotification;

import java.util.ArrayList;
import java.util.List;

public class Device {

	/**
	 * Starts as an empty list, so callers can iterate over it without a null check unless the
	 * setter was given null.
	 */
	private List<ValueHolderDeviceNotification> field_device_notification2 = new ArrayList<ValueHolderDeviceNotification>();
	private String nid, field_device_id, userId, field_device_color, field_device_nickname;
	private String last_battery_state, field_device_bluetoothmac, field_device_imsi, deviceName;
	private boolean isPaired;

	/**
	 * Sets only the id; every other field stays null and isPaired stays false.
	 */
	public Device(String deviceId) {
		super();
		this.field_device_id = deviceId;
	}

	/**
	 * Takes the values of one device row; imsi, battery state, nid and the notification list keep
	 * their defaults.
	 */
	public Device(String deviceId, String userId, String deviceColor, String deviceNickname, String deviceMacAddress, boolean isPaired, String deviceName) {
		super();
		this.field_device_id = deviceId;
		this.userId = userId;
		this.field_device_color = deviceColor;
		this.field_device_nickname = deviceNickname;
		this.field_device_bluetoothmac = deviceMacAddress;
		this.isPaired = isPaired;
		this.deviceName = deviceName;
	}

	public Device() {
		super();
	}

	public String getDeviceImsi() {
		return field_device_imsi;
	}

	public void setDeviceImsi(String deviceImsi) {
		this.field_device_imsi = deviceImsi;
	}

	public String getDeviceId() {
		return field_device_id;
	}

	public void setDeviceId(String deviceId) {
		this.field_device_id = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceColor() {
		return field_device_color;
	}

	public void setDeviceColor(String deviceColor) {
		this.field_device_color = deviceColor;
	}

	public String getDeviceNickname() {
		return field_device_nickname;
	}

	public void setDeviceNickname(String deviceNickname) {
		this.field_device_nickname = deviceNickname;
	}

	public String getDeviceMacAddress() {
		// Never null: a missing mac address is returned as ""
		return field_device_bluetoothmac!=null?field_device_bluetoothmac:"";
	}

	public void setDeviceMacAddress(String deviceMacAddress) {
		this.field_device_bluetoothmac = deviceMacAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * This is false unless it is set, since only the seven-argument constructor and setPaired
	 * assign it.
	 */
	public boolean isPaired() {
		return isPaired;
	}

	public void setPaired(boolean isPaired) {
		this.isPaired = isPaired;
	}

	public String getLastBatteryState() {
		return last_battery_state;
	}

	public void setLastBatteryState(String last_battery_state) {
		this.last_battery_state = last_battery_state;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	/**
	 * Returns the live list, not a copy, so changes that callers make to it are seen by this
	 * device.
	 */
	public List<ValueHolderDeviceNotification> getField_device_notification2() {
		return field_device_notification2;
	}

	public void setField_device_notification2(List<ValueHolderDeviceNotification> field_device_notification2) {
		this.field_device_notification2 = field_device_notification2;
	}

	/**
	 * Lists every field, including the notification holders through their own toString, for
	 * logging.
	 */
	@Override
	public String toString() {
		return "Device [imsi=" + field_device_imsi + ", device_id=" + field_device_id + ", userId=" + userId + ", color=" + field_device_color + ", nickname=" + field_device_nickname
				+ ", last_battery_state=" + last_battery_state + ", notification2=" + field_device_notification2 + ", Name=" + deviceName + ", bluetoothmac=" + field_device_bluetoothmac + ", nid="
				+ nid + ", isPaired=" + isPaired + "]";
	}

}
