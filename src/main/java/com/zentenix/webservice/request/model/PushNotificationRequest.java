package com.zentenix.webservice.request.model;

/**
 * <p>
 * The request class for posting a push notification token
 * </p>
 *
 */
public class PushNotificationRequest {

	/**
	 * There are only setters: the object is filled, then sent whole.
	 */
	private String	token;
	private String	type;

	public void setToken(String token) {
		this.token = token;
	}
	public void setType(String type) {
		this.type = type;
	}
}
