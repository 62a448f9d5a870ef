// Stand-in for the services library's ConnectionResult, written for this project.
package com.google.android.gms.common;

/** Status codes; the stand-in only ever reports SUCCESS. */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {}
}
