/*
 * Binds the text and icon views of a notifications row to
 * NotificationsAdapter.NotificationsItemHolder, and clears them again through reset.
 */
package com.zentenix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

// Generated code from Butter Knife. Do not modify!
public class NotificationsAdapter$NotificationsItemHolder$$ViewInjector {
  /**
   * Looks up the text view and then the icon in source and casts each one. A missing id throws
   * IllegalStateException, and any field after it stays unset.
   */
  public static void inject(final ButterKnife.Finder finder, final NotificationsAdapter.NotificationsItemHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.list_item_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296471' for field 'listItemText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listItemText = (TextView) view;
    view = finder.findById(source, R.id.list_item_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296470' for field 'listItemIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listItemIcon = (ImageView) view;
  }

  /**
   * Drops both view references and leaves the views themselves untouched.
   */
  public static void reset(NotificationsAdapter.NotificationsItemHolder target) {
    target.listItemText = null;
    target.listItemIcon = null;
  }
}
