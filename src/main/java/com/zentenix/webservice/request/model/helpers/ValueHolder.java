package com.zentenix.webservice.request.model.helpers;

/**
 * <p>
 * This helper class to construct a json object entry holding one string value
 * </p>
 *
 */
public class ValueHolder {

	/**
	 * There is no getter; the field name becomes the JSON key.
	 */
	private String value;

	public ValueHolder(String value) {
		this.value = value;
	}
}
