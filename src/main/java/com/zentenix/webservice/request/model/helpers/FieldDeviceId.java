package com.zentenix.webservice.request.model.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This helper class to construct a json object for field_device_id of update device request
 * </p>
 *
 */
public class FieldDeviceId {
	
	/**
	 * Starts as a one-element list wrapping the given id; setUnd replaces it entirely.
	 */
	private List<ValueHolderDeviceId> und;
	
	/**
	 * A null id still produces a list holding one entry with a null value.
	 */
	public FieldDeviceId(String deviceId) {
		und = new ArrayList<ValueHolderDeviceId>();
		und.add(new ValueHolderDeviceId(deviceId));
	}
	
	public List<ValueHolderDeviceId> getUnd() {
		return und;
	}
	public void setUnd(List<ValueHolderDeviceId> und) {
		this.und = und;
	}

	@Override
	public String toString() {
		return "FieldDeviceId [und=" + und + "]";
	}
}
