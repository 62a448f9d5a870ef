package com.zentenix.webservice.request.model;

import com.zentenix.webservice.request.model.helpers.FieldDeviceNotification;

/**
 * <p>
 * The request class for updating the notifications of a device
 * </p>
 *
 */
public class UpdateDeviceNotificationsRequest {

	/**
	 * As in UpdateDeviceRequest, uid holds the value set and read through the Nid accessors.
	 */
	private String					type;
	private String					uid;
	private FieldDeviceNotification	field_device_notification2;

	public String getNid() {
		return uid;
	}
	public void setNid(String nid) {
		this.uid = nid;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * The setter name drops the 2, but it fills field_device_notification2, the key the stored
	 * device shows in AddDeviceTest.
	 */
	public void setFieldDeviceNotification(FieldDeviceNotification field_device_notification) {
		this.field_device_notification2 = field_device_notification;
	}
}
