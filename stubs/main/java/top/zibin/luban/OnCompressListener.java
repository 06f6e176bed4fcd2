package top.zibin.luban;

import java.io.File;

/**
 * STAND-IN for Luban (top.zibin.luban), not the library itself: progress of one
 * {@link Luban.Builder#launch()}, always called on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
