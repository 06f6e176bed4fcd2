package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Shown on submit while photos are still uploading: a progress bar of uploaded / total, "don't
 * wait" (submit now) and "keep waiting". It closes itself once every photo is uploaded.
 */
public class X3AloneUpPicWarningDialog extends X3WidgetDialog {
    private final ProgressBar progressBar;
    private final TextView progressText;
    private IBtnClick iBtnClick;

    public X3AloneUpPicWarningDialog(Context context, int total, int uploaded) {
        super(context, R.layout.x3_widget_up_pic_warning, false);
        // Back and outside touches do not close it. Only a button or a finished upload does.
        setCancelable(false);
        progressBar = findViewById(R.id.pb_progress);
        progressText = findViewById(R.id.tv_progress);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.onClickPicWarningCancle();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Closing at a finished upload calls neither listener method, only the buttons do.
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.onClickPicWarningOk();
            }
        });
        // The constructor takes total first, but changeProgressDialog takes uploaded first. Before
        // show, isShowing is false, so a finished count does not close it here.
        changeProgressDialog(uploaded, total);
    }

    /** Shows uploaded / total; at total the dialog closes. */
    public void changeProgressDialog(int uploaded, int total) {
        progressBar.setMax(total);
        progressBar.setProgress(uploaded);
        progressText.setText(uploaded + "/" + total);
        // A total of 0 never closes it, and uploaded above total counts as done. Example: 3/3
        // closes it, 0/0 does not.
        if (total > 0 && uploaded >= total && isShowing()) {
            dismiss();
        }
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    public interface IBtnClick {
        void onClickPicWarningCancle();

        void onClickPicWarningOk();
    }
}
