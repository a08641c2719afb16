package com.melbevik.guanli.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Registered by the punch screens for their "com.feiku.updatetime" clock tick; passes each tick
 * on to the screen's handler as message 2351, which refreshes the shown time.
 */
public class DakaReceiver extends BroadcastReceiver {

    public static final int UPDATE_TIME = 2351;

    private Handler handler;

    public DakaReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.sendEmptyMessage(UPDATE_TIME);
    }
}
