package com.zentenix.webservice.request.model.helpers;

/**
 * <p>
 * This helper class to construct a json object for field_device_color of update device request
 * </p>
 *
 */
public class ValueHolderDeviceColor {
	
	/**
	 * The color is sent under the key rgb, whatever form the string takes.
	 */
	private String rgb;
	
	/**
	 * The string is stored as given, without format checks.
	 */
	public ValueHolderDeviceColor(String color) {
		this.rgb = color;
	}
	public String getRgb() {
		return rgb;
	}
	public void setRgb(String rgb) {
		this.rgb = rgb;
	}
}
