/*
 * Each start uploads at most one video file. running counts uploads across starts, and finished
 * does its cleanup and stops the service only once no upload is left. A start with a missing file,
 * or a part that cannot be built, goes straight to finished without counting.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.upload.AwsUploadParts;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a work order's live video (extras "path", "workBaseId", "carId") in the background, so
 * it ends up in the order's video list. While it runs X3CameraConstant.LIVE_UP_LOADING_VIDEO is
 * set (the work-order screen refuses to submit meanwhile); when it ends the flag and the order's
 * "live_rec_video" setting are cleared.
 */
public class UploadVideoService extends Service {
    /** Uploads still running. */
    private int running;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent == null ? null : intent.getStringExtra("path");
        long workBaseId = intent == null ? 0 : intent.getLongExtra("workBaseId", 0);
        long carId = intent == null ? 0 : intent.getLongExtra("carId", 0);
        // When the path is missing or the file does not exist, finished runs at once. It uses the
        // given workBaseId, which is 0 when the intent has none.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            finished(workBaseId);
        } else {
            upload(new File(path), workBaseId, carId);
        }
        return START_NOT_STICKY;
    }

    private void upload(File file, long workBaseId, long carId) {
        MultipartBody.Part part;
        try {
            part = AwsUploadParts.filePart(file, "video/*");
        } catch (UnsupportedEncodingException e) {
            // This failure is never counted in running, so finished can clear the flag and stop
            // unless another upload is in flight.
            finished(workBaseId);
            return;
        }
        // Counted before the flag is set, so a later finished from another start sees this upload
        // and leaves the flag alone.
        running++;
        X3CameraConstant.LIVE_UP_LOADING_VIDEO = true;
        Map<String, RequestBody> params = AwsUploadParts.texts("live video", "LIVE_VIDEO");
        Map<String, Object> query = new HashMap<>();
        query.put("workBaseId", workBaseId);
        query.put("carId", carId);
        // Marks the file as a video rather than a photo, for the order's video list.
        query.put("ifPhoto", false);
        NetWorkHttp.getApi().uploadFileAws(params, part, query)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3ServiceCallBack<AwsFileBean>("oss/uploadFileAws") {
                    @Override
                    public void onDone(AwsFileBean bean) {
                        // Both outcomes lower running before finished, so the flag stays set until
                        // the last running upload ends.
                        running--;
                        finished(workBaseId);
                    }

                    @Override
                    void failed(String msg) {
                        running--;
                        finished(workBaseId);
                    }
                });
    }

    private void finished(long workBaseId) {
        // While another upload still runs, the flag, the setting and the service are all left as
        // they are.
        if (running > 0) {
            return;
        }
        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
        SpHelper.saveData("live_rec_video" + workBaseId, false);
        stopSelf();
    }
}
