package com.zentenix.interfaces;

import android.view.View;

/**
 * Custom OnClickListener that wraps an internal onClick event and fires an onCustomClick event which can be listened to.
 * This class is used in order to provide a way to pass an integer parameter to an onClick event.
 */
public class CustomOnClickListener implements View.OnClickListener {

    /**
     * Instance variable to hold the custom position.
     */
    private int position;
    /**
     * Reference to Custom OnClickListener.
     */
    private OnCustomClickListener onCustomClickListener;

    /**
     * Constructor takes the listener to notify and the position passed to it on click.
     *
     * @param onCustomClickListener - listener which is responsible to handle custom click event.
     * @param position              - position of clicked element.
     */
    public CustomOnClickListener(final OnCustomClickListener onCustomClickListener, final int position) {
        // The listener is not null-checked; a null here fails only later, when a click happens.
        this.onCustomClickListener = onCustomClickListener;
        this.position = position;
    }

    /**
     * Interface used in order to track click events.
     * Concrete implementations of this interface are responsible to handle click event.
     */
    public interface OnCustomClickListener {
        /**
         * Handle custom click event.
         * @param position - position of clicked element.
         */
        void onCustomClick(int position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Reports the position given at construction, not the current position of the view.
        onCustomClickListener.onCustomClick(position);
    }
}
