package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

/**
 * Runs after commentEdit has been re-laid out, then places voiceLayout 5 dp below it.
 */
public class VoiceInputBelowRunnable implements Runnable {
    public final VoiceRecognizePermissionCallback parent;

    public VoiceInputBelowRunnable(VoiceRecognizePermissionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams InputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        InputParams.addRule(RelativeLayout.BELOW, parent.commentEdit.getId());
        InputParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
        parent.voiceLayout.setLayoutParams(InputParams);
    }
}
