package com.zentenix.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.zentenix.R;

import java.util.TimerTask;

/**
 * A modal progress dialog that cannot be cancelled by the user, dims the screen behind it and
 * dismisses itself after a timeout. startDialogCollector schedules the timeout task on a Handler,
 * and hide removes that task before dismissing.
 */
public class CustomProgressDialog extends Dialog {
    private static final long DIALOG_LONG_TIMEOUT = 120000;

    private static final long DIALOG_TIMEOUT = 40000;

    private TimerTask task;

    /**
     * Bound to the Looper of the thread that constructs the dialog, so the timeout task runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    public CustomProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
        setContentView(R.layout.progress_dialog);
        setCancelable(false);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount=0.6f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Dismisses the dialog once the timeout has elapsed.
        task = new TimerTask() {

            @Override
            public void run() {
                try {
                    CustomProgressDialog.this.dismiss();
                } catch (IllegalArgumentException e) {
                    // Ignored.
                }
            }
        };
    }

    @Override
    public void hide() {
        mHandler.removeCallbacks(task);

        if (task != null) {
            task.cancel();
        }
        task = null;
        dismiss();
    }

    public void startDialogCollector(boolean showAsLong) {
        mHandler.removeCallbacks(task);
        // Any pending timeout is removed first, so each call restarts the clock: 120 s when
        // showAsLong is true, 40 s otherwise.
        mHandler.postDelayed(task, showAsLong ? DIALOG_LONG_TIMEOUT : DIALOG_TIMEOUT);
    }

}
