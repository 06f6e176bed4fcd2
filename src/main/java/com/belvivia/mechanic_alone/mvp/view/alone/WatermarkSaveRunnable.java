package com.belvivia.mechanic_alone.mvp.view.alone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.watermask.WatermarkBuilder;
import com.belvivia.mechanic_base.widget.watermask.WatermarkPosition;
import com.belvivia.mechanic_base.widget.watermask.WatermarkText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the worker pool after a download finishes: it watermarks the downloaded image, saves it
 * as a PNG and hands it to the activity on the UI thread.
 */
public class WatermarkSaveRunnable implements Runnable {
    public final ReferenceDownloadListener listener;

    public WatermarkSaveRunnable(ReferenceDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        // The downloaded file is named by resourceId plus the URL's extension; the watermarked
        // copy is saved under the MD5 of the URL, so the two files do not collide.
        String storagePath = X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH) + listener.resourceInfo.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(listener.resourceInfo.getUrl());

        File localFile = new File(storagePath);

        X3LogUtils.e("reference_tag", "download url = " + listener.resourceInfo.getUrl() + " file = " + storagePath);
        // A missing download produces no callback at all.
        if (localFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());

            // The text is tiled at a -30 degree rotation with alpha 185 of 255 and 35dp padding on
            // each axis.
            WatermarkText watermarkText = new WatermarkText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_reference_mask), new WatermarkPosition(0.5, 0.5)).setPositionX(0.5).setPositionY(0.5).setTextColor(Color.WHITE).setTextAlpha(185).setRotation(-30.0).setTextSize(12.0).setPaddingX(X3ScreenUtils.dip2px(35f, X3MyApp.getInstance().getApp())).setPaddingY(X3ScreenUtils.dip2px(35f, X3MyApp.getInstance().getApp()));

            WatermarkBuilder watermarkBuilder = WatermarkBuilder.create(listener.activity, bitmap).setTileMode(true).loadWatermarkText(watermarkText);

            Bitmap outImage = watermarkBuilder.getWatermark().getOutputImage();

            // The directory and file name here must match the path built for uriList below, or the
            // activity will receive a path to a file that does not exist.
            X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH), X3MD5Utils.getMD5String(listener.resourceInfo.getUrl()) + ".png", outImage);

            List<String> uriList = new ArrayList<>();
            uriList.add(X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH) + X3MD5Utils.getMD5String(listener.resourceInfo.getUrl()) + ".png");
            // The fixed 161/160 codes and the -1 template item id tag this result for
            // onGetPictureOrVideo.
            CameraBean cameraBean = new CameraBean(161L, uriList);
            cameraBean.resultCode = 160L;
            cameraBean.picCheckItemId = listener.checkItemId;
            cameraBean.picCheckSystemId = listener.checkSystemId;
            cameraBean.picQuestionDetectionTempletItemId = -1L;

            ((Activity) listener.activity).runOnUiThread(() -> listener.activity.onGetPictureOrVideo(cameraBean));
        }
    }
}
