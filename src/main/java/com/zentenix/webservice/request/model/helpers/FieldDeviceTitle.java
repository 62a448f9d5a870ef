package com.zentenix.webservice.request.model.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This helper class to construct a json object for title_field of add device request
 * </p>
 *
 */
public class FieldDeviceTitle {
	
	/**
	 * Starts as a one-element list with the title; setUnd may replace it with any list.
	 */
	private List<ValueHolderDeviceTitle> und;

	/**
	 * The title is wrapped as given, with no check for null or empty text.
	 */
	public FieldDeviceTitle(String deviceTitleValue) {
		und = new ArrayList<ValueHolderDeviceTitle>();
		und.add(new ValueHolderDeviceTitle(deviceTitleValue));
	}
	
	public List<ValueHolderDeviceTitle> getUnd() {
		return und;
	}

	public void setUnd(List<ValueHolderDeviceTitle> und) {
		this.und = und;
	}

	@Override
	public String toString() {
		return "FieldDeviceTitle [und=" + und + "]";
	}
}
