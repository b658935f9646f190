package com.velmelio.Image_Video_Instant_Download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The stop action of ClipBoardService's notification: stops the clipboard watcher.
 */
public class ServiceBrodcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, ClipBoardService.class));
    }
}
