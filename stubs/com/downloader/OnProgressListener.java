// Replacement for PRDownloader, which no registry here serves.
package com.downloader;

public interface OnProgressListener {
    void onProgress(long downloadedBytes);
}
