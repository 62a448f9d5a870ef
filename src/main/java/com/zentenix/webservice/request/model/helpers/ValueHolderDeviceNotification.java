package com.zentenix.webservice.request.model.helpers;

/**
 * <p>
 * This helper class to construct a json object for field_device_notification2 of device requests;
 * first is the type ("SMS" or "Email") and second the number or address
 * </p>
 *
 */
public class ValueHolderDeviceNotification {

	/**
	 * In AddDeviceTest this gives {"first":"SMS","second":"+15550100"}; renaming a field changes
	 * its key.
	 */
	private String first;
	private String second;

	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}

	@Override
	public String toString() {
		return "[first=" + first + ", second=" + second + "]";
	}
}
