package com.belvivia.mechanic_alone.mvp.view.alone;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3AlonePresenter;
import com.belvivia.mechanic_alone.mvp.view.alone.utils.X3AloneChangePagerUtils;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneChoiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/alone/info/X3AloneActivity")
public class X3AloneActivity extends X3BaseActivity<X3AlonePresenter> implements X3AloneContract.View,
        X3AloneLayoutUtils.IOnAloneClick, X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump, X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick, View.OnFocusChangeListener, X3CameraNewAdapter.OnAiAssistCameraListener, View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener {
    private HashMap<String, LinearLayout> pointLayoutMap = new HashMap<>();
    private HashMap<String, AloneChoiceBean> choiceMap = new HashMap<>();
    private HashMap<String, AloneItemCommentUIBean> commentUIBeanMap = new HashMap<>();

    List<AloneNewBean.ItemQuestionListBean> aloneNewBeans;
    HashMap<String, String> aiGenCommentMap = new HashMap<>();
    long workBaseId = 0L;
    private List<String> upLoadingPicList = new ArrayList<>();
    Handler handler;

    /**
     * Applies an AI result for one photo: fills each unanswered question it names, hides the
     * identifying state for questions it does not name, then clears the photo's upload record.
     * With an empty result list, every unanswered question of the point is marked as failed.
     */
    @Override
    public void defectIdentificationSuc(AiIdentificationResultBean resultBean, AloneImageAndRecordBean imageAndRecordBean, long itemBaseId, long pointBaseId, int position) {
        // A null result returns before the upload record is cleared, so the photo stays in
        // upLoadingPicList and its upload status is not refreshed.
        if (resultBean == null) {
            return;
        }
        // May be null; the error pass below is then skipped but the fill pass still runs.
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = getCurrentItemQuestionBean(aloneNewBeans, itemBaseId, pointBaseId);

        if (!X3StringUtils.isListEmpty(resultBean.analysisResult)) {//返回的结果s
            for (AiIdentificationResultBean.AnalysisResult aiResult : resultBean.analysisResult) {
                // A separate local copy is kept so the delayed lambda below reads this loop pass's
                // question id.
                AiIdentificationResultBean.AnalysisResult cacheAiResult = aiResult;
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean = getCurrentQuesitonBean(aloneNewBeans, itemBaseId, pointBaseId, cacheAiResult.questionId);
                if (pointBean == null){
                    continue;
                }

                // A question that already has an answer, or already showed the identifying state,
                // is left alone so an AI result never overwrites user input.
                boolean isHasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(pointBean,  providerWorkBaseId(), itemBaseId, pointBaseId);
                if (isHasAnswer) {//填写过答案 或者显示过AI识别中
                    continue;
                }
                //评论
                if (!X3StringUtils.isEmpty(aiResult.aiComment)) {
                    // The key joins work, item, point and question ids with "_", the same shape
                    // used for pointLayoutMap and choiceMap lookups below, so a question's cached
                    // AI comment and its views line up only while all these keys are built the
                    // same way.
                    String cacheAiCommentKey = providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId;
                    X3AloneChangePagerUtils.getInstance().saveAiIdentificateComment(cacheAiCommentKey, aiResult.aiComment, providerWorkBaseId(), providerToSystem());
                    // The flag is written 50 ms later, on the handler, so it lands after the
                    // comment has been saved; handler must be set before any AI result arrives or
                    // this line throws.
                    handler.postDelayed(() -> {
                        // This key has no separators and uses the field workBaseId rather than
                        // providerWorkBaseId(), so it matches only other places that build it the
                        // same way; work 1 with question 23 gives "123", as does work 12 with
                        // question 3.
                        aiGenCommentMap.put(workBaseId + "" + cacheAiResult.questionId + "", "AI_GEN_COMMENT");
                        SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + cacheAiResult.questionId + "", "AI_GEN_COMMENT")
                                ;
                        X3LogUtils.e("ai_comment_tag", "Ai识别返回的 评论aiResult.questionId = " + cacheAiResult.questionId);
                    }, 50);
                }
                //服务
                if (!X3StringUtils.isListEmpty(aiResult.questionTouchBaseList)) {
                    for (AiIdentificationResultBean.TouchCycleBaseServiceEntityListBean touchBean : aiResult.questionTouchBaseList) {
                        // Looked up again per service with the same ids, so it gives the same bean
                        // as itemQuestionListBean above; a null bean sends an empty description.
                        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, itemBaseId, pointBaseId);
                        aiFaultSellRecommendService(touchBean, aiResult.questionId, currentItemQuestionBean == null ?   "" : X3StringUtils.getNoNUllStr(currentItemQuestionBean.toItemDesc));
                    }
                }
                //查看问题的类型
                String type = pointBean.type;
                // Tyre tread questions take a number, not an option, so the result goes through
                // the tyre views and the comment box is forced open.
                if ("TYRE_NUMBER".equals(type)) {//胎胎数要单独处理
                    AloneItemCommentUIBean commentUIBean = commentUIBeanMap.get(aiResult.questionId + "");
                    //显示备注
                    if (commentUIBean != null && commentUIBean.textView != null && commentUIBean.editText != null) {
                        commentUIBean.textView.setVisibility(View.GONE);
                        commentUIBean.editText.setVisibility(View.VISIBLE);
                        commentUIBean.editText.setText(X3StringUtils.getNoNUllStr(aiResult.aiComment));
                    }
                    // An unparsable or missing option description leaves the value at 0 rather
                    // than aborting the rest of the results.
                    double optinDes = 0;
                    try {
                        optinDes = Double.parseDouble(aiResult.optionDescription);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list = pointBean.questionCarMilesDeductionEntityList;
                    X3AloneChangePagerUtils.getInstance().
                            setAiResultToTyreViews(pointLayoutMap.get(providerWorkBaseId()  + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), optinDes, list);
                } else {
                    //AI识别返回的答案 自动填充到选项中
                    initChoiceAndInput(pointBean.type, null, "", aiResult.optionDescription,
                            pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), aiResult.questionId,
                            aloneNewBeans, choiceMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), false, itemBaseId, pointBaseId, aiResult.questionId);
                }
                // Runs for every handled question, both tyre and option types, to switch it to the
                // success state.
                X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                        pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + aiResult.questionId), "SHOW_AI_IDENTIFICATE_SUC");

            }
            //错误结果
            if (itemQuestionListBean != null) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allQuestionLists = itemQuestionListBean.questionDetectionTempletQuestionList;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : allQuestionLists) {
                    boolean isInResult = false;
                    for (AiIdentificationResultBean.AnalysisResult aiResult : resultBean.analysisResult) {
                        // Ids are compared as numbers with ==; the loop does not break, so
                        // duplicate ids in the result change nothing.
                        if (aiResult.questionId == pointBean.questionBaseId) {
                            isInResult = true;
                        }
                    }
                    if (!isInResult && !X3AloneChangePagerUtils.getInstance().isHasAnswer(pointBean,  providerWorkBaseId(), itemBaseId, pointBaseId)) {
                        //隐藏
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                                pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + pointBean.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                }
            }
        } else {
            //错误结果  全部隐藏掉
            if (itemQuestionListBean != null && !X3StringUtils.isListEmpty(itemQuestionListBean.questionDetectionTempletQuestionList)) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allQuestionLists = itemQuestionListBean.questionDetectionTempletQuestionList;
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : allQuestionLists) {
                    boolean isHasAnswer = X3AloneChangePagerUtils.getInstance().isHasAnswer(pointBean,  providerWorkBaseId(), itemBaseId, pointBaseId);
                    if ((!isHasAnswer)) {
                        //隐藏
                        X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                                pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + pointBean.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
                    }
                }
            }
        }
        // The path must match the one added when the upload began, or the record stays in the
        // list.
        if (upLoadingPicList.contains(imageAndRecordBean.getPath())){
            X3LogUtils.e("ai_upload_", "ai 识别成功 删除上传中的记录");
            upLoadingPicList.remove(imageAndRecordBean.getPath());
        }
        //处理上传状态
        handlePicUpLoadStatus(imageAndRecordBean, position, true, itemBaseId, pointBaseId);
    }

    /**
     * On failure the upload record is cleared first, then every question of the point gets the
     * failure state, including ones that already have answers, unlike the success path.
     */
    @Override
    public void defectIdentificationFail(AloneImageAndRecordBean imageAndRecordBean, long itemBaseId, long pointBaseId, int position) {
        if (upLoadingPicList.contains(imageAndRecordBean.getPath())){
            X3LogUtils.e("ai_upload_", "ai 识别失败删除上传中的记录");
            upLoadingPicList.remove(imageAndRecordBean.getPath());
        }
        X3LogUtils.e("ai_upload_", "ai 识别失败刷新界面");
        //处理上传状态
        handlePicUpLoadStatus(imageAndRecordBean, position, true, itemBaseId, pointBaseId);
        AloneNewBean.ItemQuestionListBean currentItemQuestionBean = getCurrentItemQuestionBean(aloneNewBeans, itemBaseId, pointBaseId);
        if (currentItemQuestionBean != null && !X3StringUtils.isListEmpty(currentItemQuestionBean.questionDetectionTempletQuestionList)) {
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> allQuestionLists = currentItemQuestionBean.questionDetectionTempletQuestionList;
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean : allQuestionLists) {
                //隐藏
                X3AloneChangePagerUtils.getInstance().showAiIdentificating(pointBean, providerWorkBaseId(), itemBaseId, pointBaseId,
                        pointLayoutMap.get(providerWorkBaseId() + "_" + itemBaseId + "_" + pointBaseId + "_" + pointBean.questionBaseId), "SHOW_AI_IDENTIFICATE_FAIL");
            }
        }
    }

    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> originalReplacePointList;

    /**
     * Only stores the list for later use; nothing here copies it, so later changes to the caller's
     * list show through.
     */
    @Override
    public void getOriginalProcedureQuestionListSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> pointList) {
        this.originalReplacePointList = pointList;
    }

    @Override
    public void getOriginalProcedureQuestionListFail() {
    }


}
