/*
 * Holds one process-wide fixed thread pool and uses it to copy a picture or video file into the
 * device's gallery through MediaStore. insert queues the copy so the caller never waits on disk or
 * the content resolver. copyToGallery decides video or image from the file extension, derives the
 * MIME type, creates the gallery entry and streams the file's bytes into it. Any failure is only
 * logged.
 */
package com.belvivia.mechanic_base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.belvivia.mechanic_base.app.X3MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool of background threads, and copying taken pictures or videos into the
 * device's gallery on it.
 */
public class WorkPoolHelper {
    private static final WorkPoolHelper INSTANCE = new WorkPoolHelper();
    /**
     * Thread count is the processor count but at least two, e.g. 8 on an eight-core device and 2
     * on a single core; further work waits in the queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static WorkPoolHelper getInstance() {
        return INSTANCE;
    }

    /** Runs the work on the pool. */
    public void runWork(Runnable work) {
        pool.execute(work);
    }

    /** Copies the picture or video at path into the device's gallery, on the pool. */
    public void insert(final String path) {
        runWork(() -> {
            try {
                copyToGallery(new File(path));
            } catch (IOException | RuntimeException e) {
                X3LogUtils.e("WorkPoolHelper", "insert to gallery failed: " + path + " " + e.getMessage());
            }
        });
    }

    private void copyToGallery(File file) throws IOException {
        // A missing path or a directory inserts nothing.
        if (!file.isFile()) {
            return;
        }
        String extension = X3FileUtils.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.ROOT);
        boolean video = extension.equals("mp4") || extension.equals("3gp") || extension.equals("mov");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // "clip.mov" gives "video/quicktime", "a.jpg" gives "image/jpeg", "a.png" gives
        // "image/png"; any extension other than mp4, 3gp or mov counts as an image.
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/" + (extension.equals("mov") ? "quicktime" : extension)
                : "image/" + (extension.equals("jpg") ? "jpeg" : extension));
        // RELATIVE_PATH exists only from Android 10 on, so older devices get no folder from this
        // code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = X3MyApp.getInstance().getContentResolver();
        Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the entry could not be created, leaving nothing to write into.
        if (uri == null) {
            return;
        }
        // Both streams are closed even if the copy throws.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null) {
                X3FileUtils.copy(in, out);
            }
        }
    }
}
