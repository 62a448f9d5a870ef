package com.zentenix.webservice.request.model.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This helper class to construct a json object for field_device_current_user of add device request
 * </p>
 *
 */
public class FieldDeviceCurrentUser {
	
	/**
	 * The constructor leaves exactly one entry here; setUnd may later replace the whole list.
	 */
	private List<ValueHolderCurrentUserId> und;

	/**
	 * The id is wrapped without checking, so a null or empty string is sent as given.
	 */
	public FieldDeviceCurrentUser(String currentUserIdValue) {
		und = new ArrayList<ValueHolderCurrentUserId>();
		und.add(new ValueHolderCurrentUserId(currentUserIdValue));
	}
	
	public List<ValueHolderCurrentUserId> getUnd() {
		return und;
	}

	public void setUnd(List<ValueHolderCurrentUserId> und) {
		this.und = und;
	}

	@Override
	public String toString() {
		return "FieldDeviceCurrentUser [und=" + und + "]";
	}
}
