/*
 * Looks up the feedback edit text and the submit view in a source through the finder, stores them
 * in the fragment's fields, and routes submit clicks to sendFeedback; reset clears both fields. A
 * missing view stops binding with IllegalStateException, so any field after it stays unset.
 */
package com.zentenix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

/**
 * Bindings for feedback Fragment
 */
public class FeedbackFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.zentenix.fragments.FeedbackFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.feedback_screen_edittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296419' for field 'feedbackEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.feedbackEditText = (EditText) view;
    view = finder.findById(source, R.id.feedback_screen_submit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296420' for field 'feedbackSubmit' and method 'sendFeedback' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.feedbackSubmit = (TextView) view;
    // The listener is set on the found view, so each click passes that clicked view on to
    // sendFeedback.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.sendFeedback(p0);
        }
      });
  }

  /**
   * Dropping both references means the fragment no longer holds views from the old layout.
   */
  public static void reset(com.zentenix.fragments.FeedbackFragment target) {
    target.feedbackEditText = null;
    target.feedbackSubmit = null;
  }
}
