// Stand-in for the Fast Android Networking library (com.androidnetworking), written from the app's callers.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
