/*
 * Binds the device name TextView and the signal SeekBar of one tracking row to ListViewHolder's
 * fields, and clears them again. inject finds each view by id through the ButterKnife finder,
 * throws IllegalStateException naming the field when one is null, then casts it; reset sets both
 * fields to null.
 */
package com.zentenix.adapters;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

public class DeviceTrackingAdapter$ListViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zentenix.adapters.DeviceTrackingAdapter.ListViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.row_device_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296475' for field 'deviceName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceName = (TextView) view;
    view = finder.findById(source, R.id.row_device_rssi_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296474' for field 'progressBarDeviceRSSI' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.progressBarDeviceRSSI = (SeekBar) view;
  }

  public static void reset(com.zentenix.adapters.DeviceTrackingAdapter.ListViewHolder target) {
    target.deviceName = null;
    target.progressBarDeviceRSSI = null;
  }
}
