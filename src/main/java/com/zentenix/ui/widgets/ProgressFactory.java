package com.zentenix.ui.widgets;

import android.content.Context;

import com.zentenix.utils.LogService;

public class ProgressFactory {
    /**
     * Debug tag.
     */
    private static final String TAG = ProgressFactory.class.getSimpleName();

    /**
     * A progress bar
     */
    private static CustomProgressDialog progressDialog;

    /**
     * Show a Progress bar.
     *
     * @param context Context in which to display the progress bar.
     */
    public static final void show(Context context) {
        show(context, false);
    }

    /**
     * Show a Progress bar.
     *
     * @param context Context in which to display the progress bar.
     */
    public static final void show(Context context, boolean showAsLong) {
        try {
            // One dialog at a time; a second show reuses it, keeping the first context until a show
            // fails.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(context);
            }
            // The timeout is posted before show, so a failed show still has a pending dismiss.
            progressDialog.startDialogCollector(showAsLong);
            progressDialog.show();
        } catch (Exception e) {
            LogService.log(TAG,
                    "ProgressBar could not be shown. Probably parent Activity already finished .");
            // Drops the dialog of the finished activity, so the next show builds a new one.
            progressDialog = null;
        }
    }

    public static void showLong(Context context) {
        show(context, true);
    }

    /**
     * Hide a Progress bar.
     */
    public static final void hide() {
        System.err.println("hide");
        if (progressDialog != null) {
            try {
                // Exceptions are swallowed and the reference is cleared anyway, so the next show
                // builds a new dialog.
                progressDialog.hide();
            } catch (Exception e) {}

            progressDialog = null;
        }
    }

}
