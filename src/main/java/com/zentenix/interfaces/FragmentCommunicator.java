package com.zentenix.interfaces;

import android.os.Bundle;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

/**
 * Implemented by the host activity so fragments can drive shared UI and network calls without
 * referencing each other.
 */
public interface FragmentCommunicator {
    /**
     * Configures the subheader for fragment in different combinations (CONFIG_FEEDBACK_SCREEN, CONFIG_REGISTER_SCREEN, CONFIG_HELP_SUPPORT_SCREEN, CONFIG_ADD_DEVICE_SCREEN, CONFIG_BLUETOOTH_SCREEN, CONFIG_SETTINGS_SCREEN).
     * @param configuration - any of feedback, register, help and support, add device, bluethooth and settings subheader.
     */
    void configureSimpleSubheader(int configuration);

    /**
     * Loads the subheader for location screen that contains 3 radio buttons (CONFIG_LOCATION_MAP_SCREEN).
     */
    void configureLocationSubheader();

    /**
     * Set's the selected radio button on Location Subheader.
     * @param radioButtonId - target radio button's id.
     */
    void checkSelectedRadioButton(int radioButtonId);

    /**
     * Shows or hides "Add Device Page Indicator" view, located in the upper part of the layout.
     *
     * @param isVisible - flag used to show/hide page indicator.
     */
    void showAddDevicePageIndicator(boolean isVisible);

    /**
     * Updates label's colors of Page Indicator View in Add Device Dialog.
     * @param activeStep - current view index which is used in order to update Page Indicator's labels.
     */
    void updateLabels(int activeStep);

    /**
     * Switch push notifications on/off.
     */
    void togglePushNotification(boolean isPushNotificationEnabled);

    /**
     * Shows or hides the right side drawer menu.
     */
    void showRightMenuDrawer(boolean isVisible);

    /**
     * Update filter for Location Subheader.
     * @param filterName - String representing target filter name.
     * @param resourceId - icon id.
     */
    void setSubheaderFilter(final String filterName, int resourceId);

    /**
     * Update the right drawer.
     */
    void updateRightDrawer();

    /**
     * Hides or shows left and right drawer menus according to current device state.
     *
     * @param hide - boolean value which is used to show/hide drawer menus.
     */
    void hideAndBlockLeftAndRightDrawerMenus(boolean hide);

    /**
     * Navigate to a specific fragment.
     *
     * @param fragment       - fragment's class which we need to create instance of.
     * @param addToBackstack - flag which specifies that current fragment will be added to the backstack.
     */
    void navigateTo(Class<?> fragment, boolean addToBackstack, final Bundle args);

    /**
     * Invoke a Web Service call whose response is a JSONObject.
     *
     * @param jsonObjectRequest - Web service request.
     */
    void invokeWSCall(JsonObjectRequest jsonObjectRequest);

    /**
     * Invoke a Web Service call whose response is a JSONArray.
     *
     * @param jsonArrayRequest - Web service request.
     */
    void invokeWSCall(JsonArrayRequest jsonArrayRequest);

    /**
     * Invoke a Web Service call whose response is a String.
     *
     * @param stringRequest - Web service request.
     */
    void invokeWSCall(StringRequest stringRequest);
}
