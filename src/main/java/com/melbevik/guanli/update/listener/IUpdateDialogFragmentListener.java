package com.melbevik.guanli.update.listener;

import com.melbevik.guanli.update.UpdateAppBean;

/**
 * Told when the user turns down the update in the update dialog.
 */
public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
