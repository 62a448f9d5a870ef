/*
 * Mutable value object: its three strings can be set through the constructor or the setters and
 * read back through the getters, and toString prints all three for logging.
 */
package com.zentenix.db;

/**
 * One notification target of a device: an SMS number or an email address.
 */
public class Notification {

	private String deviceId, sms, email;

	/**
	 * Leaves all three fields null until the setters fill them in.
	 */
	public Notification() {
	}

	public Notification(String deviceId, String sms, String email) {
		this.deviceId = deviceId;
		this.sms = sms;
		this.email = email;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		return "Notification [deviceId=" + deviceId + ", sms=" + sms + ", email=" + email + "]";
	}
}
