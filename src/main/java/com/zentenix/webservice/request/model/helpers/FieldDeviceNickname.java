package com.zentenix.webservice.request.model.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This helper class to construct a json object for field_device_nickname of update device request
 * </p>
 *
 */
public class FieldDeviceNickname {
	
	/**
	 * Starts as a one-element list with the nickname; setUnd may replace it with any list.
	 */
	private List<ValueHolderDeviceNickname> und;
	
	/**
	 * The nickname is stored unchanged; null or empty input is not rejected.
	 */
	public FieldDeviceNickname(String deviceNicknameValue) {
		und = new ArrayList<ValueHolderDeviceNickname>();
		und.add(new ValueHolderDeviceNickname(deviceNicknameValue));
	}
	
	public List<ValueHolderDeviceNickname> getUnd() {
		return und;
	}
	public void setUnd(List<ValueHolderDeviceNickname> und) {
		this.und = und;
	}

	@Override
	public String toString() {
		return "FieldDeviceNickname [und=" + und + "]";
	}
}
