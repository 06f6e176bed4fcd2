package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's files: named folders under the app's own storage, text files, saved bitmaps.
 */
public class X3FileUtils {
    /** Folder of the answers kept on disk for the inspection screens. */
    public static final String ALONE_STORAGE_PATH = "alone";
    /** Folder of downloaded (and watermarked) reference pictures. */
    public static final String DETECTION_REFERENCE_PATH = "detection_reference";
    /** Folder of the live/video-header recordings of work orders. */
    public static final String ALONE_LIVE_RECORD_VIDEO = "alone_live_video";
    /** Folder of taken and compressed photos. */
    public static final String MECHANIC_PHOTO_STORAGE_PATH = "mechanic_photo";
    /** Folder of pictures taken for the AI functions. */
    public static final String AI_FUNCTION_PATH = "ai_function";
    /** Folder of pictures taken during voice inspection. */
    public static final String VOICE_PIC_PATH = "voice_pic";

    /**
     * The folder of that name in the app's storage (external files dir if present, else the
     * internal one), created if needed; the path ends with a separator so a file name can follow.
     */
    public static String getStoragePath(Context context, String folder) {
        // getExternalFilesDir returns null while shared storage is unavailable. Files then go to
        // internal storage, so a folder's path can differ between calls.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, folder);
        // mkdirs also creates missing parents. Its result is not checked, so the returned path may
        // name a folder that does not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The file's last change, "yyyy-MM-dd HH:mm:ss" (the time a photo was taken). */
    public static String getFileLastModifiedTime(File file) {
        // A new formatter on each call, because SimpleDateFormat must not be shared across
        // threads. The device's time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /** The text of file fileName in folder dir, or "" if there is none. */
    public static String readFromSdCard(String dir, String fileName) {
        return readText(new File(dir, fileName));
    }

    /** The text of file fileName in the app's internal files, or "" if there is none. */
    public static String loadDataFromFile(Context context, String fileName) {
        return readText(new File(context.getFilesDir(), fileName));
    }

    /** Writes the bitmap to dir/fileName, as PNG when the name ends with .png, else as JPEG. */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The format follows the name, not the caller, so "a.PNG" is written as PNG and any other
        // name is written as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // Try-with-resources closes the file even when compressing throws. A failed write is only
        // logged, and the caller gets no sign of it.
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            // Quality 100 is the lowest JPEG compression; PNG ignores the quality.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            X3LogUtils.e("X3FileUtils", "saveBitmap failed: " + e.getMessage());
        }
    }

    /** The extension of the file an address names, without the dot: ".../a.JPG?x=1" gives "JPG". */
    public static String getFileExtensionFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        // The query and the fragment are cut off before the file name is taken, so "a.jpg?v=1.2"
        // gives "jpg", not "2".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // With no slash, lastIndexOf gives -1, so the whole text is taken as the name.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // "a" gives "", "a.tar.gz" gives "gz", and ".hidden" gives "hidden".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** Copies the whole stream into out; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream, and a read of 0 bytes just loops again.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String readText(File file) {
        // A missing path and a directory both give "", the same as an empty file.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The bytes are decoded as UTF-8 whatever the file holds.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            X3LogUtils.e("X3FileUtils", "read failed: " + e.getMessage());
            return "";
        }
    }
}
