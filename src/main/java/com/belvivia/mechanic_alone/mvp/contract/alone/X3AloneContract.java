/*
 * Defines the MVP contract for the main detection screen. The presenter side takes requests for
 * service lists, question lists, image and audio uploads, AI identification, recommendations and
 * repair quotes. The view side both hands out screen state through getter methods and receives
 * results through callbacks. Many callbacks take the request's identifiers (workBaseId,
 * questionId, questionItem) and, for some requests, Android widgets and adapters, so each result
 * travels with the context it belongs to.
 */
package com.belvivia.mechanic_alone.mvp.contract.alone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointTitleBean;
import com.belvivia.mechanic_base.bean.alone.DetectionAiIdentificationBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostParams;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;

import java.io.File;
import java.util.List;

import retrofit2.http.Body;

public interface X3AloneContract {
    interface View extends X3IBaseView {
        //拿到车辆位置
        void setCarConfirmLocation(String carConfirmLocation);

        /**
         * One of several getters through which the view hands out its current state, rather than
         * that state being passed in as arguments.
         */
        String providerContent();

        long providerWorkBaseId();

        long providerToSystem();

        long providerToSystemId();

        //返回数据
        List<AloneNewBean.ItemQuestionListBean> providerAloneNewBeans();

        void back();

        boolean isDx();

        void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> itemQuestionList, boolean needResetPager);

        void getAwsSoundIdSuccess(boolean isSample, AwsFileBean bean, String wavFilePath);

        void submitAlone(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans);

        void showSuccessDialog();

        void showCurrenMiles(double currentMiles, double lastMiles);

        /**
         * Returns a boxed Boolean, so an implementation may return null; a caller that unboxes it
         * directly would then throw a NullPointerException.
         */
        Boolean isViewFinishing();

        void showItemHotCommentSuc(List<String> data);

        String providerTitle();

        /**
         * Has parameters matching the workBaseId, questionId, content, questionItem and deduction
         * list given to getServiceBaseListLike; sortId is the one request argument with no
         * counterpart here.
         */
        void getServiceBaseListLikeSus(List<TestRecommendBean> dataList, long workBaseId, long questionId, String content,
                                       long questionItem, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList);

        void saveService(List<AloneServiceListBean> dataList);

        void getDetectionServiceListForRefresh(List<AloneServiceListBean> dataList);

        /**
         * Reports a finished picture upload together with the workBaseId, sample flag, questionId,
         * service id and question item of that upload, so the returned record can be tied to one
         * question item.
         */
        void getUpdatePictureSuccess(AloneImageAndRecordBean awsFileBean, long workBaseId, boolean isSample, String url, long questionId, long serviceBaseId, long questionItem);

        void saveSoundId(long id);

        void getEvaluationContent(String content);

        /**
         * Gives holders of the view an Android Context without needing a separate reference to it.
         */
        Context getContext();

        void getServiceBaseListLikeFail();

        void onErrorOp();

        void workStatusChange(WorkProcessOwnerBean itemModel);

        /**
         * The View, layout and TextView parameters let the callback act on the widgets that came
         * in with the removal request instead of on state stored elsewhere.
         */
        void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list, long systemId, long itemId, long questionBaseId,
                                   android.view.View view, LinearLayout linearLayout, LinearLayout layoutLabelGroup, long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean labelData,
                                   List<AlonePointTitleBean> titleList, TextView tvLabelName);

        void removeQuestionBaseFail();


        /**
         * Success and failure both receive the image record, workBaseId, questionId and
         * questionItem passed to defectIdentification; questionItem is an int here, unlike the
         * long used by most other question-item parameters.
         */
        void defectIdentificationSuc(AiIdentificationResultBean resultBean,AloneImageAndRecordBean imageAndRecordBean, long workBaseId, long questionId, int questionItem);

        void defectIdentificationFail(AloneImageAndRecordBean imageAndRecordBean, long workBaseId, long questionId, int questionItem);

        void getOriginalProcedureQuestionListSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList);

        void getOriginalProcedureQuestionListFail();

        void finalSaveDetectionServiceListSuc();

        /**
         * path is echoed back from deleteResource so the view knows which picture was deleted.
         */
        void deleteResourceSuc(String path);

        void deleteResourceFail();

        /**
         * Takes Object, so the implementation has to check or cast it to whatever type the update
         * result actually has.
         */
        void updateQuestionSuc(Object data);

        /**
         * The only failure callback in this contract that carries a message string.
         */
        void updateQuestionFail(String message);

        /**
         * Its workBaseId and serviceId correspond to listQuestion(questionId, workBaseId,
         * serviceId); note that the request puts questionId first while this callback puts the
         * question bean first.
         */
        void listQuestionSuc(AloneNewBean.ItemQuestionListBean itemQuestionListBean, long workBaseId, long serviceId);

        void listQuestionFail();

        void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> result);

        void queryServiceBaseReferenceFail();

        void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> result, long workBaseId, long questionId);

        void listAICheckpointSampleImagesFail();

        /**
         * The result arrives as AnalysisResult, a nested type of AiIdentificationResultBean, the
         * same outer bean defect identification returns; the failure form still gets workBaseId,
         * questionId and questionItem.
         */
        void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult dataBean, long workBaseId, long questionId, long questionItem);

        void aiRecommendServerFail(long workBaseId, long questionId, long questionItem);

        /**
         * Success and failure both get the same layouts, animator, adapter and TextView that
         * aiGeneratedProjectQuotes received, which lets the callback work on that repair-cost
         * panel; only success receives the DetectionRepairCostBean.
         */
        void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean dataBean, RelativeLayout layoutRepairContainer, RelativeLayout layoutRepairArrow, ObjectAnimator objectAnimator,
                                         RepairCostAdapter repairCostAdapter, TextView detailsText, long workBaseId, long questionId, long questionItem);

        void aiGeneratedProjectQuotesFail(RelativeLayout layoutRepairContainer, RelativeLayout layoutRepairArrow, ObjectAnimator objectAnimator,
                                          RepairCostAdapter repairCostAdapter, TextView detailsText, long workBaseId, long questionId, long questionItem);
    }

    interface Presenter {
        void start();

        void providerAloneBean();

        void obtainAloneBean();

        /**
         * questionEntityList has the same element type as the questionCarMilesDeductionEntityList
         * handed to getServiceBaseListLikeSus.
         */
        void getServiceBaseListLike(long workBaseId, long questionId, long sortId, long questionItem, String content,
                                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> questionEntityList);

        void submitAloneData(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans, long toSystemId);

        void getItemHotComment(long questionId);

        void saveOrUpdateWorkResource(long workBaseId, long questionId, boolean ifUpdate, String type, String recordUrl, long recordTime
                , long questionItem, long complaintId, boolean ifSample);

        /**
         * The shorter overload has no sample or ifDetection flags; which values it uses for them
         * is up to the implementation.
         */
        void uploadImageAws(File file, long workBaseId, String taskId, long questionId, long serviceId, long itemId);

        void uploadImageAws(File file, long workBaseId, String taskId, long questionId, long serviceId, long itemId, boolean sample, boolean ifDetection);

        void uploadWavAws(File file, String path);

        void getDetectionServiceList();

        /**
         * Shares its name with the view's getDetectionServiceListForRefresh, which takes an
         * AloneServiceListBean list.
         */
        void getDetectionServiceListForRefresh();

        /**
         * saveDetectionServiceList and saveDetectionService take the same list type; the view
         * separately declares finalSaveDetectionServiceListSuc with no arguments.
         */
        void saveDetectionServiceList(List<AloneServiceListBean> dataList);

        void saveDetectionService(List<AloneServiceListBean> dataList);

        /**
         * Takes questionId and workBaseId on top of what removeQuestionBaseSuc returns; only
         * the rest is echoed back.
         */
        void removeQuestionBase(long questionId, long workBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list,
                                long systemId, long itemId, long questionBaseId, android.view.View view, LinearLayout linearLayout, LinearLayout layoutLabelGroup, long pointQuestionBaseId,
                                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean labelData, List<AlonePointTitleBean> titleList, TextView tvLabelName);

        //故障辨识
        void defectIdentification(DetectionAiIdentificationBean detectionAiIdentificationBean, AloneImageAndRecordBean imageAndRecordBean
                , long workBaseId, long questionId, int questionItem);

        void getOriginalProcedureQuestionList(long workBaseId);

        /**
         * Takes neither a workBaseId nor a path, so it has no value that deleteResourceSuc's path
         * parameter could carry back.
         */
        void aiAssistDeleteResource(long questionId, long imgId);

        void deleteResource(long workBaseId, long resourceId, long systemId, long itemId, String path);

        /**
         * Sends answers for a whole list of question beans under one workBaseId and questionId;
         * the outcome pairs by name with updateQuestionSuc or updateQuestionFail.
         */
        void updateQuestion(List<AloneNewBean.ItemQuestionListBean> answerQuestion, long workBaseId, long questionId);

        //查询电子图
        void listQuestion(long questionId, long workBaseId, long serviceId);

        //查询检测项目的通用参数
        void queryServiceBaseReference(@Body List<String> serviceBaseIdList);

        //查询AI点检的样例图
        void listAICheckpointSampleImages(X3ListSampleImagesBean sampleImagesBean, long workBaseId, long questionId);

        //通过ai随车技能匹配的岗位项目
        void aiRecommendServer(AiRecommendServerParamsBean aiRecommendServerParamsBean, long workBaseId, long questionId, long questionItem);

        //AI生成项目报价推荐
        void aiGeneratedProjectQuotes(DetectionRepairCostParams params, RelativeLayout layoutRepairContainer, RelativeLayout layoutRepairArrow, ObjectAnimator objectAnimator,
                                      RepairCostAdapter repairCostAdapter, TextView detailsText, long workBaseId, long questionId, long questionItem);

        /**
         * audioStart, audioUpdate and audioFinish each take text plus a workBaseId; the ViVio
         * detection contract declares audioUpdate and audioFinish with the same signatures.
         */
        void audioStart(String s, long workBaseId);

        void audioUpdate(String data, long workBaseId);

        void audioFinish(String content, long workBaseId);
    }
}
