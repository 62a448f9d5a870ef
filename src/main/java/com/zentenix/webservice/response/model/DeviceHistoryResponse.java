/*
 * Carries one history entry for a device: a geographic field object plus string values for id,
 * battery percent, time, location name, airport name and type. Setters fill it and getters read it
 * back one field at a time, and toString prints all seven fields.
 */
package com.zentenix.webservice.response.model;

import com.zentenix.webservice.response.model.helpers.FieldGeofield;

import java.io.Serializable;

/**
 * <p>
 * The API response POJO for the get device history request.
 * </p>
 *
 */
public class DeviceHistoryResponse implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized entries unreadable.
	 */
	private static final long serialVersionUID = -8752906187069304937L;
	
	/**
	 * The only field that is not a String. Java serialization of an entry also writes this object,
	 * which fails with NotSerializableException if it is non-null and its class is not
	 * serializable.
	 */
	private FieldGeofield field_geofield;
	private String id;
	private String field_battery_percent;
	private String field_date_time;
	private String field_location_name;
	private String field_airport_name;
	private String type;
	
	public FieldGeofield getField_geofield() {
		return field_geofield;
	}
	public void setField_geofield(FieldGeofield field_geofield) {
		this.field_geofield = field_geofield;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getField_battery_percent() {
		return field_battery_percent;
	}
	public void setField_battery_percent(String field_battery_percent) {
		this.field_battery_percent = field_battery_percent;
	}
	public String getField_date_time() {
		return field_date_time;
	}
	public void setField_date_time(String field_date_time) {
		this.field_date_time = field_date_time;
	}
	public String getField_location_name() {
		return field_location_name;
	}
	public void setField_location_name(String field_location_name) {
		this.field_location_name = field_location_name;
	}
	public String getField_airport_name() {
		return field_airport_name;
	}
	public void setField_airport_name(String field_airport_name) {
		this.field_airport_name = field_airport_name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		// field_geofield is printed through its own toString, or as null when unset.
		return "DeviceHistoryResponse [field_geofield=" + field_geofield
				+ ", id=" + id + ", field_battery_percent="
				+ field_battery_percent + ", field_date_time="
				+ field_date_time + ", field_location_name="
				+ field_location_name + ", field_airport_name="
				+ field_airport_name + ", type=" + type + "]";
	}	
}
