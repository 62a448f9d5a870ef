package com.zentenix.webservice.request.model.helpers;

import java.util.List;

/**
 * <p>
 * This helper class to construct a json object for field_device_notification2 of update device request
 * </p>
 *
 */
public class FieldDeviceNotification {
	
	/**
	 * Unlike the other field wrappers, this one can hold many entries, one per notification value.
	 */
	private List<ValueHolderDeviceNotification> und;
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up here; a null list
	 * leaves und null.
	 */
	public FieldDeviceNotification(List<ValueHolderDeviceNotification> valueHolderDeviceNotificationList) {
		und = valueHolderDeviceNotificationList;
	}
	
	public List<ValueHolderDeviceNotification> getUnd() {
		return und;
	}

	public void setUnd(List<ValueHolderDeviceNotification> und) {
		this.und = und;
	}

	@Override
	public String toString() {
		return "FieldDeviceNotification [und=" + und + "]";
	}
}
