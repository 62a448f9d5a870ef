package com.zentenix.webservice.request.model;

import com.zentenix.webservice.request.model.helpers.FieldHolder;

/**
 * <p>
 * The request class for updating the bluetooth MAC address of a device
 * </p>
 *
 */
public class UpdateDeviceMacAddressRequest {

	/**
	 * As in UpdateDeviceRequest, uid holds the value set and read through the Nid accessors.
	 */
	private String		type;
	private String		uid;
	/**
	 * The MAC is wrapped in a FieldHolder; AddDeviceTest later reads this key back as a string
	 * like AA:00:00:00:00:03.
	 */
	private FieldHolder	field_device_bluetoothmac;

	public String getNid() {
		return uid;
	}
	public void setNid(String nid) {
		this.uid = nid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setField_device_bluetoothmac(FieldHolder field_device_bluetoothmac) {
		this.field_device_bluetoothmac = field_device_bluetoothmac;
	}
}
