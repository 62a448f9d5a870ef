/*
 * Binds the six child views of a location-history row to the fields of
 * LocationListAdapter.DeviceLocationViewHolder, and clears them again. ButterKnife.inject, called
 * in the holder's constructor, reaches inject through this class's name, and reset undoes the
 * binding.
 */
package com.zentenix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

// Generated code from Butter Knife. Do not modify!
public class LocationListAdapter$DeviceLocationViewHolder$$ViewInjector {
  /**
   * Looks up each id in source in a fixed order and casts the view to its field's type. The first
   * id missing from the row stops binding with an IllegalStateException and leaves the remaining
   * fields unset. Both battery images are required, so a row layout must contain the full image
   * and the empty one. A view of a different class fails its cast instead.
   */
  public static void inject(final ButterKnife.Finder finder, final LocationListAdapter.DeviceLocationViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.battery_clip_drawable_full);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296456' for field 'deviceBatteryImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceBatteryImage = (ImageView) view;
    view = finder.findById(source, R.id.device_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296458' for field 'deviceDate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceDate = (TextView) view;
    view = finder.findById(source, R.id.device_location);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296469' for field 'deviceLocation' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceLocation = (TextView) view;
    view = finder.findById(source, R.id.battery_clip_drawable_empty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296455' for field 'deviceBatteryImageEmpty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceBatteryImageEmpty = (ImageView) view;
    view = finder.findById(source, R.id.device_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296459' for field 'deviceTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceTime = (TextView) view;
    view = finder.findById(source, R.id.device_utc_delay);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296460' for field 'deviceUtcDelay' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceUtcDelay = (TextView) view;
  }

  /**
   * Drops the holder's references to all six views; the views themselves are left untouched.
   */
  public static void reset(LocationListAdapter.DeviceLocationViewHolder target) {
    target.deviceBatteryImage = null;
    target.deviceDate = null;
    target.deviceLocation = null;
    target.deviceBatteryImageEmpty = null;
    target.deviceTime = null;
    target.deviceUtcDelay = null;
  }
}
