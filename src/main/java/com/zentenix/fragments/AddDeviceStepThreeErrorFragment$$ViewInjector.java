/*
 * Wires AddDeviceStepThreeErrorFragment's skip button so that a click calls skip(), and throws
 * IllegalStateException when the layout lacks that button. reset is empty because no view fields
 * are bound.
 */
package com.zentenix.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zentenix.R;

public class AddDeviceStepThreeErrorFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddDeviceStepThreeErrorFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.step_3_bluetooth_error_skip_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296401' for method 'skip' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.skip();
        }
      });
  }

  public static void reset(AddDeviceStepThreeErrorFragment target) {
  }
}
