/*
 * Checks PlayerActivity, RepostDetailActivity and BrowserActivity against rows created by row,
 * each backed by a small PNG in the app's files folder. Video rows play in the VideoView and step
 * through stored videos with the media controller, while image rows page through ZoomFragments,
 * with share, repost and delete acting on the page shown. The repost screen copies caption and
 * tags to the clipboard before sending the file to the photo app, and shows a frame of a video or
 * the remote picture when the file is missing. The browser loads a link and hands it to the photo
 * app when that app resolves.
 */
package com.velmelio.Image_Video_Instant_Download;

import static com.velmelio.Image_Video_Instant_Download.PostServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.velmelio.Image_Video_Instant_Download.activity.BrowserActivity;
import com.velmelio.Image_Video_Instant_Download.activity.PlayerActivity;
import com.velmelio.Image_Video_Instant_Download.activity.RepostDetailActivity;
import com.velmelio.Image_Video_Instant_Download.fragment.ZoomFragment;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Package the repost and browser intents must target.
     */
    private static final String INSTA = "com.instagram.android";
    private final AppInsta app = (AppInsta) RuntimeEnvironment.getApplication();

    /**
     * When saved is true, writes a 4x4 PNG coloured by the name's hash, even for video rows, then
     * stores a downloaded row. Dots are stripped from the name for the second tag, so i1.png gives
     * "#sun, #i1png".
     */
    private InstaModel row(String type, String name, boolean saved) throws Exception {
        File file = new File(app.getFilesDir(), name);
        if (saved) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture(name.hashCode()).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        InstaModel model = new InstaModel();
        model.setFileType(type);
        model.setFilePath(file.getAbsolutePath());
        model.setIsDownloaded(1);
        model.setTitle("caption of " + name);
        model.setTags("#sun, #" + name.replace(".", ""));
        model.setDescriptions("@jane");
        model.setImageUrl("http://scontent.cdninstagram.com/v/" + name);
        model.setInstaUrl("http://www.instagram.com/p/" + name + "/");
        model.setId("" + app.getDatabase().insertItem(model));
        return model;
    }

    /**
     * Solid 4 by 4 ARGB bitmap filled with the given colour value.
     */
    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Builds and sets up the screen with the row as its instaModel parcel extra.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, InstaModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("instaModel", model);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Lets Picasso load on its threads and deliver after its batch delay. */
    private static void loaded(ImageView view) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return view.getDrawable() != null;
        });
        assertNotNull(view.getDrawable());
    }

    /**
     * Clicks yes or no in the latest warning dialog.
     */
    private static void answer(boolean yes) {
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.dialog_warning_tvYes : R.id.dialog_warning_tvNo).performClick();
    }

    /** The intent's stream is a FileProvider uri that serves the model's file. */
    private void assertStreams(InstaModel model, Intent send) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Compares only the scheme and authority here; the content is then checked by reading the
        // uri through the content resolver and comparing it byte for byte with the file.
        assertEquals("content://com.velmelio.Image_Video_Instant_Download.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(model.getFilePath()).toPath()), in.readAllBytes());
        }
    }

    /**
     * Clicks share on the given screen and unwraps the chooser to check the offered stream.
     */
    private void assertShares(InstaModel model, Activity player) throws Exception {
        player.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertStreams(model, chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void videoPlaysAndControllerStepsThroughStoredVideosStoppingAtTheEnds() throws Exception {
        // Videos v1, v2 and v3 inserted in that order with an image between them; the image must
        // not be part of the video sequence.
        InstaModel oldest = row("video", "v1.mp4", true), middle = row("video", "v2.mp4", true);
        row("image", "i1.png", true);
        InstaModel newest = row("video", "v3.mp4", true);
        PlayerActivity player = open(PlayerActivity.class, middle).get();
        VideoView video = player.findViewById(R.id.videoPlayer);
        assertEquals(middle.getFilePath(), shadowOf(video).getVideoURIString());

        // The controller the app gave its VideoView. VideoView anchors it (building its buttons) once
        // its MediaPlayer exists, which never happens under Robolectric's ShadowVideoView: anchor it
        // here as VideoView.attachMediaController does on a device.
        MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
        controller.setAnchorView((View) video.getParent());
        View next = controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
        View prev = controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
        // Starting at v2: next goes to v1, next again stays at v1, then prev goes to v2, then v3,
        // and stays at v3, so next moves toward older rows and both ends stop.
        String[] expected = {oldest.getFilePath(), oldest.getFilePath(), middle.getFilePath(), newest.getFilePath(), newest.getFilePath()};
        View[] presses = {next, next, prev, prev, prev};
        for (int i = 0; i < presses.length; i++) {
            presses[i].performClick();
            assertEquals("press " + i, expected[i], shadowOf(video).getVideoURIString());
        }
    }

    @Test
    public void imagePagesFollowTheSwipeForShareRepostAndDelete() throws Exception {
        // Three images, newest first in the pager: i3 at 0, i2 at 1 and i1 at 2, so opening i2
        // starts on page 1 with the video view hidden.
        InstaModel first = row("image", "i1.png", true), second = row("image", "i2.png", true);
        row("video", "v1.mp4", true);
        InstaModel third = row("image", "i3.png", true);
        PlayerActivity player = open(PlayerActivity.class, second).get();
        ViewPager pager = player.findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, player.findViewById(R.id.videoPlayer).getVisibility());
        View shown = pages.getItem(1).getView();
        assertTrue(pages.getItem(1) instanceof ZoomFragment && shown.isShown());
        loaded(shown.findViewById(R.id.ivZoom));

        assertShares(second, player);

        // After moving to page 2, share and repost use i1, so actions follow the current page, not
        // the row the screen was opened with.
        pager.setCurrentItem(2);
        assertShares(first, player);
        player.findViewById(R.id.ivrepost).performClick();
        Intent repost = shadowOf(player).getNextStartedActivity();
        assertEquals(RepostDetailActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals(first.getId(), ((InstaModel) repost.getParcelableExtra("instaModel")).getId());

        // Page 0 is i3: no keeps all three, while yes deletes only i3's entry and file and closes
        // the player.
        pager.setCurrentItem(0);
        player.findViewById(R.id.ivdelete).performClick();
        answer(false);
        assertEquals(3, app.getDatabase().getImages().size());
        assertFalse(player.isFinishing());
        player.findViewById(R.id.ivdelete).performClick();
        answer(true);
        assertEquals(2, app.getDatabase().getImages().size());
        assertFalse(new File(third.getFilePath()).exists());
        assertTrue(new File(first.getFilePath()).exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void screensWithoutAModelClose() {
        // Without the instaModel extra, both screens finish at once.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(RepostDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void onlyADeleteFromThisPlayersRepostScreenClosesItOnReturn() throws Exception {
        // A preset isDeleted of true must not close the player by itself; only a delete made on
        // the repost screen it opened does.
        app.getPreferences().put("isDeleted", true);
        InstaModel image = row("image", "i1.png", true);
        ActivityController<PlayerActivity> player = open(PlayerActivity.class, image);
        assertFalse(player.get().isFinishing());

        player.get().findViewById(R.id.ivrepost).performClick();
        Intent intent = shadowOf(player.get()).getNextStartedActivity();
        // Pausing and stopping mirrors leaving the player for the repost screen, which is then
        // built from the recorded intent.
        player.pause().stop();
        RepostDetailActivity repost = Robolectric.buildActivity(RepostDetailActivity.class, intent).setup().get();
        repost.findViewById(R.id.ivdelete).performClick();
        answer(false);
        assertEquals(1, app.getDatabase().getImages().size());
        repost.findViewById(R.id.ivdelete).performClick();
        answer(true);
        assertTrue(repost.isFinishing());
        assertEquals(0, app.getDatabase().getImages().size());
        assertFalse(new File(image.getFilePath()).exists());

        // When the player comes back after its row was deleted on the repost screen, it finishes.
        player.restart().resume();
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void repostShowsTheSavedPostAndItsButtonsCopyAndSendToThePhotoApp() throws Exception {
        InstaModel image = row("image", "i1.png", true);
        RepostDetailActivity repost = open(RepostDetailActivity.class, image).get();
        loaded(repost.findViewById(R.id.ivpost));
        assertEquals("@jane", text(repost, R.id.tvcredit_text));
        assertEquals("caption of i1.png", text(repost, R.id.tvtext_text));
        assertEquals("#sun, #i1png", text(repost, R.id.tvtags_text));

        // Buttons paired with the text each copies: tags, caption, then caption and tags on two
        // lines, and image-only copies the same as the third. Every button then sends the file to
        // the photo app, and only the first three show the copied toast.
        int[] buttons = {R.id.btnimagetags, R.id.btnimagetext, R.id.btnimagetexttags, R.id.btnimageonly};
        String[] copied = {"#sun, #i1png", "caption of i1.png", "caption of i1.png\n#sun, #i1png", "caption of i1.png\n#sun, #i1png"};
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            repost.findViewById(buttons[i]).performClick();
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            Intent send = shadowOf(repost).getNextStartedActivity();
            assertEquals(INSTA, send.getPackage());
            assertStreams(image, send);
            assertEquals(i < 3 ? app.getString(R.string.tags_have_been_copied_to_clipboard) : null, ShadowToast.getTextOfLatestToast());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void repostOfAVideoShowsAFrameOfItsFile() throws Exception {
        InstaModel video = row("video", "v1.mp4", true);
        Bitmap frame = picture(Color.RED);
        // Registers metadata and a frame at 500_000 microseconds, half of the 1000 ms duration,
        // for the file path, so the retriever can return the red frame the screen must show
        // alongside the video icon.
        ShadowMediaMetadataRetriever.addMetadata(video.getFilePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "4");
        ShadowMediaMetadataRetriever.addMetadata(video.getFilePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");
        ShadowMediaMetadataRetriever.addMetadata(video.getFilePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(video.getFilePath(), 500_000, frame);
        RepostDetailActivity repost = open(RepostDetailActivity.class, video).get();
        assertEquals(View.VISIBLE, repost.findViewById(R.id.ivvideoicon).getVisibility());
        assertTrue(frame.sameAs(((BitmapDrawable) ((ImageView) repost.findViewById(R.id.ivpost)).getDrawable()).getBitmap()));
    }

    @Test
    public void repostOfAMissingFileShowsTheRemotePictureAndQueuesTheRow() throws Exception {
        // No file is written, so the screen must load the image url from the local server, which
        // serves a blue PNG, and count the row as not downloaded.
        InstaModel gone = row("image", "gone.png", false);
        try (PostServer server = new PostServer()) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
            server.responses.put(gone.getImageUrl(), png.toByteArray());
            RepostDetailActivity repost = open(RepostDetailActivity.class, gone).get();
            assertEquals(1, app.getDatabase().getNotDownloadedCount());
            loaded(repost.findViewById(R.id.ivpost));
            assertEquals(gone.getImageUrl(), server.requests.get(0));
        }
    }

    /**
     * checkActivities(true) makes a start that the package manager cannot resolve throw, so the
     * browser has to check for the photo app before starting it.
     */
    private BrowserActivity browser(String link) {
        Intent intent = new Intent(app, BrowserActivity.class).putExtra(app.getString(R.string.url), link);
        shadowOf(app).checkActivities(true);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void browserLoadsTheLinkAndHandsItToThePhotoApp() {
        String link = "http://www.instagram.com/p/abc/";
        // Registers an http view handler in the photo app's package so the intent the browser
        // builds resolves.
        ComponentName insta = new ComponentName(INSTA, INSTA + ".activity.UrlHandlerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(insta);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(insta, filter);
        BrowserActivity browser = browser(link);
        assertEquals(link, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        browser.findViewById(R.id.ivInsta).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(INSTA, view.getPackage());
        assertEquals(link, view.getDataString());
        // When the handoff succeeds, no not-installed toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserWithoutThePhotoAppSaysItIsNotInstalled() {
        BrowserActivity browser = browser("http://www.instagram.com/p/abc/");
        browser.findViewById(R.id.ivInsta).performClick();
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals(app.getString(R.string.insta_not_install), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Built with no url extra and the photo app still absent, the browser shows the same
        // message on that click.
        Robolectric.buildActivity(BrowserActivity.class).setup().get().findViewById(R.id.ivInsta).performClick();
        assertEquals(app.getString(R.string.insta_not_install), ShadowToast.getTextOfLatestToast());
    }
}
