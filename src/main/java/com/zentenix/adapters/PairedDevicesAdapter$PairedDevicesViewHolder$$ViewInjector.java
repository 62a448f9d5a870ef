/*
 * Binds the state and name text views of a paired-devices row to
 * PairedDevicesAdapter.PairedDevicesViewHolder, and clears them again through reset.
 */
package com.zentenix.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

// Generated code from Butter Knife. Do not modify!
public class PairedDevicesAdapter$PairedDevicesViewHolder$$ViewInjector {
  /**
   * Looks up the state view and then the name view in source. A missing id throws
   * IllegalStateException, and any field after it stays unset.
   */
  public static void inject(final ButterKnife.Finder finder, final PairedDevicesAdapter.PairedDevicesViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.pairable_device_state);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296472' for field 'pairableDeviceState' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pairableDeviceState = (TextView) view;
    view = finder.findById(source, R.id.pairable_device_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296473' for field 'pairableDeviceName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pairableDeviceName = (TextView) view;
  }

  /**
   * Drops both view references and leaves the views themselves untouched.
   */
  public static void reset(PairedDevicesAdapter.PairedDevicesViewHolder target) {
    target.pairableDeviceState = null;
    target.pairableDeviceName = null;
  }
}
