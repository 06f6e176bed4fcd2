package com.belvivia.mechanic_base.mvp.view.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Device stand-in for the base module's camera screen (no real camera): it takes a generated
 * picture at once, saves it to the "path" extra (or the app's files dir) and returns that path
 * as the activity result extra "path".
 */
public class X3HomeCameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        File file = TextUtils.isEmpty(path) ? X3StandInPicture.newFile(this) : new File(path);
        X3StandInPicture.take(file);
        Intent data = new Intent();
        data.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
