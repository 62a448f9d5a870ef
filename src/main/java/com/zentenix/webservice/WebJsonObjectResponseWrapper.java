/*
 * Lets one object act as both the JSONObject success listener and the Volley error listener.
 */
package com.zentenix.webservice;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class WebJsonObjectResponseWrapper implements Response.Listener<JSONObject>, Response.ErrorListener {

}
