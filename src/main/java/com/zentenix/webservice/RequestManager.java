/*
 * Keeps one static Volley request queue and adds requests to it only when a network connection
 * exists, first setting a 30 second retry policy. The singleton's constructor creates the queue
 * through init. Without a connection, the user sees an error dialog and the progress indicator is
 * hidden instead of queueing the request.
 */
package com.zentenix.webservice;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zentenix.R;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.Util;

public class RequestManager {
	/**
	 * Initial timeout per attempt in milliseconds; the retry count and backoff multiplier use
	 * Volley's defaults.
	 */
	private static int	TIMEOUT_MS	= 30000;
	private static RequestManager			instance;
	private static RequestQueue				queue;

	private RequestManager(Context context) {
		
		init(context);
	}
	
	/**
	 * Only the context from the first call creates the queue; contexts passed later are ignored
	 * here.
	 */
	public static RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	/**
	 * The three call overloads differ only in request type. A request that fails the network check
	 * is never queued, so its listeners are not called.
	 */
	public void call(Context context, StringRequest request) {
		if (Util.haveNetworkConnection(context)) {
			
			request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(request);
		} else {
			DialogFactory.showError(
						context,
						context.getResources().getString(R.string.no_internet_connection_message));
			ProgressFactory.hide();
		}
	}
	
	public void call(Context context, JsonObjectRequest request) {
		if (Util.haveNetworkConnection(context)) {
			request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(request);
		} else {			
			DialogFactory.showError(
					context,
					context.getResources().getString(
							R.string.no_internet_connection_message));
			ProgressFactory.hide();
		}
	}

	public void call(Context context, JsonArrayRequest request) {
		if (Util.haveNetworkConnection(context)) {
			request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(request);
		} else {
			DialogFactory.showError(
					context,
					context.getResources().getString(
							R.string.no_internet_connection_message));
			ProgressFactory.hide();
		}
	}
	
	/**
	 * Cancels each queued request whose tag matches the given object.
	 */
	public void onDestroy(Object tag) {
		queue.cancelAll(tag);
	}
	
	/**
	 * Replaces the shared queue on every call, including the call the constructor makes.
	 */
	public static void init(Context context) {
		queue = Volley.newRequestQueue(context);
	}

	/**
	 * Throws IllegalStateException until getInstance or init has created the queue.
	 */
	public static RequestQueue getRequestQueue(){
		if(queue != null){
			return queue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}

	
}
