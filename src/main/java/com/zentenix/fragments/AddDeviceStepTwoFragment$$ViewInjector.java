/*
 * Binds views of the AddDeviceStepTwoFragment layout to its fields and wires two of its buttons to
 * its click methods. inject looks each id up through the finder, throws IllegalStateException as
 * soon as a required view is absent, and otherwise casts the view into a field or attaches a
 * listener. It must run after the layout is inflated, since it only searches the given source.
 * reset nulls the two bound fields.
 */
package com.zentenix.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zentenix.R;

public class AddDeviceStepTwoFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final AddDeviceStepTwoFragment target, Object source)
    {
        View view;
        // Each lookup reuses the same local; a missing view stops binding at that point, so fields
        // after it stay unassigned.
        view = finder.findById(source, R.id.notifications_list);
        if(view == null)
        {
            throw new IllegalStateException("Required view with id '2131296391' for field 'notificationsListView' was not found. If this view is optional add '@Optional' annotation.");
        } else
        {
            // The cast assumes the layout declares this id as a ListView; a different widget type
            // fails here with ClassCastException.
            target.notificationsListView = (ListView)view;
            view = finder.findById(source, R.id.notification_edittext_container);
            if(view == null)
            {
                throw new IllegalStateException("Required view with id '2131296392' for field 'notificationsEdittextContainer' was not found. If this view is optional add '@Optional' annotation.");
            }
            target.notificationsEdittextContainer = (RelativeLayout)view;
            view = finder.findById(source, R.id.step_2_skip_button);
            if(view == null)
            {
                throw new IllegalStateException("Required view with id '2131296388' for method 'skipStep2' was not found. If this view is optional add '@Optional' annotation.");
            }
            // The listener forwards the clicked view to the fragment's package-private handler,
            // which is why the handler cannot be private.
            view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                target.skipStep2(clicked);
            }

        }
);
            view = finder.findById(source, R.id.step_2_next_btn);
            if(view == null)
            {
                throw new IllegalStateException("Required view with id '2131296396' for method 'showStep3' was not found. If this view is optional add '@Optional' annotation.");
            }
            view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                target.showStep3(clicked);
            }

        }
);
            return;
        }
    }

    /**
     * Only the field references are cleared; the click listeners set in inject stay attached to
     * their views.
     */
    public static void reset(AddDeviceStepTwoFragment addDeviceStepTwoFragment)
    {
        addDeviceStepTwoFragment.notificationsListView = null;
        addDeviceStepTwoFragment.notificationsEdittextContainer = null;
    }
}
