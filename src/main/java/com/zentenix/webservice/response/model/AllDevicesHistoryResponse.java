/*
 * Carries one device's latest reported state in a history listing: battery, location text, last
 * ping time, coordinates and device identity fields. All ten values are plain Strings filled
 * through setters, so the caller must parse dates, coordinates and the battery reading. The class
 * is Serializable, and each accessor pair reads or writes exactly one field.
 */
package com.zentenix.webservice.response.model;

import java.io.Serializable;

/**
 * <p>
 * The API response POJO for the get devices history request.
 * </p>
 *
 */
public class AllDevicesHistoryResponse implements Serializable {

	/**
	 * Fixed serial version; changing it makes earlier serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -7466574514330906576L;
	
	/**
	 * Accessor names keep the underscores of the fields, as in getLast_battery_state, so
	 * bean-style property names match these field names.
	 */
	private String last_battery_state;
	private String nid;
	private String last_known_location;
	private String last_ping_date_time;
	/**
	 * Latitude and longitude arrive as two separate strings, each possibly null, so both must be
	 * converted before they are used as a coordinate.
	 */
	private String last_known_lat;
	private String last_known_lon;
	private String field_device_nickname;
	private String field_device_id;
	private String field_device_imsi;
	private String field_device_color;
	
	
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getLast_battery_state() {
		return last_battery_state;
	}
	public void setLast_battery_state(String last_battery_state) {
		this.last_battery_state = last_battery_state;
	}
	public String getLast_known_location() {
		return last_known_location;
	}
	public void setLast_known_location(String last_known_location) {
		this.last_known_location = last_known_location;
	}
	public String getLast_ping_date_time() {
		return last_ping_date_time;
	}
	public void setLast_ping_date_time(String last_ping_date_time) {
		this.last_ping_date_time = last_ping_date_time;
	}
	public String getLast_known_lat() {
		return last_known_lat;
	}
	public void setLast_known_lat(String last_known_lat) {
		this.last_known_lat = last_known_lat;
	}
	public String getLast_known_lon() {
		return last_known_lon;
	}
	public void setLast_known_lon(String last_known_lon) {
		this.last_known_lon = last_known_lon;
	}
	public String getField_device_nickname() {
		return field_device_nickname;
	}
	public void setField_device_nickname(String field_device_nickname) {
		this.field_device_nickname = field_device_nickname;
	}
	public String getField_device_id() {
		return field_device_id;
	}
	public void setField_device_id(String field_device_id) {
		this.field_device_id = field_device_id;
	}
	public String getField_device_imsi() {
		return field_device_imsi;
	}
	public void setField_device_imsi(String field_device_imsi) {
		this.field_device_imsi = field_device_imsi;
	}
	public String getField_device_color() {
		return field_device_color;
	}
	public void setField_device_color(String field_device_color) {
		this.field_device_color = field_device_color;
	}
}
