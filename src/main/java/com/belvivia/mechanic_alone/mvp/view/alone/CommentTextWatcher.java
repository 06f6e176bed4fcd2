/*
 * Reacts after every edit of one question's comment field. It first flags the work order as
 * modified in SharedPreferences when the text differs, ignoring case, from the original or stored
 * comment. It then switches between two layouts. Empty text puts belowEditLayout at the row's end
 * and centers the field beside it. Non-empty text pins the field to the top and posts a runnable
 * that places belowEditLayout under it. It also records a per-question comment tag in
 * activity.aiGenCommentMap and in SharedPreferences, with the same key shape
 * AiGenCommentClickListener reads.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;

public class CommentTextWatcher implements TextWatcher {
    public final X3AloneActivity activity;
    /**
     * When non-empty, this value is the comparison base for the modified flag, and commentBean is
     * ignored.
     */
    public final String originalComment;
    public final EditText commentEditText;
    public final AloneItemCommentBean commentBean;
    public final LinearLayout aiGenLayout;
    public final long questionId;
    public final LinearLayout belowEditLayout;
    public final LinearLayout aiTagLayout;
    public final TextView actionText;
    public final TextView cancelText;

    public CommentTextWatcher(X3AloneActivity activity, String originalComment, EditText commentEditText, AloneItemCommentBean bean, LinearLayout aiGenLayout, long questionId, LinearLayout belowEditLayout, LinearLayout aiTagLayout, TextView actionText, TextView cancelText) {
        this.activity = activity;
        this.originalComment = originalComment;
        this.commentEditText = commentEditText;
        this.commentBean = bean;
        this.aiGenLayout = aiGenLayout;
        this.questionId = questionId;
        this.belowEditLayout = belowEditLayout;
        this.aiTagLayout = aiTagLayout;
        this.actionText = actionText;
        this.cancelText = cancelText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
        // The comparison ignores case, so changing "Ok" to "OK" does not set the flag. This method
        // only ever sets the flag to true; it never clears it.
        if (!X3StringUtils.isEmpty(originalComment)) {
            if (!originalComment.equalsIgnoreCase(commentEditText.getText().toString())) {
                // The flag key joins providerWorkBaseId, providerToSystem and
                // X3Constent.DETECTION_ANSWER_DETAIL_MODIFY.
                SpHelper.saveData(activity.providerWorkBaseId() + "" + activity.providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
            }
        } else {
            try {
                if (null != commentBean) {
                    // If getComment() returns null, equalsIgnoreCase returns false, so the flag is
                    // set.
                    if (!commentEditText.getText().toString().equalsIgnoreCase(commentBean.getComment())) {
                        SpHelper.saveData(activity.providerWorkBaseId() + "" + activity.providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This is the same per-login "AI_GEN_COMMENT" preference AiGenCommentClickListener checks.
        boolean hasAiCommentFlow = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (X3StringUtils.isEmpty(commentEditText.getText().toString())) {
            if (aiGenLayout.getVisibility() != View.GONE) {
                aiGenLayout.setVisibility(View.GONE);
            }
            // Clearing the text resets the stored comment tag to "" in both memory and
            // preferences.
            activity.aiGenCommentMap.put(activity.workBaseId + "" + questionId + "", "");
            SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + questionId + "", "");

            // Without the AI flow or the real-time recognizer switch, an empty field only hides
            // aiGenLayout and resets the tag; the layout stays as it is.
            if (hasAiCommentFlow || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                belowEditLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                // The 80 dp end margin leaves room for belowEditLayout, which sits at the parent's
                // end on the same row.
                params1.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                commentEditText.setLayoutParams(params1);
                aiTagLayout.setVisibility(View.GONE);
                actionText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
            }
        } else {
            if (aiGenLayout.getVisibility() != View.VISIBLE) {
                aiGenLayout.setVisibility(View.VISIBLE);
            }

            if (hasAiCommentFlow) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                commentEditText.setLayoutParams(params);

                // The BELOW placement is posted so it is applied after the field's new top-aligned
                // params.
                commentEditText.post(new CommentInputBelowRunnable(CommentTextWatcher.this));

                // A "has_ai_gen_comment" tag on aiTagLayout is consumed by one edit: the tag is
                // cleared, the layout hidden and the stored comment tag left unchanged. The next
                // edit without the tag marks the comment as "COMMENT_MANAL_EDITE".
                if ("has_ai_gen_comment".equals(aiTagLayout.getTag())) {
                    aiTagLayout.setTag("");
                    aiTagLayout.setVisibility(View.GONE);
                } else {
                    activity.aiGenCommentMap.put(activity.workBaseId + "" + questionId + "", "COMMENT_MANAL_EDITE");
                    SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + questionId + "", "COMMENT_MANAL_EDITE");
                    if (cancelText.getVisibility() != View.GONE) {
                        cancelText.setVisibility(View.GONE);
                    }
                    // aiTagLayout is shown only when the rate helper reports the text-check
                    // feature as shown.
                    if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                        aiTagLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                commentEditText.setLayoutParams(params);

                commentEditText.post(new CommentInputAltRunnable(CommentTextWatcher.this));
            } else {
                // With neither feature on, the layout is left alone and only the tag is recorded.
                activity.aiGenCommentMap.put(activity.workBaseId + "" + questionId + "", "COMMENT_MANAL_EDITE");

                SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + questionId + "", "COMMENT_MANAL_EDITE");
            }
        }

    }
}
