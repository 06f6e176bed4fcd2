package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;

/**
 * Makes the comment field visible again after a denial.
 */
public class ShowVoiceViewRetryRunnable implements Runnable{
    public final VoiceRecognizePermissionCallback parent;

    public ShowVoiceViewRetryRunnable(VoiceRecognizePermissionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.commentEdit.getVisibility() != View.VISIBLE){
            parent.commentEdit.setVisibility(View.VISIBLE);
        }
    }
}
