/*
 * Binds AddDeviceStepOneFragment's view fields and click handlers to views found in the given
 * source. inject looks up five ids in turn, throws IllegalStateException naming the field as soon
 * as one is missing, casts each view to its field's widget type and assigns it. The help icon and
 * the next button also get listeners that forward clicks to showHelpView and showStep2. reset sets
 * all five fields back to null so the fragment no longer holds the views.
 */
package com.zentenix.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zentenix.R;

public class AddDeviceStepOneFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddDeviceStepOneFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.device_id_help);
    // A missing id stops injection at this point, so the fields after it stay unassigned and the
    // later listeners are never attached.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296373' for field 'deviceIdHelp' and method 'showHelpView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout's view with this id is not an ImageView.
    target.deviceIdHelp = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.showHelpView(p0);
        }
      });
    view = finder.findById(source, R.id.device_id_edittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296375' for field 'deviceIdEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceIdEditText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.step_1_next_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296387' for field 'nextBtnStep1' and method 'showStep2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nextBtnStep1 = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.showStep2(p0);
        }
      });
    view = finder.findById(source, R.id.device_nickname_edittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296377' for field 'deviceNicknameEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceNicknameEditText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.device_color_radio_group);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296379' for field 'deviceColorRadioGroup' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceColorRadioGroup = (android.widget.RadioGroup) view;
  }

  public static void reset(AddDeviceStepOneFragment target) {
    target.deviceIdHelp = null;
    target.deviceIdEditText = null;
    target.nextBtnStep1 = null;
    target.deviceNicknameEditText = null;
    target.deviceColorRadioGroup = null;
  }
}
