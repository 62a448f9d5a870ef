/*
 * Volley error that carries an optional numeric code and a flag telling whether it was built from
 * a plain message rather than by wrapping another VolleyError.
 */
package com.zentenix.exception;

import com.android.volley.VolleyError;

public class WebserviceException extends VolleyError {

	private static final long serialVersionUID = -3362851828003177615L;
	
	/**
	 * Stays 0 unless a constructor that takes a code is used.
	 */
	public int code;
	private boolean handledException = false;

	public WebserviceException() {

	}

	public WebserviceException(VolleyError e) {
		super(e);
	}
	
	public WebserviceException(VolleyError e, int code) {
		super(e);
		this.code = code;
	}

	public WebserviceException(String exceptionMessage) {
		super(exceptionMessage);
		this.handledException = true;
	}
	
	public WebserviceException(String exceptionMessage, int code) {
		super(exceptionMessage);
		this.handledException = true;
		this.code = code;
	}

	public boolean isHandledException() {
		return handledException;
	}

}
