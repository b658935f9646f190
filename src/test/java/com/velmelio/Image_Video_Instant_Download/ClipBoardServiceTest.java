/*
 * Drives the clipboard watcher service end to end under Robolectric. Each test copies text onto
 * the system clipboard, lets the service fetch the linked post from a local PostServer, and checks
 * the rows saved in the app database and the DownloadService starts the watcher records. setUp
 * builds a fresh server and a started watcher before every test, and tearDown destroys both, so
 * every copy reaches a live listener. Some tests then run DownloadService themselves from the
 * captured intent to check the file written under DownloadPaths.storagePath and the row's
 * downloaded state. The last tests cover the foreground notification's stop action and the boot
 * broadcast.
 */
package com.velmelio.Image_Video_Instant_Download;

import static com.velmelio.Image_Video_Instant_Download.PostServer.page;
import static com.velmelio.Image_Video_Instant_Download.PostServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.velmelio.Image_Video_Instant_Download.callbacks.DownloadPaths;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.service.ClipBoardService;
import com.velmelio.Image_Video_Instant_Download.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipBoardServiceTest {

    /**
     * Post link the server answers for; one test copies it with spaces around it.
     */
    private static final String POST = "http://www.instagram.com/p/abc/";
    /**
     * The last path segment of each media address becomes the stored file name: the tests expect
     * storagePath + "/a1.jpg" and "/v1.mp4".
     */
    private static final String IMAGE = "http://scontent.cdninstagram.com/v/a1.jpg";
    private static final String VIDEO = "http://scontent.cdninstagram.com/v/v1.mp4";
    /**
     * Page description the watcher reads the credit from; the first test expects the handle in it
     * stored as the row's descriptions.
     */
    private static final String DESCRIPTION = "12 Likes, 3 Comments - Jane (@jane) on Instagram: nice";
    /**
     * Embedded page data holding the caption, with a %s slot for extra shortcode_media fields
     * (empty, or a carousel's children). The caption "nice #sun #beach day" is expected to become
     * the title unchanged and the tags "#sun, #beach".
     */
    private static final String CAPTION_DATA = "{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":{"
            + "\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"nice #sun #beach day\"}}]}%s}}}]}}";

    private AppInsta app;
    private PostServer server;
    private ServiceController<ClipBoardService> service;

    @Before
    public void setUp() throws Exception {
        app = (AppInsta) RuntimeEnvironment.getApplication();
        server = new PostServer();
        // Creates and starts the watcher with start id 1, so it is listening before any test
        // copies text; one test later sends start id 2 to this same controller.
        service = Robolectric.buildService(ClipBoardService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        server.close();
    }

    /**
     * Sets a plain-text primary clip, which is the change the running watcher reacts to.
     */
    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * Downloaded rows followed by pending ones, so the counts cover rows in both states; the
     * pending rows are appended to the list getDownloaded returns.
     */
    private List<InstaModel> rows() {
        List<InstaModel> rows = app.getDatabase().getDownloaded();
        rows.addAll(app.getDatabase().getPending());
        return rows;
    }

    /**
     * Polls until at least rowCount rows exist, then asserts exactly rowCount, so a single copy
     * that stores extra rows fails the test instead of passing unnoticed.
     */
    private void copyAndWait(String link, int rowCount) throws Exception {
        copy(link);
        waitFor(() -> rows().size() >= rowCount);
        assertEquals(rowCount, rows().size());
    }

    @Test
    public void copiedPostIsStoredAndDownloadedIntoItsFile() throws Exception {
        // The third argument is left null for a photo page; the video test passes VIDEO in that
        // position.
        server.put(POST, page("instapp:photo", IMAGE, null, DESCRIPTION, String.format(CAPTION_DATA, "")));
        server.put(IMAGE, "picture bytes");

        copyAndWait(POST, 1);
        InstaModel row = rows().get(0);
        assertEquals("image", row.getFileType());
        assertEquals("@jane", row.getDescriptions());
        assertEquals("nice #sun #beach day", row.getTitle());
        assertEquals("#sun, #beach", row.getTags());
        assertEquals(POST, row.getInstaUrl());
        // File path is the storage folder plus the last segment of the image address, a1.jpg.
        assertEquals(DownloadPaths.storagePath + "/a1.jpg", row.getFilePath());

        // The watcher only records a DownloadService start carrying the media url; the test then
        // runs that service from the captured intent.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(IMAGE, download.getStringExtra("url"));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // Waits for both the written file and one downloaded row in the database before reading
        // the bytes back.
        waitFor(() -> new File(row.getFilePath()).exists() && app.getDatabase().getDownloaded().size() == 1);
        assertArrayEquals("picture bytes".getBytes(), Files.readAllBytes(new File(row.getFilePath()).toPath()));
        assertEquals(1, app.getDatabase().getImages().size());
    }

    @Test
    public void carouselStoresEachChildAndDownloadsTheVideoItself() throws Exception {
        // Two carousel children: an image, and a video whose display_url is a still while
        // video_url is the file expected to be fetched.
        String children = ",\"edge_sidecar_to_children\":{\"edges\":["
                + "{\"node\":{\"is_video\":false,\"display_url\":\"http://scontent.cdninstagram.com/v/c1.jpg\"}},"
                + "{\"node\":{\"is_video\":true,\"display_url\":\"http://scontent.cdninstagram.com/v/c2.jpg\","
                + "\"video_url\":\"" + VIDEO + "\"}}]}";
        server.put(POST, page("instapp:photo", IMAGE, null, DESCRIPTION, String.format(CAPTION_DATA, children)));

        // The spaces around the link must be trimmed; one post with two children must give two
        // rows and two download starts, in child order.
        copyAndWait("  " + POST + "  ", 2);
        assertEquals("http://scontent.cdninstagram.com/v/c1.jpg", shadowOf(app).getNextStartedService().getStringExtra("url"));
        Intent video = shadowOf(app).getNextStartedService();
        assertEquals(VIDEO, video.getStringExtra("url"));
        // The row reaches DownloadService as the instaModel parcel, and the video child still
        // carries the post's tags.
        InstaModel videoRow = video.getParcelableExtra("instaModel");
        assertEquals("video", videoRow.getFileType());
        assertEquals(DownloadPaths.storagePath + "/v1.mp4", videoRow.getFilePath());
        assertEquals("#sun, #beach", videoRow.getTags());
    }

    @Test
    public void singleVideoPostDownloadsItsVideo() throws Exception {
        // A video-type page with no caption data gives a video row whose download uses the video
        // address, not the image one.
        server.put(POST, page("video", IMAGE, VIDEO, DESCRIPTION, null));

        copyAndWait(POST, 1);
        assertEquals("video", rows().get(0).getFileType());
        assertEquals(VIDEO, shadowOf(app).getNextStartedService().getStringExtra("url"));
    }

    @Test
    public void otherTextIsIgnored() throws Exception {
        // The first link is served, so an empty request log shows it was rejected before any
        // fetch; the other copies vary host, scheme and shape.
        server.put("http://example.com/p/abc/", page("instapp:photo", IMAGE, null, DESCRIPTION, null));
        copy("http://example.com/p/abc/");
        copy("http://notinstagram.com/p/abc/");
        copy("ftp://www.instagram.com/p/abc/");
        copy("just some words");
        // The condition never holds, so this call serves as a pause that gives the watcher time to
        // act before the test asserts that nothing happened.
        waitFor(() -> false);
        assertTrue(server.requests.isEmpty());
        assertEquals(0, rows().size());
    }

    @Test
    public void watcherStartedTwiceStopsListeningWhenDestroyed() throws Exception {
        // A second start followed by destroy must leave no listener behind, so the later copy
        // makes no request.
        service.startCommand(0, 2).destroy();
        copy(POST);
        waitFor(() -> false);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void failedFetchStoresNothingAndTheNextLinkIsHandled() throws Exception {
        // No page is registered for this link, so the fetch fails; the first wait sees the single
        // request, and the second gives the failure time to finish.
        copy("http://www.instagram.com/p/missing/");
        waitFor(() -> server.requests.size() == 1);
        waitFor(() -> false);
        assertEquals(0, rows().size());

        // After the failed fetch, the watcher must still handle the next link.
        server.put(POST, page("instapp:photo", IMAGE, null, DESCRIPTION, null));
        copyAndWait(POST, 1);
    }

    @Test
    public void alreadySavedFileStaysQueuedWithoutDownload() throws Exception {
        // A file already at the target path: the row is stored but counted as not downloaded, and
        // no DownloadService start is recorded.
        File saved = new File(DownloadPaths.storagePath, "a1.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1});
        server.put(POST, page("instapp:photo", IMAGE, null, DESCRIPTION, null));

        copyAndWait(POST, 1);
        assertEquals(1, app.getDatabase().getNotDownloadedCount());
        assertNull(shadowOf(app).getNextStartedService());
        // storagePath is shared across tests, so a leftover a1.jpg would change the outcome of the
        // other tests that use IMAGE.
        saved.delete();
    }

    @Test
    public void autoStartOffQueuesWithoutDownload() throws Exception {
        // With isautostart false, the row stays pending and no download starts.
        app.getPreferences().put("isautostart", false);
        server.put(POST, page("instapp:photo", IMAGE, null, DESCRIPTION, null));

        copyAndWait(POST, 1);
        assertEquals(1, app.getDatabase().getPending().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedDownloadLeavesTheRowQueued() throws Exception {
        server.put(POST, page("instapp:photo", IMAGE, null, DESCRIPTION, null));
        copyAndWait(POST, 1);
        // Right after storing, nothing is counted as not downloaded; only the failed download
        // below moves the row into that count.
        assertEquals(0, app.getDatabase().getNotDownloadedCount());

        // IMAGE is not registered on the server, so this download fails, and the row becomes
        // counted as not downloaded with no file written.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> app.getDatabase().getNotDownloadedCount() == 1);
        assertEquals(1, app.getDatabase().getNotDownloadedCount());
        assertTrue(!new File(rows().get(0).getFilePath()).exists());
    }

    @Test
    public void notificationStopActionStopsTheWatcher() throws Exception {
        // The watcher runs in the foreground with a notification on the package-name channel whose
        // first action is the stop button.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getPackageName(), notification.getChannelId());
        assertEquals(app.getString(R.string.stop), notification.actions[0].title);
        // Sends the stop action's PendingIntent and idles the main looper so the stop request is
        // delivered before the check.
        notification.actions[0].actionIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ClipBoardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheWatcherUnlessAutoStartIsOff() {
        // Boot broadcast: the watcher starts while isautostart is unset, and no start is recorded
        // once the preference is set to false.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ClipBoardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.getPreferences().put("isautostart", false);
        app.sendBroadcast(boot);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
