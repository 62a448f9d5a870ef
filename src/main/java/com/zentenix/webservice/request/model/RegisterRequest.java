/*
 * Carries the sign-up values, each set through its own setter; there are no getters, and
 * legal_accept is a string rather than a boolean.
 */
package com.zentenix.webservice.request.model;

/**
 * <p>
 * The request class for creating an account
 * </p>
 *
 */
public class RegisterRequest {

	private String	mail;
	private String	pass;
	private String	status;
	private String	legal_accept;

	public void setMail(String mail) {
		this.mail = mail;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setLegal_accept(String legal_accept) {
		this.legal_accept = legal_accept;
	}
}
