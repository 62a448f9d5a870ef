package com.zentenix.webservice.response.model;

/**
 * <p>
 * The API response POJO for the request error.
 * </p>
 *
 */
public class ErrorResponse {
	/**
	 * Form errors are kept as one string; null means the response carried no form_errors key.
	 */
	private String form_errors;

	public String getForm_errors() {
		return form_errors;
	}

	public void setForm_errors(String form_errors) {
		this.form_errors = form_errors;
	}

	@Override
	public String toString() {
		return "ErrorResponse [form_errors=" + form_errors + "]";
	}
}
