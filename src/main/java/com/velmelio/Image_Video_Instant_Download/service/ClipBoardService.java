/*
 * Watches the clipboard for Instagram links and records, and optionally downloads, the media they
 * point to. onStartCommand registers clipListener, and each clip change runs checkClipboard, which
 * passes the first plain-text item to fetchLink. fetchLink accepts only http or https links on
 * instagram.com or its subdomains, and drops further links while isFetching is set, so at most one
 * FetchTask runs at a time. FetchTask downloads the page off the main thread. parseHtml then reads
 * Open Graph meta tags and the window._sharedData JSON into the shared fields and builds one
 * InstaModel per media item. Each model is stored in the database, and DownloadService is started
 * for it when its file is missing and "isautostart" is on.
 */
package com.velmelio.Image_Video_Instant_Download.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.activity.Splash;
import com.velmelio.Image_Video_Instant_Download.callbacks.DownloadPaths;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.util.AppUtils;
import com.velmelio.Image_Video_Instant_Download.util.HtmlFetcher;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ClipBoardService extends Service {

    /**
     * Post text shared by every media item of one link. The description comes from og:description,
     * and the caption and hashtags come from the embedded JSON. resetFields clears all three
     * before each fetch.
     */
    String description = "", caption = "", hashtags = "";

    /**
     * Media fields filled from the Open Graph tags, then overwritten per child when the post holds
     * several items.
     */
    String imageUrl = "", videoUrl = "", mediaType = "";
    /**
     * Set by fetchLink and cleared in FetchTask.handlePage, both on the main thread. Links copied
     * in the meantime are dropped, not queued.
     */
    private boolean isFetching = false;


    private void checkClipboard() {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing happens when there is no clip, or when the clip is not plain text.
        if (clipboard.hasPrimaryClip()) {
            // Gets the ClipData from the ClipBoard
            ClipData clip = clipboard.getPrimaryClip();
            // Gets the description of the ClipData
            ClipDescription description = clip.getDescription();
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                try {
                    // Only the first item is read. If that item has no text, getText returns null
                    // and the resulting exception is caught below.
                    ClipData.Item item = clip.getItemAt(0);
                    String url = item.getText().toString().trim();
                    fetchLink(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void parseHtml(String data, String sourceUrl) {
        try {
            Document doc = Jsoup.parse(data);
            Elements headElements = doc.head().getElementsByTag("meta");
            for (Element metaTag :
                    headElements) {
                // Only meta tags carrying both content and property count, so name-based tags are
                // skipped. When a property repeats, the later tag wins.
                if (metaTag.hasAttr("content") && metaTag.hasAttr("property")) {
                    String contentData = metaTag.attr("content");
                    String propertyData = metaTag.attr("property");
                    Log.e("Parsing", contentData + "------" + propertyData);
                    if (propertyData.equalsIgnoreCase("og:video")) {
                        videoUrl = contentData;
                    }
                    if (propertyData.equalsIgnoreCase("og:type")) {
                        // Any og:type other than video, for example article, is treated as an
                        // image.
                        mediaType = contentData.equalsIgnoreCase("video") ? "video" : "image";
                    }
                    if (propertyData.equalsIgnoreCase("og:image")) {
                        imageUrl = contentData;
                    }
                    if (propertyData.equalsIgnoreCase("og:description")) {
                        String open_bracket = "(";
                        String closed_bracket = ")";
                        // Keeps only the text between the first "(" and the following ")".
                        // Without a ")", indexOf returns -1 and the resulting exception stops
                        // parsing.
                        contentData = contentData.substring(contentData.indexOf(open_bracket) + 1, contentData.length());
                        contentData = contentData.substring(0, contentData.indexOf(closed_bracket));
                        description = contentData;
                    }
                }
            }
            JSONArray sideCarArray = null;
            Elements bodyElements = doc.body().getElementsByTag("script");
            for (Element scriptEle :
                    bodyElements) {
                if (scriptEle.data().startsWith("window._sharedData")) {
                    // The script text must begin exactly with window._sharedData. For
                    // "window._sharedData = {...};" the prefix is removed and the last character
                    // (here the semicolon) is cut, leaving " {...}" for JSONObject.
                    String jsonData = scriptEle.data().replace("window._sharedData =", "");
                    jsonData = jsonData.substring(0, jsonData.length() - 1);
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        // Any missing key along entry_data, PostPage[0], graphql, shortcode_media
                        // throws and is caught below. Caption and hashtags then stay empty, while
                        // the meta tag values remain.
                        JSONObject jsonObject = json.getJSONObject("entry_data")
                                .getJSONArray("PostPage")
                                .getJSONObject(0)
                                .getJSONObject("graphql")
                                .getJSONObject("shortcode_media");
                        try {
                            // Single posts have no edge_sidecar_to_children. The exception then
                            // leaves sideCarArray null, and the single-item branch further down is
                            // taken.
                            sideCarArray = jsonObject.getJSONObject("edge_sidecar_to_children")
                                    .getJSONArray("edges");
                        } catch (Exception e) {
                        }
                        JSONArray captionArray = jsonObject.getJSONObject("edge_media_to_caption")
                                .getJSONArray("edges");
                        if (captionArray.length() > 0) {
                            JSONObject captionNodeObject = captionArray.getJSONObject(0)
                                    .getJSONObject("node");
                            caption = captionNodeObject.getString("text");
                            // A hashtag is # followed by a run of non-space characters, so
                            // trailing punctuation is kept: "Sunset #beach #sea!" gives "#beach,
                            // #sea!".
                            Pattern MY_PATTERN = Pattern.compile("#(\\S+)");
                            Matcher mat = MY_PATTERN.matcher(caption);
                            List<String> hashtagList = new ArrayList<>();
                            while (mat.find()) {
                                hashtagList.add("#" + mat.group(1));
                            }
                            hashtags = TextUtils.join(", ", hashtagList);
                        }
                    } catch (Exception e) {
                        Log.e("json", e.toString() + "");
                    }
                }
            }
            if (sideCarArray != null) {
                for (int i = 0; i < sideCarArray.length(); i++) {
                    try {
                        // If any step for this child throws, the empty catch below skips the child
                        // and the loop moves on to the next one.
                        JSONObject sideCarObject = sideCarArray.getJSONObject(i).getJSONObject("node");
                        // Each child replaces mediaType and both URLs. An image child clears
                        // videoUrl so that a previous video child's URL is not carried into its
                        // model.
                        if (sideCarObject.getBoolean("is_video")) {
                            mediaType = "video";
                            videoUrl = sideCarObject.getString("video_url");
                            imageUrl = sideCarObject.getString("display_url");
                        } else {
                            mediaType = "image";
                            imageUrl = sideCarObject.getString("display_url");
                            videoUrl = "";
                        }

                        InstaModel instaModel = new InstaModel();
                        instaModel.setFileType(mediaType);
                        instaModel.setImageUrl(imageUrl);
                        instaModel.setVideoUrl(videoUrl);
                        instaModel.setDescriptions(description);
                        instaModel.setTitle(caption);
                        instaModel.setTags(hashtags);
                        instaModel.setDates(AppUtils.getCurrentDate());
                        instaModel.setInstaUrl(sourceUrl);

                        String path = "";
                        if (mediaType.equalsIgnoreCase("video")) {
                            // The file name is everything after the last slash, query string
                            // included: ".../b/pic.jpg?x=1" gives storagePath + "/pic.jpg?x=1".
                            String[] parts = videoUrl.split("/");
                            String name = File.separator + parts[parts.length - 1];
                            path = DownloadPaths.storagePath + name;
                        } else {
                            String[] parts = imageUrl.split("/");
                            String name = File.separator + parts[parts.length - 1];
                            path = DownloadPaths.storagePath + name;
                        }
                        instaModel.setFilePath(path);
                        // A download starts only when that file does not exist yet and
                        // "isautostart" is on (default true). The row is inserted first so that
                        // its id, narrowed to int, can be passed to DownloadService.
                        if (!new File(instaModel.getFilePath()).exists() && AppInsta.getInstance().getPreferences().get("isautostart", true)) {
                            Log.e("Jordan", "Parse " + sourceUrl + "  image");
                            instaModel.setIsDownloaded(1);
                            long rowID = AppInsta.getInstance().getDatabase().insertItem(instaModel);
                            instaModel.setId("" + rowID);
                            DownloadService.startDownload(AppInsta.getInstance(), (int) rowID,
                                    mediaType.equalsIgnoreCase("video") ? videoUrl : imageUrl, instaModel);
                        } else {
                            // Otherwise the item is still recorded, with isDownloaded set to 0.
                            instaModel.setIsDownloaded(0);
                            AppInsta.getInstance().getDatabase().insertItem(instaModel);
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                // Single post: the model is built from the Open Graph values alone. Without
                // og:type, mediaType stays empty and the image branch below builds the path.
                InstaModel instaModel = new InstaModel();
                instaModel.setFileType(mediaType);
                instaModel.setImageUrl(imageUrl);
                instaModel.setVideoUrl(videoUrl);
                instaModel.setDescriptions(description);
                instaModel.setTitle(caption);
                instaModel.setTags(hashtags);
                instaModel.setDates(AppUtils.getCurrentDate());
                instaModel.setInstaUrl(sourceUrl);
                String path = "";
                if (mediaType.equalsIgnoreCase("video")) {
                    String[] parts = videoUrl.split("/");
                    String name = File.separator + parts[parts.length - 1];
                    path = DownloadPaths.storagePath + name;
                } else {
                    // With an empty imageUrl, split yields one empty part, so the path ends in a
                    // bare separator.
                    String[] parts = imageUrl.split("/");
                    String name = File.separator + parts[parts.length - 1];
                    path = DownloadPaths.storagePath + name;
                }
                instaModel.setFilePath(path);
                if (!new File(instaModel.getFilePath()).exists() && AppInsta.getInstance().getPreferences().get("isautostart", true)) {
                    Log.e("Jordan", "Parse " + sourceUrl + "  image");
                    instaModel.setIsDownloaded(1);
                    long rowID = AppInsta.getInstance().getDatabase().insertItem(instaModel);
                    instaModel.setId("" + rowID);
                    DownloadService.startDownload(AppInsta.getInstance(), (int) rowID,
                            mediaType.equalsIgnoreCase("video") ? videoUrl : imageUrl, instaModel);
                } else {
                    instaModel.setIsDownloaded(0);
                    AppInsta.getInstance().getDatabase().insertItem(instaModel);
                }
            }

        } catch (Exception e) {
            // Errors not caught further in, such as an og:description without a closing bracket,
            // stop parsing here. A meta tag error occurs before any record is saved.
            Log.e("ParsingProblem", e.getMessage() + "");
        }
    }

    /**
     * Called from fetchLink and again from FetchTask.onPreExecute, both before the background
     * fetch, so values from the previous link are cleared before the next parse.
     */
    private void resetFields() {
        description = "";
        caption = "";
        hashtags = "";
        imageUrl = "";
        videoUrl = "";
        mediaType = "";
    }

    public ClipBoardService() {
    }

    private static boolean isInstagramUrl(String url) {
        try {
            String candidate = url.contains("://") ? url : "https://" + url;
            URI uri = new URI(candidate);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) {
                return false;
            }
            // Locale.ROOT keeps lower-casing independent of the device language.
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("instagram.com") || host.endsWith(".instagram.com");
        } catch (Exception e) {
            return false;
        }
    }

    public void fetchLink(String url) {
        // Empty text, non-Instagram text, and any link that arrives while a fetch is running are
        // all ignored.
        if (!TextUtils.isEmpty(url) && isInstagramUrl(url.trim())) {
            if (!isFetching) {
                isFetching = true;
                resetFields();
                new FetchTask().execute(url.trim());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Bitmap largeIcon = BitmapFactory.decodeResource(AppInsta.getInstance().getResources(), R.mipmap.ic_launcher);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInsta.getInstance(), AppInsta.getInstance().getPackageName());
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setContentTitle("Image Video Instant Download Active");

        builder.setLargeIcon(largeIcon);
        Intent notificationIntent = new Intent(AppInsta.getInstance(), Splash.class);
        // Tapping the notification opens Splash. Its Stop action instead sends a broadcast to
        // ServiceBrodcast, and uses request code 1 to stay distinct from this PendingIntent's 0.
        PendingIntent contentIntent = PendingIntent.getActivity(
                AppInsta.getInstance(), 0, notificationIntent, 0);

        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentText("Copy Link from Insta to Start Downloading");
        builder.setSound(null);
        Intent srv = new Intent(AppInsta.getInstance(), ServiceBrodcast.class);
        PendingIntent switchIntent = PendingIntent.getBroadcast(AppInsta.getInstance(), 1, srv, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.addAction(new NotificationCompat.Action(R.drawable.ic_stop,
                getString(R.string.stop), switchIntent));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // After startForegroundService, the service must call startForeground promptly or the
            // system stops the app. Below API 26 the notification is only posted, and the service
            // is not in the foreground.
            startForeground(1, builder.build());
        } else {
            NotificationManager manager
                    = (NotificationManager) AppInsta.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, builder.build());
        }

        Log.e("Notification", "Notification");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("Clipboard", "Started");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // clipListener is a single field instance, so this call removes exactly the listener that
        // onStartCommand added.
        clipboard.removePrimaryClipChangedListener(clipListener);

        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 matches the notification posted in onCreate.
        nMgr.cancel(1);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A repeated start command replaces the listener rather than adding it twice.
        // START_STICKY asks the system to recreate the service after it is killed.
        clipboard.removePrimaryClipChangedListener(clipListener);
        clipboard.addPrimaryClipChangedListener(clipListener);

        Log.e("Clipboard", "Started");
        return START_STICKY;
    }

    /**
     * Created once per service instance, which lets onStartCommand and onDestroy add and remove
     * the same object.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {

                    ClipBoardService.this.checkClipboard();
                }

            };


    /**
     * Fetches the page HTML in the background, then parses it back on the main thread through
     * onPostExecute.
     */
    private class FetchTask extends AsyncTask<String, Void, String> {

        String url = "";

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is used. It is kept for handlePage, which passes it to
            // parseHtml as the source link.
            url = params[0];
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handlePage(result);
        }

        private String fetchPage(String[] params) {
            return new HtmlFetcher().fetch(ClipBoardService.this, params[0]);
        }

        private void handlePage(String result) {
            super.onPostExecute(result);
            // A null result skips parsing but still clears isFetching, so the next copied link can
            // be fetched.
            if (result != null) {
                ClipBoardService.this.parseHtml(result, url);
            }
            isFetching = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and clears the fields a second time,
            // after fetchLink already did.
            resetFields();
        }
    }

}
