package com.zentenix.webservice.request.model.helpers;

/**
 * <p>
 * This helper class to construct a json object for field_device_current_user of add device request
 * </p>
 *
 */
public class ValueHolderCurrentUserId {

	/**
	 * Here the JSON key is uid, not value as in the other holders.
	 */
	private String uid;

	public ValueHolderCurrentUserId(String uid) {
		this.uid = uid;
	}
}
