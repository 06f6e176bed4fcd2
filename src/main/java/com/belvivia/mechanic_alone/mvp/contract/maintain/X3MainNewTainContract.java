/*
 * Declares both sides of the maintenance work screen for a work base. This covers car reception,
 * detection points and questions, cancel and complete flows, car photo and VIN, live room and
 * video, voice recording and image classification. Presenter methods start requests, and View
 * methods receive the results, mostly as Suc/Fail pairs or as get...Success callbacks. The View
 * also supplies ids and the isDx flag through methods that return values, so some Presenter calls
 * take no arguments.
 */
package com.belvivia.mechanic_alone.mvp.contract.maintain;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.ai.X3UpdateDetectionNameBean;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3BatchClassificationImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionGenRequestBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface X3MainNewTainContract {
    /**
     * View methods fall into four kinds: result callbacks, failure callbacks that carry an error
     * String, failure callbacks with no payload, and provider or query methods that return a value
     * to the caller.
     */
    interface View extends X3IBaseView {
        /**
         * Title lists arrive through two separate callbacks, one for AloneTitleBean and one for
         * AloneDxGroupTitleBean, so an implementing view must handle both layouts.
         */
        void getAlone(List<AloneTitleBean> aloneTitleBeans);

        void getDxAlone(List<AloneDxGroupTitleBean> aloneTitleBeans);

        /**
         * This is one of three provider methods, along with providerReceiveBaseId and
         * providerCarId, that return a value to the caller instead of receiving one. Presenter
         * methods with no id parameter, such as getAllCheck or obtainWorkBase, have no other
         * source for an id in this contract.
         */
        long providerWorkBaseId();

        boolean isDx();//这个用来判断是否是Dx的

        void navigateTain(String url);

        void getCancelWorkList(List<CancelWorkBean> cancelWorkBeans);

        void finishCurrent();

        void showExitPager();

        void showAdvanceWork();

        void showPointDialog(String value);

        void updateAfterWork(AdvanceTimeBean bean);

        void getWorkBaseHeaderInfo(WorkBaseHeaderBean bean);

        long providerReceiveBaseId();

        void setContainMe(boolean containMe);

        /**
         * The error is given as a long status code, not as a message string.
         */
        void showErrorStatus(long errorStatus);

        void completeWorkForceSuccess();

        void getStoreLiveRoomSuccess(long roomId);

        /**
         * Carries an isDx flag, just as Presenter.getReceiveBase takes one, so the mode comes back
         * to the view together with the bean.
         */
        void getReceiveBase(HomeMainCarBean bean, boolean isDx);

        void completeSuccess();

        void uploadCarPicSuccess(CarPicAndColorBean carPicAndColorBean);

        void getVin(String vin);

        /**
         * jumpComplete and workStatusChange both receive a ProcessCompleteWorkBean.
         */
        void jumpComplete(ProcessCompleteWorkBean bean);

        void updateReceiveSuccess(UpadateReceBean bean);

        long providerCarId();

        void resetButton();

        void getSaveService(long id);

        void getLiveInfoSuccess(FetchLiveBean bean);

        void getUploadVideoSuccess(List<UploadVideoBean> uploadBeans);

        void onCompleteWork();

        void getUnCompleteListSuccess(List<UnCompleteBean> unCompleteBeans);

        void getWorkBaseSuccess(ServiceInfoBean.WorkBaseBean workBaseBean);

        void enableNext();

        void getWorkBaseStatusSuc(WorkProcessOwnerBean bean);

        void getWorkBaseStatusFail(String error);

        void workStatusChange(ProcessCompleteWorkBean bean);

        void getDetectionPartsListSuc(List<CarPartsOilCategoryBean> categoryBeans);

        void getDetectionPartsListFail(String error);

        void getAmountUnReadOfCheckListSuc(long amount);

        void getAmountUnReadOfCheckListFail(String error);

        void getUnCompleteQuestionList1226Suc(List<AloneProgressBean> aloneProgressBeans);

        void getUnCompleteQuestionList1226Fail(String error);

        void markAllNormalSuc();

        void markAllNormalFail();

        void getTouchServiceListSuc(List<AloneServiceNewBean> newBeans);

        /**
         * Takes the same id, UpdateReceiveCarBean and slow flag as Presenter.completeWorkBase,
         * plus an X3BeforeCompleteValidateCarInfoBean. The view therefore holds every argument it
         * would need to call completeWorkBase again.
         */
        void validateCarInfos(long id, UpdateReceiveCarBean upBean, boolean isSlow, X3BeforeCompleteValidateCarInfoBean infoBean);

        /**
         * Echoes the request context (ids, toSystem, isSubmit, title, mgtCreate, position) alongside
         * the result, so the view can match a response to the point that asked for it.
         */
        void listQuestionSuc(AloneNewBean.ItemQuestionListBean newBean, long questionDetectionTempletSystemId, long questionDetectionTempletItemId, long toSystem, boolean isSubmit, String title, String mgtCreate, int position);

        void listQuestionFail();

        void getCarNumSuc(String content);

        void getCarNumFail(String error);

        void updateQuestionDetectionTempletNameSuc();

        void updateQuestionDetectionTempletNameFail();

        /**
         * Success and failure both receive an X3VoiceRecrodServiceLivingBean, the type passed into
         * Presenter.audioStart, so either outcome hands a bean back to the view.
         */
        void audioStartSuc(X3VoiceRecrodServiceLivingBean bean);

        void audioStartFail(X3VoiceRecrodServiceLivingBean bean);

        /**
         * The batch and save classification failures carry an error String, while
         * getImgClassificationRelevanceInfoFail carries none.
         */
        void batchClassificationByResourceIdSuc();

        void batchClassificationByResourceIdFail(String error);

        void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> imgBeans);

        void getImgClassificationRelevanceInfoFail();

        void saveImgClassificationRelevanceInfoSuc();

        void saveImgClassificationRelevanceInfoFail(String error);

        void getWorkCreateInfoSuc(X3QuestionEvaluationServiceBean hisWorkOrder);

        void getWorkCreateInfoFail();

        void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> audioRecInfoBeen);

        void listAudioInfoByWorkBaseIdFail();

        void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> imgClassifyInfoBeen);

        void listClassifyInfoByWorkBaseIdFail();

    }

    interface Presenter {
        void getAllCheck();

        void getCancelWork();

        /**
         * Takes a CancelWorkBean list, the type that getCancelWorkList delivers to the View, plus
         * a boolean named workBean.
         */
        void affirmCancelWork(List<CancelWorkBean> cancelWorkBeans, boolean workBean);

        void updateAdavancService();

        void obtainWorkBase();

        void completeWorkForce();

        void startStoreLiveRoom();

        void endStoreLiveRoom();

        void getReceiveBase(long id, boolean isDx);

        /**
         * The slow-service flag is named isSlowServiceList here but isSlow in validateCarInfos and
         * generateLiveInfoOnLocal; all three are plain booleans.
         */
        void completeWorkBase(long id, UpdateReceiveCarBean upBean, boolean isSlowServiceList);

        /**
         * The image arrives as a URL string together with a color, whereas requestVin and
         * uploadHeaderAws take a File.
         */
        void uploadCarPic(long id, String imageUrl, String color);

        void requestVin(File file);

        /**
         * Takes a free-form parameter map alongside the UpdateReceiveCarBean, so this contract
         * does not fix which keys the map holds.
         */
        void updateCarProductionAndMiles(Map<String, Object> params, UpdateReceiveCarBean carBean);

        void uploadHeaderAws(File file);

        void getDetectionServiceList();

        void generateLiveInfoOnLocal(long id, boolean isSlow, long carId);

        void listLiveUploadVideo(long id);

        void getUnCompleteList(long id);

        void getWorkBase();

        void getWorkBaseStatus(long recBaseId);

        void getDetectionPartsList(long workBaseId);

        void getAmountUnReadOfCheckList();

        /**
         * V1 and V2 share one signature, and the View declares a single
         * getUnCompleteQuestionList1226Suc/Fail pair for their results.
         */
        void getUnCompleteQuestionList1226V1(long id);

        void getUnCompleteQuestionList1226V2(long id);

        void markAllNormal(long id);

        /**
         * Every argument after workBaseId reappears, in the same order, in View.listQuestionSuc.
         */
        void listQuestion(long workBaseId, long questionDetectionTempletSystemId, long questionDetectionTempletItemId, long toSystem, boolean isSubmit, String title, String mgtCreate, int position);

        void updateQuestionDetectionTempletName(X3UpdateDetectionNameBean updateBean);

        /**
         * The audio calls identify a recording by an uploadId String together with the work base
         * id.
         */
        void audioUpdate(String uploadId, long workBaseId);

        /**
         * audioFinishV2 adds an exceptionMessage string. Otherwise both variants take the same
         * uploadId and workBaseId.
         */
        void audioFinish(String uploadId, long workBaseId);

        void audioStart(String uploadId, long workBaseId, X3VoiceRecrodServiceLivingBean livingBean);

        void batchClassificationByResourceId(X3BatchClassificationImgBean classificationBean);

        void getImgClassificationRelevanceInfo(long pointId);

        void saveImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> uploadImageAndAudio);

        void audioFinishV2(String uploadId, long workBaseId, String exceptionMessage);

        /**
         * Sends an X3QuestionGenRequestBean. The View receives either an
         * X3QuestionEvaluationServiceBean in getWorkCreateInfoSuc or a bare getWorkCreateInfoFail.
         */
        void getWorkCreateInfo(X3QuestionGenRequestBean questionBean);

        /**
         * Both list calls take a work id, and their failure callbacks on the View carry no
         * message.
         */
        void listAudioInfoByWorkBaseId(long workId);

        void listClassifyInfoByWorkBaseId(long workId);
    }
}
