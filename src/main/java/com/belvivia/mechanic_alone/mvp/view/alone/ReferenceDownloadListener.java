/*
 * Reacts to a finished reference-resource download by queuing a ReferenceWatermarkTask on
 * WorkPoolHelper. It keeps the resource info, the picture-check item and system ids and the
 * activity, so that task can find the file and send the watermarked image back.
 */
package com.belvivia.mechanic_alone.mvp.view.alone;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.downloader.OnDownloadListener;

/**
 * 参考资源下载监听
 */
public class ReferenceDownloadListener implements OnDownloadListener {

    public final CommonResourceInfoParcelableBean resourceInfo;
    public final long picCheckItemId;
    public final long picCheckSystemId;
    public final X3AloneActivity activity;

    public ReferenceDownloadListener(X3AloneActivity activity, CommonResourceInfoParcelableBean resourceInfo, long picCheckItemId, long picCheckSystemId) {
        this.activity = activity;
        this.resourceInfo = resourceInfo;
        this.picCheckItemId = picCheckItemId;
        this.picCheckSystemId = picCheckSystemId;
    }

    @Override
    public void onDownloadComplete() {
        // The task reads this listener's fields, so they must describe the resource whose download
        // just completed.
        WorkPoolHelper.getInstance().runWork(new ReferenceWatermarkTask(this));
    }

    @Override
    public void onError(com.downloader.Error error) {
    }
}
