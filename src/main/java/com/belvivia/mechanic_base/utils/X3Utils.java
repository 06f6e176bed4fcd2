package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.belvivia.mechanic_base.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small screen helpers: click throttling, gradient tip texts, opening a picture or video.
 */
public class X3Utils {
    /** Clicks closer together than this count as one. */
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;
    private static final Map<View, Long> lastViewTimes = new WeakHashMap<>();

    /**
     * True when this click may go ahead: the last accepted click (of any view using this check)
     * was at least 500 ms ago. A click that is too soon is refused and does not restart the wait.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= FAST_CLICK_MS) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /** True when this view was clicked less than 500 ms ago: the click is a repeat to ignore. */
    public static boolean isFastClickView(View view) {
        return isFrequentlyExecute(view, FAST_CLICK_MS);
    }

    /** True when this view was clicked less than intervalMs ago: the click is a repeat to ignore. */
    public static boolean isFastClickView(View view, long intervalMs) {
        return isFrequentlyExecute(view, intervalMs);
    }

    /**
     * True when the work keyed by this view last ran less than intervalMs ago (so it should be
     * skipped); otherwise records now as its last run and returns false.
     */
    public static synchronized boolean isFrequentlyExecute(View key, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = lastViewTimes.get(key);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastViewTimes.put(key, now);
        return false;
    }

    /** Whether the device runs Android 15 (API 35) or later. */
    public static boolean isAndroid15() {
        return Build.VERSION.SDK_INT >= 35;
    }

    /** Paints the text of an AI progress tip in its blue-to-purple gradient. */
    public static void handleTipsColorFont(TextView textView) {
        paintGradient(textView, R.color.x3_utils_tips_start, R.color.x3_utils_tips_end);
    }

    /** Paints the text of an AI action label in its light-to-deep blue gradient. */
    public static void handleTipsColorFont2(TextView textView) {
        paintGradient(textView, R.color.x3_utils_tips2_start, R.color.x3_utils_tips2_end);
    }

    /**
     * Opens the picture or video at position index of the list (web address or local path) in
     * the device's viewer.
     */
    public static void startShowImage(Context context, List<String> paths, int index) {
        if (paths == null || index < 0 || index >= paths.size()) {
            return;
        }
        String path = paths.get(index);
        try {
            Uri uri = path.startsWith("/") ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)) : Uri.parse(path);
            String extension = X3FileUtils.getFileExtensionFromUrl(path).toLowerCase(Locale.ROOT);
            boolean video = extension.equals("mp4") || extension.equals("3gp") || extension.equals("mov");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, video ? "video/*" : "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No viewer installed, or the file is outside the folders the app shares.
            X3LogUtils.e("X3Utils", "cannot open " + path + ": " + e);
        }
    }

    private static void paintGradient(TextView textView, int startColor, int endColor) {
        float width = textView.getPaint().measureText(textView.getText().toString());
        textView.getPaint().setShader(new LinearGradient(0, 0, Math.max(width, 1f), 0,
                ContextCompat.getColor(textView.getContext(), startColor),
                ContextCompat.getColor(textView.getContext(), endColor), Shader.TileMode.CLAMP));
        textView.invalidate();
    }
}
