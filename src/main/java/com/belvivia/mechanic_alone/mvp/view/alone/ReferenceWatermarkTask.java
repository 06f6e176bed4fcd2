/*
 * Turns a downloaded reference image into a watermarked copy and hands it to the activity as a
 * picture result. run locates the file by resource id and URL extension, decodes it, and tiles a
 * text watermark over it. It saves the output as a PNG named by the MD5 of the URL, then wraps
 * that path in a CameraBean carrying the listener's picture-check ids. The bean is delivered to
 * onGetPictureOrVideo on the UI thread.
 */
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
 * 参考资源水印
 */
public class ReferenceWatermarkTask implements Runnable {

    public final ReferenceDownloadListener listener;

    public ReferenceWatermarkTask(ReferenceDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The path is the reference directory plus resourceId, a dot and the URL's extension. For
        // example, resourceId 42 with a jpg URL gives that directory followed by 42.jpg.
        String filePath = X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH) + listener.resourceInfo.resourceId + "." + X3FileUtils.getFileExtensionFromUrl(listener.resourceInfo.getUrl());
        File file = new File(filePath);
        X3LogUtils.e("reference_tag", "download url = " + listener.resourceInfo.getUrl() + " file = " + filePath);
        // If no file exists at the expected path, run returns and the activity receives nothing.
        if (!file.exists()) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The watermark text is the x3_reference_mask string placed at 0.5, 0.5. Its padding is 35
        // passed through X3ScreenUtils.dip2px with the app context.
        WatermarkText watermarkText = new WatermarkText(X3StringUtils.getInstance().getResourcesString(
                X3MyApp.getInstance().getApp(), R.string.x3_reference_mask), new WatermarkPosition(0.5, 0.5))
                .setPositionX(0.5)
                .setPositionY(0.5)
                .setTextColor(Color.WHITE)
                .setTextAlpha(185)
                .setRotation(-30.0)
                .setTextSize(12.0)
                .setPaddingX(X3ScreenUtils.dip2px(35f, X3MyApp.getInstance().getApp()))
                .setPaddingY(X3ScreenUtils.dip2px(35f, X3MyApp.getInstance().getApp()));
        WatermarkBuilder watermarkBuilder = WatermarkBuilder.create(listener.activity, bitmap)
                .setTileMode(true)
                .loadWatermarkText(watermarkText);
        //获取输出图片
        Bitmap outputImage = watermarkBuilder.getWatermark().getOutputImage();
        // The output name is the URL's MD5 plus .png, so a second download of the same URL writes
        // to the same file.
        X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH),
                X3MD5Utils.getMD5String(listener.resourceInfo.getUrl()) + ".png", outputImage);
        List<String> listPaths = new ArrayList<>();
        // Rebuilds exactly the path written just above, so the list points at the saved PNG.
        listPaths.add(X3FileUtils.getStoragePath(listener.activity, X3FileUtils.DETECTION_REFERENCE_PATH) + X3MD5Utils.getMD5String(listener.resourceInfo.getUrl()) + ".png");
        // The result carries only the one watermarked path, along with the item and system ids
        // taken from the download listener.
        CameraBean cameraBean = new CameraBean(161L, listPaths);
        cameraBean.resultCode = 160L;
        cameraBean.picCheckItemId = listener.picCheckItemId;
        cameraBean.picCheckSystemId = listener.picCheckSystemId;
        cameraBean.picQuestionDetectionTempletItemId = -1L;
        // Whatever thread runs this task, the activity callback is posted to the UI thread.
        listener.activity.runOnUiThread(() -> listener.activity.onGetPictureOrVideo(cameraBean));
    }
}
