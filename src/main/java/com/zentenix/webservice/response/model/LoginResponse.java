package com.zentenix.webservice.response.model;

/**
 * <p>
 * The API response POJO for the login request.
 * </p>
 *
 */
public class LoginResponse {

	private String	sessid;
	/**
	 * session_name and sessid come as a pair; getSessionName maps the underscore key to camel
	 * case.
	 */
	private String	session_name;
	private User	user;

	public String getSessid() {
		return sessid;
	}
	public String getSessionName() {
		return session_name;
	}
	public User getUser() {
		return user;
	}

	/**
	 * The signed-in user.
	 */
	public static class User {

		private String	uid;
		private String	language;

		public String getUid() {
			return uid;
		}
		public String getLanguage() {
			return language;
		}
	}
}
