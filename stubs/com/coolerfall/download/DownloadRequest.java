// Replacement for the com.coolerfall.download library (not served here): own code from the app's calls.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

/** What to download, where to, and how often to retry and report progress. */
public final class DownloadRequest {
    final String url;
    final DownloadCallback callback;
    final int retryTime;
    final long retryIntervalMillis;
    final long progressIntervalMillis;
    final String destinationFilePath;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        callback = builder.callback;
        retryTime = builder.retryTime;
        retryIntervalMillis = builder.retryIntervalMillis;
        progressIntervalMillis = builder.progressIntervalMillis;
        destinationFilePath = builder.destinationFilePath;
    }

    public static final class Builder {
        private String url;
        private DownloadCallback callback;
        private int retryTime;
        private long retryIntervalMillis;
        private long progressIntervalMillis = 1000;
        private String destinationFilePath;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        /** How many times a failed download is tried again. */
        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /**
         * The priority is dropped in this stub; the library's builder keeps it and uses it to
         * order queued requests.
         */
        public Builder priority(Priority priority) {
            return this;
        }

        public Builder destinationFilePath(String destinationFilePath) {
            this.destinationFilePath = destinationFilePath;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
