package com.belvivia.mechanic_base.utils.voicedetection;

import android.os.Handler;
import android.os.Looper;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Watches whether voice inspection is still analysing a work order: recordings the backend is
 * still parsing, and pictures still uploading or waiting for their classification. The answer
 * is reported at once and again every {@link #POLL_INTERVAL_MS} ms while something is still
 * running, until nothing is or polling is stopped.
 */
public class X3CheckAnalyzeStatusHelper {
    private static final long POLL_INTERVAL_MS = 5000;

    /**
     * Next checks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Disposable request;
    private Runnable nextCheck;

    /** Where the analysis of a work order stands. */
    public static class AnalyzeStatusResult {
        private final int parsingAudioCount;
        private final int incompleteClassifyCount;

        public AnalyzeStatusResult(int parsingAudioCount, int incompleteClassifyCount) {
            this.parsingAudioCount = parsingAudioCount;
            this.incompleteClassifyCount = incompleteClassifyCount;
        }

        /** Recordings still being parsed. */
        public int getParsingAudioCount() {
            return parsingAudioCount;
        }

        /** Pictures still uploading or waiting for their classification. */
        public int getIncompleteClassifyCount() {
            return incompleteClassifyCount;
        }

        public boolean hasTaskInProgress() {
            return parsingAudioCount > 0 || incompleteClassifyCount > 0;
        }
    }

    public interface OnAnalyzeStatusCallback {
        void onResult(AnalyzeStatusResult result);

        void onError(String message);
    }

    /** Checks the work order now and keeps checking while anything is still running. */
    public void checkAnalyzeStatus(long workBaseId, OnAnalyzeStatusCallback callback) {
        // Cancels any earlier chain first, so each helper runs only one polling chain.
        stopPolling();
        check(workBaseId, callback);
    }

    /** Stops checking; a check under way reports nothing. */
    public void stopPolling() {
        if (nextCheck != null) {
            handler.removeCallbacks(nextCheck);
            nextCheck = null;
        }
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    private void check(long workBaseId, OnAnalyzeStatusCallback callback) {
        NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3VivioAudioRecInfoBean>>("oss/listAudioInfoByWorkBaseId") {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so stopPolling can dispose of the request under way, after which no
                        // callback fires.
                        request = d;
                    }

                    @Override
                    public void onDone(List<X3VivioAudioRecInfoBean> audios) {
                        request = null;
                        AnalyzeStatusResult result = new AnalyzeStatusResult(
                                countParsing(audios), countIncompletePictures(workBaseId));
                        // Scheduled before onResult, so a callback that calls stopPolling also
                        // cancels this next check.
                        if (result.hasTaskInProgress()) {
                            nextCheck = () -> check(workBaseId, callback);
                            handler.postDelayed(nextCheck, POLL_INTERVAL_MS);
                        }
                        callback.onResult(result);
                    }

                    @Override
                    public void showError(String msg) {
                        // After an error no next check is scheduled. Polling ends until
                        // checkAnalyzeStatus is called again.
                        request = null;
                        callback.onError(msg);
                    }

                    @Override
                    public void NoNetCallBack() {
                        request = null;
                        callback.onError("no network");
                    }
                });
    }

    /** Recordings the backend has neither finished (Success) nor given up (Fail). */
    private static int countParsing(List<X3VivioAudioRecInfoBean> audios) {
        int count = 0;
        if (audios != null) {
            for (X3VivioAudioRecInfoBean audio : audios) {
                String status = audio.getStatus();
                // A recording with an empty status is not counted. Statuses are compared ignoring
                // case, e.g. "SUCCESS" counts as done.
                if (!X3StringUtils.isEmpty(status) && !"Success".equalsIgnoreCase(status)
                        && !"Fail".equalsIgnoreCase(status)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Pictures still uploading, or sent to classification with no result yet. */
    private static int countIncompletePictures(long workBaseId) {
        int count = 0;
        for (X3ClassifyPicUpLoadStatusBean pic : VoiceDetectionHelper.getAllClassifyPicListUpLoad(workBaseId)) {
            // upLoadingStatus 0 is still uploading. An uploaded photo counts only once bound and
            // until its classification result arrives, so uploaded but unbound photos do not keep
            // polling going.
            if (pic.upLoadingStatus == 0 || (pic.hasTriggerBinding && !pic.hasClassificationResult)) {
                count++;
            }
        }
        return count;
    }
}
