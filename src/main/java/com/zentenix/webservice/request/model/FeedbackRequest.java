/*
 * Holds a feedback request as a type, a user id and two wrapped text fields; it has setters but no
 * getters.
 */
package com.zentenix.webservice.request.model;

import com.zentenix.webservice.request.model.helpers.FieldHolder;

/**
 * <p>
 * The request class for sending feedback
 * </p>
 *
 */
public class FeedbackRequest {

	private String		type;
	private String		uid;
	/**
	 * Both text fields are FieldHolder objects, not plain strings.
	 */
	private FieldHolder	title_field;
	private FieldHolder	field_feedback;

	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setTitle_field(FieldHolder title_field) {
		this.title_field = title_field;
	}
	public void setField_feedback(FieldHolder field_feedback) {
		this.field_feedback = field_feedback;
	}
}
