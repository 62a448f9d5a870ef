/*
 * Binds the views of a MainActivity to its fields and click handlers by looking each resource id
 * up through a ButterKnife Finder in the given source. inject resolves the ids one after another,
 * throws IllegalStateException as soon as one is absent, then casts and stores the view and, for
 * two ids, attaches a click listener that forwards to a method on the target. reset clears the
 * fields that inject filled.
 */
package com.zentenix.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zentenix.R;
import com.zentenix.ui.widgets.AddDevicePageIndicator;

public class MainActivity$$ViewInjector {
	/**
	 * All lookups reuse the single local view. The first missing id stops injection, so fields
	 * assigned before it stay set and the ones after it are left untouched.
	 */
	public static void inject(ButterKnife.Finder finder, final com.zentenix.activities.MainActivity target, Object source) {
		View view;
		view = finder.findById(source, R.id.push_notification_switch);
		if (view == null) {
			throw new IllegalStateException("Required view with id '"
				+ "2131296355" + "' for field 'pushNotificationSwitch' and method 'togglePushNotificationSwitch' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.pushNotificationSwitch = (CheckBox) view;
		// The anonymous listener captures target, which is why the parameter is final. Each click
		// hands the clicked view straight to togglePushNotificationSwitch.
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0
				) {

					target.togglePushNotificationSwitch(p0);
				}
			});
		view = finder.findById(source, R.id.drawer_layout);
		if (view == null) {
			throw new IllegalStateException("Required view with id '"
				+ "2131296340" + "' for field 'mDrawerLayout' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mDrawerLayout = (DrawerLayout) view;
		view = finder.findById(source, R.id.content_frame);
		if (view == null) {
			throw new IllegalStateException("Required view with id '"
				+ "2131296344" + "' for field 'contentFrame' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.contentFrame = (FrameLayout) view;
		view = finder.findById(source, R.id.add_device_page_indicator);
		if (view == null) {
			throw new IllegalStateException("Required view with id '"
				+ "2131296343" + "' for field 'pageIndicator' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.pageIndicator = (AddDevicePageIndicator) view;
		view = finder.findById(source, R.id.left_drawer_container);
		if (view == null) {
			throw new IllegalStateException("Required view with id '"
				+ "2131296345" + "' for field 'mDrawerLeft' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mDrawerLeft = (RelativeLayout) view;
		view = finder.findById(source, R.id.right_drawer_container);
		if (view == null) {
			throw new IllegalStateException("Required view with id '"
				+ "2131296349" + "' for field 'mDrawerRight' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mDrawerRight = (RelativeLayout) view;
		// This id backs only a click handler, so the view is checked and wired but never stored in
		// a field, and reset has nothing to clear for it.
		view = finder.findById(source, R.id.add_device_btn);
		if (view == null) {
			throw new IllegalStateException("Required view with id '"
				+ "2131296356" + "' for method 'addDevice' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0
				) {

					target.addDevice(p0);
				}
			});

	}

	/**
	 * Nulls exactly the six fields inject assigns. Click listeners already set on the views are
	 * not removed here.
	 */
	public static void reset(com.zentenix.activities.MainActivity target) {
		target.pushNotificationSwitch = null;
		target.mDrawerLayout = null;
		target.contentFrame = null;
		target.pageIndicator = null;
		target.mDrawerLeft = null;
		target.mDrawerRight = null;

	}
}
