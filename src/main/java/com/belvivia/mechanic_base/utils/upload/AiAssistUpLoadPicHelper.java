package com.belvivia.mechanic_base.utils.upload;

import android.content.Context;

import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Uploads the pictures of AI-assisted answering. One instance uploads one picture (compressed
 * first, videos as they are) and tells its listener how it went. The shared instance holds what
 * the AI-assist screens and the upload service track while uploads run: the number of upload
 * batches per system still being identified, and the points waiting for an identification.
 */
public class AiAssistUpLoadPicHelper {
    private static final AiAssistUpLoadPicHelper INSTANCE = new AiAssistUpLoadPicHelper();

    /** Upload batches still being identified, by work order + system + IN_AI_ASSIST_ING. */
    public final Map<String, Integer> upLoadingIdentifingMap = new HashMap<>();
    /** Points waiting for an identification, by workBaseId_systemId_questionBaseId. */
    public final Map<String, Boolean> aiAssistPointIdentifingMap = new HashMap<>();

    /**
     * This is a single field, so every upload on the shared instance reports to whichever listener
     * was set last.
     */
    private OnPicUpLoadListener onPicUpLoadListener;

    /** How one picture's upload went; type is the request code it was uploaded with. */
    public interface OnPicUpLoadListener {
        void onPicUpLoadSucListener(X3AiAssistResultBean imageBean, String path, int UPLAOD_IMG_TYPE);

        void onPicUpLoadFailListener(String path, int UPLAOD_IMG_TYPE);
    }

    public static AiAssistUpLoadPicHelper getInstance() {
        return INSTANCE;
    }

    public void setOnPicUpLoadListener(OnPicUpLoadListener onPicUpLoadListener) {
        this.onPicUpLoadListener = onPicUpLoadListener;
    }

    /**
     * Uploads the picture at path for the AI-assisted answer of a work order.
     *
     * @param type        request code the picture was taken with, handed back to the listener
     * @param compressDir folder (under the app's storage) the compressed copy is written to
     * @param questionId  the AI-assist question the picture answers
     * @param resourceId  the uploaded picture this one replaces, 0 for a new one
     */
    public void savePicture(Context context, String path, int type, String compressDir, long workBaseId,
                            long questionId, long resourceId) {
        File file = new File(path);
        // Videos skip compression and are uploaded as they are.
        if (X3AloneUtilsHelper.isVideo(path)) {
            upload(file, path, type, workBaseId, questionId, resourceId);
            return;
        }
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(X3FileUtils.getStoragePath(context, compressDir))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressed) {
                        // The compressed copy is sent, but the listener still gets the original
                        // path, so callers can match results by the path they passed in.
                        upload(compressed, path, type, workBaseId, questionId, resourceId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The picture goes up as it is.
                        upload(file, path, type, workBaseId, questionId, resourceId);
                    }
                })
                .launch();
    }

    /**
     * file is what gets sent, and may be the compressed copy. path is always the original and is
     * the key reported back.
     */
    private void upload(File file, String path, int type, long workBaseId, long questionId, long resourceId) {
        MultipartBody.Part part;
        try {
            // The media type comes from the original path, not from the name of the compressed
            // copy.
            part = AwsUploadParts.filePart(file, X3AloneUtilsHelper.isVideo(path) ? "video/*" : "image/*");
        } catch (UnsupportedEncodingException e) {
            failed(path, type);
            return;
        }
        Map<String, RequestBody> body = AwsUploadParts.texts("AI assist picture", "SERVICE_PIC");
        Map<String, Object> query = new HashMap<>();
        query.put("workBaseId", workBaseId);
        query.put("questionId", questionId);
        query.put("ifPhoto", !X3AloneUtilsHelper.isVideo(path));
        // The time is taken from the original file, because the compressed copy was only just
        // written.
        query.put("createTime", X3FileUtils.getFileLastModifiedTime(new File(path)));
        // resourceId is sent only when a picture is being replaced. A value of 0 or less uploads
        // it as a new one.
        if (resourceId > 0) {
            query.put("resourceId", resourceId);
        }
        NetWorkHttp.getApi().uploadFileAws(body, part, query)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AwsFileBean>("oss/uploadFileAws") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(AwsFileBean fileBean) {
                        // A null result is reported as a failure, the same as an error or having
                        // no network.
                        if (fileBean == null) {
                            failed(path, type);
                            return;
                        }
                        X3AiAssistResultBean result = new X3AiAssistResultBean();
                        // The numeric id becomes a string; for example, 42 becomes "42".
                        result.id = fileBean.id + "";
                        result.downloadUrl = fileBean.downloadUrl;
                        result.locPath = path;
                        if (onPicUpLoadListener != null) {
                            onPicUpLoadListener.onPicUpLoadSucListener(result, path, type);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        failed(path, type);
                    }

                    @Override
                    public void NoNetCallBack() {
                        failed(path, type);
                    }
                });
    }

    private void failed(String path, int type) {
        if (onPicUpLoadListener != null) {
            onPicUpLoadListener.onPicUpLoadFailListener(path, type);
        }
    }
}
