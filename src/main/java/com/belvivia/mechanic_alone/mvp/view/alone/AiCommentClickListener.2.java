package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;

/**
 * AI comment button: stops voice input, then, when the AI rate check and the per-user flag allow,
 * requests a generated comment and updates the status views.
 */
public class AiCommentClickListener implements View.OnClickListener {

    public final EditText commentView;
    public final LinearLayout voiceLayout;
    public final RelativeLayout voiceContainer;
    public final AudioVoiceWaveView waveView;
    public final TextView voiceStatusView;
    public final LinearLayout aiCommentButton;
    public final long itemId;
    public final long systemId;
    public final long questionId;
    public final LinearLayout aiGenLayout;
    public final View aiGenIcon;
    public final long questionKey;
    public final AIGenCommentHelper helper;
    public final LinearLayout resultLayout;
    public final TextView tipView;
    public final TextView statusView;
    public final X3VoiceInspectionActivity activity;

    public AiCommentClickListener(X3VoiceInspectionActivity activity, EditText commentView,
                                  LinearLayout voiceLayout, RelativeLayout voiceContainer,
                                  AudioVoiceWaveView waveView, TextView voiceStatusView,
                                  LinearLayout aiCommentButton, long itemId, long systemId, long questionId,
                                  LinearLayout aiGenLayout, View aiGenIcon, long questionKey,
                                  AIGenCommentHelper helper, LinearLayout resultLayout, TextView tipView,
                                  TextView statusView) {
        this.activity = activity;
        this.commentView = commentView;
        this.voiceLayout = voiceLayout;
        this.voiceContainer = voiceContainer;
        this.waveView = waveView;
        this.voiceStatusView = voiceStatusView;
        this.aiCommentButton = aiCommentButton;
        this.itemId = itemId;
        this.systemId = systemId;
        this.questionId = questionId;
        this.aiGenLayout = aiGenLayout;
        this.aiGenIcon = aiGenIcon;
        this.questionKey = questionKey;
        this.helper = helper;
        this.resultLayout = resultLayout;
        this.tipView = tipView;
        this.statusView = statusView;
    }

    @Override
    public void onClick(View v) {
        if (commentView.getVisibility() != View.VISIBLE) {
            commentView.setVisibility(View.VISIBLE);
        }
        // Voice recognition is stopped first so it cannot keep writing into the comment box while
        // a generated comment is requested.
        activity.stopVoiceRecoginze(true,  voiceLayout, voiceContainer, waveView, voiceStatusView, commentView);
        // Nothing further happens while this AI feature is switched off, though voice input has
        // already been stopped.
        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment")) {
            return ;
        }
        // The tag marks how the click was triggered; "AI_AUTO_COMMENT" means the current text is
        // not sent as the comment.
        String type = (String) aiCommentButton.getTag(R.id.x3_choice_answer);
        // The flag is stored per logged-in area code and mobile and defaults to false, so users
        // who never enabled it return here.
        boolean aiGenFlag = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (!aiGenFlag) {
            return;
        }
        //联动一下生成评论
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentBean =
                activity.getCurrentQuesitonBean(activity.aloneNewBeans, itemId, systemId, questionId);
        AiGenCommentReqBean reqBean = new AiGenCommentReqBean();
        reqBean.setQuestionBaseName(currentBean == null ? "" : currentBean.description);
        reqBean.setQuestionBaseStatus(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getStatusDesContent(
                X3AloneChangePagerUtils.getInstance().getQuesitonAnswerStatus(currentBean, X3AloneChangePagerUtils.getInstance().getLocAnswer(
                        currentBean.type, activity.workBaseId, itemId, systemId, questionId
                ))));
        // The tag is cleared right after being read so a later manual click sends the typed
        // comment again.
        if (!"AI_AUTO_COMMENT".equals(type)) {
            reqBean.setComment(currentBean == null ? "" : commentView.getText().toString().trim());
        }
        aiCommentButton.setTag(R.id.x3_choice_answer, "");
        reqBean.setOptions(currentBean == null ? "" : X3AloneChangePagerUtils.getInstance().getLocAnswer(
                currentBean.type, activity.workBaseId, itemId, systemId, questionId
        ));
        // Always true here, since a false flag returned earlier; the result listener still
        // receives it and takes its true branch.
        if (aiGenFlag) {
            aiGenLayout.setAlpha(0.4f);
            aiGenLayout.setClickable(false);
            aiGenLayout.setEnabled(false);
            aiGenIcon.setAlpha(0.4f);
            aiGenIcon.setClickable(false);
            aiGenIcon.setEnabled(false);
            // This dereferences currentBean without a null check, so a missing question bean
            // throws here.
            activity.aiGenCommentAnswerMap.put(questionKey + "", X3AloneChangePagerUtils.getInstance().getLocAnswer(
                    currentBean.type, activity.workBaseId, itemId, systemId, questionId, true
            ));
        }
        //调接口
        helper.generateAIComment(reqBean);
        helper.setAiGenCommentListener(new AiCommentResultListener(this, aiGenFlag));
        if (aiGenFlag) {
            // The in-memory status is checked first and the persisted one only when it is empty,
            // e.g. after the activity has been recreated.
            String aiCommentMapStatus = activity.aiGenCommentMap.get(activity.workBaseId + "" + questionKey + "");
            if (X3StringUtils.isEmpty(aiCommentMapStatus)) {
                aiCommentMapStatus = (String) SpHelper.getData("AI_COMMENT_KEY" + activity.workBaseId + "" + questionKey + "", "");
            }
            // While a generation is still marked in progress the status shows the cancel text and
            // the button is hidden rather than removed from the layout.
            if ("AI_GEN_COMMENT_ING".equals(aiCommentMapStatus)) {
                statusView.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_cancel_info));
                aiCommentButton.setVisibility(View.INVISIBLE);
            } else {
                statusView.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_gen_cancle_comment_label));
                aiCommentButton.setVisibility(View.VISIBLE);
            }
            statusView.setVisibility(View.VISIBLE);
        }
        if (resultLayout.getVisibility() != View.VISIBLE) {
            resultLayout.setVisibility(View.VISIBLE);
        }
        if (tipView.getVisibility() != View.GONE) {
            tipView.setVisibility(View.GONE);
        }
    }

}
