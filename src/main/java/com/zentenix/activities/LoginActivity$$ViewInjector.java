/*
 * Connects LoginActivity to its layout. inject finds the email, password and URL fields and stores
 * them in the activity, then attaches click listeners that call login and createAccount. reset
 * clears the three field references.
 */
package com.zentenix.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.zentenix.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each view is looked up in source through the finder. Any missing view throws
   * IllegalStateException at once, so inject either wires everything up to the failing lookup or
   * fails. One view variable is reused for every lookup.
   */
  public static void inject(final ButterKnife.Finder finder, final com.zentenix.activities.LoginActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.password_edittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296336' for field 'password' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.password = (EditText) view;
    view = finder.findById(source, R.id.manual_url_edittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296337' for field 'url' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.url = (EditText) view;
    view = finder.findById(source, R.id.email_edittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296335' for field 'email' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.email = (EditText) view;
    view = finder.findById(source, R.id.create_account_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296339' for method 'createAccount' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener captures target, so a click always calls the same activity instance that was
    // injected.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.createAccount();
        }
      });
    view = finder.findById(source, R.id.login_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296338' for method 'login' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.login();
        }
      });
  }

  /**
   * Only the field references are cleared. The click listeners stay attached to the views and
   * still point at target.
   */
  public static void reset(com.zentenix.activities.LoginActivity target) {
    target.password = null;
    target.url = null;
    target.email = null;
  }
}
