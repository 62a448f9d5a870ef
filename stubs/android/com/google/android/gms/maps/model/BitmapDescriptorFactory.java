// Stand-in for the maps library's BitmapDescriptorFactory, written for this project.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {}

	/** The default marker in the given hue (degrees, 0 to 360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
