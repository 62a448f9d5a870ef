/*
 * Static wrappers around android.util.Log and Toast: log writes at debug level, both err overloads
 * at error level (one adds the stack trace), and the two toast methods differ only in duration.
 */
package com.zentenix.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging and toasts.
 */
public class LogService {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void err(String tag, String message) {
		Log.e(tag, message);
	}

	public static void err(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}

	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
