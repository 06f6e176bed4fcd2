package com.belvivia.mechanic_alone.mvp.view.alone;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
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
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View, X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener, X3CameraNewAdapter.OnClickAlbumReferenceListener {
    // ai生成评论map
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    private List<EditText> commentEditextList = new ArrayList<>();
    private HashMap<String, EditText> commentMap = new HashMap<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    private boolean isVoiceRecognizIng;
    private X3AloneLayoutUtils mLayoutUtils;
    long workBaseId = 0;

    private String recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;


    //获取已保存的试题
    private AloneNewBean.ItemQuestionListBean getCurrentItemQuestionBean(List<AloneNewBean.ItemQuestionListBean> aloneQuestionTypelist, long questionDetectionTempletSystemId, long questionToItemId) {
        AloneNewBean.ItemQuestionListBean bean = null;
        for (AloneNewBean.ItemQuestionListBean mBean : aloneQuestionTypelist) {
            if (mBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && mBean.questionToItemId == questionToItemId) {
                bean = mBean;
            }
        }
        return bean;
    }

    //获取已保存的题
    final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> aloneQuestionTypelist, long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = null;
        for (AloneNewBean.ItemQuestionListBean mBean : aloneQuestionTypelist) {
            //匹配到子项
            if (mBean.questionDetectionTempletSystemId == questionDetectionTempletSystemId && mBean.questionToItemId == questionToItemId) {
                //获取此题
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = mBean.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean mQuestionBean : questionDetectionTempletQuestionList) {
                        if (mQuestionBean.questionBaseId == questionBaseId) {
                            bean = mQuestionBean;
                            break;
                        }
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Same lookup as above, but on one item's question list. Returns the first question with that
     * questionBaseId, or null for a null or empty list.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList, long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = null;
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean mQuestionBean : questionDetectionTempletQuestionList) {
                if (mQuestionBean.questionBaseId == questionBaseId) {
                    bean = mQuestionBean;
                    break;
                }
            }
        }
        return bean;
    }

    /**
     * 保存最近常用的图片
     *
     * @param recentPics
     */
    private List<AloneImageAndRecordBean> saveRecentPic(List<CommonResourceInfoBean> recentPics, long questionDetectionTempletSystemId, long questionToItemId) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(recentPics)) {
            for (CommonResourceInfoBean item : recentPics) {
                long resourceId = 0L;
                try {
                    // A resource id that is not a number is logged and stored as 0, so one bad id
                    // does not drop the picture.
                    resourceId = Long.parseLong(item.getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mList.add(new AloneImageAndRecordBean(item.getUrl(), item.getUrl(), resourceId, 1));
            }
        }
        // The record key joins the ids with no separator, e.g. workBaseId 12, system id 3 and item
        // id 45 give "12345" followed by the suffix. The same key must be built when writing a new
        // record below.
        AloneImageBean recentImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId + recentPicSuffix);
        if (recentImageBean == null) {
            recentImageBean = new AloneImageBean();
            recentImageBean.setOnlyLogo(providerWorkBaseId() + "" + questionDetectionTempletSystemId + "" + questionToItemId + recentPicSuffix);
            recentImageBean.setMList(mList);
            DaoSessionUtils.getInstance().insertAloneImageAndRecordBean(recentImageBean);
        } else {
            recentImageBean.setMList(mList);
            DaoSessionUtils.getInstance().updateAloneAndRecord(recentImageBean);
        }
        return mList;
    }

    //评论区
    private void addItemComment(LinearLayout ll_item_comment, String comentId, String itemCommentContent,
                                long questionBaseId, boolean readOnly, long questionDetectionTempletSystemId
            , long questionToItemId, long titleType) {
        View recordItem = mLayoutUtils.getItemCommentView();
        EditText ed_item_comment = recordItem.findViewById(R.id.ed_item_comment);
        TextView tv_item_comment = recordItem.findViewById(R.id.tv_item_comment);

        TextView tv_ai_gen_label = recordItem.findViewById(R.id.tv_ai_gen_label);
        LinearLayout ll_ai_start_gen_comment = recordItem.findViewById(R.id.ll_ai_start_gen_comment);
        LinearLayout ll_voice_del = recordItem.findViewById(R.id.ll_voice_del);
        RelativeLayout rl_voice_rec_del = recordItem.findViewById(R.id.rl_voice_rec_del);
        LinearLayout cl_ai_gen_loading = recordItem.findViewById(R.id.cl_ai_gen_loading);
        TextView tv_ai_cancel_gen_comment = recordItem.findViewById(R.id.tv_ai_cancel_gen_comment);

        /********************ai生成评论UI********************/
        TextView tv_ai_change_comment = recordItem.findViewById(R.id.tv_ai_change_comment);
        TextView tv_identify_ing = recordItem.findViewById(R.id.tv_identify_ing);
        ImageView iv_status_circle = recordItem.findViewById(R.id.iv_status_circle);
        LinearLayout ll_comment_root = recordItem.findViewById(R.id.ll_comment_root);
        /********************ai生成评论UI********************/

        LinearLayout ll_voice_recognize_progress = recordItem.findViewById(R.id.ll_voice_recognize_progress);
        AudioVoiceWaveView awv_voice_wave = recordItem.findViewById(R.id.awv_voice_wave);
        TextView tv_voice_time = recordItem.findViewById(R.id.tv_voice_time);
        ImageView iv_voice_stop = recordItem.findViewById(R.id.iv_voice_stop);

        //加载转圈动画
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_gen_label);
        //ai语音识别中转圈
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_identify_ing);
        //ai点我生成评论状态
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(tv_ai_change_comment);

        //评论框旋转
        AIGenCommentHelper.getInstance().setAiGenCommentRote(iv_status_circle);

        // The tag carries questionBaseId so the shared focus listener can tell which question's
        // comment got focus.
        EditeTagBean editeTagBean = new EditeTagBean();
        editeTagBean.tagName = "itemComment";
        editeTagBean.questionBaseId = questionBaseId;
        ed_item_comment.setTag(editeTagBean);
        ed_item_comment.setTextIsSelectable(true);
        ed_item_comment.setOnFocusChangeListener(this);

        AloneItemCommentUIBean item_comment_ui = new AloneItemCommentUIBean();
        item_comment_ui.editText = ed_item_comment;
        item_comment_ui.textView = tv_item_comment;

        item_comment_ui.ll_comment_root = ll_comment_root;
        item_comment_ui.tv_ai_change_comment = tv_ai_change_comment;

        item_comment_ui.ll_ai_start_gen_comment = ll_ai_start_gen_comment;
        item_comment_ui.tv_ai_cancel_gen_comment = tv_ai_cancel_gen_comment;
        item_comment_ui.ll_voice_del = ll_voice_del;

        // Keyed by questionBaseId as a string, so a second row for the same question replaces the
        // earlier UI entry.
        commentUIBeanMap.put(questionBaseId + "", item_comment_ui);


        //语音识别按钮
        View ll_voice = recordItem.findViewById(R.id.rrl_voice);
        // Stops any running voice engine first. When recognition is in progress the restart waits
        // 400 ms, otherwise it runs at once.
        ll_voice.setOnClickListener(v -> {

            //先停止语音引擎 正在识别时等待400ms再启动
            preStopVoiceEngine();
            ll_voice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //开启语音识别 检测ai语音识别是否填写 没填写直接不显示相关页面
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                        return;
                    }
                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                        ed_item_comment.setVisibility(View.VISIBLE);
                    }
                    X3LogUtils.e("ai_voice_", "开始语音识别111");
                }
            }, isVoiceRecognizIng ? 400 : 0);
        });


        iv_voice_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                    ed_item_comment.setVisibility(View.VISIBLE);
                }
                stopVoiceRecoginze(true, ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, tv_voice_time, ed_item_comment);

            }
        });

        //评论删除按钮
        ll_voice_del.setOnClickListener(new ClearCommentClickListener(this, ed_item_comment, comentId, ll_voice_del));
        // One helper per row, shared by the polish, generate and cancel buttons, so cancel
        // interrupts this row's request.
        AIGenCommentHelper aiGenCommentHelper = new AIGenCommentHelper();
        //ai优化评论
        tv_ai_change_comment.setOnClickListener(new AiCommentClickListener(
                this, ed_item_comment, questionDetectionTempletSystemId, questionToItemId, titleType, ll_voice_del, ll_voice, questionBaseId
                , aiGenCommentHelper, ll_ai_start_gen_comment, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));
        //点我生成
        ll_ai_start_gen_comment.setOnClickListener(new AiGenCommentClickListener(this, ed_item_comment, ll_voice_recognize_progress,
                rl_voice_rec_del, awv_voice_wave, tv_voice_time, ll_ai_start_gen_comment, questionDetectionTempletSystemId
                , questionToItemId, titleType, ll_voice_del, ll_voice, questionBaseId
                , aiGenCommentHelper, cl_ai_gen_loading, tv_ai_change_comment, tv_ai_cancel_gen_comment));

        //取消ai生成评论
        tv_ai_cancel_gen_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                    ed_item_comment.setVisibility(View.VISIBLE);
                }

                //删除按钮可见 可点击
                ll_voice_del.setAlpha((float) 1);
                ll_voice_del.setClickable(true);
                ll_voice_del.setEnabled(true);
                //语音按钮
                ll_voice.setAlpha((float) 1);
                ll_voice.setClickable(true);
                ll_voice.setEnabled(true);
                //取消优化按钮隐藏
                tv_ai_cancel_gen_comment.setVisibility(View.GONE);

                // The in-memory map is tried first and the preference store second. Both use the
                // key workBaseId followed by questionBaseId, e.g. 7 and 15 give "715".
                String comment = aiGenCommentMap.get(workBaseId + "" + questionBaseId + "");
                if (X3StringUtils.isEmpty(comment)) {
                    comment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", "");
                }


                if (cl_ai_gen_loading.getVisibility() != View.GONE) {
                    cl_ai_gen_loading.setVisibility(View.GONE);
                }

                //中断当前任务 停止请求
                if (aiGenCommentHelper != null) {
                    aiGenCommentHelper.cancleAiGenComment();
                }
                //正在生成中则清空评论
                if ("AI_GEN_COMMENT_ING".equals(comment)) {
                    comment = "";
                    aiGenCommentMap.put(workBaseId + "" + questionBaseId + "", comment);
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "", comment);
                    ed_item_comment.setText(comment);
                }

                X3LogUtils.e("ai_comment_tag", "执行取消扩写操作 " + tv_ai_cancel_gen_comment.toString());
            }
        });


        // Read-only rows show plain text, hide the edit field and the clear button, and get no
        // text watcher.
        if (readOnly) {
            ll_voice_del.setVisibility(View.GONE);
            ed_item_comment.setVisibility(View.GONE);
            tv_item_comment.setVisibility(View.VISIBLE);
            tv_item_comment.setText(X3StringUtils.isEmpty(itemCommentContent) ? "" : itemCommentContent);
        } else {
            // A comment passed in wins. Otherwise the locally stored comment for comentId is
            // loaded, if there is one.
            if (!X3StringUtils.isEmpty(itemCommentContent)) {
                ed_item_comment.setText(itemCommentContent);
            } else {
                AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(comentId);
                if (aloneItemCommentBean != null) {
                    ed_item_comment.setText(aloneItemCommentBean.getComment());
                }
            }
            // The clear button is shown only when the trimmed text is not empty.
            ll_voice_del.setVisibility(X3StringUtils.isEmpty(ed_item_comment.getText().toString().trim()) ? View.GONE : View.VISIBLE);

            // The per-user switch is read under the user's area code and mobile plus
            // "AI_GEN_COMMENT". It defaults to off.
            boolean settingIsOpen = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);

            //是否显示ai生成评论
            if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                //检测是否有文字 有文字才可以做ai润色
                if (settingIsOpen) {
                    // The layout change and the generate button apply only when there is text to
                    // polish.
                    if (!X3StringUtils.isEmpty(ed_item_comment.getText().toString().trim())) {
                        //改变ui 布局改成相对布局之后可以更加灵活的支持约束
                        changeAiGenCommentUILayoutParams(ed_item_comment, ll_comment_root);
                        ll_ai_start_gen_comment.setVisibility(X3StringUtils.isEmpty(ed_item_comment.getText().toString().trim()) ? View.GONE : View.VISIBLE);
                    }
                }
                // With the switch off, an 80 dp end margin is reserved on the edit field, the same
                // as when AI is hidden entirely.
                if (!settingIsOpen) {
                    //ed_item_comment右边距
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ed_item_comment.getLayoutParams();
                    layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    ed_item_comment.setLayoutParams(layoutParams);
                }
            } else {
                //ed_item_comment右边距修改
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ed_item_comment.getLayoutParams();
                layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                ed_item_comment.setLayoutParams(layoutParams);
                //ai生成按钮
                ll_ai_start_gen_comment.setVisibility(View.GONE);
            }


            // Read again after the initial text is set. The watcher is added only after that, so
            // loading the saved text does not fire it.
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(comentId);

            ed_item_comment.addTextChangedListener(new CommentTextWatcher(this, itemCommentContent, ed_item_comment, aloneItemCommentBean, ll_voice_del, questionBaseId, ll_comment_root, ll_ai_start_gen_comment, tv_ai_cancel_gen_comment, tv_ai_change_comment));

            // Only editable rows are registered. commentMap is keyed by comentId, so a second row
            // with the same id replaces the first for saving.
            commentEditextList.add(ed_item_comment);
            commentMap.put(comentId, ed_item_comment);
        }
        ll_item_comment.addView(recordItem);
    }

    //修改ui布局 解决改变评论页面ui
    private void changeAiGenCommentUILayoutParams(EditText ed_item_comment, LinearLayout ll_comment_root) {
        RelativeLayout.LayoutParams rootEditTextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,//宽
                RelativeLayout.LayoutParams.WRAP_CONTENT//高
        );
        rootEditTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        //更改edittext布局
        ed_item_comment.setLayoutParams(rootEditTextLayoutParams);

        // Posted so the bar's BELOW rule is applied after the edit field's new layout params. The
        // rule needs the edit field to have an id.
        ed_item_comment.post(new Runnable() {
            @Override
            public void run() {
                //获取ed_item_comment的位置
                RelativeLayout.LayoutParams commentRootLayoutParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,//宽
                        RelativeLayout.LayoutParams.WRAP_CONTENT//高
                );
                // BELOW needs ed_item_comment to carry a view id from the layout.
                commentRootLayoutParam.addRule(RelativeLayout.BELOW, ed_item_comment.getId());
                commentRootLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                commentRootLayoutParam.setMargins(0,
                        X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);

                //更改root布局
                ll_comment_root.setLayoutParams(commentRootLayoutParam);
            }
        });
    }


    //评论栏申请权限
    private void itemRequestPermission(LinearLayout ll_voice_recognize_progress,
                                       EditText et_voice, View ll_ai_start_gen_comment, View tv_voice_action,
                                       LinearLayout ll_voice_del, RelativeLayout rl_voice_rec_del,
                                       AudioVoiceWaveView awv_voice_wave, TextView tv_voice_time) {
        //获取录音和媒体权限
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Partial grants count as refusal: the recognition bar is hidden and
                        // nothing starts.
                        if (!all) {
                            ll_voice_recognize_progress.setVisibility(View.GONE);
                            return;
                        }
                        //开启语音识别 检测ai语音识别是否填写 没填写直接不显示相关页面
                        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                            return;
                        }
                        //显示输入框和录音栏
                        et_voice.setVisibility(View.VISIBLE);
                        ll_voice_recognize_progress.setVisibility(View.VISIBLE);
                        rl_voice_rec_del.setVisibility(View.VISIBLE);
                        // This flag is what makes the next voice tap wait 400 ms before
                        // restarting.
                        isVoiceRecognizIng = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // After a permanent denial the app's permission settings page is opened,
                        // because the system will not ask again.
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(X3AloneActivity.this, permissions);
                        }
                        ll_voice_recognize_progress.setVisibility(View.GONE);
                    }
                });
    }

    //评论栏保存
    private void saveItemComment() {

        for (Map.Entry<String, EditText> entry : commentMap.entrySet()) {
            // 处理每个值
            AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(entry.getKey());
            if (aloneItemCommentBean != null) {
                aloneItemCommentBean.setCommentId(entry.getKey());
                try {
                    // The comparison ignores case and trims. Changing only letter case does not
                    // mark answers as modified, though the new text is still saved.
                    if (!aloneItemCommentBean.getComment().equalsIgnoreCase(entry.getValue().getText().toString().trim())) {
                        //标记答案已修改
                        SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aloneItemCommentBean.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
            } else {
                // A new record marks answers as modified only when its text is not empty. The
                // record is inserted even when empty.
                if (!X3StringUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                    SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                }
                AloneItemCommentBean bean = new AloneItemCommentBean();
                bean.setCommentId(entry.getKey());
                bean.setComment(entry.getValue().getText().toString().trim());
                DaoSessionUtils.getInstance().insertAloneItemCommentBean(bean);
            }
        }
    }

    /**
     * Appends the hot comment to the focused field only. Nothing happens when no editable comment
     * rows exist.
     */
    private void setHotComment(String hotComment) {
        if (commentEditextList == null || commentEditextList.size() <= 0) {
            return;
        }
        for (int i = 0; i < commentEditextList.size(); i++) {
            if (commentEditextList.get(i).hasFocus()) {
                String oldComment = commentEditextList.get(i).getText().toString().trim();
                // The old text is trimmed before appending, so trailing spaces are lost, e.g.
                // "Brake worn " plus "ok" gives "Brake wornok".
                commentEditextList.get(i).setText(oldComment + hotComment);
                // The cursor moves to the end so typing continues after the appended text.
                commentEditextList.get(i).setSelection(commentEditextList.get(i).getText().toString().length());
            }
        }
    }

}
