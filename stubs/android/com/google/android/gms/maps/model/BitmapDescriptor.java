// Stand-in for the maps library's BitmapDescriptor, written for this project.
package com.google.android.gms.maps.model;

/** A marker image; the stand-in draws none, so it holds nothing. */
public final class BitmapDescriptor {

	BitmapDescriptor() {}
}
