/*
 * Lets one object act as both the JSONArray success listener and the Volley error listener.
 */
package com.zentenix.webservice;

import com.android.volley.Response;

import org.json.JSONArray;

public abstract class WebJsonArrayResponseWrapper implements Response.Listener<JSONArray>, Response.ErrorListener {

}
