// Stand-in for the maps library's CameraPosition, written for this project.
package com.google.android.gms.maps.model;

/** Where the camera looks and how close. */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	/**
	 * This holds no tilt or bearing, unlike the library's.
	 */
	private CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom);
	}
}
