package com.melbevik.guanli.update;

/**
 * The steps of UpdateAppManager.checkNewApp: onBefore, then the request, parseJson on its answer,
 * hasNewApp or noNewApp, and onAfter last.
 */
public class UpdateCallback {

    /**
     * Reads the update URL's answer. The default knows no protocol and finds no update.
     */
    protected UpdateAppBean parseJson(String json) {
        return new UpdateAppBean().setUpdate("no");
    }

    /**
     * A newer version exists. The default shows the update dialog.
     */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    /**
     * No newer version, or the check failed; error says which.
     */
    public void noNewApp(String error) {
    }
}
