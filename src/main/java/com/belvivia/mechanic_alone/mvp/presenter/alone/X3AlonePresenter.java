/*
 * Runs the standalone detection screen: it loads the item and question list for a work order,
 * uploads photos, videos and audio, links each uploaded file to its question, submits the results,
 * and passes AI and question-editing requests on to the view. Each load and submit picks a Dx or a
 * normal endpoint according to mView.isDx(). An image goes from uploadImageAws (compression) to
 * uploadImageFile (multipart upload with size metadata), then to cacheUploadedResource
 * (de-duplication per key) and saveOrUpdateWorkResource (linking to the question), and the outcome
 * reaches the view through getUpdatePictureSuccess. providerAloneBean reads aloneBean, which only
 * loadAloneBeanWithServices assigns, so outside AI-assist mode that load has to succeed first.
 * Every request is tied to the view lifecycle through bindToLife and scheduled through
 * RxSchedulersHelper.defaultComposeRequest.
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

import com.belvivia.mechanic_alone.mvp.contract.alone.X3AloneContract;
import com.belvivia.mechanic_alone.mvp.view.alone.X3AloneActivity;
import com.belvivia.mechanic_base.adapter.alone.RepairCostAdapter;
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
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;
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

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class X3AlonePresenter extends X3BasePresenter<X3AloneContract.View> implements X3AloneContract.Presenter {

    /**
     * Sent unchanged as the type argument of obtainAloneBean, obtainAloneBeanDx,
     * obtainQuestionList and obtainQuestionListDx, so loading and submitting always use the same
     * value.
     */
    public final int aloneType = 2;

    /**
     * When true, providerAloneBean hands null to the view's submitAlone instead of the loaded
     * question list. It is changed only through setAiAssist or by direct field access.
     */
    public boolean aiAssist;

    public boolean isAiAssist() {
        return aiAssist;
    }

    public void setAiAssist(boolean aiAssist) {
        this.aiAssist = aiAssist;
    }

    /**
     * Holds the bean from the most recent successful loadAloneBeanWithServices. obtainAloneBean
     * only refreshes the mileage shown on the view and never replaces this field.
     */
    public AloneNewBean aloneBean;

    /**
     * Maps a key built as workBaseId_systemId_itemId to the server resource ids, stored as
     * strings, that have already been linked for that item. For example, work 7, system 12 and
     * item 34 give the key "7_12_34". It stops a repeated upload callback from linking the same
     * resource twice.
     */
    public Map<String, List<String>> resourceIdsByKey = new HashMap<>();

    /**
     * The first load runs through getDetectionServiceList, which reads the locally cached service
     * cart before it asks the server for the question list.
     */
    @Override
    public void start() {
        getDetectionServiceList();
    }

    /**
     * Called from saveDetectionServiceList once the server confirms that the current user owns the
     * work order. It hands the current question list to the view's submitAlone.
     */
    @Override
    public void providerAloneBean() {
        // AI-assist mode returns early with null, so it never touches aloneBean, even when no load
        // has happened yet.
        if (isAiAssist()) {
            mView.submitAlone(null);
            return;
        }

        // Needs aloneBean to be set already. It is null until loadAloneBeanWithServices receives a
        // non-null bean.
        mView.submitAlone(aloneBean.itemQuestionList);
    }

    /**
     * Empty implementation. Services reach the view through saveService inside
     * loadAloneBeanWithServices instead.
     */
    @Override
    public void saveDetectionService(List<AloneServiceListBean> s) {
    }

    /**
     * Uploads a recorded audio file to the SERVICE_PIC bucket. It reports the result through
     * getAwsSoundIdSuccess, passing mResultFilePath unchanged in every case so the view can match
     * the answer to its local recording. An exception thrown while the request is built, for
     * example during filename encoding, is only printed, and the view gets no callback.
     */
    @Override
    public void uploadWavAws(File file, final String mResultFilePath) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), file);
            MultipartBody.Part part =
                    MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);

            HashMap<String, RequestBody> requestBodyMap = new HashMap<>();
            // Both text parts are fixed multipart/form-data bodies: a constant description label
            // and the target bucket name.
            requestBodyMap.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "技师评论"));
            requestBodyMap.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // This endpoint receives an empty parameter map, unlike uploadImageFile, which sends
            // creation time, device and location metadata.
            NetWorkHttp.getApi().uploadFileAws(requestBodyMap, part, new HashMap<String, Object>())
                    .compose(RxSchedulersHelper.defaultComposeRequest()).
                    compose(mView.bindToLife()).
                    subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean s) {
                            // Success passes true together with the returned file bean, which
                            // carries the id the view stores for the sound.
                            mView.getAwsSoundIdSuccess(true, s, mResultFilePath);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            // The base no-network handling runs first, and then the view gets the
                            // same false result as for a server error.
                            super.NoNetCallBack();
                            mView.getAwsSoundIdSuccess(false, null, mResultFilePath);
                        }

                        @Override
                        protected void showError(String errorMsg) {
                            mView.getAwsSoundIdSuccess(false, null, mResultFilePath);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that treats the upload as a new photo: isFromRecord is false and
     * isPhoto is true.
     */
    @Override
    public void uploadImageAws(final File file, final long type, final String remark, final long systemId, final long toItemId, final long baseItemId) {
        uploadImageAws(file, type, remark, systemId, toItemId, baseItemId, false, true);
    }

    /**
     * Entry point for media uploads. It drops unusable files, sends videos as they are, and
     * compresses everything else with Luban before handing it to uploadImageFile.
     */
    @Override
    public void uploadImageAws(final File file, final long type, final String remark, final long systemId, final long toItemId, final long baseItemId, final boolean isFromRecord, final boolean isPhoto) {
        // Missing files and files smaller than 1000 bytes are dropped without any view callback. A
        // 999-byte image simply returns here.
        if (!file.exists() || file.length() < 1000) {
            return;
        }
        // The view context has to be an X3AloneActivity because of the cast. Once the activity is
        // finishing, nothing is uploaded.
        if (mView.getContext() == null || ((X3AloneActivity) mView.getContext()).isFinishing()) {
            return;
        }
        // Videos skip compression, and the original path is used both as the upload file and as
        // the result path the view receives back.
        if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
            uploadImageFile(file, X3FileUtils.getFileLastModifiedTime(file), type, file.getPath(), remark, systemId, toItemId, baseItemId, isFromRecord, isPhoto);
            return;
        }

        try {
            // ignoreBy(100) tells Luban to leave files of 100 KB or less uncompressed. Compressed
            // copies are written to the app's photo storage directory, not next to the original.
            Luban.with(mView.getContext()).load(file.getPath()).ignoreBy(100).
                    setTargetDir(X3FileUtils.getStoragePath(mView.getContext(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // The predicate looks at the outer file, not at the path argument. It
                            // returns false for an empty path or a .gif, and Luban then passes
                            // such files through without compressing them.
                            return !(TextUtils.isEmpty(file.getPath())
                                    || file.getPath().toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File targetFile) {//succ
                            uploadImageFile(targetFile, X3FileUtils.getFileLastModifiedTime(file), type, file.getPath(), remark, systemId, toItemId, baseItemId, isFromRecord, isPhoto);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the metadata map (creation time, device, optional address, pixel size, work id, photo
     * flag, item key) and posts the file through uploadFileAws2. A successful response goes on to
     * cacheUploadedResource. A failure calls saveOrUpdateWorkResource with resource id 0, which
     * reports the failure to the view at once.
     */
    public final void uploadImageFile(File file, final String createTime, final long type, final String mResultFilePath, final String remark, final long mOSystemId, final long toItemId, final long baseItemId, final boolean isNeedRecord, final boolean isPhoto) {
        RequestBody requestBody;
        final Map<String, Object> params = new HashMap<>();
        params.put("createTime", createTime);
        // Device brand and model joined by a single space, for example "BrandX Model1".
        params.put("platform", Build.BRAND + " " + Build.MODEL);
        // Reads the stored car location through a key supplied by X3AloneUtilsHelper. It defaults
        // to an empty string, and in that case no address parameter is sent.
        String ifLocationInPage = X3AloneUtilsHelper.getCheckCarLocationKey();
        String address = (String) SpHelper.getData(ifLocationInPage, "");
        if (!X3StringUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), file);
            // Only the video's dimensions are read here. If the file cannot be opened as a media
            // source, the upload is abandoned and the view is told it failed through the
            // resource-id-0 path.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(file.getPath());
            } catch (RuntimeException e) {
                e.printStackTrace();
                saveOrUpdateWorkResource(0, type, true, mResultFilePath, remark, mOSystemId, toItemId, baseItemId, isNeedRecord);
                return;
            }
            // extractMetadata returns null for a missing key, and the string concatenation below
            // would then send the literal text "null" as the width or height.
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            params.put("width", width + "");
            params.put("height", height + "");
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            // The whole bitmap is decoded just to read its size, then recycled straight away so
            // the pixel memory is not held during the upload.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                params.put("width", bitmap.getWidth() + "");
                params.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                try {
                    // Fallback when a full decode returns null. A bounds-only decode fills
                    // outWidth and outHeight without allocating pixels, and both stay at -1 when
                    // BitmapFactory cannot read the file at all.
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
            MultipartBody.Part part =
                    MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
            HashMap<String, RequestBody> requestBodyMap = new HashMap<>();
            requestBodyMap.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片"));
            requestBodyMap.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // extendStr packs the ids captured at upload time as systemId_itemId, so system 12 and
            // item 34 become "12_34". The server returns it in the response, and onDone uses it to
            // find the item even if the view has moved on since.
            params.put("workBaseId", mView.providerWorkBaseId());
            params.put("ifPhoto", isPhoto);
            params.put("extendStr", mOSystemId + "_" + toItemId);
            NetWorkHttp.getApi().uploadFileAws2(requestBodyMap, part, params)
                    .compose(RxSchedulersHelper.defaultComposeRequest()).
                    compose(mView.bindToLife()).
                    subscribe(new HttpCallBack<AwsFileBean>("3103") {
                        @Override
                        protected void onDone(AwsFileBean s) {
                            // A null response body ends the flow without a view callback.
                            if (s != null) {
                                long realSystemId = 0, realItemId = 0;
                                String extStr = s.extendStr;
                                if (!X3StringUtils.isEmpty(extStr)) {
                                    // Splits the echoed key. "12_34" gives system 12 and item 34.
                                    // For a malformed "12", realSystemId becomes 12, then
                                    // strings[1] throws, the exception is caught, and realItemId
                                    // stays 0.
                                    String[] strings = extStr.split("_");
                                    try {
                                        realSystemId = Long.parseLong(strings[0]);
                                        realItemId = Long.parseLong(strings[1]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Zero means the key was missing or could not be parsed, so each
                                // id falls back on its own to the value captured at upload time.
                                // In the "12" example this gives system 12 and the original
                                // toItemId.
                                realSystemId = realSystemId == 0 ? mOSystemId : realSystemId;
                                realItemId = realItemId == 0 ? toItemId : realItemId;

                                cacheUploadedResource(s, type, mResultFilePath, remark, realSystemId, realItemId, baseItemId, isNeedRecord);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            // With resource id 0, saveOrUpdateWorkResource skips the link request
                            // and sends the view a failure record for mResultFilePath straight
                            // away.
                            saveOrUpdateWorkResource(0, type, true, mResultFilePath, remark, mOSystemId, toItemId, baseItemId, isNeedRecord);
                        }

                        @Override
                        protected void showError(String errorMsg) {
                            saveOrUpdateWorkResource(0, type, true, mResultFilePath, remark, mOSystemId, toItemId, baseItemId, isNeedRecord);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the presenter so concurrent upload callbacks update the map one at a time. A
     * resource is linked only the first time its id appears under its key. For key "7_12_34"
     * holding ["501"], an upload returning 502 adds it and links it, while a repeated 501 is
     * ignored and produces no view callback.
     */
    public final synchronized void cacheUploadedResource(AwsFileBean awsFileBean, long type, String mResultFilePath, String remark, long mOsystemId, long toItemId, long baseItemId, boolean isNeedRecord) {
        // The public field can be set to null from outside, so the map is recreated here and
        // seeded with the first id.
        if (resourceIdsByKey == null) {
            resourceIdsByKey = new HashMap<>();
            List<String> videoIds = new ArrayList<>();
            videoIds.add(awsFileBean.id + "");
            resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + mOsystemId + "_" + toItemId, videoIds);
            saveOrUpdateWorkResource(awsFileBean.id, type, true, mResultFilePath, remark, mOsystemId, toItemId, baseItemId, isNeedRecord);

        } else {
            if (resourceIdsByKey.containsKey(mView.providerWorkBaseId() + "_" + mOsystemId + "_" + toItemId)) {
                List<String> resourceIds = resourceIdsByKey.get(mView.providerWorkBaseId() + "_" + mOsystemId + "_" + toItemId);
                // An existing key with an empty list is treated like a new key: the list is
                // replaced with one holding this id, and the resource is linked.
                if (X3StringUtils.isListEmpty(resourceIds)) {
                    resourceIds = new ArrayList<>();
                    resourceIds.add(awsFileBean.id + "");
                    resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + mOsystemId + "_" + toItemId, resourceIds);
                    saveOrUpdateWorkResource(awsFileBean.id, type, true, mResultFilePath, remark, mOsystemId, toItemId, baseItemId, isNeedRecord);
                } else {
                    // Ids are compared as strings because the map stores the long id concatenated
                    // with an empty string.
                    if (!resourceIds.contains(awsFileBean.id + "")) {
                        resourceIds.add(awsFileBean.id + "");
                        resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + mOsystemId + "_" + toItemId, resourceIds);
                        saveOrUpdateWorkResource(awsFileBean.id, type, true, mResultFilePath, remark, mOsystemId, toItemId, baseItemId, isNeedRecord);
                    }
                }
            } else {
                // First upload for this work, system and item combination.
                List<String> videoIds = new ArrayList<>();
                videoIds.add(awsFileBean.id + "");
                resourceIdsByKey.put(mView.providerWorkBaseId() + "_" + mOsystemId + "_" + toItemId, videoIds);
                saveOrUpdateWorkResource(awsFileBean.id, type, true, mResultFilePath, remark, mOsystemId, toItemId, baseItemId, isNeedRecord);
            }
        }
    }

    /**
     * Links an uploaded resource to the question whose system and item ids match, then reports to
     * the view. The AloneImageAndRecordBean status value is 0 after a successful link and 2 after
     * any failure.
     */
    @Override
    public void saveOrUpdateWorkResource(final long resourceId, final long type, final boolean saveOrUpdate, final String mResultFilePath, final String remark, final long mOSystemId, final long toItemId, final long baseItemId, final boolean isNeedRecord) {
        // Resource id 0 is the failure marker used by uploadImageFile. It reports status 2 at once
        // and skips the finishing check, so the view hears about the failure even while it is
        // closing.
        if (resourceId == 0) {
            mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(mResultFilePath, "", resourceId, 2), type, saveOrUpdate, remark, mOSystemId, toItemId, baseItemId);
            return;
        }

        Boolean isViewFinishing = mView.isViewFinishing();
        // A null answer from the view counts as finishing. These early returns, like the two
        // below, leave the view without any callback.
        if (null == isViewFinishing || isViewFinishing) {
            return;
        }
        // The question list comes from the view's current state, not from aloneBean, so edits made
        // after the load are taken into account.
        List<AloneNewBean.ItemQuestionListBean> aloneBeans = mView.providerAloneNewBeans();
        if (X3StringUtils.isListEmpty(aloneBeans)) {
            return;
        }

        AloneNewBean.ItemQuestionListBean itemQuestionListBean = findItemQuestion(aloneBeans, mOSystemId, toItemId);
        if (itemQuestionListBean == null) {
            return;
        }
        // The flag is inverted before it is sent. Every caller in this class passes true, so the
        // request always carries false. The question is identified by its own id, not by the
        // system and item ids.
        NetWorkHttp.getApi().saveOrUpdateWorkResource(itemQuestionListBean.id, resourceId, 0, mView.providerWorkBaseId(), !saveOrUpdate).compose(mView.bindToLife()).
                compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3082") {
                    @Override
                    protected void onDone(String s) {
                        // The string returned by the server goes into the record bean together
                        // with the local path and the resource id, so the view can pair the server
                        // data with the file it shows.
                        mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(mResultFilePath, s, resourceId, 0, isNeedRecord), type, saveOrUpdate, remark, mOSystemId, toItemId, baseItemId);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(mResultFilePath, "", resourceId, 2, isNeedRecord), type, saveOrUpdate, remark, mOSystemId, toItemId, baseItemId);
                    }

                });
    }

    /**
     * The cart is read from the AloneDetectionServiceCartHelper singleton for this work order.
     * When isListEmpty reports it empty, a new empty list is passed instead, so
     * loadAloneBeanWithServices always gets a list it can hand to the view.
     */
    @Override
    public void getDetectionServiceList() {
        //先获取单机提交购物车缓存
        X3LogUtils.e("cart_tag", "alonePresenter-getDetectionServiceList");
        List<AloneServiceListBean> serviceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(mView.providerWorkBaseId());
        if (X3StringUtils.isListEmpty(serviceList)) {
            loadAloneBeanWithServices(new ArrayList<AloneServiceListBean>());
        } else {
            loadAloneBeanWithServices(serviceList);
        }
    }

    /**
     * Only writes a log line. It loads nothing and changes no state.
     */
    @Override
    public void getDetectionServiceListForRefresh() {
        X3LogUtils.e("cart_tag", "getDetectionServiceListForRefresh");
    }

    /**
     * Saves the service list for the work order. On success it notifies the view, then either
     * reports a change of owner or continues to submission through providerAloneBean. Both failure
     * paths call onErrorOp.
     */
    @Override
    public void saveDetectionServiceList(List<AloneServiceListBean> list) {
        NetWorkHttp.getApi().saveDetectionServiceList(list, mView.providerWorkBaseId()).compose(mView.bindToLife()).
                compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3083") {
                    @Override
                    protected void onDone(WorkProcessOwnerBean dataBeans) {
                        if (mView != null) {
                            mView.finalSaveDetectionServiceListSuc();
                        }

                        // The response tells whether the current user still owns the work order.
                        // If not, the view gets the owner data and no submission starts.
                        if (!dataBeans.myself) {
                            mView.workStatusChange(dataBeans);
                        } else {
                            providerAloneBean();
                        }

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * Refreshes only the current and per-interval mileage on the view. Unlike
     * loadAloneBeanWithServices, it leaves aloneBean and the question list as they are and ignores
     * errors.
     */
    @Override
    public void obtainAloneBean() {
        if (mView.isDx()) {
            NetWorkHttp.getApi().obtainAloneBeanDx(mView.providerWorkBaseId(), mView.providerToSystemId(), aloneType).compose(mView.bindToLife()).
                    compose(RxSchedulersHelper.defaultComposeRequest()).
                    subscribe(new HttpCallBack<AloneNewBean>("3025") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(AloneNewBean bean) {
                            if (bean != null) {
                                mView.showCurrenMiles(bean.currentMiles, bean.perMiles);
                            }
                        }

                        @Override
                        protected void showError(String errorMsg) {

                        }
                    });
            return;
        }

        NetWorkHttp.getApi().obtainAloneBean(mView.providerWorkBaseId(), mView.providerToSystemId(), aloneType).compose(mView.bindToLife()).
                compose(RxSchedulersHelper.defaultComposeRequest()).
                subscribe(new HttpCallBack<AloneNewBean>("3026") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(AloneNewBean bean) {
                        if (bean != null) {
                            mView.showCurrenMiles(bean.currentMiles, bean.perMiles);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {

                    }
                });
    }

    //加载quesionList数据
    public final void loadAloneBeanWithServices(final List<AloneServiceListBean> services) {
        if (mView.isDx()) {
            NetWorkHttp.getApi().obtainAloneBeanDx(mView.providerWorkBaseId(), mView.providerToSystemId(), aloneType).compose(mView.bindToLife()).
                    compose(RxSchedulersHelper.defaultComposeRequest()).
                    subscribe(new HttpCallBack<AloneNewBean>("3025") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(AloneNewBean bean) {
                            if (bean != null) {
                                // This is the only place aloneBean is assigned on the Dx path. A
                                // null bean leaves the previous value and gives no view callback.
                                aloneBean = bean;
                                mView.setCarConfirmLocation(bean.carConfirmLocation);
                                mView.getEvaluationContent(bean.evaluation + "");
                                mView.showCurrenMiles(bean.currentMiles, bean.perMiles);
                                // The service list captured when the load started is passed on
                                // here, so the view receives the cart read in
                                // getDetectionServiceList.
                                mView.saveService(services);
                                mView.saveSoundId(bean.evaluationSoundId);
                                mView.switchAloneSystem(bean.itemQuestionList, true);

                            }
                        }

                        @Override
                        protected void showError(String errorMsg) {
                            mView.onErrorOp();
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
            return;
        }


        NetWorkHttp.getApi().obtainAloneBean(mView.providerWorkBaseId(), mView.providerToSystemId(), aloneType).compose(mView.bindToLife()).
                compose(RxSchedulersHelper.defaultComposeRequest()).
                subscribe(new HttpCallBack<AloneNewBean>("3026") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(AloneNewBean bean) {
                        if (bean != null) {
                            // Same sequence as the Dx branch above, applied to the response from
                            // the normal endpoint.
                            aloneBean = bean;
                            mView.setCarConfirmLocation(bean.carConfirmLocation);
                            mView.getEvaluationContent(bean.evaluation + "");
                            mView.showCurrenMiles(bean.currentMiles, bean.perMiles);
                            mView.saveService(services);
                            mView.saveSoundId(bean.evaluationSoundId);
                            mView.switchAloneSystem(bean.itemQuestionList, true);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        mView.onErrorOp();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }


    /**
     * Submits the answered questions with the view's content text, the task type and aloneType.
     * Success shows the success dialog and every failure calls onErrorOp. The normal endpoint
     * takes one extra false argument that the Dx endpoint does not.
     */
    @Override
    public void submitAloneData(List<AloneNewBean.ItemQuestionListBean> aloneNew, long workTaskType) {
        if (mView.isDx()) {
            NetWorkHttp.getApi().obtainQuestionListDx(mView.providerWorkBaseId(), aloneNew, mView.providerContent(), workTaskType, aloneType).
                    compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest()).
                    subscribe(new HttpCallBack<Object>("3028") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(Object listBeanNew) {
                            mView.showSuccessDialog();
                        }

                        @Override
                        protected void showError(String errorMsg) {
                            mView.onErrorOp();
                        }

                        @Override
                        public void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
            return;
        }
        NetWorkHttp.getApi().obtainQuestionList(mView.providerWorkBaseId(), aloneNew, mView.providerContent(), workTaskType, aloneType, false).
                compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest()).
                subscribe(new HttpCallBack<Object>("3029") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object listBeanNew) {
                        mView.showSuccessDialog();
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        mView.onErrorOp();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * Only the work id, template id and system id go to the server. The question id, item name and
     * light list are captured by the callback and passed back with the results, so the view can
     * attach them to the right question. rsystemId is not returned to the view.
     */
    @Override
    public void getServiceBaseListLike(final long workBaseId, final long rtemplateId, final long rsystemId, final long quesetion_id, final String itemName, final List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> lightList) {
        NetWorkHttp.getApi().getServiceBaseListLike(workBaseId, rtemplateId, rsystemId).compose(mView.bindToLife()).
                compose(RxSchedulersHelper.defaultComposeRequest()).
                subscribe(new HttpCallBack<List<TestRecommendBean>>("3181") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(List<TestRecommendBean> baseBeans) {
                        mView.getServiceBaseListLikeSus(baseBeans, workBaseId, quesetion_id, itemName, rtemplateId, lightList);
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        mView.getServiceBaseListLikeFail();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getServiceBaseListLikeFail();
                    }
                });
    }

    /**
     * Asks for commonly used comments for an item. Only success reaches the view, and errors are
     * ignored.
     */
    @Override
    public void getItemHotComment(long itemId) {
        NetWorkHttp.getApi().showCommonComments(itemId).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<String>>("3247") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(List<String> list) {
                        mView.showItemHotCommentSuc(list);
                    }

                    @Override
                    protected void showError(String errorMsg) {

                    }
                });
    }


    /**
     * Only the question id and the work id are sent. Every view and layout argument is kept by the
     * callback and passed back unchanged to removeQuestionBaseSuc, so the view removes those exact
     * rows only after the server has confirmed the deletion.
     */
    @Override
    public void removeQuestionBase(long questionId, long workBaseId, final List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList, final long systemId, final long itemId, final long questionBaseId, final View titleView, final LinearLayout parentLayout, final LinearLayout pointLayout, final long pointQuestionBaseId, final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean, final List<AlonePointTitleBean> alonePointTitleBeen, final TextView tvPoint) {
        NetWorkHttp.getApi().removeQuestionBase(questionId, workBaseId).compose(mView.bindToLife()).
                compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3381") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object code) {
                        if (mView != null) {
                            mView.removeQuestionBaseSuc(questionList, systemId, itemId, questionBaseId, titleView,
                                    parentLayout, pointLayout, pointQuestionBaseId, pointBean, alonePointTitleBeen, tvPoint);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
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

    /**
     * Sends the image for AI defect detection. The record bean and the three positions are passed
     * back unchanged on success and on failure, so the view can update the slot that started the
     * request.
     */
    @Override
    public void defectIdentification(DetectionAiIdentificationBean bean, final AloneImageAndRecordBean imageAndRecordBean, final long position1, final long position2, final int position3) {
        NetWorkHttp.getApi().defectIdentification(bean).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AiIdentificationResultBean>(HttpStatusHelper.getHttpUrlCode("mechanic/defectIdentification")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(AiIdentificationResultBean o) {
                        if (mView != null) {
                            mView.defectIdentificationSuc(o, imageAndRecordBean, position1, position2, position3);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.defectIdentificationFail(imageAndRecordBean, position1, position2, position3);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.defectIdentificationFail(imageAndRecordBean, position1, position2, position3);
                        }
                    }
                });
    }

    /**
     * Fetches the original question list for the given base id and forwards it to the view as it
     * is, or reports failure.
     */
    @Override
    public void getOriginalProcedureQuestionList(final long baseId) {
        NetWorkHttp.getApi().getOriginalProcedureQuestionList(baseId).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/getOriginalProcedureQuestionList")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> o) {
                        if (mView != null) {
                            mView.getOriginalProcedureQuestionListSuc(o);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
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

    /**
     * Scans the whole list without stopping early, so when several entries match both ids the last
     * one wins. For example, two matches at indexes 1 and 3 return the entry at index 3. It
     * returns null when nothing matches.
     */
    public final AloneNewBean.ItemQuestionListBean findItemQuestion(List<AloneNewBean.ItemQuestionListBean> aloneBeans, long systemId, long itemId) {
        AloneNewBean.ItemQuestionListBean itemQuestion = null;
        for (AloneNewBean.ItemQuestionListBean alone : aloneBeans) {
            if (alone.questionDetectionTempletSystemId == systemId && alone.questionToItemId == itemId) {
                itemQuestion = alone;
            }
        }
        return itemQuestion;
    }

    /**
     * Empty implementation: calling it sends no request and changes no state.
     */
    @Override
    public void aiAssistDeleteResource(final long questionId, long resourceId) {

    }

    /**
     * Deletes a resource on the server. On success only resourcePath goes back to the view, which
     * identifies the local file to remove.
     */
    @Override
    public void deleteResource(long workBaseId, long resourceId, final long systemId, long itemId, final String resourcePath) {
        NetWorkHttp.getApi().deleteResource(workBaseId, resourceId, systemId, itemId).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/deleteResource")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object o) {
                        if (mView != null) {
                            mView.deleteResourceSuc(resourcePath);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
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

    /**
     * Sends the edited question list. A server error passes its message to updateQuestionFail,
     * while a network failure passes an empty string.
     */
    @Override
    public void updateQuestion(List<AloneNewBean.ItemQuestionListBean> list, long workBaseId, long questionId) {
        NetWorkHttp.getApi().updateQuestion(list, workBaseId, questionId).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/updateQuestion")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object o) {
                        if (mView != null) {
                            mView.updateQuestionSuc(o);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.updateQuestionFail(errorMsg);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.updateQuestionFail("");
                        }
                    }
                });
    }

    /**
     * Reloads a single item's questions. systemId and the question id are passed back with the
     * result so the view can replace the right entry.
     */
    @Override
    public void listQuestion(long baseId, final long systemId, final long question) {
        NetWorkHttp.getApi().listQuestion(baseId, systemId, question).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneNewBean.ItemQuestionListBean>(HttpStatusHelper.getHttpUrlCode("mechanic/listQuestion")) {
                    @Override
                    protected void onDone(AloneNewBean.ItemQuestionListBean list) {
                        if (mView != null) {
                            mView.listQuestionSuc(list, systemId, question);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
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
     * Looks up reference data for the given service names and forwards the list to the view, or
     * reports failure.
     */
    @Override
    public void queryServiceBaseReference(List<String> servName) {
        NetWorkHttp.getApi().queryServiceBaseReference(servName).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3ServiceReferenceBean>>(HttpStatusHelper.getHttpUrlCode("gpt/queryServiceBaseReference")) {
                    @Override
                    protected void onDone(List<X3ServiceReferenceBean> x3ServiceReferenceBeans) {
                        if (mView != null) {
                            mView.queryServiceBaseReferenceSuc(x3ServiceReferenceBeans);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.queryServiceBaseReferenceFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.queryServiceBaseReferenceFail();
                        }
                    }
                });
    }

    /**
     * Fetches sample images for an AI checkpoint. The system and item ids are passed back so the
     * view can show the images under the item that asked for them.
     */
    @Override
    public void listAICheckpointSampleImages(X3ListSampleImagesBean bean, final long systemId, final long itemId) {
        NetWorkHttp.getApi().listAICheckpointSampleImages(bean).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CommonResourceInfoParcelableBean>>(HttpStatusHelper.getHttpUrlCode("gpt/listAICheckpointSampleImages")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(List<CommonResourceInfoParcelableBean> o) {
                        if (mView != null) {
                            mView.listAICheckpointSampleImagesSuc(o, systemId, itemId);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }
                });
    }


    /**
     * Asks for AI service recommendations. The three position values are passed back unchanged on
     * both outcomes. The onCancelNet override only defers to the base class.
     */
    @Override
    public void aiRecommendServer(AiRecommendServerParamsBean bean, final long pos, final long serverId, final long pos1) {
        NetWorkHttp.getApi().aiRecommendServer(bean).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AiIdentificationResultBean.AnalysisResult>(HttpStatusHelper.getHttpUrlCode("mechanic/aiRecommendServer")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(AiIdentificationResultBean.AnalysisResult analysisResult) {
                        if (mView != null) {
                            mView.aiRecommendServerSuc(analysisResult, pos, serverId, pos1);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.aiRecommendServerFail(pos, serverId, pos1);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.aiRecommendServerFail(pos, serverId, pos1);
                        }
                    }

                    @Override
                    public void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                    }
                });
    }

    /**
     * Asks for an AI-generated repair quote. The layouts, animator, adapter and text view are
     * passed unchanged to both the success and the failure callback, so the view updates the card
     * that started the request.
     */
    @Override
    public void aiGeneratedProjectQuotes(DetectionRepairCostParams bean, final RelativeLayout relativeLayout, final RelativeLayout bottomLayout, final ObjectAnimator rotation, final RepairCostAdapter adapter, final TextView tv_fix_project_cost, final long pos, final long rpos, final long pos2) {
        NetWorkHttp.getApi().aiGeneratedProjectQuotes(bean).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<DetectionRepairCostBean>(HttpStatusHelper.getHttpUrlCode("gpt/aiGeneratedProjectQuotes")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(DetectionRepairCostBean bean) {
                        if (mView != null) {
                            mView.aiGeneratedProjectQuotesSuc(bean, relativeLayout, bottomLayout, rotation, adapter, tv_fix_project_cost, pos, rpos, pos2);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.aiGeneratedProjectQuotesFail(relativeLayout, bottomLayout, rotation, adapter, tv_fix_project_cost, pos, rpos, pos2);
                        }
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.aiGeneratedProjectQuotesFail(relativeLayout, bottomLayout, rotation, adapter, tv_fix_project_cost, pos, rpos, pos2);
                        }
                    }

                    @Override
                    public void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                    }
                });
    }

    /**
     * Fire-and-forget notification for an audio upload. Every callback is empty, so the view never
     * learns the outcome.
     */
    @Override
    public void audioUpdate(String uploadId, final long workBaseId) {
        NetWorkHttp.getApi().audioUpdate(uploadId, workBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object o) {
                    }

                    @Override
                    protected void showError(String errorMsg) {
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * Fire-and-forget like audioUpdate: success, error and no-network all end without any view
     * callback.
     */
    @Override
    public void audioFinish(String uploadId, final long workBaseId) {
        NetWorkHttp.getApi().audioFinish(uploadId, workBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioUpdate")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object o) {
                    }

                    @Override
                    protected void showError(String errorMsg) {
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * Fire-and-forget start notification for an audio upload, with the same empty handling as
     * audioUpdate and audioFinish.
     */
    @Override
    public void audioStart(String uploadId, long workBaseId) {
        NetWorkHttp.getApi().audioStart(uploadId, workBaseId).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object o) {
                    }

                    @Override
                    protected void showError(String errorMsg) {
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }
}
