package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.view.ViewGroup;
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

/**
 * Permission callback for voice input. On a full grant it rearranges the comment area, starts the
 * wave animation and the timer, and starts recognition.
 */
public class VoiceRecognizePermissionCallback implements OnPermissionCallback {
    public final X3VoiceInspectionActivity activity;
    public final EditText commentEdit;
    public final LinearLayout voiceLayout;
    public final RelativeLayout textLayout;
    public final LinearLayout waveLayout;
    public final AudioVoiceWaveView waveView;
    public final TextView timeView;

    public VoiceRecognizePermissionCallback(X3VoiceInspectionActivity activity, EditText commentEdit, LinearLayout voiceLayout, RelativeLayout textLayout, LinearLayout waveLayout, AudioVoiceWaveView waveView, TextView timeView) {
        this.activity = activity;
        this.commentEdit = commentEdit;
        this.voiceLayout = voiceLayout;
        this.textLayout = textLayout;
        this.waveLayout = waveLayout;
        this.waveView = waveView;
        this.timeView = timeView;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            if (X3StringUtils.isEmpty(commentEdit.getText().toString())) {
                // The empty field is made INVISIBLE, not GONE, so it keeps its layout space while
                // voiceLayout moves to the top.
                commentEdit.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                voiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                voiceLayout.setLayoutParams(voiceParams);
            } else {
                boolean hasAiGenFuncHead = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
                // With AI_GEN_COMMENT on, the current layout is left as it is. Without it, the
                // text gets its own row and the voice bar goes below it.
                if (!hasAiGenFuncHead) {
                    //有语音-》有文本-》文本单独一行-》语音一行
                    RelativeLayout.LayoutParams commentEditParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commentEditParams0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    commentEdit.setLayoutParams(commentEditParams0);
                    commentEdit.post(new VoiceInputBelowRunnable(this));
                }
            }
            textLayout.setVisibility(View.GONE);
            waveLayout.setVisibility(View.VISIBLE);
            //delay一下启动波浪组件
            activity.voiceHandler.postDelayed(() -> {
                if (waveView != null) {
                    X3LogUtils.e("ai_voice_", "开始启动波浪线");
                    waveView.startAutoScroll();
                }
            }, 100);
            activity.startCountTime(timeView);
            activity.handleVoiceRecognize(waveLayout, textLayout, waveView, commentEdit, timeView);
        } else {
            // If permission is not fully granted, the comment field is shown again in case an
            // earlier attempt hid it.
            activity.voiceHandler.post(new ShowVoiceViewRunnable(this));
            XXPermissions.startPermissionActivity(activity, permissions);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        activity.voiceHandler.post(new ShowVoiceViewRetryRunnable(this));
        XXPermissions.startPermissionActivity(activity, permissions);
    }
}
