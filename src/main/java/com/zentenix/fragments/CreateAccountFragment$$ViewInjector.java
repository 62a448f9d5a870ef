/*
 * Binds the registration form's views to CreateAccountFragment fields and wires two clicks to its
 * methods. inject finds each id through the finder, throws IllegalStateException when a required
 * view is absent, then casts and assigns it or attaches a listener. Five fields are assigned; the
 * terms text view is both a field and a click target, and the create button only gets a listener.
 * reset nulls the five fields but leaves the listeners on their views.
 */
package com.zentenix.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

public class CreateAccountFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final CreateAccountFragment target, Object source)
    {
        View view;
        // Views are looked up in this fixed order, so a missing view leaves every field after it
        // unassigned.
        view = finder.findById(source, R.id.register_confirm_password_edittext);
        if(view == null)
        {
            throw new IllegalStateException("Required view with id '2131296413' for field 'confirmPassword' was not found. If this view is optional add '@Optional' annotation.");
        } else
        {
            // Casting assumes the layout uses an EditText for this id; another widget type fails
            // with ClassCastException.
            target.confirmPassword = (EditText)view;
            view = finder.findById(source, R.id.register_terms_accept_checkbox);
            if(view == null)
            {
                throw new IllegalStateException("Required view with id '2131296414' for field 'termsAccept' was not found. If this view is optional add '@Optional' annotation.");
            }
            target.termsAccept = (CheckBox)view;
            view = finder.findById(source, R.id.register_screen_edittext);
            if(view == null)
            {
                throw new IllegalStateException("Required view with id '2131296409' for field 'email' was not found. If this view is optional add '@Optional' annotation.");
            }
            target.email = (EditText)view;
            view = finder.findById(source, R.id.register_terms);
            if(view == null)
            {
                // This one view serves both as a field and as the source of the terms click.
                throw new IllegalStateException("Required view with id '2131296416' for field 'terms' and method 'showTermsAndConditions' was not found. If this view is optional add '@Optional' annotation.");
            }
            target.terms = (TextView)view;
            // The listener ignores the clicked view, since showTermsAndConditions takes no
            // argument.
            view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                target.showTermsAndConditions();
            }

        }
);
            view = finder.findById(source, R.id.register_password_edittext);
            if(view == null)
            {
                throw new IllegalStateException("Required view with id '2131296411' for field 'password' was not found. If this view is optional add '@Optional' annotation.");
            }
            target.password = (EditText)view;
            // The create button is not stored in any field; only its click listener is attached.
            view = finder.findById(source, R.id.register_create_account_btn);
            if(view == null)
            {
                throw new IllegalStateException("Required view with id '2131296417' for method 'createAccount' was not found. If this view is optional add '@Optional' annotation.");
            }
            view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                // The clicked view is passed on to createAccount, which does not use it for
                // validation.
                target.createAccount(clicked);
            }

        }
);
            // Reaching here means all six lookups found their views.
            return;
        }
    }

    /**
     * Only the five field references are cleared; listeners attached in inject remain on the
     * views.
     */
    public static void reset(CreateAccountFragment createAccountFragment)
    {
        createAccountFragment.confirmPassword = null;
        createAccountFragment.termsAccept = null;
        createAccountFragment.email = null;
        createAccountFragment.terms = null;
        createAccountFragment.password = null;
    }
}
