package com.zentenix.webservice.request.model.helpers;

/**
 * <p>
 * This helper class to construct a json object for field_device_nickname of update device request
 * </p>
 *
 */
public class ValueHolderDeviceNickname {
	
	/**
	 * Serialized under the key value inside the und entry.
	 */
	private String value;

	/**
	 * Null or empty nicknames are stored unchanged.
	 */
	public ValueHolderDeviceNickname(String nickName) {		
		this.value = nickName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
