/*
 * Drives a vehicle detection screen by sending REST calls through NetWorkHttp and RxJava and
 * passing each result back to mView through the onDone, showError and NoNetCallBack hooks of an
 * HttpCallBack. Loading begins at start, which fetches the service list and, only once that
 * succeeds, loads the detection sheet into aloneBean; providerAloneBean later hands that sheet's
 * question list to the view once a save completes. Photos and videos flow through uploadImageAws,
 * optional Luban compression, uploadMedia, saveResourceOnce and finally saveOrUpdateWorkResource,
 * while resourceIdsByKey stops one returned resource id from being linked twice to the same
 * record. Most other methods issue a single request, pass their extra arguments untouched to the
 * matching view callback, and choose the Dx or plain endpoint from mView.isDx().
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
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3BatchClassificationImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionGenRequestBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 检测Presenter
 */
public class X3VoiceDetectionPresenter extends X3BasePresenter<X3VoiceDetectionContract.View> implements X3VoiceDetectionContract.Presenter {
    /**
     * Constant value 2; inside uploadImageAws a parameter with the same name shadows this field,
     * so the upload chain carries the caller's value rather than this one.
     */
    public final int sourceType = 2;
    /**
     * Detection sheet stored by loadAloneBean; it stays null until a non-null response arrives,
     * and providerAloneBean reads its itemQuestionList whenever AI-assist mode is off, so that
     * path needs a completed load first.
     */
    public AloneNewBean aloneBean;

    /**
     * When true, providerAloneBean hands null to submitAlone instead of the loaded question list;
     * written through setAiAssist and read through isAiAssist.
     */
    public boolean isAiAssist;

    //记录请求返回回来的id
    public Map<String, List<String>> resourceIdsByKey = new HashMap<>();

    /**
     * Sole trigger for the initial load: the service list is fetched first and the detection sheet
     * is requested only from that request's success callback, so the sheet is never loaded when
     * the first call fails.
     */
    @Override
    public void start() {
        getDetectionServiceList();
    }


    /**
     * Called at the end of a successful saveDetectionServiceList when the work belongs to the
     * current user; it forwards the stored questions, or null in AI-assist mode, where the view
     * needs no status values.
     */
    @Override
    public void providerAloneBean() {
        if (isAiAssist()) { //ai 辅助状态下：不用区分状态值
            mView.submitAlone(null);
        } else {
            mView.submitAlone(aloneBean.itemQuestionList);
        }
    }

    /**
     * 保存或删除图片
     *
     * @param resourceId 资源id，上传失败时为0
     * @param isDel      是否删除
     */
    @Override
    public void saveOrUpdateWorkResource(long resourceId, int sourceobject, final boolean isDel, String remark,
                                         String key, long recordId, long subId, final long extra1, long extra2, boolean isAdd, long extendId) {
        // A zero id means the upload never produced a server resource, so the view is told
        // straight away with status 2 and an empty server value, and no request is sent.
        if (resourceId == 0) {
            mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(remark, "", resourceId, 2), sourceobject, isDel, key, recordId, subId, extra1, extra2, extendId);

            return;
        }

        // If the view cannot report its finishing state (null) or is already finishing, the method
        // returns without calling getUpdatePictureSuccess, so the caller receives neither a
        // success nor a failure notice.
        Boolean finishing = mView.isViewFinishing();
        if (finishing == null || finishing) {
            return;
        }

        // The third argument is always 0L and the last is !isDel, so a delete request (isDel true)
        // sends false and an add sends true.
        NetWorkHttp.getApi().saveOrUpdateWorkResource(subId,
                        resourceId,
                        0L,
                        mView.providerWorkBaseId(), !isDel)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {

                    @Override
                    public void onDone(String newBean) {
                        // Status 1 marks a linked resource and carries the string returned by the
                        // server; the two failure hooks below send status 2 with an empty string,
                        // each with the same remaining arguments, so the view can match the reply
                        // to its slot.
                        mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(remark, newBean, resourceId, 1, isAdd), sourceobject, isDel, key, recordId, subId, extra1, extra2, extendId);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        // Any server-side error is reported as a failed link through the same view
                        // method as success, only with status 2.
                        mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(remark, "", resourceId, 2, isAdd), sourceobject, isDel, key, recordId, subId, extra1, extra2, extendId);
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        // After the base no-network handling, the outcome is reported as a failure
                        // with status 2, exactly as in showError.
                        mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(remark, "", resourceId, 2, isAdd), sourceobject, isDel, key, recordId, subId, extra1, extra2, extendId);
                    }
                });
    }

    @Override
    public void getDetectionServiceList() {
        // Logs under the "cart_tag" tag before the service list request is sent.
        X3LogUtils.e("cart_tag", "alonePresenter-getDetectionServiceList");
        //获取检测服务项列表
        NetWorkHttp.getApi().getTouchServiceList(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneServiceNewBean>>("3209") {
                    @Override
                    public void onDone(List<AloneServiceNewBean> beans) {

                        // A null or empty service list still loads the detection sheet, with an
                        // empty list, so the screen opens even when no services are returned.
                        if (X3StringUtils.isListEmpty(beans)) {
                            loadAloneBean(new ArrayList<>());
                            return;
                        }
                        // The raw list is turned by X3AloneLayoutUtils.getCurrentServiceList into
                        // the form that loadAloneBean later passes to mView.saveService.
                        List<AloneServiceListBean> currentServiceList = X3AloneLayoutUtils.getCurrentServiceList(beans);
                        //获取检测单数据
                        loadAloneBean(currentServiceList);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        // On error the view's error handling runs and loadAloneBean is never
                        // reached, so aloneBean keeps its previous value.
                        mView.onErrorOp();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }


    @Override
    public void getDetectionServiceListForRefresh() {
        // Only writes a log line; no request is made here.
        X3LogUtils.e("cart_tag", "getDetectionServiceListForRefresh");
    }

    @Override
    public void saveDetectionServiceList(final List<AloneServiceListBean> aloneBeans) {
        // Sends the full service list for the current work id; the reply tells whether that work
        // belongs to the signed-in user.
        NetWorkHttp.getApi().saveDetectionServiceList(aloneBeans, mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3083") {
                    @Override
                    public void onDone(WorkProcessOwnerBean sourceObjectBean) {
                        // finalSaveDetectionServiceListSuc runs first on every successful reply,
                        // before the ownership check decides what follows.
                        if (mView != null) {
                            mView.finalSaveDetectionServiceListSuc();
                        }
                        // When the work is someone else's, the view is told about the status
                        // change and the question list is not submitted.
                        if (!sourceObjectBean.myself) {
                            //如果不是自己的车，那么不进行过程卡那边的下一步处理了
                            mView.workStatusChange(sourceObjectBean);
                            return;
                        }

                        // Only for the user's own work does the flow continue into
                        // providerAloneBean and from there into mView.submitAlone.
                        providerAloneBean();

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        // A failed save goes to the view's general error handler, and neither
                        // finalSaveDetectionServiceListSuc nor submitAlone is called.
                        mView.onErrorOp();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    @Override
    public void saveDetectionService(List<AloneServiceListBean> data) {
    }

    @Override
    public void uploadWavAws(File file, String soundId) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), file);

            // The file name is URL-encoded as UTF-8 before it goes into the multipart header, so
            // names with non-ASCII characters stay intact, for example a space becomes "+".
            MultipartBody.Part mDescription = MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);

            HashMap<String, RequestBody> maparams = new HashMap<>();
            // Both text fields are fixed: a description string and the bucket name "SERVICE_PIC",
            // each wrapped as a multipart/form-data part.
            maparams.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "技师评论"));
            maparams.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));

            // No extra query parameters are sent for audio; the third argument is an empty map.
            NetWorkHttp.getApi().uploadFileAws(maparams, mDescription, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        public void onDone(AwsFileBean responseResourceBean) {
                            // The caller's soundId is passed back with the uploaded file bean, so
                            // the view can tell which recording this reply belongs to.
                            mView.getAwsSoundIdSuccess(true, responseResourceBean, soundId);
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                            // A failed upload reports false with a null bean while still returning
                            // the soundId, so the matching recording can be marked as failed.
                            mView.getAwsSoundIdSuccess(false, null, soundId);
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getAwsSoundIdSuccess(false, null, soundId);
                        }
                    });

        } catch (Exception e) {
            // An exception while the parts are built, such as an encoding failure, is only
            // printed; no request is made and the view gets no callback.
            e.printStackTrace();
        }

    }

    @Override
    public void uploadImageAws(File file, int sourceType, String remark, long recordId, long subId, long extra) {

    }

    @Override
    public void uploadImageAws(File file, int sourceType, String remark, long recordId, long subId, long extra1, long extra2, boolean isAdd, boolean isAlbum, long extendId) {

        // Uploads go ahead only for an existing file of at least 1000 bytes while the hosting
        // X3BaseActivity is still running; otherwise the method returns quietly with no view
        // callback.
        if (file.exists() && file.length() >= 1000 && mView.getContext() != null && !((X3BaseActivity) mView.getContext()).isFinishing()) {
            // The extension check is case-sensitive, so only lowercase .mp4 and .mov files skip
            // compression and go straight to uploadMedia.
            if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
                uploadMedia(file, X3FileUtils.getFileLastModifiedTime(file), sourceType, file.getPath(), remark, recordId, subId, extra1, extra2, isAdd, isAlbum, extendId);
            } else {
                try {
                    // Images pass through Luban first; files under 100 KB are left uncompressed
                    // and output goes to the app's photo storage directory.
                    Luban.with(mView.getContext())
                            .load(file.getPath())
                            .ignoreBy(100)//不压缩小于100kb的图片
                            .setTargetDir(X3FileUtils.getStoragePath(mView.getContext(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                            .filter(path -> {
                                // The filter tests the outer file's path rather than the path
                                // passed to the lambda, and rejects only names ending in .gif in
                                // any letter case.
                                if (!TextUtils.isEmpty(file.getPath()) && !file.getPath().toLowerCase().endsWith(".gif")) {
                                    return true;
                                } else {
                                    return false;
                                }
                            })
                            .setCompressListener(new OnCompressListener() {

                                @Override
                                public void onStart() {

                                }

                                // The compressed file is uploaded, but the modified time and path
                                // both come from the original file, so the server sees the capture
                                // time rather than the compression time.
                                @Override
                                public void onSuccess(File tfile) {
                                    //压缩完成，进行上传
                                    uploadMedia(tfile, X3FileUtils.getFileLastModifiedTime(file), sourceType, file.getPath(), remark, recordId, subId, extra1, extra2, isAdd, isAlbum, extendId);
                                }

                                // A compression error is ignored: nothing is uploaded and the view
                                // receives no success or failure callback.
                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                } catch (Exception e) {
                    // An exception thrown while Luban is set up is only printed, and as above the
                    // view is not notified.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void obtainAloneBean() {
        // Fetches the sheet only to refresh the mileage display; unlike loadAloneBean it does not
        // replace aloneBean or touch the question list.
        if (mView.isDx()) {
            NetWorkHttp.getApi().obtainAloneBeanDx(mView.providerWorkBaseId(), mView.providerToSystemId(), 2)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3025") {
                        @Override
                        public void onDone(AloneNewBean dataResponse) {
                            if (dataResponse != null) {
                                // A null reply leaves the current mileage display unchanged.
                                mView.showCurrenMiles(dataResponse.currentMiles, dataResponse.perMiles);
                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        // Errors are ignored here, so a failed refresh keeps the old mileage on
                        // screen.
                        @Override
                        public void showError(String errorMsg) {

                        }
                    });

        } else {
            // Non-Dx variant of the same mileage refresh, using the plain endpoint with the same
            // three arguments.
            NetWorkHttp.getApi().obtainAloneBean(mView.providerWorkBaseId(), mView.providerToSystemId(), 2)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3026") {
                        @Override
                        public void onDone(AloneNewBean dataResponse) {
                            if (dataResponse != null) {
                                mView.showCurrenMiles(dataResponse.currentMiles, dataResponse.perMiles);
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


    /**
     * 提示层模糊搜索
     */
    @Override
    public void getServiceBaseListLike(long carTopNameId, long specialCarTopNameId,
                                       long carserviceId, int isIncludeUsedOftenl,
                                       String content,
                                       List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> milesEntityList) {
        // Only the three ids go to the server; content, isIncludeUsedOftenl and milesEntityList
        // are held by the callback and handed back with the results, so the view can finish the
        // search it started.
        NetWorkHttp.getApi().getServiceBaseListLike(carTopNameId, specialCarTopNameId, carserviceId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<TestRecommendBean>>("3181") {
                    @Override
                    public void onDone(List<TestRecommendBean> recommendBeans) {
                        mView.getServiceBaseListLikeSus(recommendBeans, carTopNameId, isIncludeUsedOftenl,
                                content, specialCarTopNameId, milesEntityList);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        // Both an error and a missing network end in getServiceBaseListLikeFail
                        // with no arguments.
                        mView.getServiceBaseListLikeFail();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getServiceBaseListLikeFail();
                    }
                });

    }


    @Override
    public void getItemHotComment(long checkItemBaseId) {
        // Asks for the common comments of one check item and passes the list of strings straight
        // to the view.
        NetWorkHttp.getApi().showCommonComments(checkItemBaseId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<String>>("3247") {
                    @Override
                    public void onDone(List<String> strings) {
                        mView.showItemHotCommentSuc(strings);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // Failures are ignored, so the view keeps whatever comment list it already
                    // shows.
                    @Override
                    public void showError(String errorMsg) {

                    }
                });
    }

    /**
     * Loads the detection sheet and pushes it to the view; the only callers pass a list built by
     * getDetectionServiceList, which is empty when no services came back.
     */
    private void loadAloneBean(List<AloneServiceListBean> serviceListBeans) {
        if (mView.isDx()) {
            NetWorkHttp.getApi().obtainAloneBeanDx(mView.providerWorkBaseId(), mView.providerToSystemId(), 2)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3025") {

                        @Override
                        public void onDone(AloneNewBean data) {
                            if (data != null) {
                                // aloneBean is set before the view calls because the next line
                                // reads carConfirmLocation from it.
                                aloneBean = data;

                                //保存车辆数据
                                mView.setCarConfirmLocation(aloneBean.carConfirmLocation);

                                //显示评论星级
                                mView.getEvaluationContent(data.evaluation + "");
                                mView.showCurrenMiles(data.currentMiles, data.perMiles);
                                // The service list captured when this load started is saved only
                                // now, together with the sheet, so both reach the view in the same
                                // step.
                                mView.saveService(serviceListBeans);
                                //保存评论soundId
                                mView.saveSoundId(data.evaluationSoundId);


                                // Switching the question system comes last, after location,
                                // rating, mileage, services and sound id have been stored in the
                                // view.
                                mView.switchAloneSystem(data.itemQuestionList, true);

                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                            // Load errors go to the view's general error handler and aloneBean
                            // keeps its previous value.
                            mView.onErrorOp();
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
        } else {


            // Non-Dx branch: the same view calls in the same order as the Dx branch, only through
            // the plain endpoint.
            NetWorkHttp.getApi().obtainAloneBean(mView.providerWorkBaseId(), mView.providerToSystemId(), 2)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AloneNewBean>("3026") {

                        @Override
                        public void onDone(AloneNewBean data) {
                            if (data != null) {


                                // As in the Dx branch, aloneBean is assigned first because
                                // setCarConfirmLocation reads from it on the next call.
                                aloneBean = data;
                                //保存车辆数据
                                mView.setCarConfirmLocation(aloneBean.carConfirmLocation);

                                //显示评论星级
                                mView.getEvaluationContent(data.evaluation + "");
                                mView.showCurrenMiles(data.currentMiles, data.perMiles);
                                mView.saveService(serviceListBeans);
                                //保存评论soundId
                                mView.saveSoundId(data.evaluationSoundId);
                                // The question system is switched last here too, after services
                                // and the evaluation sound id are saved.
                                mView.switchAloneSystem(data.itemQuestionList, true);

                            }
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                            mView.onErrorOp();
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });

        }

    }

    /**
     * 移除数据
     */
    @Override
    public void removeQuestionBase(long questionId,
                                   long workBaseId, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> entityList, long systemId,
                                   long itemId, long questionBaseId,
                                   View titleView, LinearLayout parentLayout, LinearLayout pointLayout,
                                   long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean,
                                   List<AlonePointTitleBean> poiBeanList, TextView tvPoint) {
        // Only questionId and workBaseId go to the server; the layouts, beans and TextView stay
        // with the callback until the reply so the view can remove the matching rows.
        NetWorkHttp.getApi().removeQuestionBase(questionId, workBaseId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3381") {
                    @Override
                    public void onDone(Object dataResponse) {
                        if (mView != null) {
                            // On success every passed-through argument except questionId and
                            // workBaseId is handed back unchanged.
                            mView.removeQuestionBaseSuc(entityList, systemId, itemId,
                                    questionBaseId, titleView, parentLayout, pointLayout, pointQuestionBaseId,
                                    pointBean, poiBeanList, tvPoint);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }


                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            // Both an error and a missing network end in removeQuestionBaseFail,
                            // which has no arguments, so the view must track which removal was
                            // pending.
                            mView.removeQuestionBaseFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.removeQuestionBaseFail();
                        }
                    }
                });
    }

    @Override
    public void defectIdentification(DetectionAiIdentificationBean sendBean, AloneImageAndRecordBean beanEntt, long selectHelperId, long questionDetectionTempletQuestionListId
            , int aloneAiType) {


        // The callback code comes from HttpStatusHelper for the endpoint path, not from a fixed
        // string as in the older calls above.
        NetWorkHttp.getApi().defectIdentification(sendBean)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AiIdentificationResultBean>(HttpStatusHelper.getHttpUrlCode("mechanic/defectIdentification")) {
                    @Override
                    public void onDone(AiIdentificationResultBean dataResponse) {
                        if (mView != null) {
                            // The image bean, helper id, template question id and AI type are
                            // passed back so the result can be tied to the image that was sent.
                            mView.defectIdentificationSuc(dataResponse, beanEntt, selectHelperId, questionDetectionTempletQuestionListId
                                    , aloneAiType);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            // Failure receives the same identifying arguments as success, minus
                            // the result, so the view can reset that image's state.
                            mView.defectIdentificationFail(beanEntt, selectHelperId, questionDetectionTempletQuestionListId
                                    , aloneAiType);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.defectIdentificationFail(beanEntt, selectHelperId, questionDetectionTempletQuestionListId
                                    , aloneAiType);
                        }
                    }
                });
    }

    @Override
    public void getOriginalProcedureQuestionList(long id) {
        // Returns the question list for the given id directly to the view; only the id goes to the
        // server.
        NetWorkHttp.getApi().getOriginalProcedureQuestionList(id)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/getOriginalProcedureQuestionList")) {

                    @Override
                    public void onDone(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> dataResponses) {
                        if (mView != null) {
                            mView.getOriginalProcedureQuestionListSuc(dataResponses);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        // Errors and a missing network both end in
                        // getOriginalProcedureQuestionListFail.
                        if (mView != null) {
                            mView.getOriginalProcedureQuestionListFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getOriginalProcedureQuestionListFail();
                        }
                    }
                });
    }

    @Override
    public void aiAssistDeleteResource(long resourceId, long itemToQuestionId) {

    }

    @Override
    public void queryServiceBaseReference(List<String> itemBaseIds) {
        // Sends the list of item base ids and returns the matching references to the view; this
        // call does not override LoadingMessage, so the base callback's default applies.
        NetWorkHttp.getApi().queryServiceBaseReference(itemBaseIds)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3ServiceReferenceBean>>(HttpStatusHelper.getHttpUrlCode("gpt/queryServiceBaseReference")) {
                    @Override
                    public void onDone(List<X3ServiceReferenceBean> services) {
                        if (mView != null) {
                            mView.queryServiceBaseReferenceSuc(services);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // No network and a server error both lead to
                            // queryServiceBaseReferenceFail.
                            mView.queryServiceBaseReferenceFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            mView.queryServiceBaseReferenceFail();
                        }
                    }
                });
    }

    @Override
    public void listAICheckpointSampleImages(X3ListSampleImagesBean beans, long checkItemBaseId, long questionBaseToItemId) {
        // The check item id and question-to-item id are not part of the request; they are kept
        // only so the view can place the sample images in the right slot.
        NetWorkHttp.getApi().listAICheckpointSampleImages(beans)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CommonResourceInfoParcelableBean>>(HttpStatusHelper.getHttpUrlCode("gpt/listAICheckpointSampleImages")) {

                    @Override
                    public void onDone(List<CommonResourceInfoParcelableBean> beans) {
                        if (mView != null) {
                            // The two ids come back unchanged next to the returned image list.
                            mView.listAICheckpointSampleImagesSuc(beans, checkItemBaseId, questionBaseToItemId);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }


                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }
                });
    }

    @Override
    public void aiRecommendServer(AiRecommendServerParamsBean params, long checkItemBaseId, long questionBaseToItemId, long extra) {
        // checkItemBaseId, questionBaseToItemId and extra are not sent; they come back in both the
        // success and the failure callback to identify the slot.
        NetWorkHttp.getApi().aiRecommendServer(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AiIdentificationResultBean.AnalysisResult>(HttpStatusHelper.getHttpUrlCode("mechanic/aiRecommendServer")) {

                    @Override
                    public void onDone(AiIdentificationResultBean.AnalysisResult analysisResult) {
                        if (mView != null) {
                            mView.aiRecommendServerSuc(analysisResult, checkItemBaseId, questionBaseToItemId, extra);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // Cancellation only runs the base handling; the view is not told, so a
                    // cancelled request leaves its slot in whatever state the view set.
                    @Override
                    public void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);

                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // The failure callback has the same three identifiers as success, so
                            // the view can clear the pending state for that slot.
                            mView.aiRecommendServerFail(checkItemBaseId, questionBaseToItemId, extra);
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            mView.aiRecommendServerFail(checkItemBaseId, questionBaseToItemId, extra);
                        }
                    }
                });
    }

    @Override
    public void aiGeneratedProjectQuotes(DetectionRepairCostParams params, RelativeLayout layoutLoading, RelativeLayout layoutMainContent, ObjectAnimator objectAnimator, RepairCostAdapter adapter, TextView topTitle, long checkItemBaseId, long questionBaseToItemId, long extra) {

        // The loading layout, content layout, animator, adapter and title view are held by the
        // callback and returned to the view, which switches them once the quote arrives or the
        // request fails.
        NetWorkHttp.getApi().aiGeneratedProjectQuotes(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<DetectionRepairCostBean>(HttpStatusHelper.getHttpUrlCode("gpt/aiGeneratedProjectQuotes")) {
                    @Override
                    public void onDone(DetectionRepairCostBean detectionRepairCostBean) {
                        if (mView != null) {
                            mView.aiGeneratedProjectQuotesSuc(detectionRepairCostBean, layoutLoading, layoutMainContent, objectAnimator, adapter, topTitle, checkItemBaseId, questionBaseToItemId, extra);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // As with aiRecommendServer, cancellation triggers only the base behaviour and
                    // no view callback.
                    @Override
                    public void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);

                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // Failure hands back the same views and ids as success, without the
                            // result bean, so the loading state can be undone.
                            mView.aiGeneratedProjectQuotesFail(layoutLoading, layoutMainContent, objectAnimator, adapter, topTitle, checkItemBaseId, questionBaseToItemId, extra);
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            mView.aiGeneratedProjectQuotesFail(layoutLoading, layoutMainContent, objectAnimator, adapter, topTitle, checkItemBaseId, questionBaseToItemId, extra);
                        }
                    }
                });
    }

    /**
     * Final upload step for both images and videos; filePath is the original file's path even when
     * indexFile is a compressed copy.
     */
    private void uploadMedia(File indexFile, String fileLastModifiedTime, int sourceobject, String filePath, String remark, long recordId, long subId, long extra1, long extra2, boolean isAdd, boolean isAlbum, long extendId) {
        // Raw map mixing string, long and boolean values; it is sent as the extra parameter map of
        // uploadFileAws2.
        Map params = new HashMap<>();

        // createTime is the modified time of the original file, formatted by X3FileUtils.
        params.put("createTime", fileLastModifiedTime);

        // Device brand and model joined by a single space.
        params.put("platform", Build.BRAND + " " + Build.MODEL);
        // The stored car location is read from SpHelper under the key from X3AloneUtilsHelper and
        // added as "address" only when it is not empty.
        String carLocationData = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        if (!X3StringUtils.isEmpty(carLocationData)) {
            params.put("address", carLocationData);
        }

        RequestBody requestBody;
        // Video is chosen by the same case-sensitive .mp4 or .mov suffix test as in
        // uploadImageAws.
        if (indexFile.getPath().endsWith(".mp4") || indexFile.getPath().endsWith(".mov")) {

            requestBody = RequestBody.create(MediaType.parse("video/*"), indexFile);

            // Video width and height are read from the file's metadata and sent as strings.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(indexFile.getPath());
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
            params.put("width", width + "");
            params.put("height", height + "");

        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), indexFile);

            //图片
            Bitmap bitmap = BitmapFactory.decodeFile(indexFile.getPath());
            if (bitmap != null) {
                params.put("width", bitmap.getWidth() + "");
                params.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                try {
                    // Fallback when a full decode returns null: a bounds-only decode fills
                    // outWidth and outHeight without allocating pixels.
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(indexFile.getPath(), bitmapOptions);
                    // inJustDecodeBounds设置为false表示把图片读进内存中
                    bitmapOptions.inSampleSize = 1;
                    bitmapOptions.inJustDecodeBounds = false;

                    int width = bitmapOptions.outWidth;
                    int height = bitmapOptions.outHeight;
                    params.put("width", width + "");
                    params.put("height", height + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        try {
            // The file name is URL-encoded as UTF-8 for the multipart header, as in uploadWavAws.
            MultipartBody.Part multipartFile = MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(indexFile.getName(), "UTF-8"), requestBody);

            HashMap<String, RequestBody> maparams = new HashMap<>();
            // Fixed description text and the "SERVICE_PIC" bucket, the same bucket used for audio
            // uploads.
            maparams.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片"));
            maparams.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));

            params.put("workBaseId", mView.providerWorkBaseId());
            // ifPhoto tells the server whether the file came from the album rather than the
            // camera.
            params.put("ifPhoto", isAlbum);

            // The three ids travel to the server and come back in the reply, so the callback can
            // recover its target; for example recordId 12, subId 3 and extendId 7 give "12_3_7".
            params.put("extendStr", recordId + "_" + subId + "_" + extendId);

            NetWorkHttp.getApi().uploadFileAws2(maparams, multipartFile, params)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3103") {
                        @Override
                        public void onDone(AwsFileBean awsFileBean) {
                            // A null reply is ignored: nothing is saved and the view is not
                            // notified.
                            if (awsFileBean != null) {
                                String extendStr = awsFileBean.extendStr;
                                long recordId1 = 0;
                                long subId1 = 0;
                                long extendId1 = 0;
                                if (!X3StringUtils.isEmpty(extendStr)) {
                                    // The returned string is split on "_" and read back by
                                    // position; for "12_3_7" the fields become 12, 3 and 7.
                                    String[] split = extendStr.split("_");
                                    try {
                                        recordId1 = Long.parseLong(split[0]);
                                        subId1 = Long.parseLong(split[1]);
                                        extendId1 = Long.parseLong(split[2]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A zero record or sub id falls back to the value captured when
                                // the upload began; extendId1 has no such fallback and stays 0.
                                if (recordId1 == 0) {
                                    recordId1 = recordId;
                                }
                                if (subId1 == 0) {
                                    subId1 = subId;
                                }

                                // filePath is passed in the remark slot and the caller's remark in
                                // the key slot, the same order the failure hooks use below, so the
                                // view always gets the local path in the bean.
                                saveResourceOnce(awsFileBean, sourceobject, filePath, remark, recordId1, subId1, extra1, extra2, isAdd, extendId1);
                            }

                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            // Upload failure reuses the resourceId 0 path of
                            // saveOrUpdateWorkResource, which reports status 2 to the view without
                            // sending another request.
                            saveOrUpdateWorkResource(0, sourceobject, true, filePath, remark, recordId, subId, extra1, extra2, isAdd, extendId);
                        }

                        @Override
                        public void showError(String errorMsg) {
                            saveOrUpdateWorkResource(0, sourceobject, true, filePath, remark, recordId, subId, extra1, extra2, isAdd, extendId);
                        }

                    });
        } catch (Exception e) {
            // An exception while building the request is only printed, and the view is not
            // notified.
            e.printStackTrace();
        }
    }

    /**
     * 保存去重
     */
    private synchronized void saveResourceOnce(AwsFileBean AwsFileBean, int sourceobject,
                                               String remark, String key, long recordId, long subId,
                                               long extra1, long extra2, boolean isAdd, long extendId) {
        // Synchronized so that replies for the same record are checked and recorded one at a time;
        // each key is workBaseId_recordId_subId, for example "88_12_3".
        if (resourceIdsByKey == null) {
            //id去重
            resourceIdsByKey = new HashMap<>();

            List<String> ids = new ArrayList<>();
            ids.add(AwsFileBean.id + "");
            // A recreated map starts with this id as the only entry for its key, and the link
            // request follows.
            resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + recordId + "_" + subId, ids);
            saveOrUpdateWorkResource(AwsFileBean.id, sourceobject, true, remark, key, recordId, subId, extra1, extra2, isAdd, extendId);

        } else if (resourceIdsByKey.containsKey(mView.providerWorkBaseId() + "_" + recordId + "_" + subId)) {
            List<String> strings = resourceIdsByKey.get(mView.providerWorkBaseId() + "_" + recordId + "_" + subId);
            // A key present with an empty or null list is treated like a new key: the list is
            // replaced with this single id and the link is sent.
            if (X3StringUtils.isListEmpty(strings)) {
                List<String> ids = new ArrayList<>();
                ids.add(AwsFileBean.id + "");
                resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + recordId + "_" + subId, ids);
                saveOrUpdateWorkResource(AwsFileBean.id, sourceobject, true, remark, key, recordId, subId, extra1, extra2, isAdd, extendId);

            } else if (!strings.contains(AwsFileBean.id + "")) {
                strings.add(AwsFileBean.id + "");
                resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + recordId + "_" + subId, strings);
                saveOrUpdateWorkResource(AwsFileBean.id, sourceobject, true, remark, key, recordId, subId, extra1, extra2, isAdd, extendId);

            }
        } else {
            // First id for this key: a new single-item list is stored, then the resource is
            // linked.
            List<String> ids = new ArrayList<>();
            ids.add(AwsFileBean.id + "");
            resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + recordId + "_" + subId, ids);
            saveOrUpdateWorkResource(AwsFileBean.id, sourceobject, true, remark, key, recordId, subId, extra1, extra2, isAdd, extendId);

        }
    }

    /**
     * 查找对应的问题 与现象
     *
     * @param poiList
     * @param questionId
     * @param poiId
     */
    private AloneNewBean.ItemQuestionListBean findItemQuestion(List<AloneNewBean.ItemQuestionListBean> poiList, long questionId, long poiId) {
        // Scans the whole list without stopping early, so the last item matching both ids is
        // returned; null when none match.
        AloneNewBean.ItemQuestionListBean mItemQuestionListBean = null;
        for (AloneNewBean.ItemQuestionListBean item : poiList) {
            if (item.questionDetectionTempletSystemId == questionId && item.questionToItemId == poiId) {
                mItemQuestionListBean = item;
            }
        }
        return mItemQuestionListBean;
    }


    @Override
    public void submitAloneData(List<AloneNewBean.ItemQuestionListBean> submitAloneData, long evulationId) {


        // Submits the questions with the view's content text and evaluation id; Dx and plain
        // variants differ in endpoint and callback code, and the plain one takes an extra true
        // argument.
        if (mView.isDx()) {
            NetWorkHttp.getApi().obtainQuestionListDx(mView.providerWorkBaseId(), submitAloneData, mView.providerContent(), evulationId, 2)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<Object>("3028") {
                        @Override
                        public void onDone(Object dataResponse) {
                            // Any successful reply, whatever its body, opens the success dialog.
                            mView.showSuccessDialog();
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                            // Submission errors and a missing network both go to the view's
                            // general error handler.
                            mView.onErrorOp();
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
        } else {
            NetWorkHttp.getApi().obtainQuestionList(mView.providerWorkBaseId(), submitAloneData, mView.providerContent(), evulationId, 2, true)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<Object>("3029") {
                        @Override
                        public void onDone(Object dataResponse) {
                            mView.showSuccessDialog();
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String errorMsg) {
                            mView.onErrorOp();
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
        }
    }

    @Override
    public void deleteResource(long workBaseId, long resourceId, long systemId, long itemId, String path) {
        // Deletes a resource on the server; the local path is not sent but is passed back on
        // success so the view can remove that exact file.
        NetWorkHttp.getApi().deleteResource(workBaseId, resourceId, systemId, itemId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/deleteResource")) {
                    @Override
                    public void onDone(Object dataResponse) {
                        if (mView != null) {
                            mView.deleteResourceSuc(path);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            // Failure is reported with no arguments, so the view must remember
                            // which delete was in progress.
                            mView.deleteResourceFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.deleteResourceFail();
                        }
                    }
                });
    }

    @Override
    public void audioUpdate(String audioKey, long workBaseId) {
        // Not bound to the view's lifecycle, so the request runs on even after the screen closes,
        // and every outcome is ignored.
        NetWorkHttp.getApi().audioUpdate(audioKey, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    public void onDone(Object dataResponse) {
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
    public void audioFinish(String audioKey, long workBaseId) {
        // Fire-and-forget like audioUpdate: no lifecycle binding, and success and error are both
        // discarded.
        NetWorkHttp.getApi().audioFinish(audioKey, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    public void onDone(Object dataResponse) {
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
    public void audioStart(String audioKey, long workBaseId) {
        // Also unbound and silent: the start signal is sent for the audio key and work id, and no
        // result reaches the view.
        NetWorkHttp.getApi().audioStart(audioKey, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    public void onDone(Object dataResponse) {
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    @Override
    public void getWorkCreateInfo(X3QuestionGenRequestBean params) {
        // Not bound to the view's lifecycle, so it checks mView for null before each callback.
        NetWorkHttp.getApi().getWorkCreateInfo(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3QuestionEvaluationServiceBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/getWorkCreateInfo")) {
                    @Override
                    public void onDone(X3QuestionEvaluationServiceBean bean) {
                        if (mView != null) {
                            mView.getWorkCreateInfoSuc(bean);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getWorkCreateInfoFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            mView.getWorkCreateInfoFail();
                        }
                    }
                });
    }

    @Override
    public void updateQuestion(List<AloneNewBean.ItemQuestionListBean> params, long workBaseId, long questionId) {
        // Sends the edited question list for one work id and question id and passes the raw reply
        // back to the view.
        NetWorkHttp.getApi().updateQuestion(params, workBaseId, questionId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/updateQuestion")) {
                    @Override
                    public void onDone(Object dataResponse) {
                        if (mView != null) {
                            mView.updateQuestionSuc(dataResponse);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            // A server error forwards its message text to the view.
                            mView.updateQuestionFail(errorMsg);

                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // With no network there is no server message, so an empty string is
                            // passed instead.
                            mView.updateQuestionFail("");
                        }
                    }
                });
    }


    @Override
    public void listQuestion(long sourceObjectId, long recordId, long subId) {
        // recordId and subId are sent to the server and also returned with the result, so the view
        // knows which record the questions belong to.
        NetWorkHttp.getApi().listQuestion(sourceObjectId, recordId, subId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneNewBean.ItemQuestionListBean>(HttpStatusHelper.getHttpUrlCode("mechanic/listQuestion")) {
                    @Override
                    public void onDone(AloneNewBean.ItemQuestionListBean itemQuestionListBean) {
                        if (mView != null) {
                            mView.listQuestionSuc(itemQuestionListBean, recordId, subId);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.listQuestionFail();
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        if (mView != null) {
                            // Errors and a missing network both end in listQuestionFail.
                            mView.listQuestionFail();
                        }
                    }
                });
    }

    @Override
    public void getImgClassificationRelevanceInfo(long workBaseId) { }

    @Override
    public void saveImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> successedPic) { }

    @Override
    public void batchClassificationByResourceId(X3BatchClassificationImgBean successedPic) { }

    @Override
    public void checkImgClassificationStatus(X3PollingClassificationImgParamsBean params) { }

    @Override
    public void getDetectionImgClassificationFailedResult(X3PollingClassificationImgParamsBean params) { }

    @Override
    public void listAudioInfoByWorkBaseId(long workBaseId) { }

    @Override
    public void listClassifyInfoByWorkBaseId(long workBaseId) { }

    @Override
    public void listAudioInfoByWorkBaseIdForPolling(long workBaseId) { }

    @Override
    public void listClassifyInfoByWorkBaseIdForPolling(long workBaseId) { }

    @Override
    public void audioFinishV2(String uploadId, long workBaseId, String exceptionMessage) { }

    /**
     * Read by providerAloneBean to decide whether the loaded question list or null is submitted.
     */
    public boolean isAiAssist() {
        return isAiAssist;
    }

    /**
     * Switches the mode providerAloneBean checks; set it before a save completes, since the choice
     * is made in that callback.
     */
    public void setAiAssist(boolean aiAssist) {
        isAiAssist = aiAssist;
    }
}
