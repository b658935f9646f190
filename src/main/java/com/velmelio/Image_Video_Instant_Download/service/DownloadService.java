/*
 * startDownload packs the URL and the model into an Intent. onStartCommand then runs each request
 * on its own new thread, so several downloads can run at once. The save result is posted back to
 * the main looper, where the row's downloaded flag is written to the database and ACTION_DONE is
 * broadcast inside this package. Only that request's startId is stopped, so the service keeps
 * running while other requests are still in progress.
 */
package com.velmelio.Image_Video_Instant_Download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves one media URL to its row's filePath off the main thread, then marks the row downloaded
 * (isdownloaded 1), or queued again (0) when the download fails, and broadcasts ACTION_DONE.
 */
public class DownloadService extends Service {

    /**
     * DownloadsFragment listens for this action to reload its list.
     */
    public static final String ACTION_DONE = "com.velmelio.Image_Video_Instant_Download.DOWNLOAD_DONE";

    public static void startDownload(Context context, int id, String url, InstaModel model) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        // The model's filePath decides where the file is saved.
        intent.putExtra("instaModel", model);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");
        final InstaModel model = intent.getParcelableExtra("instaModel");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network and file work run off the main thread, while the database write below is
                // posted back to the main thread.
                final boolean saved = save(url, new File(model.getFilePath()));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        model.setIsDownloaded(saved ? 1 : 0);
                        AppInsta.getInstance().getDatabase().updateItem(model);
                        // setPackage keeps the broadcast inside this app.
                        sendBroadcast(new Intent(ACTION_DONE).setPackage(getPackageName()));
                        // stopSelf(startId) stops the service only when this was the latest start
                        // request, so a download started later keeps it alive.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // The service is not restarted if the system kills it, so an interrupted download is not
        // resumed.
        return START_NOT_STICKY;
    }

    private boolean save(String url, File file) {
        // Data is written to a ".part" sibling first and renamed into place on success, so
        // filePath never names a half-written file. For example, a.mp4 is written as a.mp4.part.
        File part = new File(file.getPath() + ".part");
        try {
            // mkdirs returns false when the folder already exists. The result is ignored, and a
            // folder that cannot be made shows up as an exception when the stream below opens.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            // A failed rename counts as a failed download.
            return part.renameTo(file);
        } catch (Exception e) {
            Log.e("Download", e.toString());
            // Removes the partial file so a retry starts from scratch.
            part.delete();
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
