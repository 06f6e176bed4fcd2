package com.belvivia.mechanic_alone.mvp.view.alone;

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
 * Reads the downloaded file, tiles a text watermark over it, saves it as a PNG and passes that
 * path to the activity on the UI thread.
 */
public class WatermarkSaveTask implements Runnable {

    public final ReferenceDownloadListener downloadListener;

    public WatermarkSaveTask(ReferenceDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        String subFolder = X3FileUtils.getStoragePath(downloadListener.activity, X3FileUtils.DETECTION_REFERENCE_PATH);
        // Must match the name the download was saved under: resourceId plus the URL's extension,
        // e.g. "42.jpg" for a ".jpg" URL.
        String filepath = subFolder + downloadListener.resourceInfo.resourceId + "." +
                X3FileUtils.getFileExtensionFromUrl(downloadListener.resourceInfo.getUrl());
        File file = new File(filepath);
        X3LogUtils.e("reference_tag", "download url = " + downloadListener.resourceInfo.getUrl() + " file = " + filepath);
        // If the download left no file there is nothing to watermark, and the activity is never
        // told.
        if (!file.exists()) {
            return;
        }
        Bitmap iconBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        //给图片添加水印
        WatermarkText watermarkText = new WatermarkText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(),
                R.string.x3_reference_mask), new WatermarkPosition(0.5d, 0.5d))
                .setPositionX(0.5).setPositionY(0.5).setTextColor(Color.WHITE).setTextAlpha(185)
                .setRotation(-30d).setTextSize(12)
                .setPaddingX(X3ScreenUtils.dip2px(35, X3MyApp.getInstance().getApp()))
                .setPaddingY(X3ScreenUtils.dip2px(35, X3MyApp.getInstance().getApp()));

        // Tile mode repeats the text across the whole image rather than placing it once at the
        // centre.
        Bitmap outputWaterBitmap = WatermarkBuilder.create(downloadListener.activity, iconBitmap)
                .setTileMode(true).loadWatermarkText(watermarkText).getWatermark().getOutputImage();
        // The output is named by the MD5 of the URL, so the same reference URL always overwrites
        // the same PNG instead of adding copies.
        X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(downloadListener.activity, X3FileUtils.DETECTION_REFERENCE_PATH),
                X3MD5Utils.getMD5String(downloadListener.resourceInfo.getUrl()) + ".png",
                outputWaterBitmap);
        List<String> filePaths = new ArrayList<>();
        // This path must be built the same way as the save call above, or the activity receives a
        // path to no file.
        filePaths.add(X3FileUtils.getStoragePath(downloadListener.activity, X3FileUtils.DETECTION_REFERENCE_PATH)
                + X3MD5Utils.getMD5String(downloadListener.resourceInfo.getUrl()) + ".png");
        // The activity treats this bean like a camera result; these fixed codes and the -1
        // template item id are what it receives for a reference picture.
        CameraBean cameraBean = new CameraBean(161L, filePaths);
        cameraBean.resultCode = 160L;
        cameraBean.picCheckItemId = downloadListener.checkItemId;
        cameraBean.picCheckSystemId = downloadListener.checkSystemId;
        cameraBean.picQuestionDetectionTempletItemId = -1L;
        // The activity updates its views, so the result is delivered on the UI thread rather than
        // the worker.
        downloadListener.activity.runOnUiThread(() -> {
            downloadListener.activity.onGetPictureOrVideo(cameraBean);
        });
    }

}
