/*
 * Attaches a click listener to AddDeviceStepSuccess's done_btn view that forwards to
 * goToLocationMap, and throws IllegalStateException if that view is missing. reset has nothing to
 * clear because no fields are bound.
 */
package com.zentenix.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zentenix.R;

public class AddDeviceStepSuccess$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddDeviceStepSuccess target, Object source) {
    View view;
    view = finder.findById(source, R.id.done_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296407' for method 'goToLocationMap' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.goToLocationMap(p0);
        }
      });
  }

  public static void reset(AddDeviceStepSuccess target) {
  }
}
