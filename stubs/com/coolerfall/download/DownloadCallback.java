// Replacement for the com.coolerfall.download library (not served here): own code from the app's calls.
package com.coolerfall.download;

/** Download events, each delivered on the main thread. */
public interface DownloadCallback {
    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String filePath);

    void onFailure(int downloadId, int statusCode, String errMsg);
}
