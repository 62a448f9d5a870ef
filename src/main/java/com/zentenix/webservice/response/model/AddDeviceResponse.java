package com.zentenix.webservice.response.model;

/**
 * <p>
 * The API response POJO for the add device request.
 * </p>
 *
 */
public class AddDeviceResponse {

	/**
	 * There is no setter; the value arrives with the parsed response.
	 */
	private String nid;

	public String getNid() {
		return nid;
	}
}
