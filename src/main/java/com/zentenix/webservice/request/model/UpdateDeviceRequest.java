/*
 * Holds the data for updating a device, using the same wrapper types as the add request minus
 * title and current user, plus a Bluetooth MAC held in the generic FieldHolder. Every field starts
 * null after the empty constructor, and only the fields the caller sets carry values.
 */
package com.zentenix.webservice.request.model;

import com.zentenix.webservice.request.model.helpers.FieldDeviceColor;
import com.zentenix.webservice.request.model.helpers.FieldDeviceId;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNickname;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNotification;
import com.zentenix.webservice.request.model.helpers.FieldHolder;

/**
 * <p>
 * The request class for updating the details of a device
 * </p>
 *
 */
public class UpdateDeviceRequest {
	
	private String 						  			 type;
	private String 					 	 			 uid;
	private FieldDeviceNickname 					 field_device_nickname;
	private FieldDeviceColor 		 	 			 field_device_color;
	private FieldDeviceNotification 				 field_device_notification2;
	private FieldDeviceId 			 	 			 field_device_id;
	private FieldHolder                  			 field_device_bluetoothmac;
	
	public UpdateDeviceRequest() {
	}
	
	/**
	 * The device id is the only field set from a raw String: it is wrapped here in a new
	 * FieldDeviceId that replaces any earlier one, and no getter reads it back.
	 */
	public void setDeviceId(String id) {
		this.field_device_id = new FieldDeviceId(id);
	}
	
	/**
	 * The Nid accessors read and write the uid field, so setNid("42") stores "42" as uid.
	 */
	public String getNid() {
		return uid;
	}
	public void setNid(String nid) {
		this.uid = nid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}	
	public FieldDeviceNickname getFieldDeviceNickname() {
		return field_device_nickname;
	}
	public void setFieldDeviceNickname(FieldDeviceNickname field_device_nickname) {
		this.field_device_nickname = field_device_nickname;
	}
	public FieldDeviceColor getFieldDeviceColor() {
		return field_device_color;
	}
	public void setFieldDeviceColor(FieldDeviceColor field_device_color) {
		this.field_device_color = field_device_color;
	}
	public FieldDeviceNotification getFieldDeviceNotification() {
		return field_device_notification2;
	}
	public void setFieldDeviceNotification(
			FieldDeviceNotification field_device_notification) {
		this.field_device_notification2 = field_device_notification;
	}
	public FieldHolder getFieldDeviceBluetoothMac() {
		return field_device_bluetoothmac;
	}
	public void setFieldDeviceBluetoothMac(FieldHolder field_device_bluetoothmac) {
		this.field_device_bluetoothmac = field_device_bluetoothmac;
	}
}
