/*
 * Binds the fragment's list view field from a source through the finder; a missing view throws
 * IllegalStateException instead of leaving the field null. reset clears the field so the fragment
 * drops its view reference.
 */
package com.zentenix.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zentenix.R;

/**
 * Bindings for Location Bluetooth Fragment
 */
public class LocationBluetoothFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.zentenix.fragments.LocationBluetoothFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.bluetooth_listview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296424' for field 'listview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listview = (ListView) view;
  }

  public static void reset(com.zentenix.fragments.LocationBluetoothFragment target) {
    target.listview = null;
  }
}
