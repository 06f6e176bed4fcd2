package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.downloader.OnDownloadListener;

/**
 * Bundles everything WatermarkSaveRunnable needs, so the callback holds no other state.
 */
public class ReferenceDownloadListener implements OnDownloadListener {
    public final CommonResourceInfoParcelableBean resourceInfo;
    public final long checkItemId;
    public final long checkSystemId;
    public final X3VivioDetectionActivity2 activity;

    public ReferenceDownloadListener(X3VivioDetectionActivity2 activity, CommonResourceInfoParcelableBean resourceInfo, long checkItemId, long checkSystemId) {
        this.activity = activity;
        this.resourceInfo = resourceInfo;
        this.checkItemId = checkItemId;
        this.checkSystemId = checkSystemId;
    }

    @Override
    public void onDownloadComplete() {
        // Decoding and watermarking are moved off the calling thread onto the worker pool.
        WorkPoolHelper.getInstance().runWork(new WatermarkSaveRunnable(this));
    }

    @Override
    public void onError(com.downloader.Error error) {

    }
}
