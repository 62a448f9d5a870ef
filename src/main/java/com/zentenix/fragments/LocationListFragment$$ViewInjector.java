/*
 * Binds the list view of LocationListFragment. inject finds R.id.list_location in the source
 * through the finder and stores it in the fragment's listView field, and reset sets that field
 * back to null.
 */
package com.zentenix.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenix.R;

public class LocationListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zentenix.fragments.LocationListFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.list_location);
    // A missing view throws here, so inject never returns with listView left null.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296425' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (PullToRefreshListView) view;
  }

  public static void reset(com.zentenix.fragments.LocationListFragment target) {
    target.listView = null;
  }
}
