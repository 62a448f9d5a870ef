/*
 * Lets one object act as both the String success listener and the Volley error listener.
 */
package com.zentenix.webservice;

import com.android.volley.Response;

public abstract class WebStringResponseWrapper implements
		Response.Listener<String>, Response.ErrorListener {

}
