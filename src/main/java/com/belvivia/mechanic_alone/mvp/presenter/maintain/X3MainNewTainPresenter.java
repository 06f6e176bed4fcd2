/*
 * Presenter for a single work-order screen: most methods send one request through
 * NetWorkHttp.getApi(), pass it through RxSchedulersHelper.defaultComposeRequest() and usually
 * mView.bindToLife(), and hand the result or failure to the view through an HttpCallBack subclass
 * built with a code string. Most calls read the work base id from mView.providerWorkBaseId(). Some
 * results start further calls: a loaded header triggers the advance-work check and the check-list
 * load, several successes reload the header through getAllCheck, and completion runs update car,
 * validate, complete, then jump. The only field, storeLiveRoomTimer, holds the five-second
 * live-room poll that startStoreLiveRoom opens and endStoreLiveRoom closes.
 */
package com.belvivia.mechanic_alone.mvp.presenter.maintain;

import com.belvivia.mechanic_alone.mvp.contract.maintain.X3MainNewTainContract;
import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.base.X3BasePresenter;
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
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.live.LiveCarListBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * 单独的
 */

public class X3MainNewTainPresenter extends X3BasePresenter<X3MainNewTainContract.View> implements X3MainNewTainContract.Presenter {

    /**
     * Entry point for refreshing the screen's top section and check list. The order matters: the
     * header is applied to the view first, then its status decides the advance-work prompt, and
     * only then is getTechnicCheck started. A failed header request therefore also skips the
     * check-list load. obtainWorkBase, updateAdavancService on error 1101, and
     * updateQuestionDetectionTempletName all come back through here.
     */
    @Override
    public void getAllCheck() {
        // Without a view there is nothing to read the work base id from and nothing to bind the
        // request to, so the request is not sent at all.
        if (null == mView) {
            return;
        }

        NetWorkHttp.getApi().getWorkBaseHeader(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkBaseHeaderBean>("3019") {
                    @Override
                    public void onDone(WorkBaseHeaderBean data) {
                        // A null header ends the chain here: the view keeps its old header, no
                        // advance prompt is shown and the check list is not reloaded.
                        if(data == null) {
                            return;
                        }
                        mView.getWorkBaseHeaderInfo(data);
                        // The header's work base status is passed on as a long; only a status of 0
                        // leads to mView.showAdvanceWork(), as traced in showAdvanceWorkOnZero.
                        showAdvanceWorkOnZero(data.getWorkBaseStatus());
                        // Started only after a non-null header has been handed to the view, so the
                        // check list always follows a fresh header in this path.
                        getTechnicCheck();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // Failures are dropped here, so after an error the view keeps whatever header
                    // and check list it already showed.
                    @Override
                    public void showError(String message) {

                    }
                });
    }


    /**
     * Asks the server to validate the current work base and passes the Boolean answer to the
     * view's setContainMe. After that it always calls getAllCheck, so the header and check list
     * are fetched again once the view has the new flag. Unlike getAllCheck, there is no early
     * return when the view is missing.
     */
    @Override
    public void obtainWorkBase() {
        NetWorkHttp.getApi()
                .obtainWorkBaseValidate(mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Boolean>("3020") {
                    @Override
                    public void onDone(Boolean data) {

                        // The Boolean goes to the view as received; the header reload that follows
                        // does not depend on its value.
                        mView.setContainMe(data);
                        // 重新获取头部的数据
                        getAllCheck();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }
                });
    }



    /**
     * 结束工单状态
     * 强制完成工单
     */
    @Override
    public void completeWorkForce() {

        // Sends the force-complete request for the current work base. Success only tells the view
        // through completeWorkForceSuccess; on failure the view gets no callback, so any waiting
        // state it set before calling stays as it was.
        NetWorkHttp.getApi().completeWorkBaseForce(mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3117") {
                    @Override
                    public void onDone(Object data) {

                        mView.completeWorkForceSuccess();

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }

                });
    }

    //处理门店调用定时任务
    public Disposable storeLiveRoomTimer;

    /**
     * 开启轮询 获取接待是否有车正在直播
     */
    @Override
    public void startStoreLiveRoom() {
        // interval(5, 5, SECONDS) waits five seconds before the first tick and then ticks every
        // five seconds, so the first live-room count arrives about five seconds after this call.
        // Each tick calls loadStoreLiveRoom, which starts its own request. The field keeps only
        // the most recent subscription, so endStoreLiveRoom can stop only the poll started by the
        // last call here.
        storeLiveRoomTimer = Observable.interval(5,5, TimeUnit.SECONDS)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .doOnNext(e -> loadStoreLiveRoom())
                .subscribe();
    }

    /**
     * Does nothing when polling was never started or has already been disposed; otherwise it stops
     * further ticks, while a request already started by the last tick still runs to its own end.
     */
    @Override
    public void endStoreLiveRoom() {
        if (null != storeLiveRoomTimer && !storeLiveRoomTimer.isDisposed()){
            storeLiveRoomTimer.dispose();
        }
    }

    /**
     * 获取可取消的接待列表
     */
    @Override
    public void getCancelWork() {

        // Fetches the receive entries of the current work base that the user may choose to cancel;
        // the list, whether empty or null, is passed to getCancelWorkList unchanged.
        NetWorkHttp.getApi()
                .obtainListReceive(mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CancelWorkBean>>("3030") {
                    @Override
                    public void onDone(List<CancelWorkBean> data) {
                        mView.getCancelWorkList(data);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }
                });
    }

    /**
     * 取消工单
     */
    @Override
    public void affirmCancelWork(List<CancelWorkBean> list, boolean isRefresh) {

        // Builds the request body from the selected entries' receive variant ids, keeping their
        // order; for two selected entries with ids 11 and 12 the request carries [11, 12]. An
        // empty list sends an empty id list, and the list itself must not be null because size()
        // is called on it.
        List<Long> listIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listIds.add(list.get(i).getReceiveVariantId());
        }

        NetWorkHttp.getApi()
                .obtainCancelWork(listIds)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3031") {
                    @Override
                    public void onDone(Object data) {
                            // A successful cancel closes the current screen through finishCurrent
                            // rather than refreshing it.
                            mView.finishCurrent();

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        // Appending an empty string hands the view a non-null String: a null
                        // message reaches showFaild as the text "null".
                        mView.showFaild(message + "");
                    }
                });
    }

    /**
     * 更新作业开始时间
     */
    @Override
    public void updateAdavancService() {

        // Asks the server to record the work start time for the current work base and gives the
        // returned AdvanceTimeBean to the view through updateAfterWork.
        NetWorkHttp.getApi().obtainUpdateStartTime(mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AdvanceTimeBean>("3032") {
                    @Override
                    public void onDone(AdvanceTimeBean bean) {
                        mView.updateAfterWork(bean);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    /**
                     * 错误码为 1101 时重新获取头部数据
                     * @param errorCode
                     */
                    @Override
                    public void showErrorStatus(int errorCode) {
                        // Error code 1101 reloads the header and check list through getAllCheck,
                        // so the view can show the state the server now holds. Other codes are
                        // ignored, and because super.showErrorStatus is not called the base
                        // class's handling is skipped for every code in this callback.
                        if(1101 == errorCode) {
                            getAllCheck();
                            return;
                        }
                    }

                    @Override
                    public void showError(String message) {
                    }
                });
    }

    /**
     * 检查历史和正在进行诊断
     */
    public void getTechnicCheck() {

        // Loads the check list for the current work base from one of two endpoints, chosen by
        // mView.isDx(), each with its own list type. Both branches handle results the same way: a
        // non-null list goes to the view, error codes are forwarded to the view after the base
        // handling, and a non-empty error message is passed to navigateTain.
        if (mView.isDx()) {

            NetWorkHttp.getApi()
                    .obtainCheckDx(mView.providerWorkBaseId())
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<List<AloneDxGroupTitleBean>>("3023") {
                        @Override
                        public void onDone(List<AloneDxGroupTitleBean> data) {

                            // A null list leaves the view's current check list untouched; an empty
                            // list is still delivered.
                            if (data != null) {


                                mView.getDxAlone(data);
                            }
                        }

                        @Override
                        public void showErrorStatus(int errorCode) {
                            // The base class handles the code first, and the view then receives
                            // the same code through its own showErrorStatus.
                            super.showErrorStatus(errorCode);
                            mView.showErrorStatus(errorCode);
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String message) {

                            // Only a message with text leads to navigateTain; null or "" produce
                            // no view call, so an error without text leaves the screen in place.
                            if (null != message && !"".equals(message)) {
                                mView.navigateTain(message);
                            }
                        }
                    });

        } else {

            // Same flow as the branch above, used when the view does not report isDx, with
            // AloneTitleBean lists delivered through getAlone.
            NetWorkHttp.getApi()
                    .obtainCheck(mView.providerWorkBaseId())
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<List<AloneTitleBean>>("3024") {
                        @Override
                        public void onDone(List<AloneTitleBean> data) {
                            // As above, null results are skipped while empty lists reach getAlone.
                            if (data != null) {

                                mView.getAlone(data);
                            }
                        }

                        @Override
                        public void showErrorStatus(int errorCode) {
                            super.showErrorStatus(errorCode);
                            mView.showErrorStatus(errorCode);
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String message) {

                            // Same rule as the other branch: only a non-empty message is passed to
                            // navigateTain.
                            if (null != message && !"".equals(message)) {
                                mView.navigateTain(message);
                            }
                        }
                    });

        }

    }

    /**
     * 获取接诊后的数据
     */
    @Override
    public void getReceiveBase(long id, boolean isRefresh) {
        // An id of 0 returns at once with no request and no view callback; in particular
        // enableNext is not called in this case, unlike both outcomes of the request below.
        if (id == 0) {
            return;
        }

        NetWorkHttp.getApi().getReceiveBase(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3054") {
                    @Override
                    public void onDone(HomeMainCarBean data) {
                        // The isRefresh flag is not sent to the server; it only travels back to
                        // the view with the result.
                        mView.getReceiveBase(data, isRefresh);
                        // enableNext is called after a success here and on failure below, so both
                        // outcomes of a sent request re-enable the next step.
                        mView.enableNext();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        mView.enableNext();
                    }
                });
    }

    /**
     * 结束 作业
     */
    @Override
    public void completeWorkBase(long id, UpdateReceiveCarBean bean, boolean isUpdate) {
        // Dispatch for finishing the work. With isUpdate true the car and receive data are saved
        // first, and that call's success comes back here with isUpdate false. Example trace with
        // true: updateReceiveCarAndComplete, then completeWorkBase(id, bean, false), then
        // validateCarBeforeComplete, then either the view's confirmation dialog or
        // obtainCompleteWork, then jumpComplete.
        if (isUpdate) {
            updateReceiveCarAndComplete(id, bean);
        } else {
            validateCarBeforeComplete(id, bean, isUpdate);
        }

    }

    /**
     * 结束工单前校验车辆信息
     *
     * @param id
     * @param bean
     * @param isUpdate
     */
    public final void validateCarBeforeComplete(long id, UpdateReceiveCarBean bean, boolean isUpdate) {

        // Validates the car information before the work is closed. When the server asks for
        // confirmation, the view receives every argument plus the validation result, so it can
        // resume the flow itself; otherwise obtainCompleteWork runs directly with the same
        // arguments.
        NetWorkHttp.getApi().validateCarInfo(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3BeforeCompleteValidateCarInfoBean>(HttpStatusHelper.getHttpUrlCode("mechanic/validateCarInfo")) {
                    @Override
                    public void onDone(X3BeforeCompleteValidateCarInfoBean data) {

                        // needConfirm true stops the automatic flow and leaves the next step to
                        // the view; false continues straight to completion.
                        if (data.needConfirm) {
                            mView.validateCarInfos(id, bean, isUpdate, data);
                        } else {
                            obtainCompleteWork(id, bean, isUpdate);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        // Both enableNext and resetButton are called, so the user can press the
                        // completion button again after a failed validation.
                        mView.enableNext();
                        mView.resetButton();
                    }
                });
    }

    /**
     * Saves the edited car and receive data and, on success, continues completion. Before the
     * response reaches the view, its first name is overwritten with the one from the request bean,
     * so the view shows the submitted name. On failure only resetButton is called; enableNext is
     * not.
     */
    public final void updateReceiveCarAndComplete(long id, UpdateReceiveCarBean bean) {
        NetWorkHttp.getApi().updateReceiveCar(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<UpadateReceBean>("3052") {
                    @Override
                    public void onDone(UpadateReceBean data) {
                        data.setFirstName(bean.getFirstName());
                        mView.updateReceiveSuccess(data);
                        // Passing false sends the flow to validation; passing true here would call
                        // this method again instead of moving on to completion.
                        completeWorkBase(id, bean, false);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        mView.resetButton();
                    }
                });
    }

    /**
     * 是否结束工单
     */
    public void obtainCompleteWork(long id, UpdateReceiveCarBean bean, boolean isUpdate) {

        // Sends the complete-work request. When the response's myself flag is false, the view only
        // gets workStatusChange with the response. When it is true, the next step is re-enabled
        // and the view is told the work is complete. After that, isUpdate true saves the car data,
        // which leads back into completeWorkBase with false, and isUpdate false jumps to the
        // completion page with the response.
        NetWorkHttp.getApi().obtainCompleteWork(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ProcessCompleteWorkBean>("3022") {
                    @Override
                    public void onDone(ProcessCompleteWorkBean data) {
                        // The response is read without a null check, so a success must carry a
                        // body for this callback to go on.
                        if (!data.myself) {
                            mView.workStatusChange(data);
                        } else {

                            mView.enableNext();
                            mView.onCompleteWork();
                            if (isUpdate){
                                updateReceiveCarAndComplete(id, bean);
                            }else{
                                mView.jumpComplete(data);
                            }

                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        // Failure re-enables the next step and resets the button, matching the
                        // validation failure path.
                        mView.enableNext();
                        mView.resetButton();
                    }
                });
    }


    /**
     * 提交车辆图片
     *
     * @param carId
     * @param path
     * @param theme
     */
    @Override
    public void uploadCarPic(long carId, String path, String theme) {

        // A path that does not point to an existing file returns quietly; the view gets no
        // uploadCarPicSuccess call in that case.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // The file is sent as an image part named "multipartFile". Its file name is URL-encoded in
        // UTF-8, so "car 1.jpg" is sent as "car+1.jpg".
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // URLEncoder.encode can throw UnsupportedEncodingException; anything thrown while the part
        // is built or the request is set up is caught here and only printed, with no view
        // callback.
        try {
            MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
            NetWorkHttp.getApi().createCarPic(carId, theme, part)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<CarPicAndColorBean>("3133") {
                        @Override
                        public void onDone(CarPicAndColorBean data) {
                            mView.uploadCarPicSuccess(data);

                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String message) {
                            // Failure is reported through the success method with null, so
                            // uploadCarPicSuccess must treat a null bean as a failed upload.
                            mView.uploadCarPicSuccess(null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识别车架号
     *
     * @param file
     */
    @Override
    public void requestVin(File file) {

        // Sends the image for VIN recognition in a part named "file", with the name URL-encoded as
        // in uploadCarPic. No existence check is made on the file here; building the body sits
        // inside the try, so errors there are only printed.
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
            NetWorkHttp.getApi().vinRecognition(part)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3050") {
                        @Override
                        public void onDone(String data) {
                            // The recognised string is passed through as returned by the server.
                            mView.getVin(data);
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String message) {
                            // Server errors and, below, a lost connection both deliver an empty
                            // string, so getVin receives exactly one call per completed request
                            // and "" means nothing was recognised.
                            mView.getVin("");
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getVin("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the map to the server as given. The returned list is not used: success starts the
     * completion chain through completeWorkBase with the current work base id and isUpdate true,
     * so the car data are saved before the work is validated and completed. Failure only resets
     * the button.
     */
    @Override
    public void updateCarProductionAndMiles(Map<String, Object> map, UpdateReceiveCarBean bean) {
        NetWorkHttp.getApi()
                .updateCarProductionAndMiles(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneServiceListBean>("3138") {
                    @Override
                    public void onDone(AloneServiceListBean data) {
                        completeWorkBase(mView.providerWorkBaseId(), bean, true);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        mView.resetButton();
                    }
                });
    }

    /**
     * Uploads an owner photo and then links it to the car. Building the file body happens outside
     * the try, while building the part and the request sits inside it. The extra form fields are a
     * description and an ossBucketName, each sent as its own text part, and an empty map is passed
     * as the third request argument.
     */
    @Override
    public void uploadHeaderAws(File file) {

        //创建 RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            //对象转化为 MultipartBody.Part
            MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
            // 参数
            HashMap<String, RequestBody> param = new HashMap<>();
            //以 name/filename 形式传递数据
            param.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "车主头像"));

            // The bucket name is a fixed string sent with every upload from this method.
            param.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));

            NetWorkHttp.getApi().uploadFileAws(param, part, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        public void onDone(AwsFileBean data) {

                            if (data == null) {
                                return;
                            }
                            // The uploaded file's id becomes the image source id for
                            // updateCarOwnerUserPortrait, paired with the car id that the view
                            // provides; a null response stops here, so no portrait update is sent.
                            updateCarOwnerUserPortrait(mView.providerCarId(), data.id);
                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String message) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the service list of the current work base, gives it to the view, and then reports how
     * many services there are. Example: four services lead to getSaveService(4); when
     * X3StringUtils.isListEmpty reports the list empty, getSaveService(0) is called instead.
     * Errors are ignored.
     */
    @Override
    public void getDetectionServiceList() {
        X3LogUtils.e("cart_tag", "main_new_tain_getDetectionServiceList");
        NetWorkHttp.getApi()
                .getTouchServiceList(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneServiceNewBean>>("3209") {
                    @Override
                    public void onDone(List<AloneServiceNewBean> data) {

                        if (mView != null) {
                            mView.getTouchServiceListSuc(data);
                        }

                        if (X3StringUtils.isListEmpty(data)) {
                            mView.getSaveService(0);
                            return;

                        }
                        mView.getSaveService(data.size());
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }
                });
    }

    /**
     * Passes the receive variant id, the save flag and the resource id through unchanged; a null
     * FetchLiveBean is not handed to the view, and errors leave the view without a callback.
     */
    @Override
    public void generateLiveInfoOnLocal(long receiveVariantId, boolean needSaveLive, long resourceId) {
        NetWorkHttp.getApi()
                .generateLiveInfoOnLocal(receiveVariantId, needSaveLive, resourceId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<FetchLiveBean>("3187") {
                    @Override
                    public void onDone(FetchLiveBean data) {
                        if (null != data) {
                            mView.getLiveInfoSuccess(data);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }
                });
    }

    /**
     * 更新车主头像
     *
     * @param carId
     * @param imgSourceId
     */
    public void updateCarOwnerUserPortrait(long carId, long imgSourceId) {
        // Links an uploaded image to the car owner. Success is only logged and failures are
        // ignored, so no view method learns the outcome of this step.
        NetWorkHttp.getApi().updateCarOwnerUserPortrait(carId, imgSourceId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<String>("3091") {
                    @Override
                    public void onDone(String data) {
                        X3LogUtils.e("头像保存到服务器成功");
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }
                });
    }

    /**
     * Lists the uploaded live videos of one receive variant and passes the list to the view
     * unchanged; errors are ignored.
     */
    @Override
    public void listLiveUploadVideo(long receiveVariantId) {

        NetWorkHttp.getApi().listLiveUploadVideo(receiveVariantId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<UploadVideoBean>>("3190") {
                    @Override
                    public void onDone(List<UploadVideoBean> data) {
                        mView.getUploadVideoSuccess(data);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }
                });
    }

    @Override
    public void getUnCompleteList(long workBaseId) {

        // Loads the open question list from one of two endpoints chosen by mView.isDx(). Both hand
        // the list to getUnCompleteListSuccess. Only the DX branch calls enableNext, after success
        // and after failure alike; the other branch ignores errors and never calls enableNext.
        if (mView.isDx()) {

            NetWorkHttp.getApi()
                    .getUnCompleteQuestionListDx(workBaseId)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<List<UnCompleteBean>>("3231") {
                        @Override
                        public void onDone(List<UnCompleteBean> data) {
                            mView.getUnCompleteListSuccess(data);
                            mView.enableNext();
                        }

                        @Override
                        public void showError(String message) {
                            mView.enableNext();
                        }
                    });
        } else {

            NetWorkHttp.getApi()
                    .getUnCompleteQuestionList(workBaseId)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<List<UnCompleteBean>>("3232") {
                        @Override
                        public void onDone(List<UnCompleteBean> data) {
                            mView.getUnCompleteListSuccess(data);
                        }

                        @Override
                        public void showError(String message) {
                        }
                    });
        }
    }

    @Override
    public void getWorkBase() {

        // Fetches the work base record for the current work base id and passes it to
        // getWorkBaseSuccess unchanged; errors are dropped.
        NetWorkHttp.getApi()
                .getWorkBase(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3238") {
                    @Override
                    public void onDone(ServiceInfoBean.WorkBaseBean data) {


                        mView.getWorkBaseSuccess(data);
                    }

                    @Override
                    public void showError(String message) {

                    }
                });

    }

    /**
     * @param workBaseId
     */
    @Override
    public void getWorkBaseStatus(long workBaseId) {

        // Each outcome reaches the view exactly once: success with the status bean, a server error
        // with its message, and a lost connection as a failure with an empty message.
        NetWorkHttp.getApi()
                .getWorkBaseStatus(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3363") {
                    @Override
                    public void onDone(WorkProcessOwnerBean data) {

                        if (mView != null) {
                            mView.getWorkBaseStatusSuc(data);
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.getWorkBaseStatusFail(message);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.getWorkBaseStatusFail("");
                        }
                    }
                });
    }

    /**
     * Same three-way reporting as getWorkBaseStatus: parts list on success, the error message on a
     * server error, and an empty message when there is no network.
     */
    @Override
    public void getDetectionPartsList(long workBaseId) {
        NetWorkHttp.getApi()
                .getDetectionPartsList(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>("3389") {
                    @Override
                    public void onDone(List<CarPartsOilCategoryBean> data) {

                        if (mView != null) {
                            mView.getDetectionPartsListSuc(data);
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.getDetectionPartsListFail(message);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.getDetectionPartsListFail("");
                        }
                    }
                });
    }

    /**
     * Takes no work base id, so the count does not depend on the current work order. A null count
     * is treated as a failure with an empty message, while 0 is a valid success; for example a
     * count of 3 reaches getAmountUnReadOfCheckListSuc(3).
     */
    @Override
    public void getAmountUnReadOfCheckList() {

        NetWorkHttp.getApi()
                .getAmountUnReadOfCheckList()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Long>("3402") {
                    @Override
                    public void onDone(Long data) {

                        if (mView != null) {

                            if (data != null) {

                                mView.getAmountUnReadOfCheckListSuc(data);
                                return;
                            }

                            mView.getAmountUnReadOfCheckListFail("");
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.getAmountUnReadOfCheckListFail(message);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.getAmountUnReadOfCheckListFail("");
                        }
                    }
                });
    }

    /**
     * Calls the first of two list endpoints; both versions report through the same pair of view
     * methods, so the view cannot tell which endpoint produced a result.
     */
    @Override
    public void getUnCompleteQuestionList1226V1(long workBaseId) {

        NetWorkHttp.getApi()
                .getUnCompleteQuestionList1226V1(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneProgressBean>>("3404") {
                    @Override
                    public void onDone(List<AloneProgressBean> data) {

                        if (mView != null) {
                            mView.getUnCompleteQuestionList1226Suc(data);
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.getUnCompleteQuestionList1226Fail(message);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.getUnCompleteQuestionList1226Fail("");
                        }
                    }
                });

    }

    /**
     * Second variant of the method above: different endpoint and code string, same success and
     * failure callbacks to the view.
     */
    @Override
    public void getUnCompleteQuestionList1226V2(long workBaseId) {

        NetWorkHttp.getApi()
                .getUnCompleteQuestionList1226V2(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneProgressBean>>("3405") {
                    @Override
                    public void onDone(List<AloneProgressBean> data) {

                        if (mView != null) {
                            mView.getUnCompleteQuestionList1226Suc(data);
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.getUnCompleteQuestionList1226Fail(message);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.getUnCompleteQuestionList1226Fail("");
                        }
                    }
                });

    }

    /**
     * @param receiveVariantId
     */
    @Override
    public void markAllNormal(long receiveVariantId) {

        // The code string is built by HttpStatusHelper from a path instead of being a literal;
        // success and both kinds of failure each map to one view method, with no message passed on
        // failure.
        NetWorkHttp.getApi()
                .markAllNormal(receiveVariantId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/markAllNormal")) {
                    @Override
                    public void onDone(Object data) {

                        if (mView != null) {
                            mView.markAllNormalSuc();
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.markAllNormalFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.markAllNormalFail();
                        }
                    }
                });

    }

    /**
     * @param workBaseId
     * @param questionDetectionTempletSystemId
     * @param questionDetectionTempletItemId
     * @param toSystem
     * @param isSubmit
     * @param title
     * @param mgtCreate
     * @param position
     */
    @Override
    public void listQuestion(long workBaseId, long questionDetectionTempletSystemId, long questionDetectionTempletItemId, long toSystem, boolean isSubmit, String title, String mgtCreate, int position) {

        // toSystem, isSubmit, title, mgtCreate and position are not sent to the server. They
        // are only passed back to the view alongside the result.
        NetWorkHttp.getApi()
                .listQuestion(workBaseId, questionDetectionTempletSystemId, questionDetectionTempletItemId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneNewBean.ItemQuestionListBean>(HttpStatusHelper.getHttpUrlCode("mechanic/listQuestion")) {
                    // The three ids and the extra values are given back with the question list, so
                    // the view can place the result, for example at the given position, without
                    // keeping its own record of the request.
                    @Override
                    public void onDone(AloneNewBean.ItemQuestionListBean data) {

                        if (mView != null) {
                            mView.listQuestionSuc(data, questionDetectionTempletSystemId, questionDetectionTempletItemId, toSystem, isSubmit, title, mgtCreate, position);
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.listQuestionFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.listQuestionFail();
                        }
                    }
                });
    }

    /**
     * @param bean
     */
    @Override
    public void updateQuestionDetectionTempletName(X3UpdateDetectionNameBean bean) {

        // Sends the new template name. On success the view is told first and then getAllCheck
        // reloads the header and check list, so the renamed entry shows up; failures only tell the
        // view.
        NetWorkHttp.getApi()
                .updateQuestionDetectionTempletName(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("gpt/updateQuestionDetectionTempletName")) {
                    @Override
                    public void onDone(Object data) {

                        if (mView != null) {
                            mView.updateQuestionDetectionTempletNameSuc();

                            getAllCheck();
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.updateQuestionDetectionTempletNameFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.updateQuestionDetectionTempletNameFail();
                        }
                    }
                });
    }

    /**
     * 识别车牌号
     *
     * @param file
     */
    public void requestCarNum(File file) {

        // Sends an image for plate recognition in a part named "file" with a URL-encoded name. The
        // file body is built outside the try, the part and request inside it. The result string
        // goes to getCarNumSuc; server errors and lost connections both give getCarNumFail with an
        // empty string.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
            NetWorkHttp.getApi().requestCarNum(part)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3045") {
                        @Override
                        public void onDone(String data) {
                            mView.getCarNumSuc(data);

                        }

                        @Override
                        public String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void showError(String message) {
                            mView.getCarNumFail("");
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();

                            mView.getCarNumFail("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 音频开始
     *
     * @param uploadId
     * @param workBaseId
     * @param livingBean
     */
    @Override
    public void audioStart(String uploadId, long workBaseId, X3VoiceRecrodServiceLivingBean livingBean) {

        // Tells the server that an audio upload has started. The given living bean is not sent; it
        // is handed back to the view on success and on both kinds of failure, so the view knows
        // which recording the answer belongs to.
        NetWorkHttp.getApi()
                .audioStart(uploadId, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    public void onDone(Object data) {

                        if (mView != null) {
                            mView.audioStartSuc(livingBean);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.audioStartFail(livingBean);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.audioStartFail(livingBean);
                        }
                    }
                });
    }

    /**
     * @param uploadId
     * @param workBaseId
     */
    @Override
    public void audioUpdate(String uploadId, long workBaseId) {

        // Progress notice for an audio upload. It is not composed with mView.bindToLife(), and no
        // callback touches the view, so the outcome is not reported anywhere.
        NetWorkHttp.getApi()
                .audioUpdate(uploadId, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    public void onDone(Object data) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                    }
                });

    }

    /**
     * @param uploadId
     * @param workBaseId
     */
    @Override
    public void audioFinish(String uploadId, long workBaseId) {

        // Finish notice for an audio upload, sent like audioUpdate: no binding to the view and no
        // view callback on any outcome.
        NetWorkHttp.getApi()
                .audioFinish(uploadId, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    public void onDone(Object data) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                    }
                });

    }

    /**
     * 图片绑定资源id
     *
     * @param bean
     */
    @Override
    public void batchClassificationByResourceId(X3BatchClassificationImgBean bean) {

        // A null bean or an empty resource id list is reported to the view as a failure with an
        // empty message, and the method returns before anything else runs.
        if (bean == null || X3StringUtils.isListEmpty(bean.resourceIdList)) {

            if (mView != null) {
                mView.batchClassificationByResourceIdFail("");
            }
            return;
        }
        X3LogUtils.e("Classifi_tag", "444444444-开始绑定资源触发绑定");
    }

    /**
     * 获取VIVIO分类匹配数据
     *
     * @param workBaseId
     */
    @Override
    public void getImgClassificationRelevanceInfo(long workBaseId) {

        // Loads the image classification matches for a work base without bindToLife; the view
        // callbacks are guarded by a null check, and lost connections and server errors both end
        // in the same failure method.
        NetWorkHttp.getApi()
                .getImgClassificationRelevanceInfo(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3PointSortImgBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/getImgClassificationRelevanceInfo")) {
                    @Override
                    public void onDone(List<X3PointSortImgBean> data) {

                        if (mView != null) {
                            mView.getImgClassificationRelevanceInfoSuc(data);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.getImgClassificationRelevanceInfoFail();
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.getImgClassificationRelevanceInfoFail();
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });

    }

    /**
     * 保存VIVIO分类匹配信息
     *
     * @param beanList
     */
    @Override
    public void saveImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> beanList) {

        // A null or empty list is rejected before any request, with a failure call that carries an
        // empty message; for example an empty list produces
        // saveImgClassificationRelevanceInfoFail("") and no network call.
        if (beanList == null || beanList.isEmpty()) {
            if (mView != null) {
                mView.saveImgClassificationRelevanceInfoFail("");
            }
            return;
        }

        NetWorkHttp.getApi()
                .saveImgClassificationRelevanceInfo(beanList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/saveImgClassificationRelevanceInfo")) {

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // Success carries no data to the view; only the fact that the save went
                    // through is reported.
                    @Override
                    public void onDone(Object data) {

                        if (mView != null) {
                            mView.saveImgClassificationRelevanceInfoSuc();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.saveImgClassificationRelevanceInfoFail("");
                        }
                    }

                    // Server errors pass their message on, while a lost connection above passes an
                    // empty string.
                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.saveImgClassificationRelevanceInfoFail(message);
                        }
                    }
                });
    }

    /**
     * 音频结束
     *
     * @param uploadId
     * @param workBaseId
     * @param exceptionMessage
     */
    @Override
    public void audioFinishV2(String uploadId, long workBaseId, String exceptionMessage) {

        // Ends an audio upload and sends the exception message along with the upload id and work
        // base id. Like audioUpdate, no view is bound or notified on any outcome.
        NetWorkHttp.getApi()
                .audioFinishV2(uploadId, workBaseId, exceptionMessage)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioFinishV2")) {
                    @Override
                    public void onDone(Object data) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                    }
                });

    }

    /**
     * 获取智检服务列表和各个服务下的作业数
     *
     * @param bean
     */
    @Override
    public void getWorkCreateInfo(X3QuestionGenRequestBean bean) {

        // Sends the request bean and hands the returned service data to the view; server errors
        // and lost connections both end in getWorkCreateInfoFail. This request is not composed
        // with bindToLife, which is why each callback checks mView.
        NetWorkHttp.getApi()
                .getWorkCreateInfo(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3QuestionEvaluationServiceBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/getWorkCreateInfo")) {
                    @Override
                    public void onDone(X3QuestionEvaluationServiceBean data) {

                        if (mView != null) {
                            mView.getWorkCreateInfoSuc(data);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.getWorkCreateInfoFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.getWorkCreateInfoFail();
                        }
                    }
                });

    }

    /**
     * 获取音频列表信息
     *
     * @param workId
     */
    @Override
    public void listAudioInfoByWorkBaseId(long workId) {

        // The early return is needed because mView.bindToLife() is called while the request is
        // built; the checks inside the callbacks cover a view that is gone by the time the answer
        // arrives.
        if (null == mView) {
            return;
        }

        // Both failure paths call the same view method with no message, so the view cannot tell a
        // server error from a lost connection.
        NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3VivioAudioRecInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listAudioInfoByWorkBaseId")) {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<X3VivioAudioRecInfoBean> data) {

                        if (mView != null) {
                            mView.listAudioInfoByWorkBaseIdSuc(data);
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.listAudioInfoByWorkBaseIdFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.listAudioInfoByWorkBaseIdFail();
                        }
                    }
                });
    }

    /**
     * 获取图片分类信息列表
     *
     * @param workId
     */
    @Override
    public void listClassifyInfoByWorkBaseId(long workId) {

        // Same structure as listAudioInfoByWorkBaseId: early return without a view, then list or
        // failure to the view, guarded again in each callback.
        if (null == mView) {
            return;
        }

        NetWorkHttp.getApi().listClassifyInfoByWorkBaseId(workId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3VivioImgClassifyInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listClassifyInfoByWorkBaseId")) {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<X3VivioImgClassifyInfoBean> data) {

                        if (mView != null) {
                            mView.listClassifyInfoByWorkBaseIdSuc(data);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();

                        if (mView != null) {
                            mView.listClassifyInfoByWorkBaseIdFail();
                        }
                    }

                    @Override
                    public void showError(String message) {

                        if (mView != null) {
                            mView.listClassifyInfoByWorkBaseIdFail();
                        }
                    }
                });
    }

    /**
     * Called on each timer tick from startStoreLiveRoom. It uses a plain Observer instead of
     * HttpCallBack, so it reads the status field of the wrapper itself. Network errors and
     * completion are ignored, so a failed tick leaves the view's last count and the next tick
     * tries again.
     */
    public final void loadStoreLiveRoom() {
        NetWorkHttp.getApi().listStoreLiveRoom()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new Observer<X3BaseCallModel<List<LiveCarListBean>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull X3BaseCallModel<List<LiveCarListBean>> listX3BaseCallModel) {
                        // A status of 0 marks a successful answer. With three live cars in data
                        // the view gets getStoreLiveRoomSuccess(3); an empty list reported by
                        // isListEmpty gives 0.
                        long serviceCode = listX3BaseCallModel.status;
                        mView.getStoreLiveRoomSuccess(0);
                        if(serviceCode == 0) {
                            List<LiveCarListBean> data = listX3BaseCallModel.data;
                            if (X3StringUtils.isListEmpty(data)) {
                                mView.getStoreLiveRoomSuccess(0);
                                return;
                            }
                            mView.getStoreLiveRoomSuccess(data.size());
                            return;
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the advance-work prompt only for status 0; every other value does nothing. The (int)
     * cast keeps the low 32 bits of the long, so a status of 4294967296 would also match case 0.
     */
    public final void showAdvanceWorkOnZero(long code) {
        switch ((int)code){
            case 0:
                mView.showAdvanceWork();
        }

    }


}
