/*
 * Binds the fragment's views to it. The list and the two buttons are looked up in the source, and
 * an IllegalStateException is thrown if any of them is missing. The list is stored in a field on
 * the target, and each button's clicks are sent to a method on the target. reset clears only the
 * stored list reference.
 */
package com.zentenix.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zentenix.R;

public class AddDeviceStepThreeFragment$$ViewInjector {
  /**
   * The finder resolves ids against source, which need not be the target itself, so the fragment
   * can pass its inflated root view. Each listener captures target, so it keeps calling that
   * fragment for as long as the button view lives.
   */
  public static void inject(ButterKnife.Finder finder, final com.zentenix.fragments.AddDeviceStepThreeFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.pairable_devices_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296399' for field 'pairableDevicesListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pairableDevicesListView = (ListView) view;
    view = finder.findById(source, R.id.step_3_skip_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296397' for method 'skipPage' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.skipPage(p0
          );
        }
      }
    );
    view = finder.findById(source, R.id.step_3_next_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296400' for method 'doneAddDevice' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.doneAddDevice(
          );
        }
      }
    );
  }

  /**
   * Only the field is cleared. The click listeners stay attached to the button views.
   */
  public static void reset(com.zentenix.fragments.AddDeviceStepThreeFragment target) {
    target.pairableDevicesListView = null;
  }
}
