// Replacement for the com.coolerfall.download library (not served here): own code from the app's calls.
package com.coolerfall.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs each added request on a pool of worker threads and posts its callbacks to the main thread.
 * Any failure (an HTTP error or an I/O error) is retried up to the request's retry count.
 */
public final class DownloadManager {
    private final Context context;
    private final OkHttpDownloader downloader;
    private final Logger logger;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();

    private DownloadManager(Builder builder) {
        context = builder.context;
        downloader = builder.downloader;
        logger = builder.logger;
        executor = Executors.newFixedThreadPool(builder.threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "download");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Queues the request and returns its id. */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        executor.execute(() -> download(id, request));
        return id;
    }

    /** Interrupts the running downloads and stops the worker threads. */
    public void release() {
        executor.shutdownNow();
    }

    private void download(int id, DownloadRequest request) {
        DownloadCallback callback = request.callback;
        String path = request.destinationFilePath != null ? request.destinationFilePath
                : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator
                + request.url.substring(request.url.lastIndexOf('/') + 1);
        for (int attempt = 0; ; attempt++) {
            int status = 0;
            String error;
            try (Response response = downloader.get(request.url)) {
                if (response.isSuccessful()) {
                    save(id, request, response.body(), new File(path));
                    log("download " + id + " finished: " + path);
                    mainHandler.post(() -> callback.onSuccess(id, path));
                    return;
                }
                status = response.code();
                error = "HTTP " + status + " " + response.message();
            } catch (IOException | IllegalArgumentException e) {
                error = String.valueOf(e.getMessage());
            }
            if (attempt >= request.retryTime) {
                int statusCode = status;
                String errMsg = error;
                log("download " + id + " failed: " + errMsg);
                mainHandler.post(() -> callback.onFailure(id, statusCode, errMsg));
                return;
            }
            mainHandler.post(() -> callback.onRetry(id));
            try {
                Thread.sleep(request.retryIntervalMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void save(int id, DownloadRequest request, ResponseBody body, File file) throws IOException {
        DownloadCallback callback = request.callback;
        long total = body.contentLength();
        log("download " + id + " started: " + request.url);
        mainHandler.post(() -> callback.onStart(id, total));
        file.getParentFile().mkdirs();
        long written = 0;
        long lastReport = System.nanoTime();
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                if (System.nanoTime() - lastReport >= request.progressIntervalMillis * 1_000_000) {
                    lastReport = System.nanoTime();
                    long bytesWritten = written;
                    mainHandler.post(() -> callback.onProgress(id, bytesWritten, total));
                }
            }
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    public static final class Builder {
        private Context context;
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;
        private Logger logger;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
