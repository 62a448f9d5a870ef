/*
 * Binds the six views of one location-list row to the fields of DeviceLocationViewHolder, and
 * clears them again. inject looks up each view by its resource id in the source through the given
 * ButterKnife finder. If a lookup returns null, it throws IllegalStateException naming the field.
 * Otherwise it casts the view to TextView or ImageView. reset sets all six fields back to null.
 */
package com.zentenix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

public class AllDevicesLocationListAdapter$DeviceLocationViewHolder$$ViewInjector {
  /**
   * Fields are filled one at a time, so if a later view is missing, the exception leaves the
   * earlier fields already set on target. A view of another type fails with ClassCastException at
   * its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.zentenix.adapters.AllDevicesLocationListAdapter.DeviceLocationViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.device_last_known_location);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296453' for field 'deviceLocation' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceLocation = (TextView) view;
    view = finder.findById(source, R.id.device_utc_delay);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296460' for field 'deviceUtcDelay' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceUtcDelay = (TextView) view;
    view = finder.findById(source, R.id.battery_clip_drawable_full);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296456' for field 'deviceBatteryImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceBatteryImage = (ImageView) view;
    view = finder.findById(source, R.id.device_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296459' for field 'deviceTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceTime = (TextView) view;
    view = finder.findById(source, R.id.device_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296458' for field 'deviceDate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceDate = (TextView) view;
    view = finder.findById(source, R.id.battery_clip_drawable_empty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296455' for field 'deviceBatteryImageEmpty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceBatteryImageEmpty = (ImageView) view;
  }

  /**
   * Drops the holder's references to the row's views; the fields stay null until inject runs
   * again.
   */
  public static void reset(com.zentenix.adapters.AllDevicesLocationListAdapter.DeviceLocationViewHolder target) {
    target.deviceLocation = null;
    target.deviceUtcDelay = null;
    target.deviceBatteryImage = null;
    target.deviceTime = null;
    target.deviceDate = null;
    target.deviceBatteryImageEmpty = null;
  }
}
