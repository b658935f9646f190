/*
 * Restarts the clipboard-watching service whenever this receiver fires, provided the "isautostart"
 * preference is on; the preference defaults to true when never set.
 */
package com.velmelio.Image_Video_Instant_Download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmelio.Image_Video_Instant_Download.AppInsta;

public class BootReciveBrodcast extends BroadcastReceiver {

    public BootReciveBrodcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (AppInsta.getInstance().getPreferences().get("isautostart", true)) {
            // API 26 and newer require startForegroundService when a service is started from a
            // receiver.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(AppInsta.getInstance(), ClipBoardService.class));
            } else {
                context.startService(new Intent(AppInsta.getInstance(), ClipBoardService.class));
            }
        }

    }

}
