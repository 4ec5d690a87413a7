// Replacement for PRDownloader, which no registry here serves: downloads a URL over HTTP on a
// background thread into dirPath/fileName and calls back on the main thread.
package com.downloader;

public class PRDownloader {
    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
