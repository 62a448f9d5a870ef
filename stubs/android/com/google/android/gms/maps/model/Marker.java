// Stand-in for the maps library's Marker, written for this project.
package com.google.android.gms.maps.model;

/** A marker on the map, fixed from the options it was added with. */
public final class Marker {

	private final LatLng position;
	private final String title;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
