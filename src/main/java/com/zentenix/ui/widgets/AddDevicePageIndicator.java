/*
 * Shows the add-device wizard's progress as four text labels, whitening the label of the current
 * step and graying the rest. Every constructor inflates the layout into this view and binds the
 * labels through ButterKnife. That way the labels exist before updateLabels is first called.
 * Callers pass one of the step index constants.
 */
package com.zentenix.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;

/**
 * Custom view used to show/hide steps in add device dialog.
 */
public class AddDevicePageIndicator extends RelativeLayout {

    /**
     * Step indices accepted by updateLabels. There are five indices for four labels, because
     * indices 2 and 3 both light the step 3 label.
     */
    public static final int STEP_1_VIEW_INDEX = 0;
    public static final int STEP_2_VIEW_INDEX = 1;
    public static final int STEP_3_VIEW_INDEX = 2;
    public static final int STEP_3_BLUETOOTH_ERROR_VIEW_INDEX = 3;
    public static final int STEP_SUCCESS = 4;

    /**
     * Injected view widgets.
     */
    @InjectView(R.id.add_device_step1)
    TextView labelStep1;
    @InjectView(R.id.add_device_step2)
    TextView labelStep2;
    @InjectView(R.id.add_device_step3)
    TextView labelStep3;
    @InjectView(R.id.add_device_success)
    TextView labelSuccess;

    /**
     * Root view of this view.
     */
    private View addDevicePageIndicator;

    /**
     * {@inheritDoc}
     */
    public AddDevicePageIndicator(Context context) {
        super(context);
        init(context);
    }

    /**
     * {@inheritDoc}
     */
    public AddDevicePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * {@inheritDoc}
     */
    public AddDevicePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflate layout from xml.
     *
     * @param context - view's context.
     */
    private void init(Context context) {
        // With this view as root, inflate attaches the layout's views to this view and returns
        // this view itself, so the field refers to the indicator.
        addDevicePageIndicator = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.page_indicator_add_device, this);

        // Has to follow inflation, since the labels are looked up among the views just added.
        ButterKnife.inject(this, addDevicePageIndicator);
    }

    /**
     * All page indicator's labels are set to disabled color.
     */
    private void disableAllLabels() {
        labelStep1.setTextColor(getResources().getColor(R.color.gray_disabled_text_color));
        labelStep2.setTextColor(getResources().getColor(R.color.gray_disabled_text_color));
        labelStep3.setTextColor(getResources().getColor(R.color.gray_disabled_text_color));
        labelSuccess.setTextColor(getResources().getColor(R.color.gray_disabled_text_color));
    }

    /**
     * Updates label color state.
     *
     * @param activeStep - target view item which needs to be update.
     */
    public void updateLabels(int activeStep) {
        // disable all labels
        disableAllLabels();
        // update label
        switch (activeStep) {
            // Graying every label first keeps at most one label white; e.g. moving from step 2 to
            // step 3 grays step 2 and whitens step 3. A value outside 0 to 4 leaves all labels
            // gray.
            case STEP_1_VIEW_INDEX:
                labelStep1.setTextColor(Color.WHITE);
                break;
            case STEP_2_VIEW_INDEX:
                labelStep2.setTextColor(Color.WHITE);
                break;
            case STEP_3_VIEW_INDEX:
                labelStep3.setTextColor(Color.WHITE);
                break;
            // The Bluetooth error screen still counts as step 3, so it lights the same label.
            case STEP_3_BLUETOOTH_ERROR_VIEW_INDEX:
                labelStep3.setTextColor(Color.WHITE);
                break;
            case STEP_SUCCESS:
                labelSuccess.setTextColor(Color.WHITE);
                break;
        }
    }
}
