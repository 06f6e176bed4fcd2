package com.downloader;

/**
 * STAND-IN for PRDownloader (com.downloader), not the library itself: called on the main thread
 * as a download advances.
 */
public interface OnProgressListener {

    void onProgress(Progress progress);
}
