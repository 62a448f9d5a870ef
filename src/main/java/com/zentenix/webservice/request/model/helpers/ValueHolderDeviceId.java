package com.zentenix.webservice.request.model.helpers;

/**
 * <p>
 * This helper class to construct a json object for field_device_id of device requests
 * </p>
 *
 */
public class ValueHolderDeviceId {

	/**
	 * Same shape as ValueHolder; only the type differs.
	 */
	private String value;

	public ValueHolderDeviceId(String value) {
		this.value = value;
	}
}
