package com.zentenix.webservice.response.model;

/**
 * <p>
 * The API response POJO for the register request.
 * </p>
 *
 */
public class RegisterResponse {

	/**
	 * uid of the account just created, as the response gives it.
	 */
	private String uid;

	public String getUid() {
		return uid;
	}
}
