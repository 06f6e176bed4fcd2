package com.belvivia.mechanic_alone.mvp.view.alone;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Watches one item's comment field. It marks the answer as modified and switches the layout
 * between the empty and filled states. It also records whether the text is AI-generated or typed
 * by hand.
 */
public class CommentTextWatcher implements TextWatcher {
    public final X3VoiceInspectionActivity activity;
    public final String originalComment;
    public final EditText commentEdit;
    public final AloneItemCommentBean commentBean;
    public final LinearLayout aiGenLayout;
    public final long itemId;
    public final LinearLayout actionLayout;
    public final LinearLayout tagLayout;
    public final TextView hintView;
    public final TextView hintView2;

    public CommentTextWatcher(X3VoiceInspectionActivity activity, String originalComment, EditText commentEdit, AloneItemCommentBean commentBean, LinearLayout aiGenLayout, long itemId, LinearLayout actionLayout, LinearLayout tagLayout, TextView hintView, TextView hintView2) {
        this.activity = activity;
        this.originalComment = originalComment;
        this.commentEdit = commentEdit;
        this.commentBean = commentBean;
        this.aiGenLayout = aiGenLayout;
        this.itemId = itemId;
        this.actionLayout = actionLayout;
        this.tagLayout = tagLayout;
        this.hintView = hintView;
        this.hintView2 = hintView2;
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
        // The comparison ignores case, so a change only in letter case does not set the modified
        // flag.
        if (!X3StringUtils.isEmpty(originalComment)) {
            if (!originalComment.equalsIgnoreCase(commentEdit.getText().toString())) {
                // The modified-flag key joins the work base id, providerToSystem() and a constant,
                // so each work order and system keeps its own flag. The flag is only ever set to
                // true here, never cleared.
                SpHelper.saveData(activity.providerWorkBaseId() + "" + activity.providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
            }
        } else {
            // When there is no original comment, the saved commentBean comment is used as the
            // baseline instead.
            try {
                if (commentBean != null) {
                    if (!commentEdit.getText().toString().equalsIgnoreCase(commentBean.getComment())) {
                        SpHelper.saveData(activity.providerWorkBaseId() + "" + activity.providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // AI_GEN_COMMENT is read per logged-in account, using the login mobile with its area code
        // as the key prefix.
        boolean hasAiGenFuncHead = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (X3StringUtils.isEmpty(commentEdit.getText().toString())) {
            if (aiGenLayout.getVisibility() != View.GONE) {
                aiGenLayout.setVisibility(View.GONE);
            }
            // Clearing the text also clears the AI-comment marker for this item, both in memory
            // and in SharedPreferences.
            activity.aiGenCommentMap.put(activity.workBaseId + "" + itemId + "", "");
            SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + itemId + "", "");

            if (hasAiGenFuncHead || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                RelativeLayout.LayoutParams actionParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                actionParams0.addRule(RelativeLayout.ALIGN_PARENT_END);
                actionParams0.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                actionLayout.setLayoutParams(actionParams0);

                RelativeLayout.LayoutParams commentEditParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                commentEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // The 80 dp end margin leaves room for actionLayout, which is aligned to the
                // parent's end on the same line.
                commentEditParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                commentEdit.setLayoutParams(commentEditParams);
                tagLayout.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                hintView2.setVisibility(View.GONE);
            }
        } else {
            if (aiGenLayout.getVisibility() != View.VISIBLE) {
                aiGenLayout.setVisibility(View.VISIBLE);
            }

            if (hasAiGenFuncHead) {
                RelativeLayout.LayoutParams commentEditParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                commentEditParams0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                commentEdit.setLayoutParams(commentEditParams0);
                //需要等待 输入框的位置改变后 才data_info_layout才应该随之发生变化
                commentEdit.post(new CommentInputBelowRunnable(this));

                //通过是否文字修改标志来判断 是否显示标签
                if ("has_ai_gen_comment".equals(tagLayout.getTag())) {
                    tagLayout.setTag("");
                    tagLayout.setVisibility(View.GONE);
                } else {
                    //用户编辑文本 重置 AI_COMMENT_KEY
                    activity.aiGenCommentMap.put(activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");
                    SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");

                    if (hintView2.getVisibility() != View.GONE) {
                        hintView2.setVisibility(View.GONE);
                    }
                    if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                        tagLayout.setVisibility(View.VISIBLE);
                    }
                }

            } else if (AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                RelativeLayout.LayoutParams commentEditParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                commentEditParams0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                commentEdit.setLayoutParams(commentEditParams0);
                commentEdit.post(new CommentInputBelowAltRunnable(this));
            } else {
                activity.aiGenCommentMap.put(activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");
                SpHelper.saveData("AI_COMMENT_KEY" + activity.workBaseId + "" + itemId + "", "COMMENT_MANAL_EDITE");
            }
        }
    }
}
