// Stand-in for the maps library's MarkerOptions, written for this project.
package com.google.android.gms.maps.model;

/** What a marker is to be: position and title (icons are not drawn). */
public final class MarkerOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		// The icon is not kept, unlike in the library.
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
