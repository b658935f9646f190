/*
 * Sets up process-wide state once, when the app starts. onCreate stores the instance in a static
 * field and builds the preference store and the download database, so getInstance, getPreferences
 * and getDatabase return null until onCreate has run. The analytics tracker is not built there; it
 * is built on the first getTracker call. On API 26 and later, onCreate also registers a
 * low-importance notification channel labelled with the app name.
 */
package com.velmelio.Image_Video_Instant_Download;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.velmelio.Image_Video_Instant_Download.storage.DownloadHistoryDbHelper;
import com.velmelio.Image_Video_Instant_Download.storage.PreferenceStore;

/**
 * Holds the app-wide preferences, download database and tracker, and creates the notification
 * channel ClipBoardService posts to (its id is the package name).
 */
public class AppInsta extends Application {

    /**
     * Set in onCreate. Other classes, such as MenuAdapter and DownloadService, reach the shared
     * database through it.
     */
    private static AppInsta instance;
    private PreferenceStore preferences;
    private DownloadHistoryDbHelper database;
    private Tracker tracker;

    public static AppInsta getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new PreferenceStore(this);
        database = new DownloadHistoryDbHelper(this);
        // Notification channels exist only from Android O (API 26), so older systems skip this
        // step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(getPackageName(),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public PreferenceStore getPreferences() {
        return preferences;
    }

    public DownloadHistoryDbHelper getDatabase() {
        return database;
    }

    /**
     * synchronized so that two threads calling at once cannot each build a tracker. The first call
     * creates it and later calls reuse it.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}
