/*
 * Binds the settings layout's views to SettingsFragment's injected fields and hooks up its three
 * click handlers. inject looks up each id through the ButterKnife Finder on source and throws
 * IllegalStateException when a view is missing. Otherwise it casts the view to the field's type
 * and assigns it. For the pair button, the Bluetooth switch and the save button it also sets a
 * listener that forwards clicks to the fragment. reset later nulls the eight view fields.
 * SettingsFragment calls ButterKnife.inject(this, view) in onCreateView, so the fields are filled
 * before onViewCreated uses them.
 */
package com.zentenix.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentenix.R;

public class SettingsFragment$$ViewInjector
{
    /**
     * Lookups run one at a time, so if a view is missing, the fields assigned before it stay set
     * and later ones stay untouched. Each cast throws ClassCastException if the layout holds a
     * different view type. target is final so the anonymous listeners can capture it.
     */
    public static void inject(ButterKnife.Finder finder, final com.zentenix.fragments.SettingsFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.pair_button);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296446' for field 'pairButton' and method 'pairDevice' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.pairButton = (TextView) view;
        // The listener passes the clicked view to pairDevice, which starts either the
        // enable-Bluetooth flow or the pairing dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0
            ) {
                target.pairDevice(p0);
            }
        });
        view = finder.findById(source, R.id.settings_pair_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296444' for field 'pairContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.pairContainer = (RelativeLayout) view;
        view = finder.findById(source, R.id.settings_device_nickname_edittext);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296432' for field 'deviceNicknameEditText' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.deviceNicknameEditText = (EditText) view;
        view = finder.findById(source, R.id.paired_device_name);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296445' for field 'pairedDeviceName' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.pairedDeviceName = (TextView) view;
        view = finder.findById(source, R.id.settings_notifications_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296448' for field 'notificationsContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.notificationsContainer = (RelativeLayout) view;
        view = finder.findById(source, R.id.settings_device_id);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296429' for field 'deviceIdLabel' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.deviceIdLabel = (TextView) view;
        view = finder.findById(source, R.id.settings_device_color_radio_group);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296434' for field 'deviceColorRadioGroup' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.deviceColorRadioGroup = (RadioGroup) view;
        view = finder.findById(source, R.id.bluetooth_switch);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296443' for field 'bluetoothSwitch' and method 'toggleBluetoothAdapter' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.bluetoothSwitch = (CheckBox) view;
        // On a CheckBox the checked state has already flipped when this listener runs.
        // toggleBluetoothAdapter then decides whether to request enabling, switch Bluetooth off,
        // or force the box unchecked.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0
            ) {
                target.toggleBluetoothAdapter(p0);
            }
        });
        // The save button is looked up only to attach its listener. No field keeps it, so reset
        // has nothing to clear for it.
        view = finder.findById(source, R.id.settings_save_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296449' for method 'saveDevice' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0
            ) {
                // saveDevice takes no argument, so the clicked view is dropped.
                target.saveDevice();
            }
        });
    }

    /**
     * Nulls only the eight view fields; the click listeners stay set on the views themselves.
     */
    public static void reset(com.zentenix.fragments.SettingsFragment target) {
        target.pairButton = null;
        target.pairContainer = null;
        target.deviceNicknameEditText = null;
        target.pairedDeviceName = null;
        target.notificationsContainer = null;
        target.deviceIdLabel = null;
        target.deviceColorRadioGroup = null;
        target.bluetoothSwitch = null;
    }
}
