package com.melbevik.guanli.update.listener;

/**
 * Receives the errors of the update check and of the download.
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
