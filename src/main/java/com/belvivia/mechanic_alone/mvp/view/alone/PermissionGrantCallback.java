/*
 * Receives the XXPermissions result before voice input starts. When every requested permission is
 * granted, it lays out the comment area for recording, hides the hint, shows the voice bar, starts
 * the wave animation 100 ms later and starts the activity's count timer on countText. On a partial
 * grant or a denial, it posts a runnable that shows the comment field and opens the permission
 * settings screen through XXPermissions.startPermissionActivity.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionGrantCallback implements OnPermissionCallback {
    public final X3AloneActivity activity;
    public final EditText commentEditText;
    public final LinearLayout commentLayout;
    public final RelativeLayout hintLayout;
    public final LinearLayout voiceBarLayout;
    public final AudioVoiceWaveView voiceWaveView;
    public final TextView countText;

    public PermissionGrantCallback(X3AloneActivity activity, EditText commentEditText, LinearLayout commentLayout, RelativeLayout hintLayout, LinearLayout voiceBarLayout, AudioVoiceWaveView voiceWaveView, TextView countText) {
        this.activity = activity;
        this.commentEditText = commentEditText;
        this.commentLayout = commentLayout;
        this.hintLayout = hintLayout;
        this.voiceBarLayout = voiceBarLayout;
        this.voiceWaveView = voiceWaveView;
        this.countText = countText;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // all is false when only some of the requested permissions were granted; that case takes
        // the else branch.
        if (all) {
            if (X3StringUtils.isEmpty(commentEditText.getText().toString())) {
                // INVISIBLE keeps the field's space while it is empty; commentLayout then moves to
                // the parent's top.
                commentEditText.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                commentLayout.setLayoutParams(commentLayoutParams);
            } else {
                boolean hasAiCommentFlow = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
                // With the AI comment flow on, a field that already has text keeps its current
                // layout.
                if (!hasAiCommentFlow) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    commentEditText.setLayoutParams(params);

                    // Posted so the BELOW rule is applied after the field's new top-aligned
                    // params.
                    commentEditText.post(new PermissionInputBelowRunnable(this));
                }
            }
            hintLayout.setVisibility(View.GONE);
            voiceBarLayout.setVisibility(View.VISIBLE);
            // The wave view is null-checked when the delayed task runs, 100 ms after the voice bar
            // is shown.
            activity.voiceHandler.postDelayed(() -> {
                if (voiceWaveView != null) {
                    X3LogUtils.e("ai_voice_", "开始启动波浪线");
                    voiceWaveView.startAutoScroll();
                }
            }, 100);
            // The count timer starts immediately, before the delayed wave animation.
            activity.startCountTime(countText);
        } else {
            // The field is restored through the handler, and then the user is sent to the
            // permission settings screen.
            activity.voiceHandler.post(new PermissionShowViewRunnable(this));
            XXPermissions.startPermissionActivity(activity, permissions);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Temporary and permanent denials (never) are handled the same way.
        activity.voiceHandler.post(new PermissionDeniedRunnable(this));
        XXPermissions.startPermissionActivity(activity, permissions);
    }
}
