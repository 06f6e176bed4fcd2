package com.downloader;

/**
 * STAND-IN for PRDownloader (com.downloader), not the library itself: bytes written so far and
 * the expected total (-1 when the server did not say).
 */
public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
