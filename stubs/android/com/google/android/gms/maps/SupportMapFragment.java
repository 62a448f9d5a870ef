// Stand-in for the maps library's SupportMapFragment, written for this project.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shows a plain sea-coloured placeholder where the map would be; no tiles are drawn. */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFAAD3DF);
		return view;
	}

	/** This fragment's map, the same one each time. */
	public final GoogleMap getMap() {
		return map;
	}
}
