/*
 * Declares the Model-View-Presenter contract for a detection screen, with the Presenter starting
 * uploads, fault-library lookups, AI identification, image classification and audio steps, and the
 * View receiving the outcomes. Every Presenter method returns void, so results reach the screen
 * only through View methods, most of them a Suc/Fail pair named after the request. Several
 * requests take ids, Android widgets or an animator that the matching callback declares again,
 * which gives the handler the context of the call without keeping it elsewhere. The View also
 * answers provider* queries for ids, title and input text. Audio and classification lists each
 * have a restore variant and a polling variant with separate callbacks.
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
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3BatchClassificationImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionGenRequestBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;

import java.io.File;
import java.util.List;

import retrofit2.http.Body;

/**
 * Nests View and Presenter in one outer type, so each side names the other as
 * X3VoiceDetectionContract.View or X3VoiceDetectionContract.Presenter.
 */
public interface X3VoiceDetectionContract {
    /**
     * Both a sink for results and a source of state: the provider* methods return the current ids,
     * title and typed content on demand. Several callbacks receive LinearLayout, TextView,
     * RelativeLayout or ObjectAnimator instances, and Android requires views to be touched on the
     * main thread, so handlers that use them must run there.
     */
    interface View extends X3IBaseView {

        /**
         * Both values are doubles, a maximum and a current mileage. The contract fixes no unit and
         * no rule that current must not exceed the maximum.
         */
        void showCurrenMiles(double maxMiel,double currentMiles);

        /**
         * Takes no arguments and returns nothing, so the caller gets no signal about whether the
         * screen actually left.
         */
        void back();

        /**
         * 提供自检数据
         */
        List<AloneNewBean.ItemQuestionListBean> providerAloneNewBeans();
        /**
         * 提供当前车辆信息直传
         */
        long providerToSystem();
        /**
         * 提供当前直传系统id
         */
        long providerToSystemId();
        /**
         * 提供当前车辆id
         */
        long providerCarId();
        /**
         * 提供当前肯辆workBaseId
         */
        long providerWorkBaseId();
        /**
         * 获取同步切换数据和显示同步加载进度条
         * @param aloneNewBeans
         * @param isEncoder
         */
        void switchAloneSystem(List<AloneNewBean.ItemQuestionListBean> aloneNewBeans,boolean isEncoder);

        /**
         * 当前车子标题
         */
        String providerTitle();

        /**
         * 提供当前输入内容
         */
        String providerContent();

        /**
         * 判断当前界面是否处于finishing
         */
        Boolean isViewFinishing();

        /**
         * 提交异响自检
         */
        void submitAlone(List<AloneNewBean.ItemQuestionListBean> itemQuestionLisBean);

        /**
         * 保存故障库列表数据
         * @param serviceList
         */
        void saveService(List<AloneServiceListBean> serviceList);

        /**
         * 获取soundId值
         */
        void getAwsSoundIdSuccess(boolean isSuccess, AwsFileBean bean, String soundPath);

        /**
         * 上传图片成功
         */
        void getUpdatePictureSuccess(AloneImageAndRecordBean item, int codeFlag, boolean isUpdate, String localPath, long itemId, long systemId, long pointId, long carId, long resourceId);

        /**
         * 删除图片成功
         */
        void onDelPictureSuccess(AloneImageAndRecordBean item, int codeFlag, boolean isUpdate, String localPath, long itemId, long systemId, long pointId, long carId, long resourceId);

        /**
         * 自检界面刷新异响自检中相关的部位故障库列表信息
         * @param serviceList
         */
        void getDetectionServiceListForRefresh(List<AloneServiceListBean> serviceList);

        /**
         * 保存音频id
         */
        void saveSoundId(long soundId);

        /**
         * 获取评估内容
         */
        void getEvaluationContent(String content);

        /**
         * 获取当前上下文conext
         */
        Context getContext();

        /**
         * 判断当前是否为DX车型
         * @return
         */
         boolean isDx();

        /**
         * 获取热门故障库成功
         */
        void showItemHotCommentSuc(List<String> hotComments);

        /**
         * 故障库关键字联想索引成功
         */
        void getServiceBaseListLikeSus(List<TestRecommendBean> recommendList, long workBaseId, int codeFlag, String keyword, long isStruCommPre, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> byMaintenanceList);

        /**
         * 故障库关键字联想索引失败
         */
        void getServiceBaseListLikeFail();

        /**
         * 获取异响自检相关的接口没有匹配的故障库信息
         */
         void onErrorOp();

        /**
         *  展示success弹窗
         */
         void showSuccessDialog();

        /**
         * 修改工作流状态
         */
        void workStatusChange(WorkProcessOwnerBean workProcessOwnerBean);

        /**
         * 主页面工作流状态
         * @param upadateRecbean 最新车辆列表
         */
        void updateReceiveSuccess(UpadateReceBean upadateRecbean);

        /**
         * 去除题文库问题成功
         */
        void removeQuestionBaseSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionListBean,
            long systemId, long itemId, long questionBaseId, android.view.View view, LinearLayout layoutParent,
            LinearLayout layout, long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean,
            List<AlonePointTitleBean> alonePointTitleBeans,TextView tvPointName);
        /**
         * 去除题文库问题失败
         */
        void removeQuestionBaseFail();

        /**
         * 删除用户添加问题成功后刷新
         */
        void removeUserAddQuestionBaseSuc(long systemId, long itemId, long questionBaseId);

        /**
         * ai问题识别失败
         */
        void defectIdentificationFail(AloneImageAndRecordBean item,long workBaseId,long carId,int codeFlag);

        /**
         * ai问题识别成功
         */
        void defectIdentificationSuc(AiIdentificationResultBean resultBean,AloneImageAndRecordBean item,long workBaseId,long carId,int codeFlag);

        /**
         * 获取原来保存的流程问题列表成功
         */
        void getOriginalProcedureQuestionListSuc(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> itemBean);
        /**
         *初始回显获取原来保存的流程问题列表失败
         */
        void getOriginalProcedureQuestionListFail();

        /**
         * 点击提交按钮后保存故障库列表成功
         */
        void finalSaveDetectionServiceListSuc();

        /**
         * 删除照片成功
         */
        void deleteResourceSuc(String localPath);

        /**
         * 删除照片失败
         */
        void deleteResourceFail();

        /**
         * 更新问题成功
         */
        void updateQuestionSuc(Object entity);

        /**
         * 更新问题失败
         */
        void updateQuestionFail(String errorMsg);

        /**
         * 获取问题列表成功
         */
        void listQuestionSuc( AloneNewBean.ItemQuestionListBean itemBean,long systemId, long workBaseId);

        /**
         * 获取问题列表失败
         */
        void listQuestionFail();

        /**
         * 获取故障模板
         */
        void queryServiceBaseReferenceSuc(List<X3ServiceReferenceBean> data);

        /**
         * 获取故障模板失败
         */
        void queryServiceBaseReferenceFail();

        /**
         * 获取部位点样本图成功
         */
        void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> data,long workBaseId,long itemId);

        /**
         * 获取部位点样本图失败
         */
        void listAICheckpointSampleImagesFail();

        /**
         * AI推荐服务成功
         */
        void aiRecommendServerSuc(AiIdentificationResultBean.AnalysisResult result, long workBaseId, long carId, long itemId);

        /**
         * AI推荐服务失败
         */
        void aiRecommendServerFail(long workBaseId, long carId, long itemId);

        /**
         * AI生成维修费用成功
         */
        void aiGeneratedProjectQuotesSuc(DetectionRepairCostBean result, RelativeLayout rlInit, RelativeLayout rlLoad, ObjectAnimator valueAnimator, RepairCostAdapter repaircostAdapter, TextView tvPointName, long itemId, long carId, long systemId);

        /**
         * AI生成维修费用失败
         */
        void aiGeneratedProjectQuotesFail(RelativeLayout rlInit, RelativeLayout rlLoad, ObjectAnimator valueAnimator, RepairCostAdapter repaircostAdapter, TextView tvPointName, long itemId, long carId, long systemId);

        /**
         * 获取问题列表
         */
        void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean itemBean);
        /**
         * 获取问题列表失败
         */
        void getWorkCreateInfoFail();

        /**
         * 获取img图片分类结果
         */
        void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> itemBean);

        /**
         * 获取img图片分类结果失败
         */
        void getImgClassificationRelevanceInfoFail();
        /**
         * 更新img图片分类结果
         */
        void updateImgClassificationRelevanceInfoSuc(int codeFlag,int itemType,long pointId,long carId,long systemId,long workBaseId,long itemId,long recordId);
        /**
         * 更新img图片分类结果失败
         */
        void updateImgClassificationRelevanceInfoFail(String errorMsg);

        /**
         * Success of saveImgClassificationRelevanceInfo carries no payload. The caller learns only
         * that the list of upload-status beans was accepted.
         */
        void saveImgClassificationRelevanceInfoSuc();

        /**
         * Unlike getImgClassificationRelevanceInfoFail, this failure carries an error message
         * string.
         */
        void saveImgClassificationRelevanceInfoFail(String errorMsg);

        /**
         * Answers batchClassificationByResourceId with no payload. Any result of the batch has to
         * be fetched with checkImgClassificationStatus or
         * getDetectionImgClassificationFailedResult.
         */
        void batchClassificationByResourceIdSuc();

        /**
         * Carries an error message, unlike some other failures in this contract that take no
         * arguments.
         */
        void batchClassificationByResourceIdFail(String errorMsg);

        /**
         * Delivers an X3ClassificationImgResultBean, the same type as
         * getDetectionImgClassificationFailedResultSuc. A handler shared by both must not assume
         * which request produced it.
         */
        void checkImgClassificationStatusSuc(X3ClassificationImgResultBean itemBean);

        /**
         * Takes no arguments, so the handler cannot tell from here why the status check failed.
         */
        void checkImgClassificationStatusFail();

        /**
         * Both this and checkImgClassificationStatusSuc are answers to requests built from an
         * X3PollingClassificationImgParamsBean, and both return the same result type.
         */
        void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean itemBean);

        /**
         * Unlike checkImgClassificationStatusFail, this failure reports an error message.
         */
        void getDetectionImgClassificationFailedResultFail(String errorMsg);

        /**
         * Answers listAudioInfoByWorkBaseId. The polling variant below returns the same element
         * type through its own callback, so a restore load and a polling refresh can be handled
         * differently.
         */
        void  listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> itemBean);
        /**
         * No error detail is passed.
         */
        void listAudioInfoByWorkBaseIdFail();

        /**
         * Answers listClassifyInfoByWorkBaseId with the classification records for one work base.
         */
        void  listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> itemBean);
        /**
         * No error detail is passed.
         */
        void listClassifyInfoByWorkBaseIdFail();
        /**
         * Answers listAudioInfoByWorkBaseIdForPolling. The list type matches the non-polling
         * callback, and only the method name tells the two apart.
         */
        void  listAudioInfoByWorkBaseIdForPollingSuc(List<X3VivioAudioRecInfoBean> itemBean);
        /**
         * The polling failure is separate from listAudioInfoByWorkBaseIdFail, so a failed poll
         * need not be treated as a failed restore.
         */
        void listAudioInfoByWorkBaseIdForPollingFail();

        /**
         * Answers listClassifyInfoByWorkBaseIdForPolling. The element type is the same as in
         * listClassifyInfoByWorkBaseIdSuc.
         */
        void  listClassifyInfoByWorkBaseIdForPollingSuc(List<X3VivioImgClassifyInfoBean> itemBean);
        /**
         * The polling failure is separate from listClassifyInfoByWorkBaseIdFail.
         */
        void listClassifyInfoByWorkBaseIdForPollingFail();

        /**
         * The payload is typed Object, so a handler must check and cast it. The contract fixes no
         * shape for it.
         */
        void  startAudioInspectionSuc( Object itemBean);
        /**
         * No error detail is passed.
         */
        void startAudioInspectionFail();

        /**
         * Delivers a list of CarPartsOilCategoryBean. An empty list is a valid success here, not a
         * failure.
         */
        void  getDetectionPartsListSuc(List<CarPartsOilCategoryBean> carPartsOilCategoryBeanList);

        /**
         * Reports the failure with an error message string.
         */
        void getDetectionPartsListFail(String errorMsg);


        /**
         * Passes the workBaseId, the car bean and the isCreateCompleteWorkIMP flag together with
         * the validation data, so the handler can continue the completion step for that same
         * request.
         */
        void validateCarInfos(long workBaseId, UpdateReceiveCarBean updateReceiveCarBean,boolean isCreateCompleteWorkIMP, X3BeforeCompleteValidateCarInfoBean data);

        /**
         * Receives a ProcessCompleteWorkBean, the same type that jumpComplete takes.
         */
        void obtainCompleteWorkNoMyself(ProcessCompleteWorkBean processCompleteWorkBean);

        /**
         * Receives the same ProcessCompleteWorkBean type as obtainCompleteWorkNoMyself, and the
         * method name is the only thing that separates the two paths.
         */
        void jumpComplete(ProcessCompleteWorkBean processCompleteWorkBean);

        /**
         * 刷新view的背景色和text color
         */
        void resetButton();

        /**
         * 返回异响自检页面车辆位置
         */
        void setCarConfirmLocation(String location);

    }

    /**
     * Every method returns void and none declares a checked exception, so callers must not expect
     * a direct result. Outcomes arrive through the View methods, and many of the View's context
     * parameters are the same values a call passes in.
     */
    interface Presenter {
        /**
         * 提供异响自检数据
         */
        void providerAloneBean();
        /**
         * 初始化让adapter处理beanList
         * @param question
         * @param workId
         */
        void submitAloneData(List<AloneNewBean.ItemQuestionListBean> question, long workId);
        /**
         * 保存更新上传的PictureBean
         * @param codeFlag
         * @param isUpdate
         */
        void saveOrUpdateWorkResource(long problemId, int codeFlag, boolean isUpdate, String localPath, String awsPath, long itemId,long systemId,long pointId,long carId,boolean isAiIdentification,long resourceId);
        /**
         * 获取故障库列表数据
         */
        void getDetectionServiceList();

        /**
         * 获取故障库列表数据后续操作
         */
        void getDetectionServiceListForRefresh();

        /**
         * 保存故障库列表数据
         * @param serviceList
         */
        void saveDetectionServiceList(List<AloneServiceListBean> serviceList);
        /**
         * Takes the same List of AloneServiceListBean as saveDetectionServiceList above. The
         * signatures do not distinguish them, so the caller chooses by name alone.
         */
        void saveDetectionService(List<AloneServiceListBean> serviceList);

        /**
         * 上传音频路径
         * @param path
         */
        void uploadWavAws(File path, String fileName);

        /**
         * 上传图片
         */
        void uploadImageAws(File path, int isUpdate, String fileName, long problemId, long workBaseId, long pointId,long carId,boolean isEncodeImg,boolean isAiIdentification,long resourceId);
        /**
         * Shorter overload that omits carId, isEncodeImg, isAiIdentification and resourceId. Here
         * isUpdate is an int, while saveOrUpdateWorkResource takes a boolean of the same name.
         */
        void uploadImageAws(File path, int isUpdate, String fileName, long problemId, long workBaseId, long pointId);
        /**
         * 获取异响自检跟车直传返回的bean数据
         */
        void obtainAloneBean();
        /**
         * 故障库关键字联想索引
         */
        void getServiceBaseListLike(long isHotCommPre, long isStruCommPre, long workBaseId, int codeFlag, String keyword, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> byMaintenanceList);
        /**
         * 获取热门故障库
         * @param itemId
         */
        void getItemHotComment(long itemId);

        /**
         * 去除题文库问题
         * @param questionId 问题id
         * @param workBaseId workBaseId
         * @param questionListBean itemquestion集合
         * @param systemId systemId
         * @param itemId itemId
         * @param questionBaseId questionBaseId
         * @param view
         * @param layout 控制显示隐藏
         * @param pointLayout 当前点布局
         * @param pointQuestionBaseId 当前点questionBaseId
         * @param itemAddPointBean viewPager数据bean
         * @param alonePointTitleBeans 当前点bean
         */
        void removeQuestionBase(long questionId, long workBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionListBean, long systemId, long itemId, long questionBaseId, android.view.View view, LinearLayout layout, LinearLayout pointLayout, long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean itemAddPointBean, List<AlonePointTitleBean> alonePointTitleBeans, TextView tvPointName);


        /**
         * 问题进行ai识别
         * @param itemListBeanX
         */
       void defectIdentification(DetectionAiIdentificationBean itemListBeanX, AloneImageAndRecordBean item,long itemId, long workBaseId, int codeFlag);

        /**
         * 获取原来保存的流程列表数据
         * @param workBaseId
         */
        void getOriginalProcedureQuestionList(long workBaseId);
        /**
         * 删除照片
         * @param id
         * @param mWorkBaseId
         */
        void aiAssistDeleteResource(long id,long mWorkBaseId);
        /**
         * Unlike aiAssistDeleteResource, this also passes the system, the item and the local path.
         * deleteResourceSuc hands a local path back to the View.
         */
        void deleteResource(long workBaseId,long resourceId,long systemId,long itemId,String path);

        /**
         * 回退或者直传跳转修改问题保存草稿
         */
        void updateQuestion(List<AloneNewBean.ItemQuestionListBean> questionListBeanX, long workBaseId, long questionId);

        /**
         * 根据workbaseid获取问题列表
         * @param itemId
         * @param mWorkBaseId
         */
        void listQuestion(long itemId, long carId, long mWorkBaseId);

        /**
         * 获取故障模板
         * @param completeReport
         */
        void queryServiceBaseReference(@Body List<String> completeReport);

        /**
         * 获取问题样本图
         */
        void listAICheckpointSampleImages(X3ListSampleImagesBean paramBody,long carId, long itemId);

        /**
         * AI推荐直传流程
         */
        void aiRecommendServer(AiRecommendServerParamsBean aiRecommendServer,long carId,long itemId,long workBaseId);

        /**
         * 获取AI成交价
         */
        void aiGeneratedProjectQuotes(DetectionRepairCostParams problemNameWithPicListItem, RelativeLayout rlInit, RelativeLayout rlLoad, ObjectAnimator valueAnimator, RepairCostAdapter repaircostAdapter, TextView tvPointName,long carId, long itemId,long workBaseId);

        /**
         * 点击”填写“按钮初始音频
         */
        void audioUpdate(String uploadId, long workBaseId);

        /**
         * 结束录音
         */
        void audioFinish(String uploadId, long workBaseId);

        /**
         * 开始录音
         */
        void audioStart(String uploadId, long workBaseId);

        /**
         * 故障库获取手检工作流信息以及手检对应的故障库列表
         * @param paramBody
         */
        void getWorkCreateInfo(X3QuestionGenRequestBean paramBody);

        /**
         * 获取异响自检相关的点位信息列表
         * @param pointId
         */
        void getImgClassificationRelevanceInfo(long pointId);

        /**
         * 保存异响自检相关的图片id和当前向问题相关类别的连接关系
         * @param params
         */
        void saveImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> params);

        /**
         * 上传异响自检相关的图片
         * @param needBatchClassificationImgParamBody
         */
        void batchClassificationByResourceId(X3BatchClassificationImgBean needBatchClassificationImgParamBody);

        /**
         * 轮询异响自检相关的图片完成状态
         * @param pollingClassificationImgParamsBean
         */
        void checkImgClassificationStatus(X3PollingClassificationImgParamsBean pollingClassificationImgParamsBean);

        /**
         * 查询上传异响自检相关的图片分类的结果
         * @param needBatchClassificationImgParamBody
         */

        void getDetectionImgClassificationFailedResult(X3PollingClassificationImgParamsBean needBatchClassificationImgParamBody);

        /**
         * 数据恢复查询音频信息
         * @param workBaseId
         */
        void listAudioInfoByWorkBaseId(long workBaseId);

        /**
         * 数据恢复查询img图片分类结果
         * @param workBaseId
         */
        void listClassifyInfoByWorkBaseId(long workBaseId);

        /**
         * Polling variant of listAudioInfoByWorkBaseId. Its results arrive through
         * listAudioInfoByWorkBaseIdForPollingSuc or its Fail counterpart, not through the restore
         * callbacks.
         */
        void listAudioInfoByWorkBaseIdForPolling(long workBaseId);

        /**
         * Polling variant of listClassifyInfoByWorkBaseId, answered through the ForPolling
         * callbacks.
         */
        void listClassifyInfoByWorkBaseIdForPolling(long workBaseId);

        /**
         * Takes the uploadId and workBaseId like audioFinish, plus an exceptionMessage.
         */
        void audioFinishV2(String uploadId, long workBaseId, String exceptionMessage );
        /**
         * Takes no arguments, so whatever it starts depends only on state the Presenter already
         * holds or reads from the View.
         */
        void start();


    }
}
