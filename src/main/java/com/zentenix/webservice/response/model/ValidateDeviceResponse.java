package com.zentenix.webservice.response.model;

/**
 * <p>
 * The API response POJO for the validate device request; code 3 means the device id can be added.
 * </p>
 *
 */
public class ValidateDeviceResponse {

	/**
	 * Integer, not int, so a response without code leaves it null; compare with equals.
	 */
	private Integer	code;
	private String	message;

	public Integer getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "ValidateDeviceResponse [code=" + code + ", message=" + message + "]";
	}
}
