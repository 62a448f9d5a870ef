/*
 * Adds the stored session to a header map as a Cookie entry.
 */
package com.zentenix.webservice;

import android.content.Context;

import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;

import java.util.Map;

public class SessionToken {
	private static final String	TAG					= SessionToken.class.getSimpleName();
	private Context				context;
	private static final String	SESSION_KEY			= "Cookie";
	

	public SessionToken(Context context) {
		this.context = context;
	}

	/**
	 * Reads session_name and session_id from persisted storage. Only when both are non-empty does
	 * it put Cookie set to name=id into the map, replacing any earlier Cookie entry; for example,
	 * name S and id 7 give S=7. Otherwise it logs an error and leaves the map unchanged.
	 */
	public final void addSessionNameAndId(Map<String, String> tempHeaders) {

		final String sessionName = PersistentUtil.getString(context.getApplicationContext(), "session_name");
		final String sessionId = PersistentUtil.getString(context.getApplicationContext(), "session_id");

		if (sessionName != null && sessionName.length() > 0 && sessionId != null && sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(sessionName);
			builder.append("=");
			builder.append(sessionId);
			LogService.log(TAG, "session cookie added : " + sessionName);

			tempHeaders.put(SESSION_KEY, builder.toString());
			
			
		} else {
			LogService.err("ERROR",
					"------- SESSION NAME OR ID FROM SHARED PREFS IS EMPTY");
		}
	}
}
