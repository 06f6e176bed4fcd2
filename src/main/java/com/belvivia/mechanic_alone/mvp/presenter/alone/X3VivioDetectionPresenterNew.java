/*
 * Presents data for a vehicle inspection screen: loads the work order's service items and
 * questions, uploads photos, videos, audio and an owner portrait, links uploads to inspection
 * items, and forwards AI, image-classification and audio-session requests. Each request is built
 * from NetWorkHttp.getApi() and RxSchedulersHelper.defaultComposeRequest, and its HttpCallBack
 * answers through a matching mView success or failure method, often echoing the caller's ids and
 * widgets. start leads to getDetectionServiceList, then loadQuestionsForServices. A photo passes
 * through uploadImageAws, Luban compression, uploadFileWithMetadata, recordUploadedResource and
 * saveOrUpdateWorkResource, sharing workResourceIds. Completion chains completeWorkBase,
 * validateCarAndComplete, obtainCompleteWork and updateReceiveCar2.
 */
package com.belvivia.mechanic_alone.mvp.presenter.alone;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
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
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * MVP presenter bound to X3VoiceDetectionContract.View; mView, used throughout, is the view
 * reference held by X3BasePresenter. Apart from workResourceIds and the aiAssist flag the class
 * keeps no screen state of its own, so screen data lives in the view and comes back to it through
 * the view callbacks named in each request.
 */
public class X3VivioDetectionPresenterNew extends X3BasePresenter<X3VoiceDetectionContract.View> implements X3VoiceDetectionContract.Presenter {

    //已上传资源的id，键为 工单id_检测系统id_检测项id
    public Map<String, List<String>> workResourceIds = new HashMap<>();

    /**
     * Set to 2 by the constructor and final, so it cannot change after construction.
     */
    public final int aloneSystemType;

    /**
     * Defaults to false; read through isAiAssist inside providerAloneBean and written through
     * setAiAssist or directly, since the field is public.
     */
    public boolean aiAssist; //是否需要开启ai助手

    public X3VivioDetectionPresenterNew() {
        aloneSystemType = 2;
    }

    @Override
    public void start() {
        // Entry point of the loading chain: the service list request leads on to the question list
        // request in loadQuestionsForServices.
        getDetectionServiceList();
    }

    /**
     * Called from saveDetectionServiceList once the server reports that the current user owns the
     * work; it lets the view continue by calling submitAlone with a null argument.
     */
    @Override
    public void providerAloneBean() {
        if (isAiAssist()) {
            mView.submitAlone(null);
        } else {
            mView.submitAlone(null);
        }
    }


    /**
     * Links a resource id to an inspection item on the server and reports the outcome through
     * getUpdatePictureSuccess, which receives the request's position, ids and describe text back
     * unchanged so the view can locate the entry. Success and failure share that one callback; the
     * AloneImageAndRecordBean's fourth argument is 1 after onDone and 2 otherwise.
     */
    @Override
    public void saveOrUpdateWorkResource(long resourceId, int position, boolean isAdd, String path, String describe, long checkSystemId, long checkItemId, long questionBaseId, long questionItemId, boolean updatePd, long groupId) {
        // A zero resource id means there is nothing on the server to link, as when
        // uploadFileWithMetadata fails and calls here with 0; the view gets a result with an empty
        // server string and value 2 without any request being made.
        if (resourceId == 0) {
            AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(path, "", resourceId, 2);
            mView.getUpdatePictureSuccess(imageAndRecordBean, position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
            return;
        }

        // isViewFinishing yields a Boolean that may be null, so the null test comes first and
        // keeps the unboxing in the second test from throwing; a closing view gets no callback at
        // all.
        if (mView.isViewFinishing() == null || mView.isViewFinishing()) {
            return;
        }
        // The request goes as a key-value map; remove is the inverse of isAdd, so isAdd false asks
        // the server to unlink the resource, and soundId is fixed at 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("questionDetectionTempletItemId", checkItemId);
        map.put("resourceId", resourceId);
        map.put("soundId", 0);
        map.put("workBaseId", mView.providerWorkBaseId());
        map.put("remove", !isAdd);
        map.put("questionBaseId", questionItemId);
        map.put("checkSystemId", checkSystemId);
        map.put("checkItemId", checkItemId);

        NetWorkHttp.getApi().saveOrUpdateWorkResourceMap(map).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<String>defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {
                    @Override
                    public void onDone(String result) {
                        // result is the server's string reply, stored in the bean together with
                        // the path and updatePd so the view can tell which picture finished.
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(path, result, resourceId, 1, updatePd);
                        mView.getUpdatePictureSuccess(imageAndRecordBean, position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(path, "", resourceId, 2, updatePd), position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
                    }

                    @Override
                    public void NoNetCallBack() {
                        // The base class no-network handling runs first, then the view gets the
                        // same failure bean that showError builds.
                        super.NoNetCallBack();
                        mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(path, "", resourceId, 2, updatePd), position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
                    }


                });
    }

    /**
     * Counterpart of saveOrUpdateWorkResource that calls the positional saveOrUpdateWorkResource
     * endpoint with checkItemId, resourceId, a zero third argument, the work id and !isAdd, and
     * reports through onDelPictureSuccess with the same bean values: 1 after onDone, 2 on error or
     * no network.
     */
    public void delWorkResource(long resourceId, int position, boolean isAdd, String path, String describe, long checkSystemId, long checkItemId, long questionBaseId, long questionItemId, boolean updatePd, long groupId) {
        // A zero id skips the request and answers through getUpdatePictureSuccess with value 2,
        // the same short path saveOrUpdateWorkResource takes.
        if (resourceId == 0) {
            AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(path, "", resourceId, 2);
            mView.getUpdatePictureSuccess(imageAndRecordBean, position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
            return;
        }

        // Same Boolean null check as in saveOrUpdateWorkResource; nothing is reported while the
        // view is closing.
        if (mView.isViewFinishing() == null || mView.isViewFinishing()) {
            return;
        }
        NetWorkHttp.getApi()
                .saveOrUpdateWorkResource(checkItemId, resourceId, 0L, mView.providerWorkBaseId(), !isAdd).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<String>defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {
                    @Override
                    public void onDone(String result) {
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(path, result, resourceId, 1, updatePd);
                        mView.onDelPictureSuccess(imageAndRecordBean, position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.onDelPictureSuccess(new AloneImageAndRecordBean(path, "", resourceId, 2, updatePd), position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onDelPictureSuccess(new AloneImageAndRecordBean(path, "", resourceId, 2, updatePd), position, isAdd, describe, checkSystemId, checkItemId, questionBaseId, questionItemId, groupId);
                    }


                });
    }


    /**
     * 获取工单对应的维修项目
     */
    @Override
    public void getDetectionServiceList() {
        // Asks for the services of the current work order and hands them, converted by
        // X3AloneLayoutUtils.getCurrentServiceList, to loadQuestionsForServices; failures go to
        // onErrorOp and stop the chain before the question list is requested.
        X3LogUtils.e("cart_tag", "alonePresenter-getDetectionServiceList");
        NetWorkHttp.getApi().getTouchServiceList(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.<List<AloneServiceNewBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneServiceNewBean>>("3209") {
                    @Override
                    public void onDone(List<AloneServiceNewBean> result) {
                        // An empty result still continues with an empty list, so the question list
                        // loads even when the work order has no services yet.
                        if (!X3StringUtils.isListEmpty(result)) {
                            List<AloneServiceListBean> currentServiceList = X3AloneLayoutUtils.getCurrentServiceList(result);
                            loadQuestionsForServices(currentServiceList);
                        }else {
                            loadQuestionsForServices(new ArrayList<>());
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * 获取工单对应的维修项目 刷新
     */
    @Override
    public void getDetectionServiceListForRefresh() {
        X3LogUtils.e("cart_tag", "getDetectionServiceListForRefresh");
    }

    @Override
    public void saveDetectionService(List<AloneServiceListBean> services) {

    }

    /**
     * Sends the chosen services for the current work order. finalSaveDetectionServiceListSuc fires
     * first on success; then result.myself decides the next step: false hands the owner data to
     * workStatusChange, true continues through providerAloneBean to submitAlone.
     */
    @Override
    public void saveDetectionServiceList(List<AloneServiceListBean> serviceList) {
        NetWorkHttp.getApi()
                .saveDetectionServiceList(serviceList, mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<WorkProcessOwnerBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3083") {
                    @Override
                    public void onDone(WorkProcessOwnerBean result) {
                        if (null != mView) {
                            mView.finalSaveDetectionServiceListSuc();
                        }
                        if (!result.myself) {
                            mView.workStatusChange(result);
                        } else {
                            providerAloneBean();
                        }

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.onErrorOp();
                    }
                });
    }

    @Override
    public void uploadWavAws(File file, String soundKey) {
        try {
            RequestBody requestFile = RequestBody.create(MediaType.parse("audio/*"), file);
            // The file name is URL-encoded as UTF-8 before it becomes the form-data file name, so
            // spaces and non-ASCII characters reach the server escaped; for example a space
            // becomes a plus sign.
            MultipartBody.Part multipartFile =
                    MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestFile);
            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "技师评论"));
            params.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(params, multipartFile, new HashMap<>())
                    .compose(RxSchedulersHelper.<AwsFileBean>defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        public void onDone(AwsFileBean result) {
                            mView.getAwsSoundIdSuccess(true, result, soundKey);
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getAwsSoundIdSuccess(false, null, soundKey);
                        }

                        @Override
                        public void showError(String errorMsg) {
                            mView.getAwsSoundIdSuccess(false, null, soundKey);
                        }
                    });

        } catch (Exception e) {
            // If building the body throws, for example from URLEncoder, the exception is only
            // printed and getAwsSoundIdSuccess is not called.
            e.printStackTrace();
        }
    }

    @Override
    public void uploadImageAws(File file, int position, String resourcePath, long checkSystemId, long checkItemId, long questionBaseId) {
    }

    /**
     * Entry point for a new photo or video of an inspection item: checks the file and the screen,
     * compresses images with Luban, and passes the result to uploadFileWithMetadata along with
     * every id so later steps can link the upload to the right item.
     */
    @Override
    public void uploadImageAws(File file, int position, String resourcePath, long checkSystemId, long checkItemId, long questionBaseId, long questionItemId, boolean updatePic, boolean isAdd, long groupId) {

        // A missing file or one shorter than 1000 bytes is dropped silently; for example a
        // 600-byte file makes no request and produces no view callback.
        if (!file.exists() || file.length() < 1000) {
            return;
        }
        // The context is cast to X3BaseActivity to check isFinishing, so this path expects the
        // view's context to be that activity type.
        if (mView.getContext() == null || ((X3BaseActivity) mView.getContext()).isFinishing()) {
            return;
        }

        //视频
        if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
            // Videos skip compression and are uploaded as they are, with the file's last-modified
            // time as their creation time.
            uploadFileWithMetadata(file, X3FileUtils.getFileLastModifiedTime(file), position, file.getPath(), resourcePath, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePic, isAdd, groupId);
        } else {
            try {
                // Luban's ignoreBy is in kilobytes, so images under 100 KB are passed on
                // uncompressed; compressed copies go to the app's photo storage directory.
                Luban.with(mView.getContext())
                        .load(file.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(mView.getContext(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // The predicate tests the outer file rather than its path
                                // argument; an empty path or a .gif name, for example photo.GIF
                                // after lowercasing, makes Luban skip compression and hand the
                                // original file to onSuccess.
                                return !(TextUtils.isEmpty(file.getPath()) || file.getPath().toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file1) {
                                //读取文件更改时间，作为创建时间
                                String fileLastModifiedTime = X3FileUtils.getFileLastModifiedTime(file);
                                // The timestamp comes from the original file, since the compressed
                                // copy is newly written; file1, the compressed or passed-through
                                // file, is what gets uploaded, while file.getPath() stays as the
                                // path the view knows.
                                uploadFileWithMetadata(file1, fileLastModifiedTime, position, file.getPath(), resourcePath, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePic, isAdd, groupId);

                            }

                            // A compression error ends the flow here: no upload starts and the
                            // view is not told.
                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void obtainAloneBean() {
        // Both branches send the same request and differ only in the code string given to
        // HttpCallBack; the result refreshes the mileage display through showCurrenMiles, and
        // errors are not reported.
        if (mView.isDx()) {
            NetWorkHttp.getApi()
                    .getQuestionListByWorkBaseId(mView.providerWorkBaseId())
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.<AloneNewBean>defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3025") {
                        @Override
                        public void onDone(AloneNewBean result) {
                            if (result != null) {
                                mView.showCurrenMiles(result.currentMiles, result.perMiles);
                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                        }
                    });
        } else {
            NetWorkHttp.getApi()
                    .getQuestionListByWorkBaseId(mView.providerWorkBaseId())
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.<AloneNewBean>defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3026") {
                        @Override
                        public void onDone(AloneNewBean result) {
                            if (result != null) {
                                mView.showCurrenMiles(result.currentMiles, result.perMiles);
                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                        }
                    });
        }
    }

    @Override
    public void getServiceBaseListLike(long workBaseId, long serviceBaseId, long carId, int flag, String itemName, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> milestDeductionList) {
        // Only workBaseId, serviceBaseId and carId are sent; flag, itemName and
        // milestDeductionList stay local and return with the result through
        // getServiceBaseListLikeSus so the view can apply the list to the item that asked for it.
        NetWorkHttp.getApi().getServiceBaseListLike(workBaseId, serviceBaseId, carId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<List<TestRecommendBean>>defaultComposeRequest())
                .subscribe(new HttpCallBack<List<TestRecommendBean>>("3181") {
                    @Override
                    public void onDone(List<TestRecommendBean> result) {
                        mView.getServiceBaseListLikeSus(result, workBaseId, flag, itemName, serviceBaseId, milestDeductionList);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getServiceBaseListLikeFail();
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.getServiceBaseListLikeFail();
                    }
                });
    }

    @Override
    public void getItemHotComment(long itemId) {
        // Loads common comments for one item; errors are ignored, so a failed load leaves the view
        // unchanged.
        NetWorkHttp.getApi().showCommonComments(itemId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<List<String>>defaultComposeRequest())
                .subscribe(new HttpCallBack<List<String>>("3247") {
                    @Override
                    public void onDone(List<String> result) {
                        mView.showItemHotCommentSuc(result);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                    }
                });
    }

    /**
     * Deletes a question on the server. Of the many parameters only questionId and workBaseId are
     * sent; the lists, layouts and TextView are returned untouched to removeQuestionBaseSuc so the
     * view can update those exact widgets once the server has confirmed.
     */
    @Override
    public void removeQuestionBase(long questionId, long workBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> adapterQuestionList, long checkSystemId, long checkItemId, long questionBaseId, View titleLayout, LinearLayout imageLayout, LinearLayout selectLayout, long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question, List<AlonePointTitleBean> dataList, TextView unFinishCount) {
        NetWorkHttp.getApi().removeQuestionBase(questionId, workBaseId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3381") {
                    @Override
                    public void onDone(Object result) {
                        if (null != mView) {
                            mView.removeQuestionBaseSuc(adapterQuestionList, checkSystemId, checkItemId, questionBaseId, titleLayout, imageLayout, selectLayout, pointQuestionBaseId, question, dataList, unFinishCount);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.removeQuestionBaseFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.removeQuestionBaseFail();
                        }
                    }
                });
    }


    /**
     * Overload for the same removal endpoint, passing questionBaseId first and workBaseId second;
     * it reports success through removeUserAddQuestionBaseSuc with just the ids, while failure
     * shares removeQuestionBaseFail with the other overload.
     */
    public void removeQuestionBase(long workBaseId, long questionBaseId, long checkSystemId, long checkItemId) {
        NetWorkHttp.getApi().removeQuestionBase(questionBaseId, workBaseId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3381") {
                    @Override
                    public void onDone(Object result) {
                        if (null != mView) {
                            mView.removeUserAddQuestionBaseSuc(checkSystemId, checkItemId, questionBaseId);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.removeQuestionBaseFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.removeQuestionBaseFail();
                        }
                    }
                });
    }

    @Override
    public void defectIdentification(DetectionAiIdentificationBean bean, AloneImageAndRecordBean imageAndRecordBean, long checkSystemId, long checkItemId, int position) {
        // The callback code here comes from HttpStatusHelper.getHttpUrlCode with the endpoint path
        // rather than a literal; the image bean, ids and position are echoed to both the success
        // and the failure callback so the view can update the photo that was analysed.
        NetWorkHttp.getApi().defectIdentification(bean)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<AiIdentificationResultBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<AiIdentificationResultBean>(HttpStatusHelper.getHttpUrlCode("mechanic/defectIdentification")) {
                    @Override
                    public void onDone(AiIdentificationResultBean result) {
                        if (null != mView) {
                            mView.defectIdentificationSuc(result, imageAndRecordBean, checkSystemId, checkItemId, position);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.defectIdentificationFail(imageAndRecordBean, checkSystemId, checkItemId, position);
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.defectIdentificationFail(imageAndRecordBean, checkSystemId, checkItemId, position);
                        }
                    }
                });
    }

    @Override
    public void getOriginalProcedureQuestionList(long workBaseId) {
        // The returned list goes to getOriginalProcedureQuestionListSuc as received, empty or not;
        // no network and server errors both end in the same failure callback.
        NetWorkHttp.getApi().getOriginalProcedureQuestionList(workBaseId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean>>defaultComposeRequest())
                .subscribe(new HttpCallBack<List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/getOriginalProcedureQuestionList")) {
                    @Override
                    public void onDone(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> result) {
                        if (null != mView) {
                            mView.getOriginalProcedureQuestionListSuc(result);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.getOriginalProcedureQuestionListFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.getOriginalProcedureQuestionListFail();
                        }
                    }
                });
    }

    /**
     * Loads the question list for the current work order. The services argument is not part of the
     * request; it is handed to saveService after a non-null reply, so the view stores services and
     * questions from the same step.
     */
    public final void loadQuestionsForServices(List<AloneServiceListBean> services) {
        // The two branches make the same call and the same view updates, differing only in the
        // HttpCallBack code string.
        if (mView.isDx()) {
            NetWorkHttp.getApi()
                    .getQuestionListByWorkBaseId(mView.providerWorkBaseId())
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.<AloneNewBean>defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3025") {
                        @Override
                        public void onDone(AloneNewBean result) {
                            // A null reply produces no view call, not even onErrorOp, so the
                            // screen keeps its previous state.
                            if (result != null) {
                                mView.setCarConfirmLocation(result.carConfirmLocation);
                                // Concatenating with an empty string turns the evaluation value
                                // into the String that getEvaluationContent takes.
                                mView.getEvaluationContent(result.evaluation + "");
                                mView.showCurrenMiles(result.currentMiles, result.perMiles);
                                mView.saveService(services);
                                mView.saveSoundId(result.evaluationSoundId);
                                // switchAloneSystem comes last, after location, evaluation,
                                // mileage, services and sound id have been handed over, and
                                // receives the item question list with true as its second
                                // argument.
                                mView.switchAloneSystem(result.itemQuestionList,true);
                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }

                        @Override
                        public void showError(String errorMsg) {
                            mView.onErrorOp();
                        }
                    });
        } else {
            NetWorkHttp.getApi()
                    .getQuestionListByWorkBaseId(mView.providerWorkBaseId())
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.<AloneNewBean>defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3026") {
                        @Override
                        public void onDone(AloneNewBean result) {
                            if (result != null) {
                                mView.setCarConfirmLocation(result.carConfirmLocation);
                                mView.getEvaluationContent(result.evaluation + "");
                                mView.showCurrenMiles(result.currentMiles, result.perMiles);
                                mView.saveService(services);
                                mView.saveSoundId(result.evaluationSoundId);
                                mView.switchAloneSystem(result.itemQuestionList,true);
                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }

                        @Override
                        public void showError(String errorMsg) {
                            mView.onErrorOp();
                        }
                    });
        }
    }

    @Override
    public void aiAssistDeleteResource(long itemQuestionId, long resourceId) {
    }


    /**
     * Submits the answered questions with the view's content text for the given service. isDx
     * picks obtainQuestionListDx, otherwise obtainQuestionList with an extra true argument; both
     * send 2 as a fixed argument and show the success dialog on completion, or call onErrorOp on
     * failure.
     */
    @Override
    public void submitAloneData(List<AloneNewBean.ItemQuestionListBean> questionList, long serviceBaseId) {
        if (mView.isDx()) {
            NetWorkHttp.getApi()
                    .obtainQuestionListDx(mView.providerWorkBaseId(), questionList, mView.providerContent(),
                            serviceBaseId, 2)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                    .subscribe(new HttpCallBack<Object>("3028") {
                        @Override
                        public void onDone(Object result) {
                            mView.showSuccessDialog();
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }

                        @Override
                        public void showError(String errorMsg) {
                            mView.onErrorOp();
                        }
                    });
        } else {
            NetWorkHttp.getApi()
                    .obtainQuestionList(mView.providerWorkBaseId(), questionList, mView.providerContent(),
                            serviceBaseId, 2, true)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                    .subscribe(new HttpCallBack<Object>("3029") {
                        @Override
                        public void onDone(Object result) {
                            mView.showSuccessDialog();
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }

                        @Override
                        public void showError(String errorMsg) {
                            mView.onErrorOp();
                        }
                    });
        }
    }

    @Override
    public void deleteResource(long workBaseId, long resourceId, long systemId, long itemId, String path) {
        // path is not sent; it returns in deleteResourceSuc so the view can remove the matching
        // local entry, while failure carries no detail.
        NetWorkHttp.getApi().deleteResource(workBaseId, resourceId, systemId, itemId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/deleteResource")) {
                    @Override
                    public void onDone(Object result) {
                        if (null != mView) {
                            mView.deleteResourceSuc(path);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.deleteResourceFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.deleteResourceFail();
                        }
                    }
                });
    }

    @Override
    public void updateQuestion(List<AloneNewBean.ItemQuestionListBean> questionList, long workBaseId, long questionId) {
        // showError forwards the server's message, whereas the no-network case passes an empty
        // string to updateQuestionFail.
        NetWorkHttp.getApi().updateQuestion(questionList, workBaseId, questionId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/updateQuestion")) {
                    @Override
                    public void onDone(Object result) {
                        if (null != mView) {
                            mView.updateQuestionSuc(result);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.updateQuestionFail(errorMsg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.updateQuestionFail("");
                        }
                    }
                });
    }

    @Override
    public void listQuestion(long serviceBaseId, long checkSystemId, long checkItemId) {
        // checkSystemId and checkItemId go both into the request and back to listQuestionSuc,
        // which tells the view where the returned questions belong.
        NetWorkHttp.getApi().listQuestion(serviceBaseId, checkSystemId, checkItemId)
                .compose(RxSchedulersHelper.<AloneNewBean.ItemQuestionListBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneNewBean.ItemQuestionListBean>(HttpStatusHelper.getHttpUrlCode("mechanic/listQuestion")) {
                    @Override
                    public void onDone(AloneNewBean.ItemQuestionListBean result) {
                        if (null != mView) {
                            mView.listQuestionSuc(result, checkSystemId, checkItemId);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.listQuestionFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.listQuestionFail();
                        }
                    }
                });
    }

    @Override
    public void queryServiceBaseReference(List<String> serviceName) {
        // Looks up reference entries for the given service names and passes the list straight to
        // the view.
        NetWorkHttp.getApi().queryServiceBaseReference(serviceName)
                .compose(RxSchedulersHelper.<List<X3ServiceReferenceBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3ServiceReferenceBean>>(HttpStatusHelper.getHttpUrlCode("gpt/queryServiceBaseReference")) {
                    @Override
                    public void onDone(List<X3ServiceReferenceBean> result) {
                        if (null != mView) {
                            mView.queryServiceBaseReferenceSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.queryServiceBaseReferenceFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.queryServiceBaseReferenceFail();
                        }
                    }
                });
    }

    @Override
    public void listAICheckpointSampleImages(X3ListSampleImagesBean sampleImagesBean, long checkSystemId, long checkItemId) {
        // Sends the sample-image query bean and returns the image list together with the ids of
        // the item that asked.
        NetWorkHttp.getApi().listAICheckpointSampleImages(sampleImagesBean)
                .compose(RxSchedulersHelper.<List<CommonResourceInfoParcelableBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CommonResourceInfoParcelableBean>>(HttpStatusHelper.getHttpUrlCode("gpt/listAICheckpointSampleImages")) {
                    @Override
                    public void onDone(List<CommonResourceInfoParcelableBean> bean) {
                        if (null != mView) {
                            mView.listAICheckpointSampleImagesSuc(bean, checkSystemId, checkItemId);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }
                });
    }

    @Override
    public void aiRecommendServer(AiRecommendServerParamsBean bean, long checkSystemId, long checkItemId, long serviceBaseId) {
        // Sends the recommendation parameters and echoes checkSystemId, checkItemId and
        // serviceBaseId to both outcomes; onCancelNet just defers to the base class.
        NetWorkHttp.getApi().aiRecommendServer(bean)
                .compose(RxSchedulersHelper.<AiIdentificationResultBean.AnalysisResult>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AiIdentificationResultBean.AnalysisResult>(HttpStatusHelper.getHttpUrlCode("mechanic/aiRecommendServer")) {
                    @Override
                    public void onDone(AiIdentificationResultBean.AnalysisResult result) {
                        if (null != mView) {
                            mView.aiRecommendServerSuc(result, checkSystemId, checkItemId, serviceBaseId);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.aiRecommendServerFail(checkSystemId, checkItemId, serviceBaseId);
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.aiRecommendServerFail(checkSystemId, checkItemId, serviceBaseId);
                        }
                    }

                    @Override
                    public void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                    }
                });
    }

    @Override
    public void aiGeneratedProjectQuotes(DetectionRepairCostParams params, RelativeLayout loading, RelativeLayout contentLayout, ObjectAnimator objectAnimator, RepairCostAdapter adapter, TextView serviceValueText, long checkSystemId, long checkItemId, long serviceBaseId) {
        // The loading layout, content layout, animator, adapter and TextView are not used here;
        // they travel to aiGeneratedProjectQuotesSuc or aiGeneratedProjectQuotesFail together with
        // the ids so the view can update the very widgets that started the request.
        NetWorkHttp.getApi().aiGeneratedProjectQuotes(params)
                .compose(RxSchedulersHelper.<DetectionRepairCostBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<DetectionRepairCostBean>(HttpStatusHelper.getHttpUrlCode("gpt/aiGeneratedProjectQuotes")) {
                    @Override
                    public void onDone(DetectionRepairCostBean detectionRepairCostBean) {
                        if (null != mView) {
                            mView.aiGeneratedProjectQuotesSuc(detectionRepairCostBean, loading, contentLayout, objectAnimator, adapter, serviceValueText, checkSystemId, checkItemId, serviceBaseId);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.aiGeneratedProjectQuotesFail(loading, contentLayout, objectAnimator, adapter, serviceValueText, checkSystemId, checkItemId, serviceBaseId);
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.aiGeneratedProjectQuotesFail(loading, contentLayout, objectAnimator, adapter, serviceValueText, checkSystemId, checkItemId, serviceBaseId);
                        }
                    }

                    @Override
                    public void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                    }
                });
    }

    @Override
    public void audioUpdate(String description, long workBaseId) {
        // Fire-and-forget request: unlike many calls here it is not composed with
        // mView.bindToLife, and every callback body is empty, so the caller learns nothing of the
        // outcome.
        NetWorkHttp.getApi().audioUpdate(description, workBaseId)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    public void onDone(Object result) {
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                    @Override
                    public void showError(String errorMsg) {
                    }
                });
    }

    @Override
    public void audioFinish(String description, long workBaseId) {
        // Same shape as audioUpdate: no bindToLife and no view callbacks.
        NetWorkHttp.getApi().audioFinish(description, workBaseId)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    public void onDone(Object result) {
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                    @Override
                    public void showError(String errorMsg) {
                    }
                });
    }


    @Override
    public void audioStart(String description, long workBaseId) {
        // Starts an audio session for the work order and passes the raw result to
        // startAudioInspectionSuc; there is no bindToLife here, so the null checks on mView are
        // what guard the callbacks.
        NetWorkHttp.getApi().audioStart(description, workBaseId)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    public void onDone(Object result) {
                        if (null != mView) {
                            mView.startAudioInspectionSuc(result);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.startAudioInspectionFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.startAudioInspectionFail();
                        }
                    }
                });
    }


    @Override
    public void getWorkCreateInfo(X3QuestionGenRequestBean bean) {
        // Requests the question and evaluation data described by the bean; like the audio calls it
        // skips bindToLife and relies on the mView null checks.
        NetWorkHttp.getApi().getWorkCreateInfo(bean)
                .compose(RxSchedulersHelper.<X3QuestionEvaluationServiceBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<X3QuestionEvaluationServiceBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/getWorkCreateInfo")) {
                    @Override
                    public void onDone(X3QuestionEvaluationServiceBean result) {
                        if (null != mView) {
                            mView.getWorkCreateInfoSuc(result);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.getWorkCreateInfoFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.getWorkCreateInfoFail();
                        }
                    }
                });
    }


    /**
     * 分类信息获取
     */
    @Override
    public void getImgClassificationRelevanceInfo(long workBaseId) {
        // Fetches the stored image-classification links for the work order; it skips bindToLife
        // and answers through the Suc or Fail callback.
        NetWorkHttp.getApi().getImgClassificationRelevanceInfo(workBaseId)
                .compose(RxSchedulersHelper.<List<X3PointSortImgBean>>defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3PointSortImgBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/getImgClassificationRelevanceInfo")) {
                    @Override
                    public void onDone(List<X3PointSortImgBean> result) {
                        if (null != mView) {
                            mView.getImgClassificationRelevanceInfoSuc(result);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.getImgClassificationRelevanceInfoFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.getImgClassificationRelevanceInfoFail();
                        }
                    }
                });
    }

    /**
     * 分类信息保存
     */
    @Override
    public void saveImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> imgClassificationRelevanceInfoList) {
        // A null or empty list is rejected locally: the view gets
        // saveImgClassificationRelevanceInfoFail with an empty message and no request is sent.
        if (imgClassificationRelevanceInfoList == null || imgClassificationRelevanceInfoList.isEmpty()) {
            if (mView != null) {
                mView.saveImgClassificationRelevanceInfoFail("");
            }
            return;
        }
        // showError forwards the server message, while no network gives an empty string.
        NetWorkHttp.getApi().saveImgClassificationRelevanceInfo(imgClassificationRelevanceInfoList)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/saveImgClassificationRelevanceInfo")) {
                    @Override
                    public void onDone(Object result) {
                        if (null != mView) {
                            mView.saveImgClassificationRelevanceInfoSuc();
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.saveImgClassificationRelevanceInfoFail("");
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.saveImgClassificationRelevanceInfoFail(errorMsg);
                        }
                    }
                });
    }

    /**
     * 更新分类信息
     */
    public void updateImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> imgClassificationRelevanceInfoList, int position, int pointPosition, long imgSystemId, long sortId, long orderId, long receiveId, long classificationInfoId, long imgId) {
        // Same empty-list guard as the save method, reported through
        // updateImgClassificationRelevanceInfoFail.
        if (imgClassificationRelevanceInfoList == null || imgClassificationRelevanceInfoList.isEmpty()) {
            if (mView != null) {
                mView.updateImgClassificationRelevanceInfoFail("");
            }
            return;
        }
        // Uses the same save endpoint as saveImgClassificationRelevanceInfo; the difference is the
        // success callback, which receives the positions and ids so the view can find the entry
        // the update belongs to.
        NetWorkHttp.getApi().saveImgClassificationRelevanceInfo(imgClassificationRelevanceInfoList)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/saveImgClassificationRelevanceInfo")) {
                    @Override
                    public void onDone(Object result) {
                        if (null != mView) {
                            mView.updateImgClassificationRelevanceInfoSuc(position, pointPosition, imgSystemId, sortId, orderId, receiveId, classificationInfoId, imgId);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.updateImgClassificationRelevanceInfoFail("");
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.updateImgClassificationRelevanceInfoFail(errorMsg);
                        }
                    }
                });
    }

    @Override
    public void batchClassificationByResourceId(X3BatchClassificationImgBean bean) {

    }

    /**
     * 轮询是否全部成功
     */
    @Override
    public void checkImgClassificationStatus(X3PollingClassificationImgParamsBean bean) {

        // One request per call: the presenter does not repeat it, so the next check has to be
        // started again by a caller after checkImgClassificationStatusSuc or
        // checkImgClassificationStatusFail.
        if (mView == null) {
            return;
        }
        X3LogUtils.e("Classifi_tag", "2222222ImgClassification");
        NetWorkHttp.getApi().getDetectionImgClassificationResult(bean)
                .compose(RxSchedulersHelper.<X3ClassificationImgResultBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3ClassificationImgResultBean>(HttpStatusHelper.getHttpUrlCode("mechanic/getDetectionImgClassificationResult")) {
                    @Override
                    public void onDone(X3ClassificationImgResultBean result) {
                        if (null != mView) {
                            mView.checkImgClassificationStatusSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.checkImgClassificationStatusFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.checkImgClassificationStatusFail();
                        }
                    }
                });
    }

    /**
     * 获取失败结果
     */
    @Override
    public void getDetectionImgClassificationFailedResult(X3PollingClassificationImgParamsBean bean) {
        // Unlike the polling call, this one validates its input before the request and logs each
        // step under the Classifi_tag tag.
        if (mView == null) {
            X3LogUtils.e("Classifi_tag", "getDetectionImgClassificationFailedResult: mView is null, skip request");
            return;
        }

        // A null bean is reported to the view as a failure with a fixed message instead of being
        // sent.
        if (bean == null) {
            X3LogUtils.e("Classifi_tag", "getDetectionImgClassificationFailedResult: params is null");
            mView.getDetectionImgClassificationFailedResultFail("参数为空");
            return;
        }

        // workBaseId must be positive; for example 0 or -5 stops here with the invalid work order
        // message.
        if (bean.workBaseId <= 0) {
            X3LogUtils.e("Classifi_tag", "getDetectionImgClassificationFailedResult: invalid workBaseId=" + bean.workBaseId);
            mView.getDetectionImgClassificationFailedResultFail("无效的工单ID");
            return;
        }

        // Logs the ids and failedFlag before sending, so a reply in the log can be matched to the
        // request that produced it.
        X3LogUtils.e("Classifi_tag", "getDetectionImgClassificationFailedResult: workBaseId=" + bean.workBaseId + ", receiveBaseId=" + bean.receiveBaseId + ", failedFlag=" + bean.failedFlag);

        NetWorkHttp.getApi().getDetectionImgClassificationFailedResult(bean)
                .compose(RxSchedulersHelper.<X3ClassificationImgResultBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3ClassificationImgResultBean>(HttpStatusHelper.getHttpUrlCode("mechanic/getDetectionImgClassificationFailedResult")) {
                    @Override
                    public void onDone(X3ClassificationImgResultBean result) {
                        if (mView != null) {
                            // The log line guards against a null result and a null list, printing
                            // null or size 0, so logging cannot throw before the view is notified.
                            X3LogUtils.e("Classifi_tag", "getDetectionImgClassificationFailedResult: success, allFinished=" + (result != null ? result.isAllFinished() : "null") + ", listSize=" + (result != null && result.getDetectionImgClassificationList() != null ? result.getDetectionImgClassificationList().size() : 0));
                            mView.getDetectionImgClassificationFailedResultSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            X3LogUtils.e("Classifi_tag", "getDetectionImgClassificationFailedResult: no network");
                            mView.getDetectionImgClassificationFailedResultFail("");
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            X3LogUtils.e("Classifi_tag", "getDetectionImgClassificationFailedResult: error=" + errorMsg);
                            mView.getDetectionImgClassificationFailedResultFail(errorMsg);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Accessors for aiAssist; isAiAssist is what providerAloneBean reads.
     */
    public boolean isAiAssist() {
        return aiAssist;
    }

    public void setAiAssist(boolean aiAssist) {
        this.aiAssist = aiAssist;
    }

    @Override
    public void listAudioInfoByWorkBaseId(long workBaseId) {

        // Initial load of the work order's audio records; returns without a request when the view
        // is gone.
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.<List<X3VivioAudioRecInfoBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3VivioAudioRecInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listAudioInfoByWorkBaseId")) {
                    @Override
                    public void onDone(List<X3VivioAudioRecInfoBean> result) {
                        if (null != mView) {
                            mView.listAudioInfoByWorkBaseIdSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.listAudioInfoByWorkBaseIdFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.listAudioInfoByWorkBaseIdFail();
                        }
                    }
                });
    }

    /**
     * Initial load of image classification records, guarded the same way as the audio list.
     */
    @Override
    public void listClassifyInfoByWorkBaseId(long workBaseId) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().listClassifyInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.<List<X3VivioImgClassifyInfoBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3VivioImgClassifyInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listClassifyInfoByWorkBaseId")) {
                    @Override
                    public void onDone(List<X3VivioImgClassifyInfoBean> result) {
                        if (null != mView) {
                            mView.listClassifyInfoByWorkBaseIdSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.listClassifyInfoByWorkBaseIdFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.listClassifyInfoByWorkBaseIdFail();
                        }
                    }
                });
    }

    /**
     * Calls the same endpoint as listAudioInfoByWorkBaseId but answers through the ForPolling
     * callbacks, letting the view tell a repeated status check from the first load.
     */
    @Override
    public void listAudioInfoByWorkBaseIdForPolling(long workBaseId) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.<List<X3VivioAudioRecInfoBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3VivioAudioRecInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listAudioInfoByWorkBaseId")) {
                    @Override
                    public void onDone(List<X3VivioAudioRecInfoBean> result) {
                        if (null != mView) {
                            mView.listAudioInfoByWorkBaseIdForPollingSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.listAudioInfoByWorkBaseIdForPollingFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.listAudioInfoByWorkBaseIdForPollingFail();
                        }
                    }
                });
    }

    /**
     * Polling twin of listClassifyInfoByWorkBaseId: same endpoint, separate ForPolling callbacks.
     */
    @Override
    public void listClassifyInfoByWorkBaseIdForPolling(long workBaseId) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().listClassifyInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.<List<X3VivioImgClassifyInfoBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3VivioImgClassifyInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listClassifyInfoByWorkBaseId")) {
                    @Override
                    public void onDone(List<X3VivioImgClassifyInfoBean> result) {
                        if (null != mView) {
                            mView.listClassifyInfoByWorkBaseIdForPollingSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.listClassifyInfoByWorkBaseIdForPollingFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.listClassifyInfoByWorkBaseIdForPollingFail();
                        }
                    }
                });
    }

    @Override
    public void audioFinishV2(String uploadId, long workBaseId, String exceptionMessage) {
        // Sends the upload id and the exception message for the finished session; no bindToLife
        // and no view feedback.
        NetWorkHttp.getApi().audioFinishV2(uploadId, workBaseId, exceptionMessage)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioFinishV2")) {
                    @Override
                    public void onDone(Object result) {
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                    @Override
                    public void showError(String errorMsg) {
                    }
                });
    }

    public void getDetectionPartsList(long workBaseId) {
        // Loads parts for the work order; showError passes the server message and no network
        // passes an empty string to getDetectionPartsListFail.
        NetWorkHttp.getApi().getDetectionPartsList(workBaseId)
                .compose(RxSchedulersHelper.<List<CarPartsOilCategoryBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>("3389") {
                    @Override
                    public void onDone(List<CarPartsOilCategoryBean> result) {
                        if (null != mView) {
                            mView.getDetectionPartsListSuc(result);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.getDetectionPartsListFail("");
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (null != mView) {
                            mView.getDetectionPartsListFail(errorMsg);
                        }
                    }
                });
    }

    // 上传文件，并附带创建时间、设备、位置和宽高等信息
    public final void uploadFileWithMetadata(File file, String time, int position, String path, String resourcePath, long checkSystemId, long checkItemId, long questionBaseId, long questionItemId, boolean updatePd, boolean isAdd, long groupId) {
        // Uploads an image or video with metadata, then links it to an inspection item. The params
        // map carries creation time, device, stored location, dimensions and routing fields to
        // uploadFileAws2; on success the ids parsed from extendStr pick the item for
        // recordUploadedResource, and on failure a zero id sends the view a local-only result
        // through saveOrUpdateWorkResource.
        Map<String, Object> params = new HashMap<>();
        params.put("createTime", time);
        // Device text is the brand and model joined by one space.
        params.put("platform", Build.BRAND + " " + Build.MODEL);
        // The location string comes from SpHelper under the key from
        // X3AloneUtilsHelper.getCheckCarLocationKey, defaulting to an empty string; address is
        // added only when that string is non-empty.
        String string = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        if (!X3StringUtils.isEmpty(string)) {
            params.put("address", string);
        }
        RequestBody requestFile;
        // Videos are detected by .mp4 or .mov at the end of the path, the same test uploadImageAws
        // uses, so videos arrive here uncompressed.
        if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
            requestFile = RequestBody.create(MediaType.parse("video/*"), file);
            // Video dimensions come from the file's metadata through MediaMetadataRetriever and
            // are stored as strings.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            String weight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            params.put("width", height + "");
            params.put("height", weight + "");

        } else {
            requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The image is decoded in full to read its size and recycled straight away, since only
            // width and height are kept; for a 4000x3000 photo the fields become 4000 and 3000.
            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
            // 获得图片的宽高.
            if (bm != null) {
                int width = bm.getWidth();
                int height = bm.getHeight();
                params.put("width", width + "");
                params.put("height", height + "");
                bm.recycle();
            } else {
                // If full decoding returns null, a bounds-only decode with inJustDecodeBounds
                // reads the size from the file header without allocating pixels.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    int width = options.outWidth;
                    int height = options.outHeight;
                    params.put("width", width + "");
                    params.put("height", height + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        try {
            // The multipart part and text fields follow uploadWavAws, with an image description
            // instead; the part wraps the file handed in, compressed copy or video.
            MultipartBody.Part multipartFile =
                    MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestFile);
            HashMap<String, RequestBody> textParams = new HashMap<>();
            textParams.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片"));
            textParams.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // extendStr joins checkSystemId, checkItemId and groupId with underscores, for example
            // 3, 7 and 12 give 3_7_12; the success branch parses result.extendStr in the same
            // three-part format.
            params.put("workBaseId", mView.providerWorkBaseId());
            params.put("ifPhoto", isAdd);
            params.put("extendStr", checkSystemId + "_" + checkItemId + "_" + groupId);
            NetWorkHttp.getApi().uploadFileAws2(textParams, multipartFile, params)
                    .compose(RxSchedulersHelper.<AwsFileBean>defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3103") {
                        @Override
                        public void onDone(AwsFileBean result) {
                            // A null reply stops here without linking the resource or calling the
                            // view.
                            if (result != null) {
                                String extendStr = result.extendStr;
                                long sortId = 0;
                                long orderId = 0;
                                long imgSystemId = 0;
                                if (!X3StringUtils.isEmpty(extendStr)) {
                                    // Parsing 3_7_12 gives sortId 3, orderId 7 and imgSystemId 12.
                                    // A short string such as 3_7 throws on the third index after
                                    // the first two are set, leaving imgSystemId 0; a non-numeric
                                    // part also lands in the catch with earlier parts kept.
                                    String[] split = extendStr.split("_");
                                    try {
                                        sortId = Long.parseLong(split[0]);
                                        orderId = Long.parseLong(split[1]);
                                        imgSystemId = Long.parseLong(split[2]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A missing or zero part falls back to the ids this upload was
                                // made for, so the resource is still linked to the requesting
                                // item; imgSystemId has no fallback and stays 0.
                                if (sortId == 0) {
                                    sortId = checkSystemId;
                                }
                                if (orderId == 0) {
                                    orderId = checkItemId;
                                }
                                // imgSystemId fills recordUploadedResource's groupId parameter,
                                // and the view's resourcePath becomes its title parameter.
                                recordUploadedResource(result, position, path, resourcePath, sortId, orderId, questionBaseId, questionItemId, updatePd, imgSystemId);
                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            // On failure the id is 0 and isAdd is true, so
                            // saveOrUpdateWorkResource sends no request and the view gets a result
                            // with value 2 for this path.
                            saveOrUpdateWorkResource(0, position, true, path, resourcePath, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePd, groupId);
                        }

                        @Override
                        public void showError(String errorMsg) {
                            saveOrUpdateWorkResource(0, position, true, path, resourcePath, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePd, groupId);
                        }
                    });

        } catch (Exception e) {
            // If building the request throws, the exception is printed and the view gets no
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * Records an uploaded resource id under the key workBaseId_checkSystemId_checkItemId in
     * workResourceIds and links it through saveOrUpdateWorkResource, unless that id is already
     * recorded. The method is synchronized on the presenter, so two concurrent calls cannot both
     * see the same id as new; for example with work 15, system 3, item 7 and id 901, the key is
     * 15_3_7 and 901 is added once.
     */
    public final synchronized void recordUploadedResource(AwsFileBean bean, int position, String path, String title, long checkSystemId, long checkItemId, long questionBaseId, long questionItemId, boolean updatePd, long groupId) {
        //记录上传成功的
        if (workResourceIds == null) {
            // The field starts as a HashMap but is public, so a null value is replaced with a
            // fresh map holding this first id.
            workResourceIds = new HashMap<>();
            List<String> list = new ArrayList<>();
            list.add(bean.id + "");
            workResourceIds.put(mView.providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, list);
            saveOrUpdateWorkResource(bean.id, position, true, path, title, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePd, groupId);
        } else {
            if (workResourceIds.containsKey(mView.providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId)) {
                List<String> list = workResourceIds.get(mView.providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId);
                // A key whose list is empty is given a new single-entry list, replacing the empty
                // one.
                if (X3StringUtils.isListEmpty(list)) {
                    List<String> list2 = new ArrayList<>();
                    list2.add(bean.id + "");
                    workResourceIds.put(mView.providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, list2);
                    saveOrUpdateWorkResource(bean.id, position, true, path, title, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePd, groupId);
                } else {
                    // A duplicate id returns without calling saveOrUpdateWorkResource, so the view
                    // receives no getUpdatePictureSuccess for that repeat.
                    boolean contains = list.contains(bean.id + "");
                    if (contains) {
                        return;
                    }
                    list.add(bean.id + "");
                    workResourceIds.put(mView.providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, list);
                    saveOrUpdateWorkResource(bean.id, position, true, path, title, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePd, groupId);
                }
            } else {
                List<String> list = new ArrayList<>();
                list.add(bean.id + "");
                workResourceIds.put(mView.providerWorkBaseId() + "_" + checkSystemId + "_" + checkItemId, list);
                saveOrUpdateWorkResource(bean.id, position, true, path, title, checkSystemId, checkItemId, questionBaseId, questionItemId, updatePd, groupId);
            }
        }
    }


    /**
     * isAlone true updates the car data first through updateReceiveCar2, whose success calls back
     * here with false; false runs the validation and completion path. Trace for true:
     * updateReceiveCar2, completeWorkBase with false, validateCarAndComplete, then
     * obtainCompleteWork.
     */
    public void completeWorkBase(long workId, UpdateReceiveCarBean updateReceiveCarBean, boolean isAlone) {
        if (!isAlone) {
            validateCarAndComplete(workId, updateReceiveCarBean, isAlone);
        } else {
            updateReceiveCar2(workId, updateReceiveCarBean);
        }

    }

    /**
     * 更新车辆信息
     */
    public final void updateReceiveCar2(long workId, UpdateReceiveCarBean body) {
        // Saves the car and owner data in body; on success the returned bean gets the first name
        // from body before the view sees it, then completion continues through completeWorkBase
        // with isAlone false. Errors reset the button.
        NetWorkHttp.getApi().updateReceiveCar(body)
                .compose(RxSchedulersHelper.<UpadateReceBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<UpadateReceBean>("3052") {
                    @Override
                    public void onDone(UpadateReceBean result) {
                        result.setFirstName(body.getFirstName());
                        mView.updateReceiveSuccess(result);
                        completeWorkBase(workId, body, false);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.resetButton();
                    }
                });
    }

    /**
     * Asks the server to complete the work. result.myself false hands the data to
     * obtainCompleteWorkNoMyself; true resets the button and posts the string UPDATE_CNACEL_ORDER
     * on the default EventBus, then either jumps to the completion screen or, when isAlone is
     * true, updates the car first.
     */
    public void obtainCompleteWork(long workId, UpdateReceiveCarBean updateReceiveCarBean, boolean isAlone) {
        NetWorkHttp.getApi().obtainCompleteWork(workId)
                .compose(RxSchedulersHelper.<ProcessCompleteWorkBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ProcessCompleteWorkBean>("3022") {
                    @Override
                    public void onDone(ProcessCompleteWorkBean result) {
                        if (!result.myself) {
                            mView.obtainCompleteWorkNoMyself(result);
                        } else {
                            mView.resetButton();
                            EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
                            if (isAlone) {
                                // This path re-enters the chain: updateReceiveCar2 leads to
                                // completeWorkBase with false and validateCarAndComplete, and
                                // unless validation asks for confirmation, a further
                                // obtainCompleteWork with false ends in jumpComplete.
                                updateReceiveCar2(workId, updateReceiveCarBean);
                            } else {
                                mView.jumpComplete(result);
                            }
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.resetButton();
                    }
                });
    }

    /**
     * 验证车辆信息是否正确
     */
    public final void validateCarAndComplete(long workId, UpdateReceiveCarBean updateReceiveCarBean, boolean isAlone) {
        // Checks the car data before completion. needConfirm true sends the work id, car bean,
        // isAlone flag and result to validateCarInfos; false continues straight to
        // obtainCompleteWork with the same arguments.
        NetWorkHttp.getApi().validateCarInfo(workId)
                .compose(RxSchedulersHelper.<X3BeforeCompleteValidateCarInfoBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3BeforeCompleteValidateCarInfoBean>(HttpStatusHelper.getHttpUrlCode("mechanic/validateCarInfo")) {
                    @Override
                    public void onDone(X3BeforeCompleteValidateCarInfoBean result) {
                        if (result.needConfirm) {
                            mView.validateCarInfos(workId, updateReceiveCarBean, isAlone, result);
                        } else {
                            obtainCompleteWork(workId, updateReceiveCarBean, isAlone);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.resetButton();
                    }

                    @Override
                    public void showError(String errorMsg) {
                        mView.resetButton();
                    }
                });
    }


    /**
     * Uploads an owner portrait image, then stores it against the car: a non-null reply's id goes
     * to updateCarOwnerUserPortrait with mView.providerCarId. A null reply or an error stops the
     * chain without telling the view.
     */
    public void uploadHeaderAws(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            MultipartBody.Part multipartFile =
                    MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestFile);
            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "车主头像"));
            params.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(params, multipartFile, new HashMap<>())
                    .compose(RxSchedulersHelper.<AwsFileBean>defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        public void onDone(AwsFileBean result) {
                            if (result == null) {
                                return;
                            }
                            updateCarOwnerUserPortrait(mView.providerCarId(), result.id);

                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCarOwnerUserPortrait(long carId, long id) {
        // Links the uploaded portrait id to the car; success is only logged and errors are
        // ignored.
        NetWorkHttp.getApi().updateCarOwnerUserPortrait(carId, id)
                .compose(RxSchedulersHelper.<String>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<String>("3091") {
                    @Override
                    public void onDone(String result) {
                        X3LogUtils.e("头像保存到服务器成功");
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                    }
                });
    }
}
