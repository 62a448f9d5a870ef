package com.zentenix.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.zentenix.R;

/**
 * Binds the four step labels of AddDevicePageIndicator to views found by id in source, and reset
 * clears them again. inject throws IllegalStateException at the first missing id; fields bound
 * before that point stay set.
 */
public class AddDevicePageIndicator$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zentenix.ui.widgets.AddDevicePageIndicator target, Object source) {
    View view;
    view = finder.findById(source, R.id.add_device_step3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296481' for field 'labelStep3' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes each id resolves to a TextView; any other view type throws
    // ClassCastException.
    target.labelStep3 = (android.widget.TextView) view;
    view = finder.findById(source, R.id.add_device_success);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296482' for field 'labelSuccess' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.labelSuccess = (android.widget.TextView) view;
    view = finder.findById(source, R.id.add_device_step2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296480' for field 'labelStep2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.labelStep2 = (android.widget.TextView) view;
    view = finder.findById(source, R.id.add_device_step1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296479' for field 'labelStep1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.labelStep1 = (android.widget.TextView) view;
  }

  /**
   * Nulls every field that inject assigns, so calling updateLabels afterwards throws
   * NullPointerException.
   */
  public static void reset(com.zentenix.ui.widgets.AddDevicePageIndicator target) {
    target.labelStep3 = null;
    target.labelSuccess = null;
    target.labelStep2 = null;
    target.labelStep1 = null;
  }
}
