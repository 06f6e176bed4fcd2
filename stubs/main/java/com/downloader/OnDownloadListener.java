package com.downloader;

/**
 * STAND-IN for PRDownloader (com.downloader), not the library itself: the end of one download,
 * called on the main thread.
 */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
