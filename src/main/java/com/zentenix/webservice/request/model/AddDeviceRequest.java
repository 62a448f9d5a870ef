/*
 * Holds the data for adding a device: two plain strings, type and uid, plus six wrapper objects,
 * one per device attribute. Callers build each wrapper from a value and hand it to the matching
 * setter. Most helper constructors take one String and store it as the single element of a list
 * named und, while the notification wrapper takes a ready-made list. Nothing here is checked or
 * defaulted, so any field left unset stays null.
 */
package com.zentenix.webservice.request.model;

import com.zentenix.webservice.request.model.helpers.FieldDeviceColor;
import com.zentenix.webservice.request.model.helpers.FieldDeviceCurrentUser;
import com.zentenix.webservice.request.model.helpers.FieldDeviceId;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNickname;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNotification;
import com.zentenix.webservice.request.model.helpers.FieldDeviceTitle;

/**
 * <p>
 * The request class for adding a new device
 * </p>
 *
 */
public class AddDeviceRequest {
	
	private String 						  type;
	private String 					 	  uid;
	private FieldDeviceCurrentUser 		  field_device_current_user;
	private FieldDeviceTitle 		 	  title_field;
	private FieldDeviceId 			 	  field_device_id;
	private FieldDeviceNickname 		  field_device_nickname;
	private FieldDeviceColor 		 	  field_device_color;
	/**
	 * The field name ends in 2 while its getter and setter drop the suffix, so readers that use
	 * fields and readers that use bean properties see different names.
	 */
	private FieldDeviceNotification 	 				  field_device_notification2;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public FieldDeviceCurrentUser getFieldDeviceCurrentUser() {
		return field_device_current_user;
	}
	public void setFieldDeviceCurrentUser(
			FieldDeviceCurrentUser field_device_current_user) {
		this.field_device_current_user = field_device_current_user;
	}
	public FieldDeviceTitle getTitleField() {
		return title_field;
	}
	public void setTitleField(FieldDeviceTitle title_field) {
		this.title_field = title_field;
	}
	public FieldDeviceId getFieldDeviceId() {
		return field_device_id;
	}
	public void setFieldDeviceId(FieldDeviceId field_device_id) {
		this.field_device_id = field_device_id;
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
	
	/**
	 * Lists type, uid, current user, title, device id and notification; nickname and colour are
	 * not part of this text, so their values never appear in it.
	 */
	@Override
	public String toString() {
		return "AddDevice [type=" + type + ", uid=" + uid
				+ ", field_device_current_user=" + field_device_current_user
				+ ", title_field=" + title_field + ", field_device_id="
				+ field_device_id + ", field_device_notification2="
				+ field_device_notification2 + "]";
	}
}
