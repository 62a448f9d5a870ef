/*
 * Renders the bar below the header in one of two forms, each replacing whatever the bar showed
 * before. setConfiguration builds a centered title with a leading icon for a screen constant.
 * configureLocationSubheader instead inflates three radio buttons plus a filter label and icon,
 * and binds them through ButterKnife. setFilterLayout and checkSelectedRadioButton act on those
 * bound widgets, so they are meant to follow configureLocationSubheader. Both forms share this
 * view's children, so switching form removes the other form's views.
 */
package com.zentenix.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;

public class Subheader extends RelativeLayout {

    /**
     * Subheader configurations that are used in {@link #setConfiguration(int)}.
     */
    public static final int CONFIG_FEEDBACK_SCREEN = 1;
    public static final int CONFIG_REGISTER_SCREEN = 2;
    public static final int CONFIG_HELP_SUPPORT_SCREEN = 3;
    public static final int CONFIG_ADD_DEVICE_SCREEN = 4;
    public static final int CONFIG_BLUETOOTH_SCREEN = 5;
    public static final int CONFIG_LOCATION_MAP_SCREEN = 6;
    public static final int CONFIG_SETTINGS_SCREEN = 7;

    /**
     * View injections (see butterknife.ButterKnife).
     */
    @InjectView(R.id.location_bluetooth)
    RadioButton bluetooth;
    /**
     * These injected fields are set only when configureLocationSubheader binds the location
     * layout, and are null before that.
     */
    @InjectView(R.id.filter_icon)
    ImageView filterIcon;
    @InjectView(R.id.location_map)
    RadioButton map;
    @InjectView(R.id.location_icons_container)
    RadioGroup radioGroup;
    @InjectView(R.id.location_list)
    RadioButton list;
    @InjectView(R.id.filter_name)
    TextView filterText;

    /**
     * Subheader location view.
     */
    private View subheaderLocation;

    /**
     * Title for normal subheader.
     */
    private TextView title;

    /**
     * {@inheritDoc}
     */
    public Subheader(Context context) {
        super(context);
        init();
    }

    /**
     * {@inheritDoc}
     */
    public Subheader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * {@inheritDoc}
     */
    public Subheader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Configure subheader's background
     */
    private void init() {
        // Every constructor sets it, so both forms show over the same background drawable.
        this.setBackgroundResource(R.drawable.subheader_background_with_drop_shadow);
    }

    /**
     * Sets a simple subheader with the title and icon of the given configuration.
     */
    public void setConfiguration(int configuration) {
        // Each case rebuilds the title, so title is not null when the text is set. Unknown values,
        // including CONFIG_LOCATION_MAP_SCREEN, change nothing.
        switch (configuration) {
            case CONFIG_FEEDBACK_SCREEN:
                configureSimpleSubheader();
                title.setText(getResources().getString(R.string.fragment_feedback_title));
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_subheader_feedback), null, null, null);
                break;
            case CONFIG_REGISTER_SCREEN:
                configureSimpleSubheader();
                title.setText(getResources().getString(R.string.fragment_register_title));
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_subheader_register), null, null, null);
                break;
            case CONFIG_HELP_SUPPORT_SCREEN:
                configureSimpleSubheader();
                title.setText(getResources().getString(R.string.fragment_help_support_title));
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_subheader_help_support), null, null, null);
                break;
            case CONFIG_ADD_DEVICE_SCREEN:
                configureSimpleSubheader();
                title.setText(getResources().getString(R.string.fragment_add_device_title));
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_subheader_add_device), null, null, null);
                break;
            case CONFIG_BLUETOOTH_SCREEN:
                configureSimpleSubheader();
                title.setText(getResources().getString(R.string.fragment_bluetooth_title));
                // The Bluetooth screen reuses the add-device icon under its own title.
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_subheader_add_device), null, null, null);
                break;
            case CONFIG_SETTINGS_SCREEN:
                configureSimpleSubheader();
                title.setText(getResources().getString(R.string.fragment_settings_title));
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_subheader_settings), null, null, null);
                break;
        }
    }

    /**
     * Simple subheader with just an icon and a common title.
     */
    private void configureSimpleSubheader() {
        // Remove all views.
        removeAllViews();
        // Create title.
        title = new TextView(getContext());
        // The title view is recreated on each call, so no text or icon from a previous
        // configuration carries over.
        title.setTextColor(Color.WHITE);
        // Gap in pixels between the leading icon and the text.
        title.setCompoundDrawablePadding(10);
        RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_title.addRule(RelativeLayout.CENTER_VERTICAL);
        // CENTER_IN_PARENT already centers on both axes, so the title sits in the middle of the
        // bar.
        lp_title.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(title, lp_title);
    }

    /**
     * Location subheader with 3 toggable radio buttons.
     */
    public void configureLocationSubheader(final OnClickListener onClickListener) {
        // Remove all views.
        removeAllViews();
        // Inflate new view.
        subheaderLocation = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subheader_location, this);
        // Inject widgets.
        ButterKnife.inject(this, subheaderLocation);
        // Add click listeners.
        bluetooth.setOnClickListener(onClickListener);
        // All three buttons share one listener, which receives the clicked view to tell them
        // apart.
        list.setOnClickListener(onClickListener);
        map.setOnClickListener(onClickListener);
    }

    /**
     * Update subheader's filter
     * @param filterName - filter name.
     * @param filterIconId - filter icon id.
     */
    public void setFilterLayout(final String filterName, final int filterIconId){
        // The fields are bound only by configureLocationSubheader, so this does nothing before its
        // first call. After a later setConfiguration, the fields still point to the removed views.
        if (filterText != null && filterIcon != null) {
            // filterName is parsed as HTML, so markup such as bold tags is rendered and literal
            // angle brackets have to be escaped.
            filterText.setText(Html.fromHtml(filterName));
            // The icon is applied as the background, so it is stretched to the ImageView's bounds.
            filterIcon.setBackgroundResource(filterIconId);
        }
    }

    /**
     * Override currently checked radio button
     * @param radioButtonId - selected radio button ID.
     */
    public void checkSelectedRadioButton(int radioButtonId){
        // Requires configureLocationSubheader to have run, since radioGroup is null until then.
        // check unchecks the group's other buttons, and passing -1 clears the selection.
        radioGroup.check(radioButtonId);
    }
}
