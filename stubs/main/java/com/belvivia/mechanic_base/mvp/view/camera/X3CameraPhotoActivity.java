package com.belvivia.mechanic_base.mvp.view.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvivia.mechanic_base.bean.camera.CameraBean;

import com.belvivia.mechanic_base.app.X3Constent;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device stand-in for the base module's camera / album screen (no real camera or gallery): it
 * takes one generated picture (or the one X3StandInPicture.chosen names) into the app's files dir and posts it as a {@link CameraBean} on
 * EventBus (result code 160, or 3538 for the voice inspection camera, isAlbum 10; the paths in
 * cameraData), carrying the request code and point ids
 * it was started with, then closes.
 */
public class X3CameraPhotoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        File chosen = X3StandInPicture.chosen(getFilesDir());
        String path = (chosen != null ? chosen : X3StandInPicture.take(X3StandInPicture.newFile(this))).getAbsolutePath();
        List<String> paths = new ArrayList<>();
        paths.add(path);
        Map<String, Boolean> ifPhotoMap = new HashMap<>();
        ifPhotoMap.put(path, true);
        CameraBean bean = new CameraBean();
        bean.resultCode = intent.getIntExtra("isAlbum", 0) == X3Constent.CameraType.VIVIO_DETECTION_CAMERA_TYPE ? 3538 : 160;
        bean.requestCode = intent.getIntExtra("requestCode", 0);
        bean.cameraData = paths;
        bean.ifPhotoMap = ifPhotoMap;
        bean.picCheckSystemId = intent.getLongExtra("picCheckSystemId", 0);
        bean.picCheckItemId = intent.getLongExtra("picCheckItemId", 0);
        EventBus.getDefault().post(bean);
        finish();
    }
}
