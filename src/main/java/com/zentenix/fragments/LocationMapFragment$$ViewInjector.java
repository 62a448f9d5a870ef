/*
 * Binds the list of LocationMapFragment. inject finds R.id.map_location_list in the source, stores
 * it as a plain ListView in locationList and throws if it is absent, and reset sets the field back
 * to null.
 */
package com.zentenix.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zentenix.R;

public class LocationMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zentenix.fragments.LocationMapFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.map_location_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296426' for field 'locationList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.locationList = (ListView) view;
  }

  public static void reset(com.zentenix.fragments.LocationMapFragment target) {
    target.locationList = null;
  }
}
