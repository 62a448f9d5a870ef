// Stand-in for the maps library's MapsInitializer, written for this project.
package com.google.android.gms.maps;

import android.content.Context;

/** The stand-in maps need no setting up. */
public final class MapsInitializer {

	private MapsInitializer() {}

	public static void initialize(Context context) {}
}
