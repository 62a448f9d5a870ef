/*
 * Copies the persisted xcsrf_token value into a header map under X-CSRF-Token.
 */
package com.zentenix.webservice;

import android.content.Context;

import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;

import java.util.Map;

/**
 * Class used to add xcsrf token into header when creating different
 * requests
 */
public class XCSRFToken {
	
	private Context	context;
	private static final String	XCSRF_TOKEN			= "X-CSRF-Token";

	public XCSRFToken(Context context) {
		this.context = context;
	}

	public final void addXCSRFToken(Map<String, String> tempHeaders) {

		final String token = PersistentUtil.getString(
				context.getApplicationContext(), "xcsrf_token");

		// Only null is rejected, so an empty stored token is still sent; put replaces any existing
		// value.
		if (token != null) {
			tempHeaders.put(XCSRF_TOKEN, token);
		} else {
			LogService.err("ERROR",
					"------- XCSRF TOKEN FROM SHARED PREFS IS NULL");
		}
	}
}
