package com.zentenix.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.zentenix.R;

/**
 * Binds the six location-subheader widgets of Subheader to views found by id in source, and reset
 * clears them. Each lookup is required. The first missing id throws IllegalStateException; fields
 * bound before it stay set and later ones are left untouched.
 */
public class Subheader$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zentenix.ui.widgets.Subheader target, Object source) {
    View view;
    view = finder.findById(source, R.id.location_bluetooth);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296491' for field 'bluetooth' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Each cast assumes the layout type matches its field: three RadioButtons, an ImageView, a
    // RadioGroup and a TextView. A mismatch throws ClassCastException.
    target.bluetooth = (android.widget.RadioButton) view;
    view = finder.findById(source, R.id.filter_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296495' for field 'filterIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.filterIcon = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.location_map);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296493' for field 'map' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.map = (android.widget.RadioButton) view;
    view = finder.findById(source, R.id.location_icons_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296490' for field 'radioGroup' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This is the group that Subheader.checkSelectedRadioButton uses to switch the checked button.
    target.radioGroup = (android.widget.RadioGroup) view;
    view = finder.findById(source, R.id.location_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296492' for field 'list' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.list = (android.widget.RadioButton) view;
    view = finder.findById(source, R.id.filter_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296496' for field 'filterText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.filterText = (android.widget.TextView) view;
  }

  /**
   * After reset every field is null. Until inject runs again, Subheader's setFilterLayout does
   * nothing and checkSelectedRadioButton throws NullPointerException.
   */
  public static void reset(com.zentenix.ui.widgets.Subheader target) {
    target.bluetooth = null;
    target.filterIcon = null;
    target.map = null;
    target.radioGroup = null;
    target.list = null;
    target.filterText = null;
  }
}
