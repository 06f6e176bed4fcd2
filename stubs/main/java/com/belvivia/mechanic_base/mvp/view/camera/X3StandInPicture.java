package com.belvivia.mechanic_base.mvp.view.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device stand-in for the camera sensor: writes a small JPEG (a solid colour with the time drawn
 * on it) to the given file, or hands back a picture of one's own: the file that the system
 * property "camera.picture" names, copied under its own name.
 */
public final class X3StandInPicture {
    private X3StandInPicture() {
    }

    static File take(File file) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 180));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        canvas.drawText(time, 20, 130, paint);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return file;
    }

    /** A copy in dir of the picture "camera.picture" names (its name kept), or null when none is set. */
    public static File chosen(File dir) {
        String path = System.getProperty("camera.picture", "");
        if (path.isEmpty()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
        try {
            dir.mkdirs();
            Files.copy(new File(path).toPath(), file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("camera.picture: " + e.getMessage(), e);
        }
        return file;
    }

    /** A new file in the app's files dir. */
    static File newFile(android.content.Context context) {
        return new File(context.getFilesDir(), "stand_in_" + System.currentTimeMillis() + ".jpg");
    }
}
