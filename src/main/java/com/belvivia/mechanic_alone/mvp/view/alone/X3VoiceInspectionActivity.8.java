package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.EditeTagBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener, X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    private X3AloneLayoutUtils mLayoutUtils;
    private List<EditText> commentEditextList = new ArrayList();
    private String recentPicSuffix;
    long workBaseId = 0;
    private HashMap<String, EditText> commentMap = new HashMap<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    private boolean isVoiceRecognizIng;



    /**
     * Scans the whole list without stopping at a match, so when several entries share the same
     * system id and item id, the last one wins; returns null when none match.
     */
    private AloneNewBean.ItemQuestionListBean getCurrentItemQuestionBean(List<AloneNewBean.ItemQuestionListBean> itemQuestionList, long questionDetectionTempletSystemId, long questionToItemId) {
        AloneNewBean.ItemQuestionListBean bean = null;
        for (AloneNewBean.ItemQuestionListBean questionbean : itemQuestionList) {
            if (questionbean.questionDetectionTempletSystemId == questionDetectionTempletSystemId
                    && questionbean.questionToItemId == questionToItemId) {
                bean = questionbean;
            }
        }
        return bean;
    }

    /**
     * Searches every entry matching the system id and item id, but the break only leaves the inner
     * loop, so a later matching entry can overwrite the question found in an earlier one.
     */
    final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> itemQuestionList, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentquesiotnBean = null;
        for (AloneNewBean.ItemQuestionListBean questionbean : itemQuestionList) {
            if (questionbean.questionDetectionTempletSystemId == questionDetectionTempletSystemId
                    && questionbean.questionToItemId == questionToItemId) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = questionbean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question : questionDetectionTempletQuestionList) {
                        if (question.questionBaseId == questionBaseId) {
                            currentquesiotnBean = question;
                            break;
                        }
                    }
                }
            }
        }
        return currentquesiotnBean;
    }

    /**
     * Returns the first question with the given base id, or null when the list is empty or nothing
     * matches.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentquesiotnBean = null;

        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question : questionDetectionTempletQuestionList) {
                if (question.questionBaseId == questionBaseId) {
                    currentquesiotnBean = question;
                    break;
                }
            }
        }

        return currentquesiotnBean;
    }


    /**
     * Builds image records from the resource list and stores them under one key made of work id,
     * system id, item id and the current suffix. For example, work 12, system 3, item 45 and
     * suffix "_r" give the key "12345_r". Because the numbers are joined with no separator, work 1
     * with system 23 and work 12 with system 3 give the same key.
     */
    private List<AloneImageAndRecordBean> saveRecentPic(List<CommonResourceInfoBean> list, long templetSystemId, long itemId) {
        List<AloneImageAndRecordBean> aloneImageAndRecordBeanList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(list)) {
            for (CommonResourceInfoBean bean : list) {
                // A resource id that cannot be parsed is logged and kept as 0, so the image is
                // still recorded instead of being dropped.
                long resourceId = 0L;
                try {
                    resourceId = Long.parseLong(bean.getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(bean.getUrl(),
                        bean.getUrl(), resourceId, 1);
                aloneImageAndRecordBeanList.add(aloneImageAndRecordBean);
            }
        }

        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().
                searchByImageOnlyLogo(providerWorkBaseId() + "" + templetSystemId + "" + itemId + recentPicSuffix);
        // The first save for a key inserts a new row; later saves replace the whole list, so a
        // call with an empty list clears the images stored earlier.
        if (aloneImageBean == null) {
            aloneImageBean = new AloneImageBean();
            aloneImageBean.setOnlyLogo(providerWorkBaseId() + "" + templetSystemId + "" + itemId + recentPicSuffix);
            aloneImageBean.setMList(aloneImageAndRecordBeanList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(aloneImageBean);
        } else {
            aloneImageBean.setMList(aloneImageAndRecordBeanList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(aloneImageBean);
        }
        return aloneImageAndRecordBeanList;

    }


    /**
     * Builds one comment row for a question and adds it to the layout. When scanCar is set the row
     * is read only: the comment goes into a plain text view, no text watcher is attached, and the
     * edit field is not put into commentMap, so saveItemComment never stores it.
     */
    private void addItemComment(LinearLayout itemLayout, String commentId, String comment, long questionBaseId, boolean scanCar, long templetSystemId, long idnum, long workbaseId) {
        View itemCommentView = mLayoutUtils.getItemCommentView();
        EditText comment_tv = itemCommentView.findViewById(R.id.ed_item_comment);
        TextView tv_item_comment = itemCommentView.findViewById(R.id.tv_item_comment);

        TextView tv_ai_gen_label = itemCommentView.findViewById(R.id.tv_ai_gen_label);
        LinearLayout ll_ai_start_gen_comment = itemCommentView.findViewById(R.id.ll_ai_start_gen_comment);
        LinearLayout ll_voice_del = itemCommentView.findViewById(R.id.ll_voice_del);
        RelativeLayout rl_voice_rec_del = itemCommentView.findViewById(R.id.rl_voice_rec_del);
        LinearLayout cl_ai_gen_loading = itemCommentView.findViewById(R.id.cl_ai_gen_loading);
        TextView tv_ai_cancel_gen_comment = itemCommentView.findViewById(R.id.tv_ai_cancel_gen_comment);
        TextView tv_ai_change_comment = itemCommentView.findViewById(R.id.tv_ai_change_comment);
        TextView tv_identify_ing = itemCommentView.findViewById(R.id.tv_identify_ing);
        ImageView iv_status_circle = itemCommentView.findViewById(R.id.iv_status_circle);
        LinearLayout ll_comment_root = itemCommentView.findViewById(R.id.ll_comment_root);
        LinearLayout ll_voice_recognize_progress = itemCommentView.findViewById(R.id.ll_voice_recognize_progress);
        AudioVoiceWaveView awv_voice_wave = itemCommentView.findViewById(R.id.awv_voice_wave);
        TextView tv_voice_time = itemCommentView.findViewById(R.id.tv_voice_time);
        ImageView iv_voice_stop = itemCommentView.findViewById(R.id.iv_voice_stop);


        //设置AI改写和识别过程中摇动动画;
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_gen_label);
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_identify_ing);
        //AI 修改意见时
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_change_comment);
        AIGenCommentHelper.getInstance().setAiGenCommentRote(iv_status_circle);


        EditeTagBean tagBean = new EditeTagBean();
        tagBean.tagName = "itemComment";
        tagBean.questionBaseId = questionBaseId;
        // The tag carries the question base id so the shared focus listener can tell which
        // question's field gained focus.
        comment_tv.setTag(tagBean);
        comment_tv.setTextIsSelectable(true);
        comment_tv.setOnFocusChangeListener(this);

        AloneItemCommentUIBean commentUIBean = new AloneItemCommentUIBean();
        commentUIBean.editText = comment_tv;
        commentUIBean.textView = tv_item_comment;
        commentUIBean.ll_comment_root = ll_comment_root;
        commentUIBean.tv_ai_change_comment = tv_ai_change_comment;
        commentUIBean.ll_ai_start_gen_comment = ll_ai_start_gen_comment;
        commentUIBean.tv_ai_cancel_gen_comment = tv_ai_cancel_gen_comment;
        commentUIBean.ll_voice_del = ll_voice_del;

        // Keyed by question base id, so a second row for the same question replaces the earlier UI
        // entry.
        commentUIBeanMap.put(questionBaseId + "", commentUIBean);

        final View ll_voice = itemCommentView.findViewById(R.id.rrl_voice);
        int voiceItemCommentRate = AiRateHelper.getInstance().getAiRateVisible("AI_RealTimeRecognizer_Check_PointComment");
        // The voice button's visibility comes straight from the rate helper for the point-comment
        // recognizer key.
        ll_voice.setVisibility(voiceItemCommentRate);
        ll_voice.setOnClickListener(view -> {
            preStopVoiceEngine();
            // Each tap first stops any running recognizer; when one was running, the restart is
            // delayed 400 ms so the stop can settle before a new session begins, otherwise it
            // starts at once.
            ll_voice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The rate is checked again inside the delayed run, so a switch closed during
                    // the delay still stops the recognizer from starting.
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                        return;
                    }
                    if (comment_tv.getVisibility() != View.VISIBLE) {
                        comment_tv.setVisibility(View.VISIBLE);
                    }
                    X3LogUtils.e("ai_voice_", "开始语音识别111");
                    itemRequestPermission(ll_comment_root, comment_tv, ll_voice, iv_voice_stop, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time);
                }
            }, isVoiceRecognizIng ? 400 : 0);
        });

        iv_voice_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment_tv.getVisibility() != View.VISIBLE) {
                    comment_tv.setVisibility(View.VISIBLE);
                }
                stopVoiceRecoginze(true, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time, comment_tv);
            }
        });

        ll_voice_del.setOnClickListener(new ClearCommentClickListener(this, comment_tv, commentId, ll_voice_del));

        AIGenCommentHelper iaGenHelper = new AIGenCommentHelper();
        // The rewrite and generate listeners share one helper instance, so the cancel handler
        // below stops whichever request is running for this row.
        tv_ai_change_comment.setOnClickListener(new AiGenCommentClickListener(this, comment_tv, templetSystemId, idnum, workbaseId, ll_voice_del, ll_voice, questionBaseId, iaGenHelper, ll_ai_start_gen_comment, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));

        ll_ai_start_gen_comment.setOnClickListener(new AiCommentClickListener(this, comment_tv, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time, ll_ai_start_gen_comment, templetSystemId,idnum, workbaseId, ll_voice_del, ll_voice, questionBaseId, iaGenHelper, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));
        tv_ai_cancel_gen_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment_tv.getVisibility() != View.VISIBLE) {
                    comment_tv.setVisibility(View.VISIBLE);
                }
                //重置语音录音删除布局
                ll_voice_del.setAlpha(1f);
                ll_voice_del.setClickable(true);
                ll_voice_del.setEnabled(true);

                //重置AI录音开始布局
                ll_voice.setAlpha(1f);
                ll_voice.setClickable(true);
                ll_voice.setEnabled(true);
                tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                // The in-memory map is checked first; only when it holds nothing for this work and
                // question does the stored value under the same key decide whether a generation
                // was in progress.
                String aiGenIng = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                if (X3StringUtils.isEmpty(aiGenIng)) {
                    aiGenIng = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                }

                //正在AI改写     关闭AI改写的布局
                if (cl_ai_gen_loading.getVisibility() != View.GONE) {
                    cl_ai_gen_loading.setVisibility(View.GONE);
                }
                //取消关闭接口和关闭流式ai接口
                if (iaGenHelper != null) {
                    iaGenHelper.cancleAiGenComment();
                }
                // Only a generation still in progress clears the field and both stored flags;
                // cancelling after a rewrite has finished leaves the text as it is.
                if ("AI_GEN_COMMENT_ING".equals(aiGenIng)) {
                    aiGenCommentMap.put(workBaseId + "" + questionBaseId + "", "");
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                    comment_tv.setText("");
                }

                X3LogUtils.e("ai_comment_tag", "执行取消扩写操作 " + tv_ai_cancel_gen_comment.toString());
            }
        });

        if (scanCar) {
            ll_voice_del.setVisibility(View.GONE);
            comment_tv.setVisibility(View.GONE);
            tv_item_comment.setVisibility(View.VISIBLE);
            // An empty comment is shown as "" so the text view never displays a null value.
            if (X3StringUtils.isEmpty(comment)) {
                comment = "";
            }
            tv_item_comment.setText(comment);
        } else {
            int rateVisibility;
            // A comment passed in takes precedence; only when it is empty is the saved draft for
            // this comment id loaded from the local store.
            if (!X3StringUtils.isEmpty(comment)) {
                comment_tv.setText(comment);
            } else {
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId);
                if (aloneItemCommentBean != null) {
                    comment_tv.setText(aloneItemCommentBean.getComment());
                }
            }

            // The delete button is shown only when the field holds text other than whitespace.
            if (X3StringUtils.isEmpty(comment_tv.getText().toString().trim())) {
                rateVisibility = View.GONE;
            } else {
                rateVisibility = View.VISIBLE;
            }

            ll_voice_del.setVisibility(rateVisibility);

            boolean userOpenAiComent = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            boolean aiTextCheckPointCommentRate = AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment");
            // When AI text is enabled for point comments, the generate button is shown only if the
            // user has turned on AI generation and the field already holds text. Otherwise the
            // field keeps an 80 dp end margin to leave room for the buttons at its end.
            if (aiTextCheckPointCommentRate) {
                //判断是否打开了AI扩写的开关;
                if (userOpenAiComent && !X3StringUtils.isEmpty(comment_tv.getText().toString().trim())) {
                    changeAiGenCommentUILayoutParams(comment_tv, ll_comment_root);

                    if (X3StringUtils.isEmpty(comment_tv.getText().toString().trim())) {
                        rateVisibility = View.GONE;
                    } else {
                        rateVisibility = View.VISIBLE;
                    }
                    ll_ai_start_gen_comment.setVisibility(rateVisibility);
                }
                if (!userOpenAiComent) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comment_tv.getLayoutParams();
                    layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    comment_tv.setLayoutParams(layoutParams);
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comment_tv.getLayoutParams();
                layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                comment_tv.setLayoutParams(layoutParams);
                ll_ai_start_gen_comment.setVisibility(View.GONE);
            }

            // The saved row is read again here because the branch above keeps it in a local scope;
            // the watcher compares edits with it.
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentId);
            comment_tv.addTextChangedListener(new CommentTextWatcher(this, comment, comment_tv, aloneItemCommentBean, ll_voice_del, questionBaseId, ll_comment_root, ll_ai_start_gen_comment, tv_ai_cancel_gen_comment, tv_ai_change_comment));
            commentEditextList.add(comment_tv);
            // Keyed by comment id; saveItemComment walks this map to write every editable field
            // back to the store.
            commentMap.put(commentId, comment_tv);
        }
        itemLayout.addView(itemCommentView);
    }

    private void changeAiGenCommentUILayoutParams(EditText comment_tv, LinearLayout ll_comment_root) {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        comment_tv.setLayoutParams(layoutParams1);

        // The comment root is placed below the field in a post, after the field's new top-aligned
        // parameters have been applied, and sits 5 dp under it.
        comment_tv.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, comment_tv.getId()); // 设置ll_comment_root在comment_tv的下方
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                ll_comment_root.setLayoutParams(layoutParams);
            }
        });
    }

    private void itemRequestPermission(final LinearLayout commentLayout, final EditText comment_tv, final View ll_voice, final View iv_stop, final LinearLayout ll_voice_recognize_progress, final RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, TextView tv_voice_time) {
        // Recording and the media-read permissions are requested together; the callback starts
        // recognition for this row's field and wave view.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO") // 获取单个权限
                // 获取一组权限
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new VoiceRecognizePermissionCallback(this, comment_tv, commentLayout, rl_voice_rec_del, ll_voice_recognize_progress, awv_voice_wave, tv_voice_time));
    }

    /**
     * Writes every editable comment back to the store, trimmed. The modified flag for this work
     * and system is set when a stored comment's text changes, ignoring case, or when a new
     * non-empty comment is added; unchanged text never sets it.
     */
    private void saveItemComment() {
        for (Map.Entry<String, EditText> entry : commentMap.entrySet()) {
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(entry.getKey());
            if (aloneItemCommentBean != null) {
                aloneItemCommentBean.setCommentId(entry.getKey());
                // A stored comment that is null throws when compared; the exception is caught so
                // the update still runs, but the modified flag is not set in that case.
                try {
                    if (!aloneItemCommentBean.getComment().equalsIgnoreCase(entry.getValue().getText().toString().trim())) {
                        SpHelper.saveData("" + providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aloneItemCommentBean.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
            } else {
                if (!X3StringUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                    SpHelper.saveData("" + providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                }
                AloneItemCommentBean item = new AloneItemCommentBean();
                item.setCommentId(entry.getKey());
                item.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().insertAloneItemCommentBean(item);
            }
        }
    }


    /**
     * Appends the chosen phrase to whichever comment field has focus and moves the cursor to the
     * end; with no focused field nothing changes. The existing text is trimmed first, so a
     * trailing space is lost before the phrase is added.
     */
    private void setHotComment(String comment) {
        if (commentEditextList != null && commentEditextList.size() > 0) {
            for (int i = 0; i < commentEditextList.size(); i++) {
                EditText edittext = commentEditextList.get(i);
                if (edittext.hasFocus()) {
                    String commentStr = edittext.getText().toString().trim();
                    edittext.setText(commentStr + comment);
                    edittext.setSelection(edittext.getText().toString().length());
                }
            }
        }
    }
}
