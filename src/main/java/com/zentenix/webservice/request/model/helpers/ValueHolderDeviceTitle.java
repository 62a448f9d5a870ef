package com.zentenix.webservice.request.model.helpers;

/**
 * <p>
 * This helper class to construct a json object for title_field of add device request
 * </p>
 *
 */
public class ValueHolderDeviceTitle {

	/**
	 * Key value, like ValueHolder; the object becomes title_field's content.
	 */
	private String value;

	public ValueHolderDeviceTitle(String value) {
		this.value = value;
	}
}
