/*
 * Binds the fragment's web view field from a source through the finder, throwing
 * IllegalStateException when the view is missing; reset sets the field back to null so the old
 * view is not held.
 */
package com.zentenix.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.zentenix.R;

/**
 * Bindings for HelpSupport Fragment
 */
public class HelpSupportFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.zentenix.fragments.HelpSupportFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.help_com_web_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296421' for field 'webView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.webView = (WebView) view;
  }

  public static void reset(com.zentenix.fragments.HelpSupportFragment target) {
    target.webView = null;
  }
}
