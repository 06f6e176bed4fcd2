package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VoiceDetectionPresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3DetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mvp.view.alone.X3AlonePartsOilCategoryActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 语音检测 专用
 */
@Route(path = "/alone/info/X3VoiceInspectionActivity")
public class X3VoiceInspectionActivity extends X3BaseActivity<X3VoiceDetectionPresenter> implements
        X3VoiceDetectionContract.View, X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick, X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm, X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener, X3DetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3DetectionSystemPointAdapter.OnRecommendServiceListener {

    /**
     * Keyed as workBaseId_babeItemBaseId_pointNum_questionId, the same format that selectChoice
     * builds for its lookups.
     */
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();
    /**
     * Keyed by workBaseId followed directly by the question id, with no separator. Values are "",
     * "AI_GEN_COMMENT" or "AI_GEN_COMMENT_ING". Each entry is mirrored in SpHelper under
     * "AI_COMMENT_KEY" plus the same key, so the state is still there after the map is rebuilt.
     */
    HashMap<String, String> aiGenCommentMap = new HashMap<>();

    private boolean needUpdateMile; //是否更新里程数

    private HomeMainCarBean carBean;
    private X3BottomAffirmMileDialog mileDialog; //里程的弹窗
    private long currentCarId;

    long workBaseId = 0;

    //原里程和每天里程
    private double perMiles, currentMiles;
    private String lastMotDate = "";//上次mot 日期
    private int lastMotMiles;//上次mot 里程

    private boolean isGoShowParts; //是否去显示配件弹窗
    private List<String> modifyCategorySnList; //修改的配件



    /**
     * 检测点界面的点击事件
     * 1.选择一个正常的答案 （照片 建议 配件）
     * 2.选择一个不正常的答案
     */
    private void selectChoice(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean,
                              String choice,
                              String sn, String locAnswer, long statusItemId, long
                                      babeItemBaseId, long pointNum, long next) {
        // The answer status is saved before the mileage check, so it is stored even while the
        // mileage dialog is still open.
        AloneAnswerStatusHelper.getInstance().saveStatus(statusItemId, locAnswer);
        //里程不做更新处理
        if (!needUpdateMile) {
            //保存已经修改过
            SpHelper.saveData((providerWorkBaseId() + "") + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
            choiceToServiceItem(choice, babeItemBaseId, pointNum, next);

            // Choosing PASS drops any AI-written comment. Any other answer may start a new
            // generation instead.
            if ("PASS".equals(locAnswer)) {
                String aiGenComment = aiGenCommentMap.get(workBaseId + "" + next + "");
                if (X3StringUtils.isEmpty(aiGenComment)) {
                    // The in-memory state is tried first and the persisted copy is the fallback,
                    // for example when the map is empty after recreation.
                    aiGenComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "");
                    X3LogUtils.e("ai_comment_tag", "选择答案后 questionId = " + next);
                }
                X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 aiGenComment = " + aiGenComment);
                if ("AI_GEN_COMMENT".equals(aiGenComment) || "AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {
                    AloneItemCommentUIBean detectionBean = commentUIBeanMap.get(next + "");
                    if (detectionBean == null) {
                        // Without a comment view for this question, nothing else runs: the AI
                        // error row stays visible and no parts screen opens.
                        return;
                    }
                    // Both copies of the state are cleared, so later checks treat the question as
                    // having no AI comment.
                    aiGenCommentMap.put(workBaseId + "" + next + "", "");
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "");

                    // Only a generation still in progress needs the cancel button. A finished one
                    // only needs its text cleared.
                    if ("AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {
                        detectionBean.tv_ai_cancel_gen_comment.performClick();
                    }
                    detectionBean.editText.setText("");
                    X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 " + detectionBean.tv_ai_cancel_gen_comment.toString());
                }
            } else {
                /*计算AI_GEN*/
                String locAnswer1 = X3AloneChangePagerUtils.getInstance().getLocAnswer(bean.type, providerWorkBaseId(), babeItemBaseId, pointNum, next);
                tipChangeAiGenComment(next, locAnswer1, choice);
            }
            View view = pointLayoutMap.get(providerWorkBaseId() + "_" + babeItemBaseId + "_" + pointNum + "_" + next);
            View ll_ai_error = view.findViewById(R.id.ll_ai_error);
            if (ll_ai_error != null) {
                ll_ai_error.setVisibility(View.GONE);
            }
            List<String> productCategorySns = isHasPartsSn(bean);
            if (!X3StringUtils.isListEmpty(productCategorySns)) {
                toParts(productCategorySns, sn, next);
            }
            X3LogUtils.e("ai_gen_comment", "选择答案");

        } else {
            // A new dialog is built on each call. It cannot be cancelled, so the choice is only
            // processed once mileage is confirmed.
            mileDialog = new X3BottomAffirmMileDialog(this);
            mileDialog.show();
            mileDialog.setLastMotMiles(lastMotMiles);
            mileDialog.setLastMotDate(lastMotDate);
            mileDialog.changeCancel(false);
            mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
            mileDialog.setiOnClickAffirmMiles((miles, miles1) -> {
                needUpdateMile = false;
                // Values are rounded by formatDouble before parsing, so perMiles and currentMiles
                // hold the formatted precision.
                perMiles = Double.parseDouble(X3StringUtils.formatDouble(miles1));
                currentMiles = Double.parseDouble(X3StringUtils.formatDouble(miles));
                /*计算AI_GEN*/
                String locAnswer1 = X3AloneChangePagerUtils.getInstance().getLocAnswer(bean.type, providerWorkBaseId(), babeItemBaseId, pointNum, next);
                // Same steps as the direct branch, except the PASS clearing of AI comments is not
                // done here.
                tipChangeAiGenComment(next, locAnswer1, choice);
                choiceToServiceItem(choice, babeItemBaseId, pointNum, next);
                View view = pointLayoutMap.get(providerWorkBaseId() + "_" + babeItemBaseId + "_" + pointNum + "_" + next);
                View ll_ai_error = view.findViewById(R.id.ll_ai_error);
                if (ll_ai_error != null) {
                    ll_ai_error.setVisibility(View.GONE);
                }
                List<String> productCategorySns = isHasPartsSn(bean);
                if (!X3StringUtils.isListEmpty(productCategorySns)) {
                    toParts(productCategorySns, sn, next);
                }
                X3LogUtils.e("ai_gen_comment", "选择答案2");
            });
        }
    }

    private void tipChangeAiGenComment(long next,
                                       String locAnswer1, String choice) {
        // An empty inputType counts as neither a slider nor NUMBER.
        tipChangeAiGenComment(next, locAnswer1, choice, "");
    }

    private void tipChangeAiGenComment(long next,
                                       String locAnswer1, String choice, String inputType) {
        // PERCENT_SLIDER, NUMBER and TYRE_NUMBER are compared as values, so an empty choice or
        // previous answer counts as unchanged.
        boolean isSlider = "PERCENT_SLIDER".equals(inputType) || "NUMBER".equals(inputType) || "TYRE_NUMBER".equals(inputType);
        if (isAiAssistManual()) {
            if ("NUMBER".equals(inputType)) {  //手填
                if (X3StringUtils.isEmpty(locAnswer1) || locAnswer1.equals(choice) || X3StringUtils.isEmpty(choice)) {
                } else {
                }
            } else {
                if (X3StringUtils.isEmpty(choice) || choice.equals(locAnswer1)) {
                } else {
                }
            }
        } else {
            if (isSlider) {
                if (X3StringUtils.isEmpty(locAnswer1) || locAnswer1.equals(choice) || X3StringUtils.isEmpty(choice)) {
                } else {
                }
            } else {
                if (X3StringUtils.isEmpty(choice) || choice.equals(locAnswer1)) {
                } else {
                }
            }
        }
        // Generation needs both the per-user setting, keyed by the login area code and mobile, and
        // the remote "AI_Text_Check_PointComment" switch. If either is off, nothing changes.
        boolean aiGenComment = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        boolean openPointComment = AiRateHelper.getInstance().isOpen("AI_Text_Check_PointComment");
        if (!openPointComment || !aiGenComment) {
            return;
        }
        String aiGenComment11 = aiGenCommentMap.get(workBaseId + "" + next + "");
        if (X3StringUtils.isEmpty(aiGenComment11)) {
            aiGenComment11 = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "");
        }
        AloneItemCommentUIBean detectionBean = commentUIBeanMap.get(next + "");
        if (detectionBean != null && detectionBean.editText != null) {
            String string = detectionBean.editText.getText().toString().trim();
            if (X3StringUtils.isEmpty(string)) {
                // Layout changes apply only while the comment box is empty, so text the user typed
                // keeps its layout.
                if (detectionBean.ll_voice_del.getVisibility() != View.VISIBLE) {
                    //显示删除图标
                    detectionBean.ll_voice_del.setVisibility(View.VISIBLE);
                }
                //有开启AI_Comment,就要移动重写布局样式，不开启不影响正常布局样式
                if (aiGenComment) {
                    //编辑框置顶
                    RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    detectionBean.editText.setLayoutParams(commentParams);
                    // Posted so it runs after the edit text takes its new params. The comment row
                    // is then placed below it with a 5dp top margin.
                    detectionBean.editText.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            commentParams.addRule(RelativeLayout.BELOW, detectionBean.editText.getId());
                            commentParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);//4个参数按顺序分别是左上右下
                            detectionBean.ll_comment_root.setLayoutParams(commentParams);
                        }
                    });
                    // The "has_ai_gen_comment" tag is used up once: it hides the start button and
                    // resets the tag. The next empty-box pass shows the button again.
                    if ("has_ai_gen_comment".equals(detectionBean.ll_ai_start_gen_comment.getTag())) {
                        detectionBean.ll_ai_start_gen_comment.setTag("");
                        detectionBean.ll_ai_start_gen_comment.setVisibility(View.GONE);
                    } else {
                        if (detectionBean.tv_ai_change_comment.getVisibility() != View.GONE) {
                            detectionBean.tv_ai_change_comment.setVisibility(View.GONE);
                        }
                        detectionBean.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    }


                }
            }
        }
        if (detectionBean != null && detectionBean.ll_ai_start_gen_comment != null) {
            boolean isCanCheck = false;
            // Generation may start only when there is no state, or the state is done or in
            // progress. Any other stored value blocks it.
            if (X3StringUtils.isEmpty(aiGenComment11)) {
                isCanCheck = true;
            } else if ("AI_GEN_COMMENT".equals(aiGenComment11)) {
                isCanCheck = true;
            } else if ("AI_GEN_COMMENT_ING".equals(aiGenComment11)) {
                isCanCheck = true;
            }
            if (isCanCheck) {
                // The rate check can still refuse, in which case no state is written and no click
                // happens.
                isCanCheck = AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment", false);
                if (isCanCheck) {
                    // The tag marks the following click as automatic rather than user-initiated.
                    detectionBean.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "AI_AUTO_COMMENT");

                    // The state is set to in progress in both memory and prefs before the click,
                    // so a PASS chosen during generation will cancel it.
                    aiGenCommentMap.put(workBaseId + "" + next + "", "AI_GEN_COMMENT_ING");
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + next + "", "AI_GEN_COMMENT_ING");
                    detectionBean.ll_ai_start_gen_comment.performClick();
                }
            }
        }
    }





    /**
     * 选择配件
     */
    private void toParts(List<String> partName, String sn, long questionBaseId) {
        X3LogUtils.e("ai_upload_", "开始展示配件");
        // Records that the parts screen was opened from an answer.
        isGoShowParts = true;
        Intent intent = new Intent(this, X3AlonePartsOilCategoryActivity.class);
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList requires one.
        ArrayList<String> stringArrayList = new ArrayList<>(partName);
        bundle.putStringArrayList("snList", stringArrayList);
        /**
         * 选择配件传递当前车子ID
         */
        bundle.putLong("carId", currentCarId);
        bundle.putLong("questionBaseId", questionBaseId);
        bundle.putLong("workBaseId", workBaseId);
        bundle.putString("pointName", sn);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * 获取需要配件名字的型号
     */
    private List<String> isHasPartsSn(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean) {
        List<String> stringList = new ArrayList<>();
        // The "NO_TIPS_PARTS_" flag for this work order suppresses all part prompts and returns an
        // empty list.
        Boolean noTipsParts = (Boolean) SpHelper.getData("NO_TIPS_PARTS_" + workBaseId, false);
        if (!noTipsParts) {
            if (bean != null &&
                    !X3StringUtils.isListEmpty(bean.productCategoryList)) {
                for (AloneNewBean.ProductCategoryBean productCategoryBean : bean.productCategoryList) {
                    // Categories already selected, or already changed by the user, are skipped.
                    // modifyCategorySnList must be non-null before this runs.
                    if (!productCategoryBean.select && !modifyCategorySnList.contains(productCategoryBean.productCategorySn)) {
                        stringList.add(productCategoryBean.productCategorySn);
                    }
                }
            }
        }
        return stringList;
    }

    private void initChoiceAndInput(String inputType, View editLayout, String sn, String
            inputFormat, LinearLayout itemTitleLayout, long babeItemBaseId, List<AloneNewBean
            .ItemQuestionListBean> itemQuestions, AloneChoiceBean choiceBean, boolean choiceStatus,
                                    long itemBaseId, long questionBaseId, long questionId) {
        // Convenience overload that passes false for the final flag.
        initChoiceAndInput(inputType, editLayout, sn, inputFormat, itemTitleLayout, babeItemBaseId,
                itemQuestions, choiceBean, choiceStatus, itemBaseId, questionBaseId, questionId, false);
    }
}
