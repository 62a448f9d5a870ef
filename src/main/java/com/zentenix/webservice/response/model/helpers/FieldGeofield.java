package com.zentenix.webservice.response.model.helpers;

import java.io.Serializable;

/**
 * <p>
 * The location of a device history entry; latitude and longitude arrive as strings.
 * </p>
 *
 */
public class FieldGeofield implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Strings as received; parsing is left to callers, and a missing value stays null.
	 */
	private String	lat;
	private String	lon;

	public String getLat() {
		return lat;
	}
	public String getLon() {
		return lon;
	}

	@Override
	public String toString() {
		return "FieldGeofield [lat=" + lat + ", lon=" + lon + "]";
	}
}
