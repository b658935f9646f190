/*
 * Exercises MainActivity and the fragments it swaps into main_activity_content_main under
 * Robolectric. Each test seeds rows straight into the app database with insert, backed by files in
 * a per-test TemporaryFolder, builds the activity with start and drives it with clicks on views
 * found by walking the view tree. The drawer menu, toolbar buttons, gallery and repost lists,
 * queued-downloads list and locale preference are checked through the fragment shown, the intents
 * and dialogs Robolectric records, and the rows and files left afterwards.
 */
package com.velmelio.Image_Video_Instant_Download;

import static com.velmelio.Image_Video_Instant_Download.PostServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nex3z.notificationbadge.NotificationBadge;
import com.velmelio.Image_Video_Instant_Download.activity.BrowserActivity;
import com.velmelio.Image_Video_Instant_Download.activity.MainActivity;
import com.velmelio.Image_Video_Instant_Download.activity.PlayerActivity;
import com.velmelio.Image_Video_Instant_Download.activity.RepostDetailActivity;
import com.velmelio.Image_Video_Instant_Download.fragment.DownloadsFragment;
import com.velmelio.Image_Video_Instant_Download.fragment.GalleryFragment;
import com.velmelio.Image_Video_Instant_Download.fragment.HomeFragment;
import com.velmelio.Image_Video_Instant_Download.fragment.PostFragment;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.service.DownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Fresh folder for each test; every inserted row points its file path into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppInsta app = (AppInsta) RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * Builds every text field and url from name: name q1 gives title "caption q1", tags "#tagq1"
     * and the link /p/q1/. The file is written only when downloaded is 1, so queued rows point at
     * a missing file. The id from insertItem is kept as a string so later intents can be matched
     * on it.
     */
    private InstaModel insert(String type, int downloaded, String name) throws Exception {
        InstaModel m = new InstaModel();
        m.setFileType(type);
        m.setIsDownloaded(downloaded);
        m.setTitle("caption " + name);
        m.setDescriptions("credit " + name);
        m.setTags("#tag" + name);
        m.setInstaUrl("http://www.instagram.com/p/" + name + "/");
        m.setImageUrl("http://cdn.test/" + name + ".jpg");
        File file = new File(folder.getRoot(), name);
        if (downloaded == 1) Files.write(file.toPath(), name.getBytes());
        m.setFilePath(file.getPath());
        m.setId(String.valueOf(app.getDatabase().insertItem(m)));
        return m;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances two seconds first, past the window in which drawer clicks are ignored, then clicks
     * every menu row whose text starts with label, so "Queued downloads" matches whatever count
     * follows it.
     */
    private void menu(String label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (View row : views(activity.findViewById(R.id.main_activity_rv_menu), R.id.tvmenu)) {
            if (text(row, R.id.tvmenu).startsWith(label)) row.performClick();
        }
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
    }

    /**
     * Depth-first collection of the root and all descendants with the id, in child order;
     * findViewById would only return the first match.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Pops the next started activity and checks both its class and that its instaModel extra
     * carries the same row id.
     */
    private void assertOpens(Class<?> screen, InstaModel model) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(model.getId(), ((InstaModel) intent.getParcelableExtra("instaModel")).getId());
    }

    /**
     * Asserts a chooser was started and returns the intent it offers.
     */
    private Intent chosen() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button in the latest dialog and checks that the click also closes it.
     */
    private void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerSwitchesScreensAndBackWalksThemBack() throws Exception {
        insert("image", 0, "q1");
        insert("image", 0, "q2");
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(content() instanceof HomeFragment);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        List<String> labels = new ArrayList<>();
        for (View row : views(drawer, R.id.tvmenu)) labels.add(text(row, R.id.tvmenu));
        // Menu order and labels, where the queue entry counts the two rows inserted with
        // downloaded 0.
        assertEquals(List.of("Home", "Reposts", "Gallery", "Queued downloads (2)", "Share app", "Rate us"), labels);

        menu("Reposts");
        assertTrue(content() instanceof PostFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Index 2 is Gallery, clicked right after Reposts without advancing time, so the click
        // must be dropped.
        views(drawer, R.id.tvmenu).get(2).performClick();
        assertTrue("a click within 1000 ms is ignored", content() instanceof PostFragment);
        menu("Gallery");
        assertTrue(content() instanceof GalleryFragment);
        menu("Queued downloads");
        assertTrue(content() instanceof DownloadsFragment);
        menu("Home");
        assertTrue(content() instanceof HomeFragment);

        // Back walks the fragment history in reverse, with each restored fragment visible again;
        // one more back, with only Home left, finishes the activity.
        for (Class<?> previous : List.of(DownloadsFragment.class, GalleryFragment.class, PostFragment.class, HomeFragment.class)) {
            activity.onBackPressed();
            assertTrue(previous.isInstance(content()));
            assertTrue(content().isVisible());
        }
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerSharesTheAppAndRatesIt() {
        start();
        menu("Share app");
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the string resource followed directly by the store link; the next
        // check pins that a space separates them.
        assertEquals(activity.getString(R.string.check_out_this_image_video_instant_download_app)
                + "https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" https://"));

        // The rated flag must be false before, and opening the store page through Rate us must set
        // it.
        String rated = activity.getString(R.string.prefKeyIsRated);
        assertFalse(app.getPreferences().get(rated, false));
        menu("Rate us");
        Intent market = next();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertTrue(app.getPreferences().get(rated, false));
    }

    @Test
    public void toolbarDownloadOpensQueueAndBadgeCountsIt() throws Exception {
        start();
        NotificationBadge badge = activity.findViewById(R.id.downloadbadge);
        // The badge is hidden while the queue is empty, and the ad view is gone as well.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mAdView).getVisibility());

        // Inserted after start: opening the queue shows the badge at 1, and after the row is
        // deleted, switching to Home hides it again.
        InstaModel queued = insert("video", 0, "q1");
        activity.findViewById(R.id.download).performClick();
        assertTrue(content() instanceof DownloadsFragment);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(badge, R.id.tv_badge_text));

        app.getDatabase().deleteItem(queued);
        menu("Home");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void photoAppButtonLaunchesTheAppOrItsStorePage() {
        start();
        // With the photo app absent, the button opens its store page; once a launcher activity is
        // registered for the package, the same button starts that activity.
        activity.findViewById(R.id.instagram).performClick();
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), next().getData());

        ComponentName main = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        activity.findViewById(R.id.instagram).performClick();
        assertEquals(main, next().getComponent());
    }

    @Test
    public void homeShowsSixRecentDownloadsAndOpensThePlayer() throws Exception {
        InstaModel newest = null;
        // Seven downloaded rows, images at odd i and videos at even i, plus one queued row; home
        // lists six, and the first is d7, the last inserted.
        for (int i = 1; i <= 7; i++) newest = insert(i % 2 == 0 ? "video" : "image", 1, "d" + i);
        insert("image", 0, "queued");
        start();
        List<View> rows = views(content().getView(), R.id.ivImage);
        assertEquals(6, rows.size());
        rows.get(0).performClick();
        assertOpens(PlayerActivity.class, newest);
    }

    @Test
    public void galleryTabsOpenThePlayerAndDeleteMarkedRows() throws Exception {
        // Two images and a video, all downloaded; the image tab lists newest first, so index 0 is
        // i2 (marked) and index 1 is i1 (kept).
        InstaModel kept = insert("image", 1, "i1");
        InstaModel marked = insert("image", 1, "i2");
        InstaModel video = insert("video", 1, "v1");
        start();
        menu("Gallery");
        ViewGroup pager = content().getView().findViewById(R.id.viewpager);
        View images = pager.getChildAt(0);
        List<View> rows = views(images, R.id.ivImage);
        assertEquals(2, rows.size());
        rows.get(1).performClick();
        assertOpens(PlayerActivity.class, kept);

        // A long click enters selection mode and shows the options bar; the following click marks
        // the row instead of opening the player, so no activity start is recorded.
        rows.get(0).performLongClick();
        assertEquals(View.VISIBLE, images.findViewById(R.id.rloptions).getVisibility());
        rows.get(0).performClick();
        assertEquals(View.VISIBLE, views(images, R.id.ivcheck).get(0).getVisibility());
        assertNull(next());
        // Delete all, confirmed with yes, removes only the marked row's entry and file, and leaves
        // selection mode.
        images.findViewById(R.id.ivdeleteall).performClick();
        answer(R.id.dialog_warning_tvYes);
        assertEquals(1, views(images, R.id.ivImage).size());
        assertEquals(View.GONE, images.findViewById(R.id.rloptions).getVisibility());
        assertFalse(new File(marked.getFilePath()).exists());
        assertTrue(new File(kept.getFilePath()).exists());
        assertEquals(kept.getId(), app.getDatabase().getImages().get(0).getId());

        // The videos button makes the pager's second child visible, and its row opens the player
        // with the video.
        content().getView().findViewById(R.id.btnvideos).performClick();
        View videos = pager.getChildAt(1);
        assertEquals(View.VISIBLE, videos.getVisibility());
        views(videos, R.id.ivImage).get(0).performClick();
        assertOpens(PlayerActivity.class, video);
    }

    @Test
    public void gallerySelectionCancelledKeepsRows() throws Exception {
        InstaModel image = insert("image", 1, "i1");
        start();
        menu("Gallery");
        View images = ((ViewGroup) content().getView().findViewById(R.id.viewpager)).getChildAt(0);
        View row = views(images, R.id.ivImage).get(0);
        row.performLongClick();
        row.performClick();
        // Cancel leaves selection mode and clears the mark, after which a click opens the player
        // again and nothing has been deleted.
        images.findViewById(R.id.ivcancel).performClick();
        assertEquals(View.GONE, images.findViewById(R.id.rloptions).getVisibility());
        assertEquals(View.GONE, views(images, R.id.ivcheck).get(0).getVisibility());
        views(images, R.id.ivImage).get(0).performClick();
        assertOpens(PlayerActivity.class, image);
        assertTrue(new File(image.getFilePath()).exists());
        assertEquals(1, app.getDatabase().getImages().size());
    }

    @Test
    public void repostsShowPostsAndShareRepostOrPlayThem() throws Exception {
        InstaModel post = insert("image", 1, "p1");
        start();
        menu("Reposts");
        View list = content().getView();
        // The row shows credit, caption and tags straight from the row's fields.
        assertEquals(View.GONE, list.findViewById(R.id.rlnopostdownloades).getVisibility());
        assertEquals("credit p1", text(list, R.id.tvcredit_text));
        assertEquals("caption p1", text(list, R.id.tvtext_text));
        assertEquals("#tagp1", text(list, R.id.tvtags_text));

        // Share offers an image through a content uri under the app's FileProvider authority whose
        // path ends with the row's file path.
        list.findViewById(R.id.btnshare).performClick();
        Intent send = chosen();
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.velmelio.Image_Video_Instant_Download.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(post.getFilePath()));

        // Repost opens the detail screen and the picture opens the player, both carrying the same
        // row.
        list.findViewById(R.id.btnrepost).performClick();
        assertOpens(RepostDetailActivity.class, post);
        list.findViewById(R.id.ivpost).performClick();
        assertOpens(PlayerActivity.class, post);
    }

    @Test
    public void repostDeleteAsksFirstAndOnlyYesDeletes() throws Exception {
        InstaModel post = insert("video", 1, "p1");
        start();
        menu("Reposts");
        View list = content().getView();
        // Delete only asks: the row stays until yes is pressed, and no leaves the database entry,
        // the list entry and the file in place.
        list.findViewById(R.id.btndelete).performClick();
        assertEquals(1, app.getDatabase().getDownloaded().size());
        answer(R.id.dialog_warning_tvNo);
        assertEquals(1, views(list, R.id.btndelete).size());
        assertEquals(1, app.getDatabase().getDownloaded().size());
        assertTrue(new File(post.getFilePath()).exists());

        list.findViewById(R.id.btndelete).performClick();
        answer(R.id.dialog_warning_tvYes);
        assertEquals(0, views(list, R.id.btndelete).size());
        assertEquals(0, app.getDatabase().getDownloaded().size());
        assertFalse(new File(post.getFilePath()).exists());
    }

    @Test
    public void queuedRowOpensItsPostAndDownloadsOffTheList() throws Exception {
        InstaModel queued = insert("image", 0, "q1");
        start();
        activity.findViewById(R.id.download).performClick();
        View screen = content().getView();
        assertEquals(View.GONE, screen.findViewById(R.id.rlnodownloads).getVisibility());
        // The view with id recyclerView wraps the list as its first child, and each child of that
        // list is one queued row.
        ViewGroup list = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(1, list.getChildCount());

        // Clicking the row opens the browser with the post link stored under the url string as
        // key.
        list.getChildAt(0).performClick();
        Intent browser = next();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(queued.getInstaUrl(), browser.getStringExtra(activity.getString(R.string.url)));

        // The server runs only around the download so the row's image url answers with bytes;
        // DownloadService runs from the captured intent, and the row must leave the list once the
        // file is stored.
        try (PostServer server = new PostServer()) {
            server.put(queued.getImageUrl(), "jpeg bytes");
            list.findViewById(R.id.btndownload).performClick();
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            waitFor(() -> list.getChildCount() == 0);
        }
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlnodownloads).getVisibility());
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File(queued.getFilePath()).toPath())));
        assertEquals(1, app.getDatabase().getDownloaded().size());
    }

    @Test
    public void otherSavedLanguageKeepsTheDeviceLocale() {
        Locale device = Locale.getDefault();
        // A saved language preference of 1 must leave Locale.getDefault unchanged and must not
        // finish the activity.
        app.getPreferences().put(app.getString(R.string.prefKeyAppLanguage), 1);
        start();
        assertEquals(device, Locale.getDefault());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyScreensShowTheirPlaceholders() {
        start();
        menu("Reposts");
        assertEquals(View.VISIBLE, content().getView().findViewById(R.id.rlnopostdownloades).getVisibility());
        menu("Gallery");
        ViewGroup pager = content().getView().findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.rlnovideodownloaded).getVisibility());
        content().getView().findViewById(R.id.btnvideos).performClick();
        assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.rlnovideodownloaded).getVisibility());
        // The full label includes "(0)", so this prefix also checks the count of an empty queue.
        menu("Queued downloads (0)");
        assertEquals(View.VISIBLE, content().getView().findViewById(R.id.rlnodownloads).getVisibility());
    }
}
