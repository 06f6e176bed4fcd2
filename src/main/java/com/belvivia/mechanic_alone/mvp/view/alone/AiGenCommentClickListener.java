/*
 * Handles a tap on the AI comment generation control for one question's answer. Every tap makes
 * the comment field visible and stops voice recognition through the activity. Generation goes
 * further only when the "AI_Text_Check_PointComment" rate switch is open and the per-login
 * "AI_GEN_COMMENT" preference is true. In that case it builds an AiGenCommentReqBean from the
 * current question's description, its answer-status text and the locally stored answer, and sends
 * it through the shared AIGenCommentHelper. It then dims the button, records an answer snapshot in
 * the activity's aiGenCommentAnswerMap and sets the visibility of the action, answer, result and
 * hint views.
 */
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

public class AiGenCommentClickListener implements View.OnClickListener {
    public final X3AloneActivity activity;
    public final EditText commentEditText;
    public final LinearLayout voiceBarLayout;
    public final RelativeLayout voiceRootLayout;
    public final AudioVoiceWaveView voiceWaveView;
    public final TextView voiceStatusText;
    public final LinearLayout answerLayout;
    public final long sectionId;
    public final long groupId;
    public final long partId;
    public final LinearLayout aiGenButtonLayout;
    public final View aiGenButton;
    /**
     * answerKey is the key into aiGenCommentAnswerMap. Placed after workBaseId, it also forms the
     * aiGenCommentMap and SharedPreferences keys read further down.
     */
    public final long answerKey;
    public final AIGenCommentHelper aiGenCommentHelper;
    public final LinearLayout resultLayout;
    public final TextView hintText;
    public final TextView actionText;

    public AiGenCommentClickListener(X3AloneActivity activity, 
                                     EditText commentEditText, 
                                     LinearLayout voiceBarLayout, 
                                     RelativeLayout voiceRootLayout, 
                                     AudioVoiceWaveView voiceWaveView, 
                                     TextView voiceStatusText, 
                                     LinearLayout answerLayout, 
                                     long sectionId, 
                                     long groupId, 
                                     long partId, 
                                     LinearLayout aiGenButtonLayout,
                                     View aiGenButton,
                                     long answerKey, 
                                     AIGenCommentHelper aiGenCommentHelper, 
                                     LinearLayout resultLayout, 
                                     TextView hintText, 
                                     TextView actionText) {
        this.activity = activity;
        this.commentEditText = commentEditText;
        this.voiceBarLayout = voiceBarLayout;
        this.voiceRootLayout = voiceRootLayout;
        this.voiceWaveView = voiceWaveView;
        this.voiceStatusText = voiceStatusText;
        this.answerLayout = answerLayout;
        this.sectionId = sectionId;
        this.groupId = groupId;
        this.partId = partId;
        this.aiGenButtonLayout = aiGenButtonLayout;
        this.aiGenButton = aiGenButton;
        this.answerKey = answerKey;
        this.aiGenCommentHelper = aiGenCommentHelper;
        this.resultLayout = resultLayout;
        this.hintText = hintText;
        this.actionText = actionText;
    }

    @Override
    public void onClick(View v) {
        // Voice input can leave this field INVISIBLE (PermissionGrantCallback.onGranted does so
        // for empty text), so it is restored before anything else.
        if (commentEditText.getVisibility() != View.VISIBLE) {
            commentEditText.setVisibility(View.VISIBLE);
        }
        // This runs on every tap, even when the rate switch below is closed; in that case it is
        // the only effect besides the visibility change above.
        activity.stopVoiceRecoginze(true, voiceBarLayout, voiceRootLayout, voiceWaveView, voiceStatusText, commentEditText);
        if (AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment")) {//AI点评能力
            // The tag stored on answerLayout under R.id.x3_choice_answer decides below whether the
            // typed text is sent with the request.
            String aiLabel = (String) answerLayout.getTag(R.id.x3_choice_answer);
            // The preference key is the login area code and mobile followed by "AI_GEN_COMMENT".
            // It defaults to false, so with no stored value nothing is generated.
            boolean firstGen = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            if (firstGen) {
                // A null result for this section, group and part makes the tap do nothing further.
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemBean = activity.getCurrentQuesitonBean(activity.aloneNewBeans, sectionId, groupId, partId);
                if (itemBean != null) {
                    AiGenCommentReqBean reqBean = new AiGenCommentReqBean();
                    reqBean.setQuestionBaseName(itemBean.description);
                    // The status text is derived in three steps: the stored local answer, then its
                    // answer status for this question, then that status's description content.
                    reqBean.setQuestionBaseStatus(X3AloneChangePagerUtils.getInstance().getStatusDesContent(
                            X3AloneChangePagerUtils.getInstance().getQuesitonAnswerStatus(
                                    itemBean,
                                    X3AloneChangePagerUtils.getInstance().getLocAnswer(itemBean.type, activity.workBaseId, sectionId, groupId, partId)
                            )
                    ));
                    // When the tag equals "AI_AUTO_COMMENT", the comment is left unset on the
                    // request and the field's text is not sent. Any other value, including null,
                    // sends the trimmed text.
                    if (!"AI_AUTO_COMMENT".equals(aiLabel)) {
                        reqBean.setComment(commentEditText.getText().toString().trim());
                    }
                    // The tag is cleared right after being read. The next tap therefore sends the
                    // typed text unless something sets the tag again.
                    answerLayout.setTag(R.id.x3_choice_answer, "");
                    reqBean.setOptions(
                            X3AloneChangePagerUtils.getInstance().getLocAnswer(itemBean.type, activity.workBaseId, sectionId, groupId, partId)
                    );
                    if (firstGen) {
                        // Both the layout and the inner button are made non-clickable and
                        // disabled, so neither can start another request while this one is
                        // pending.
                        aiGenButtonLayout.setAlpha(0.4f);
                        aiGenButtonLayout.setClickable(false);
                        aiGenButtonLayout.setEnabled(false);
                        aiGenButton.setAlpha(0.4f);
                        aiGenButton.setClickable(false);
                        aiGenButton.setEnabled(false);
                        // The snapshot is stored under answerKey as a string, using the
                        // getLocAnswer overload that takes a trailing true.
                        activity.aiGenCommentAnswerMap.put(answerKey + "",
                                X3AloneChangePagerUtils.getInstance().getLocAnswer(itemBean.type, activity.workBaseId, sectionId, groupId, partId, true));
                    }
                    // The request is started before the listener is installed on the same helper.
                    // The AiCommentFillListener receives this click listener and the firstGen
                    // flag.
                    aiGenCommentHelper.generateAIComment(reqBean);
                    aiGenCommentHelper.setAiGenCommentListener(new AiCommentFillListener(
                            this,
                            firstGen
                    ));
                    if (firstGen) {
                        // The comment tag is looked up in memory first, then in SharedPreferences.
                        // For example, workBaseId 12 and answerKey 34 give the keys "1234" and
                        // "AI_COMMENT_KEY1234".
                        String aiTag = activity.aiGenCommentMap.get(activity.workBaseId + "" + answerKey + "");
                        if (X3StringUtils.isEmpty(aiTag)) {
                            aiTag = (String) SpHelper.getData("AI_COMMENT_KEY" + activity.workBaseId + "" + answerKey + "", "");
                        }
                        // While the tag reads "AI_GEN_COMMENT_ING", the action text shows the
                        // cancel string and answerLayout is hidden but keeps its space. Any other
                        // tag shows the cancel-comment label and the answer layout.
                        if ("AI_GEN_COMMENT_ING".equals(aiTag)) {
                            actionText.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_cancel_info));
                            answerLayout.setVisibility(View.INVISIBLE);
                        } else {
                            actionText.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_gen_cancle_comment_label));
                            answerLayout.setVisibility(View.VISIBLE);
                        }
                        actionText.setVisibility(View.VISIBLE);
                    }
                    // Once a request has been built, the result area is always shown and the hint
                    // removed.
                    if (resultLayout.getVisibility() != View.VISIBLE) {
                        resultLayout.setVisibility(View.VISIBLE);
                    }
                    if (hintText.getVisibility() != View.GONE) {
                        hintText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
