// Replacement for PRDownloader, which no registry here serves: one download over HTTP, written to
// a part file that becomes dirPath/fileName only when the whole body has arrived.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String url;
    private final File target;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.target = new File(dirPath, fileName);
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String failure = download(main);
            main.post(() -> {
                if (failure == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(new Error(failure));
                }
            });
        }).start();
        return ids.incrementAndGet();
    }

    private String download(Handler main) {
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "HTTP " + connection.getResponseCode() + " for " + url;
                }
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long downloaded = done;
                        // Reports only the bytes written so far, unlike PRDownloader, whose
                        // listener receives a Progress with both current and total bytes.
                        if (progressListener != null) main.post(() -> progressListener.onProgress(downloaded));
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(target)) return "cannot write " + target;
            return null;
        } catch (Exception e) {
            return e.toString();
        } finally {
            part.delete();
        }
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
