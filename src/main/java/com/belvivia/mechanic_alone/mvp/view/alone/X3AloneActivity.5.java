package com.belvivia.mechanic_alone.mvp.view.alone;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mvp.view.alone.X3AlonePartsOilCategoryActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for answering one inspection work order (workBaseId) system by system. Each answer type
 * (choice, percent slider, number, tyre number) is saved through keepAlone, and AI-written point
 * comments are tracked per question.
 */
@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements
        View.OnClickListener
        , X3CameraNewAdapter.OnClickAlbumReferenceListener
        , X3AloneLayoutUtils.IOnAloneClick
        , X3AlonePassDialog.IBtnClick
        , View.OnFocusChangeListener
        , X3CameraNewAdapter.OnAiAssistCameraListener
        , X3AloneContract.View
        , X3CameraNewAdapter.IOnItemCameraClick
        , X3BottomAloneStatusDialog.IOnClickJump
        , X3MemberButtonView.IOnClickAffirm {

    TextView v_shop_car_red_tips;

    HashMap<String, String> aiGenCommentMap = new HashMap<>();

    /**
     * Swaps a question for its replacement standard, or undoes the swap when isDel is true. The
     * swap is recorded in the local database keyed by workBaseId, so it can be found again when
     * the change is undone.
     */
    private void changeStander(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionBean
            , long replaceId, long systemId, long itemId, long sectionId, boolean isDel) {


        // Swap path. questionBean takes over the slot of the question whose questionBaseId equals
        // replaceId, so its position in the list is kept.
        if (!isDel) {
            questionBean.questionReplaceId = replaceId;

            boolean flag = false;
            int indexSystem = -1;
            int indexItem = -1;
            // The outer loop stops at the first match through flag, and the inner break ends the
            // inner scan, so only the first occurrence is replaced. If nothing matches, both
            // indexes stay -1 and no change is made.
            for (int i = 0; !flag && i < aloneNewBeans.size(); i++) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionListBeans = aloneNewBeans.get(i).questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(itemQuestionListBeans)) {
                    for (int j = 0; j < itemQuestionListBeans.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = itemQuestionListBeans.get(j);
                        if (replaceId == bean.questionBaseId) {
                            flag = true;
                            indexSystem = i;
                            indexItem = j;
                            break;
                        }
                    }
                }
            }

            if (indexSystem != -1) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionBeanList =
                        aloneNewBeans.get(indexSystem).questionDetectionTempletQuestionList;
                if (indexItem != -1 && !X3StringUtils.isListEmpty(questionBeanList)) {
                    // Removing and then inserting at the same index keeps the order of the other
                    // questions in that system.
                    questionBeanList.remove(indexItem);
                    questionBeanList.add(indexItem, questionBean);

                    // Service items added for the replaced question's answer are dropped, because
                    // that answer no longer applies.
                    delAddPointServiceItem(replaceId);

                    // Clears the stored answer for replaceId under every answer type. The old
                    // question's type is not known here, so all four are blanked.
                    keepAlone("CHOICE","", systemId, itemId, replaceId);
                    keepAlone("PERCENT_SLIDER","", systemId, itemId, replaceId);
                    keepAlone("NUMBER","", systemId, itemId, replaceId);
                    keepAlone("TYRE_NUMBER","", systemId, itemId, replaceId);

                    X3AloneChangeStanderBean standerBean = new X3AloneChangeStanderBean();
                    // The search key is the bare workBaseId. The undo path looks it up with the
                    // same string.
                    standerBean.searchKey = workBaseId + "";
                    standerBean.currentQuestionId = questionBean.questionBaseId;
                    standerBean.replaceQuestionId = replaceId;
                    DaoSessionUtils.getInstance().insertChangeStanderBean(standerBean);
                }
            }

        } else {

            // Undo path. Only the first stored record whose currentQuestionId equals replaceId is
            // deleted, and its answers are cleared. Here replaceId holds the id of the replacement
            // question that is now showing.
            List<X3AloneChangeStanderBean> list = DaoSessionUtils.getInstance().searchChangeStanderList(workBaseId + "");

            if (!X3StringUtils.isListEmpty(list)) {
                for (X3AloneChangeStanderBean bean : list) {
                    if (bean.currentQuestionId == replaceId) {
                        DaoSessionUtils.getInstance().delChangeStanderBean(bean);

                        keepAlone("CHOICE","", systemId, itemId, replaceId);
                        keepAlone("PERCENT_SLIDER","", systemId, itemId, replaceId);
                        keepAlone("NUMBER","", systemId, itemId, replaceId);
                        keepAlone("TYRE_NUMBER","", systemId, itemId, replaceId);
                        break;
                    }
                }
            }

            // Every system is scanned, not just the first match. A copy of the list is edited and
            // then assigned back, so the list being iterated is never changed during iteration.
            for (int i = 0; i < aloneNewBeans.size(); i++) {

                AloneNewBean.ItemQuestionListBean listBean = aloneNewBeans.get(i);
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemQuestionListBeans = listBean.questionDetectionTempletQuestionList;

                // Building the copy needs a non-null list. A system whose question list is null
                // would throw here before the empty check below.
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> newItemQuestions = new ArrayList<>(itemQuestionListBeans);

                if (!X3StringUtils.isListEmpty(itemQuestionListBeans)) {
                    for (int j = 0; j < itemQuestionListBeans.size(); j++) {
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = itemQuestionListBeans.get(j);
                        if (bean.questionBaseId == replaceId) {

                            delAddPointServiceItem(replaceId);

                            newItemQuestions.remove(j);

                            // The original question is looked up by questionBean.questionBaseId in
                            // originalReplacePointList. If none is found, the slot is removed and
                            // nothing is put back, so the system ends up one question shorter.
                            if (!X3StringUtils.isListEmpty(getOriginalReplacePointList(questionBean.questionBaseId))) {
                                newItemQuestions.add(j, getOriginalReplacePointList(questionBean.questionBaseId).get(0));
                            }

                            break;
                        }
                    }
                }

                listBean.questionDetectionTempletQuestionList = newItemQuestions;
            }
        }


        // The steps below run on both paths. Answer status, the per-section saved flag and
        // progress for replaceId are reset, so the changed slot counts as unanswered again.
        AloneAnswerStatusHelper.getInstance().removePointAnswerStatus(replaceId);

        // The isSave key has the form "<workBaseId>_<systemId>_<itemId>_<sectionId>". For example,
        // 12_3_45_6.
        if (isSave.containsKey(providerWorkBaseId() + "_" + systemId + "_" +
                itemId + "_" + sectionId)) {
            isSave.remove(providerWorkBaseId() + "_" + systemId + "_" +
                    itemId + "_" + sectionId);
        }

        answerStatusCount();

        delProgressStatus(replaceId,systemId, itemId);

        // Marks that this system had a standard change in this work order. The key is mgtCreate,
        // then workBaseId, then providerToSystem(), then a suffix.
        SpHelper.saveData(mgtCreate + providerWorkBaseId() + "" + providerToSystem() + "_SYSTEM_HAS_CHANGE_STANDER_", true);

        // Rebuilds the system view from the edited aloneNewBeans, so the swap shows on screen.
        switchAloneSystem(aloneNewBeans, false);

        // The cart badge is hidden when the cart is empty, otherwise it shows the item count. The
        // try block covers the case where getCurrentServiceCart returns null for size().
        v_shop_car_red_tips.setVisibility(X3StringUtils.isListEmpty(AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId)) ? View.GONE : View.VISIBLE);

        try {
            int num = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId).size();
            v_shop_car_red_tips.setText(num + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========= REVIEW CHANGE STANDER ===============//

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;

    /**
     * Returns a list holding at most one element: the first original question whose questionBaseId
     * equals currentQuestionId. The list is empty when nothing matches.
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getOriginalReplacePointList(long currentQuestionId) {
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list = new ArrayList<>();

        if (!X3StringUtils.isListEmpty(originalReplacePointList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean : originalReplacePointList) {
                if (currentQuestionId == bean.questionBaseId) {
                    list.add(bean);
                    break;
                }
            }
        }

        return list;
    }


    /**
     * Handles a choice answer. When the mileage still needs confirming, all follow-up work waits
     * for the mileage dialog's confirm callback. Without confirmation, service items, the AI
     * comment and the parts prompt are never triggered.
     */
    private void selectChoice(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean
            , String id, String choice, String choiceCode, long systemId, long itemId, long sectionId,
                             long questionId) {

        AloneAnswerStatusHelper.getInstance().saveStatus(systemId, choiceCode);

        if (needUpdateMile) {
            mileDialog = new X3BottomAffirmMileDialog(this);
            mileDialog.show();
            mileDialog.setLastMotMiles(lastMotMiles);
            mileDialog.setLastMotDate(lastMotDate);
            mileDialog.setWorkBaseId(providerWorkBaseId(), carBean);
            // needUpdateMile is cleared only after confirmation, so dismissing the dialog makes it
            // appear again on the next choice. Mileage values go through formatDouble before
            // parsing, so a formatted string must come back.
            mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                needUpdateMile = false;
                X3AloneActivity.this.perMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                X3AloneActivity.this.currentMiles = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));

                String locAnswer = X3AloneChangePagerUtils.getInstance()
                        .getLocAnswer(questionListBean.type, providerWorkBaseId(), itemId, sectionId, questionId);

                tipChangeAiGenComment(questionId, locAnswer, id);
                choiceToServiceItem(id, itemId, sectionId, questionId);

                // The pointLayoutMap key has the form
                // "<workBaseId>_<itemId>_<sectionId>_<questionId>". If the layout was never
                // registered, get returns null and findViewById throws.
                View errorView = pointLayoutMap.get(providerWorkBaseId() + "_" + itemId + "_" + sectionId + "_" +
                        questionId).findViewById(R.id.ll_ai_error);
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }


                List<String> sn = isHasPartsSn(questionListBean);
                if (!X3StringUtils.isListEmpty(sn)) {
                    toParts(sn, choice, questionId);
                }

                X3LogUtils.e("ai_gen_comment", "选择答案2");
            });
        } else {

            SpHelper.saveData(providerWorkBaseId() + "" + providerToSystem() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);

            choiceToServiceItem(id, itemId, sectionId, questionId);

            // Choosing PASS stops any AI comment for this question. A generation that is still
            // running is cancelled by clicking its cancel view, and the comment text is cleared.
            if ("PASS".equals(choiceCode)) {
                // The in-memory map is checked first. SharedPreferences is the fallback, so the
                // state survives the activity being recreated.
                String aiGenComment = aiGenCommentMap.get(workBaseId + "" + questionId + "");

                if (X3StringUtils.isEmpty(aiGenComment)) {
                    aiGenComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "");
                    X3LogUtils.e("ai_comment_tag", "选择答案后 questionId = " + questionId);
                }

                X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 aiGenComment = " + aiGenComment);

                if ("AI_GEN_COMMENT".equals(aiGenComment) || "AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {

                    AloneItemCommentUIBean commentBean = commentUIBeanMap.get(questionId + "");

                    // This return also skips hiding the error view and the parts prompt below for
                    // this PASS choice.
                    if (commentBean == null) return;

                    // The state is reset in both places before cancelling, so the checks below do
                    // not see a generation still running.
                    aiGenCommentMap.put(workBaseId + "" + questionId + "", "");

                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "");

                    if ("AI_GEN_COMMENT_ING".equalsIgnoreCase(aiGenComment)) {
                        commentBean.tv_ai_cancel_gen_comment.performClick();
                    }

                    commentBean.editText.setText("");

                    X3LogUtils.e("ai_comment_tag", "开始调用执行取消扩写操作 " + commentBean.tv_ai_cancel_gen_comment.toString());
                }

            } else {
                String locAnswer = X3AloneChangePagerUtils.getInstance()
                        .getLocAnswer(questionListBean.type, providerWorkBaseId(), itemId, sectionId, questionId);

                tipChangeAiGenComment(questionId, locAnswer, id);
            }

            View errorView = pointLayoutMap.get(providerWorkBaseId() + "_" + itemId + "_" + sectionId + "_" +
                    questionId).findViewById(R.id.ll_ai_error);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }

            List<String> sn = isHasPartsSn(questionListBean);
            if (!X3StringUtils.isListEmpty(sn)) {
                toParts(sn, choice, questionId);
            }

            X3LogUtils.e("ai_gen_comment", "选择答案");
        }
    }

    private void tipChangeAiGenComment(long questionId, String locAnswer, String curAnswer) {
        tipChangeAiGenComment(questionId, locAnswer, curAnswer, "");
    }

    /**
     * Decides whether to start an AI comment. The comparison branches above have empty bodies and
     * do nothing. Generation needs both the remote switch and the user's stored opt-in flag.
     */
    private void tipChangeAiGenComment(long questionId, String locAnswer, String curAnswer, String type) {
        boolean noCheck = "PERCENT_SLIDER".equals(type) || "NUMBER".equals(type) || "TYRE_NUMBER".equals(type);

        if (isAiAssistManual()) {
            if ("NUMBER".equals(type)) {
                if (!X3StringUtils.isEmpty(locAnswer) && !locAnswer.equals(curAnswer)) {
                    if (!X3StringUtils.isEmpty(curAnswer)) {
                    }
                }
            } else {
                if (!X3StringUtils.isEmpty(curAnswer)) {
                    if (!curAnswer.equals(locAnswer)) {
                    }
                }
            }
        } else {
            if (noCheck) {
                if (!X3StringUtils.isEmpty(curAnswer)) {
                    if (!curAnswer.equals(locAnswer)) {
                    }
                }
            } else {
                if (!X3StringUtils.isEmpty(locAnswer) && !locAnswer.equals(curAnswer)) {
                    if (!X3StringUtils.isEmpty(curAnswer)) {

                    }
                }
            }
        }

        boolean cn = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (!AiRateHelper.getInstance().isOpen("AI_Text_Check_PointComment") || !cn) {
            return;
        }

        String aiGenComment = aiGenCommentMap.get(workBaseId + "" + questionId + "");

        if (X3StringUtils.isEmpty(aiGenComment)) {
            aiGenComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "");
        }

        AloneItemCommentUIBean commentBean = commentUIBeanMap.get(questionId + "");

        // The comment layout is changed only while the comment box is empty, so text the user
        // typed is never moved or replaced.
        if (commentBean != null && commentBean.editText != null &&
                X3StringUtils.isEmpty(commentBean.editText.getText().toString().trim())) {

            if (commentBean.ll_voice_del.getVisibility() != View.VISIBLE) {
                commentBean.ll_voice_del.setVisibility(View.VISIBLE);
            }

            if (cn) {
                RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rootLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                commentBean.editText.setLayoutParams(rootLp);

                // Posted so the comment root is placed below editText after editText has received
                // its new layout params.
                commentBean.editText.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.BELOW, commentBean.editText.getId());
                        lp.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                        commentBean.ll_comment_root.setLayoutParams(lp);
                    }
                });

                // The "has_ai_gen_comment" tag is used once. The start button is hidden and the
                // tag is cleared, so the next call shows the button again.
                if ("has_ai_gen_comment".equals(commentBean.ll_ai_start_gen_comment.getTag())) {
                    commentBean.ll_ai_start_gen_comment.setTag("");
                    commentBean.ll_ai_start_gen_comment.setVisibility(View.GONE);

                } else {
                    if (commentBean.tv_ai_change_comment.getVisibility() != View.GONE) {
                        commentBean.tv_ai_change_comment.setVisibility(View.GONE);
                    }

                    commentBean.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);

                }
            }
        }
        // Auto generation starts only when no comment exists or the state is generating or
        // generated. The state is set to generating in memory and in preferences before the
        // simulated click, so a repeat call sees the generation as already running.
        if (commentBean != null && commentBean.ll_ai_start_gen_comment != null &&
                (X3StringUtils.isEmpty(aiGenComment) || "AI_GEN_COMMENT".equals(aiGenComment) || "AI_GEN_COMMENT_ING".equals(aiGenComment))
                && AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment", false)
        ) {
            // This tag tells the start button's click handler that the click is automatic and not
            // made by the user.
            commentBean.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "AI_AUTO_COMMENT");
            aiGenCommentMap.put(workBaseId + "" + questionId + "", "AI_GEN_COMMENT_ING");

            SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + questionId + "", "AI_GEN_COMMENT_ING");

            commentBean.ll_ai_start_gen_comment.performClick();
        }
    }

    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();

    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();


    /**
     * Opens the parts category screen for the categories that are not yet selected. isGoShowParts
     * is set before leaving, so the screen knows about the trip when the user returns.
     */
    private void toParts(List<String> sn, String item, long questionId) {
        X3LogUtils.e("ai_upload_", "开始展示配件");

        isGoShowParts = true;

        Intent intent = new Intent(this, X3AlonePartsOilCategoryActivity.class);
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("snList",new ArrayList<>(sn));
        bundle.putLong("carId",currentCarId);
        bundle.putLong("questionBaseId",questionId);
        bundle.putLong("workBaseId",workBaseId);
        bundle.putString("pointName",item);

        intent.putExtras(bundle);

        startActivity(intent);

        overridePendingTransition(R.anim.activity_enter, 0);
    }

    private List<String> modifyCategorySnList = new ArrayList<>();
    private boolean isGoShowParts;

    /**
     * Returns the category sns that are not selected and not already in modifyCategorySnList. The
     * list is empty when parts tips are turned off for this work order.
     */
    private List<String> isHasPartsSn(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean detectionTempletQuestionListBean) {
        List<String> list = new ArrayList<>();

        boolean noTipsParts = (boolean) SpHelper.getData("NO_TIPS_PARTS_" + workBaseId, false);

        if (!noTipsParts) {
            if (detectionTempletQuestionListBean != null) {
                List<AloneNewBean.ProductCategoryBean> productCategoryList = detectionTempletQuestionListBean.productCategoryList;
                if (!X3StringUtils.isListEmpty(productCategoryList)) {
                    for (AloneNewBean.ProductCategoryBean productCategoryBean : productCategoryList) {
                        if (productCategoryBean.select) {

                        } else {
                            if (!modifyCategorySnList.contains(productCategoryBean.productCategorySn)) {
                                list.add(productCategoryBean.productCategorySn);
                            }
                        }
                    }
                }
            }
        }

        return list;
    }


    private double currentMiles;
    private double perMiles;
    private String mgtCreate;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private X3BottomAffirmMileDialog mileDialog;
    private long currentCarId;
    /**
     * This is 0 until a work order is loaded. Many preference and database keys are built from it.
     */
    long workBaseId = 0;
    private String lastMotDate = "";
    private int lastMotMiles;


    private void initChoiceAndInput(String itemType, View ll_choice, String value, String itemId, LinearLayout ll_keep
            , long sectionId, List<AloneNewBean.ItemQuestionListBean> aloneNewBeans, AloneChoiceBean choiceBean, boolean showRefRec,
                                    long systemId, long itemId1, long sectionId1) {
        initChoiceAndInput(itemType, ll_choice, value, itemId, ll_keep, sectionId
                , aloneNewBeans, choiceBean, showRefRec, systemId, itemId1, sectionId1, false);
    }

    private Map<String, Boolean> isSave;

}
