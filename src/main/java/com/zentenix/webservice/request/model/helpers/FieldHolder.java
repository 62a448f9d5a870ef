package com.zentenix.webservice.request.model.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This helper class to construct a json object
 * </p>
 *
 */
public class FieldHolder {
	
	/**
	 * Generic wrapper for a field sent as a one-element und list of ValueHolder entries.
	 */
	private List<ValueHolder> und;
	
	/**
	 * The value is stored unchanged, so null is wrapped too.
	 */
	public FieldHolder(String value) {
		und = new ArrayList<ValueHolder>();
		und.add(new ValueHolder(value));
	}
	
	public List<ValueHolder> getUnd() {
		return und;
	}
	public void setUnd(List<ValueHolder> und) {
		this.und = und;
	}
}
