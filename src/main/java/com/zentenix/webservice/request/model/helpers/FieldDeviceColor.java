package com.zentenix.webservice.request.model.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This helper class to construct a json object for field_device_color of update device request
 * </p>
 *
 */
public class FieldDeviceColor {
	
	/**
	 * Holds one entry after construction; a setter call can replace the list with any size or
	 * null.
	 */
	private List<ValueHolderDeviceColor> und;
	
	/**
	 * A null color still yields a one-element list whose entry holds null.
	 */
	public FieldDeviceColor(String deviceColorValue) {	
		und = new ArrayList<ValueHolderDeviceColor>();
		und.add(new ValueHolderDeviceColor(deviceColorValue));
	}
	
	public List<ValueHolderDeviceColor> getUnd() {
		return und;
	}
	public void setUnd(List<ValueHolderDeviceColor> und) {
		this.und = und;
	}
}
