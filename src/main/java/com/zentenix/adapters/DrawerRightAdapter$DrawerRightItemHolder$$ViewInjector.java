/*
 * Binds the four child views of a right-drawer row to the fields of
 * DrawerRightAdapter.DrawerRightItemHolder, and clears those fields again. ButterKnife.inject,
 * called in the holder's constructor, reaches inject through this class's name, and reset is the
 * matching teardown.
 */
package com.zentenix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

// Generated code from Butter Knife. Do not modify!
public class DrawerRightAdapter$DrawerRightItemHolder$$ViewInjector {
  /**
   * Looks up each id in source through finder and casts the view to its field's widget type, one
   * field at a time. The first id that is not found stops binding with an IllegalStateException,
   * so the fields after it stay unset. A view of a different class fails the cast instead.
   */
  public static void inject(final ButterKnife.Finder finder, final DrawerRightAdapter.DrawerRightItemHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.list_item_device_setting);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296465' for field 'deviceSetting' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceSetting = (ImageView) view;
    view = finder.findById(source, R.id.list_item_device_battery_progressbar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296468' for field 'deviceBatteryProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceBatteryProgressBar = (ImageView) view;
    view = finder.findById(source, R.id.list_item_device_nickname);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296464' for field 'deviceNickname' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceNickname = (TextView) view;
    view = finder.findById(source, R.id.list_item_device_id);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296466' for field 'deviceId' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deviceId = (TextView) view;
  }

  /**
   * Drops the holder's references to all four views; the views themselves are left untouched.
   */
  public static void reset(DrawerRightAdapter.DrawerRightItemHolder target) {
    target.deviceSetting = null;
    target.deviceBatteryProgressBar = null;
    target.deviceNickname = null;
    target.deviceId = null;
  }
}
