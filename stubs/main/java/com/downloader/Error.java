package com.downloader;

/**
 * STAND-IN for PRDownloader (com.downloader), not the library itself: why a download failed
 * (HTTP status or I/O problem), as text.
 */
public class Error {

    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
