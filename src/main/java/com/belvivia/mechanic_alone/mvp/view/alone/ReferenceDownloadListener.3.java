package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.downloader.OnDownloadListener;

/**
 * Download callback for one reference image; carries the item and system ids the resulting picture
 * is attached to once it has been watermarked.
 */
public class ReferenceDownloadListener implements OnDownloadListener {

    public final CommonResourceInfoParcelableBean resourceInfo;
    public final long checkItemId;
    public final long checkSystemId;
    public final X3VoiceInspectionActivity activity;

    public ReferenceDownloadListener(X3VoiceInspectionActivity activity,
                                     CommonResourceInfoParcelableBean resourceInfo,
                                     long checkItemId, long checkSystemId) {
        this.activity = activity;
        this.resourceInfo = resourceInfo;
        this.checkItemId = checkItemId;
        this.checkSystemId = checkSystemId;
    }

    /**
     * Runs on the downloader's callback thread; the watermarking is handed to the work pool so
     * this returns at once.
     */
    @Override
    public void onDownloadComplete() {
        //需要给图片加水印，会比较耗时，放到一个工作线程处理
        WorkPoolHelper.getInstance().runWork(new WatermarkSaveTask(this));
    }

    /**
     * A failed download is dropped silently, so no picture reaches the activity for this item.
     */
    @Override
    public void onError(com.downloader.Error error) {}

}
