/*
 * Supports the AI-assisted detection screen with network calls: deleting an uploaded resource,
 * clearing AI data, loading a question or a question list, loading the touch service list, and
 * preparing a photo or video for upload. Each request goes through NetWorkHttp, is bound to the
 * View's lifecycle and the default request schedulers, and reports to a Suc or Fail method on the
 * View. Most callbacks check mView for null first. Where NetWorkHttp's callback overrides
 * NoNetCallBack, a missing network lands in the same Fail method as a server error, after the base
 * handling runs. Images are compressed with Luban before being handed to uploadImageFile, while
 * videos skip compression.
 */
package com.belvivia.mechanic_alone.mvp.presenter.alone;

import android.text.TextUtils;

import com.belvivia.mechanic_alone.mvp.contract.alone.X3AIAssistDetectionContract;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class X3AiAssistDetectionPresenter extends X3BasePresenter<X3AIAssistDetectionContract.View> implements X3AIAssistDetectionContract.Presenter {

    @Override
    public void deleteResource(long workBaseId, long resourceId, long systemId, long itemId, String path) {
        // Only the four ids are sent to the server; path stays in the closure.
        NetWorkHttp.getApi().deleteResource(workBaseId, resourceId, systemId, itemId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/deleteResource")) {
                    @Override
                    public void onDone(Object o) {
                        // The caller's path is returned so the view can tell which resource was
                        // deleted.
                        if (mView != null) {
                            mView.deleteResourceSuc(path);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // A server error and a missing network both end in deleteResourceFail with no
                    // message or path, so the view can tell neither the cause nor which resource
                    // failed.
                    @Override
                    public void showError(String message) {
                        if (mView != null) {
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
    public void clearAiData(long detectionId, long serviceId, String name) {
        // name is sent with the request and also echoed to both clearAiDataSuc and
        // clearAiDataFail, so a view clearing several entries can match each result to its entry.
        NetWorkHttp.getApi().clearAiData(detectionId, serviceId, name)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/clearAiData")) {
                    @Override
                    public void onDone(Object o) {
                        if (mView != null) {
                            mView.clearAiDataSuc(name);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        if (mView != null) {
                            mView.clearAiDataFail(name);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.clearAiDataFail(name);
                        }
                    }
                });
    }

    @Override
    public void getQuestion(long workBaseId, long questionId) {
        NetWorkHttp.getApi().getQuestion(workBaseId, questionId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AloneNewBean>(HttpStatusHelper.getHttpUrlCode("mechanic/getQuestion")) {
                    @Override
                    public void onDone(AloneNewBean aloneNewBean) {
                        if (mView != null) {
                            mView.getQuestionSuc(aloneNewBean);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String message) {
                        if (mView != null) {
                            mView.getQuestionFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getQuestionFail();
                        }
                    }
                });
    }

    @Override
    public void listQuestion(long recTemplateBaseId, long serviceBaseId, long detectionId, long workBaseId, boolean isDouble, String name, String brand) {
        // Only recTemplateBaseId, serviceBaseId and detectionId go to the API. workBaseId,
        // isDouble, name and brand are held by the callback and returned with the bean in
        // listQuestionSuc, along with serviceBaseId.
        NetWorkHttp.getApi().listQuestion(recTemplateBaseId, serviceBaseId, detectionId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneNewBean.ItemQuestionListBean>(HttpStatusHelper.getHttpUrlCode("mechanic/listQuestion")) {
                    @Override
                    public void onDone(AloneNewBean.ItemQuestionListBean bean) {
                        if (mView != null) {
                            mView.listQuestionSuc(bean, serviceBaseId, workBaseId, isDouble, name, brand);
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
                    public void showError(String message) {
                        if (mView != null) {
                            mView.listQuestionFail();
                        }
                    }
                });
    }

    @Override
    public void getDetectionServiceList(long id) {
        // The id is the caller's argument, and the response list goes to getTouchServiceListSuc
        // exactly as received, with no empty check or filtering.
        NetWorkHttp.getApi().getTouchServiceList(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneServiceNewBean>>("3209") {

                    @Override
                    public void onDone(List<AloneServiceNewBean> aloneServiceListBeans) {
                        mView.getTouchServiceListSuc(aloneServiceListBeans);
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
    public void uploadAiAssistImage(File iconImage, long detectionId, long titleId, String name, long resourceId, long serviceId, long carId) {
        // A missing file returns at once, with no upload and no View callback.
        if (!iconImage.exists()) {
            return;
        }
        // Files under 1000 bytes are dropped the same way: an 800-byte file returns here, while a
        // 1000-byte file continues.
        if (iconImage.length() < 1000) {
            return;
        }

        //视频直接上传，既不需要压缩，也不需要判断什么的
        if (iconImage.getPath().endsWith(".mp4") || iconImage.getPath().endsWith(".mov")) {
            // For a video, the same file serves as both the upload and the source path, sent with
            // its own last-modified time.
            uploadImageFile(iconImage, detectionId,
                    X3FileUtils.getFileLastModifiedTime(iconImage),
                    titleId, iconImage.getPath(), name, resourceId, serviceId, carId);
            return;
        }
        try {
            // Luban skips compressing files of 100 KB or less (ignoreBy counts in KB) and writes
            // compressed output into the app's mechanic photo storage directory.
            Luban.with(X3MyApp.getInstance().getApp())
                    .load(iconImage.getPath())
                    .ignoreBy(100)
                    .setTargetDir(X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                    .filter(path -> {

                        // The filter tests iconImage's path, the only file loaded. A path ending
                        // in .gif in any letter case, such as shot.GIF, returns false and is
                        // excluded from compression.
                        if (TextUtils.isEmpty(iconImage.getPath())) {
                            return false;
                        }
                        //过滤gif图片
                        return !iconImage.getPath().toLowerCase().endsWith(".gif");
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            //压缩开始前调用，可以在方法内启动 loading UI
                        }

                        // The upload gets the compressed file but the original's last-modified
                        // time and path, so the time and path sent describe the source photo
                        // rather than the compressed copy.
                        @Override
                        public void onSuccess(File file) {
                            //压缩成功后调用，返回压缩后的图片文件
                            uploadImageFile(file, detectionId,
                                    X3FileUtils.getFileLastModifiedTime(iconImage),
                                    titleId, iconImage.getPath(), name, resourceId, serviceId, carId);

                        }

                        // A failed compression ends without an upload or a View callback.
                        @Override
                        public void onError(Throwable e) {
                            //当压缩过程出现问题时调用
                        }
                    }).launch();
        } catch (Exception e) {
            // An exception while setting up or launching compression is only printed, and the
            // method returns with no upload and no View callback.
            e.printStackTrace();
        }

    }

    public final void uploadImageFile(File file, long detectionId, String time, long titleId, String path, String name, long resourceId, long serviceId, long userId) {
    }


}
