/*
 * Opens PlayStatus with a JSON video list and a mode extra, then uses the row buttons and checks
 * what the test server records: views, likes, reports, bonuses and player errors. until moves the
 * main looper's clock forward in 100 ms steps while real time passes, so both delayed UI work and
 * server replies can complete. Balances are compared with the logged-in user's starting 20110.
 * Share bonuses depend on how long the activity stays paused, and shareAndStayAway sets that by
 * idling the looper for a given number of seconds.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.Activity.Profile;
import com.dalnoria.earndailyapp.Activity.ProfileView;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The player in its four modes, its item actions and its reports to the server. */
public class PlayStatusTest extends ServerTestBase {

    /** A feed row as the server lists it, for seed video id (uploader uid and name given). */
    private JSONObject row(String id, String title, String uid, String name) throws Exception {
        // liked is always 0 and likes is the server's current count, so each row starts unliked
        // and in step with the server.
        return new JSONObject().put("id", id).put("title", title).put("uid", uid).put("username", name)
                .put("video", server.baseUrl() + "media/clip" + id + ".mp4").put("liked", 0).put("likes", server.likes(id));
    }

    private ActivityController<PlayStatus> open(String mode, JSONObject... rows) {
        // The mode goes in as an extra whose name and value are both the mode string, and the
        // position is passed as text.
        Intent intent = new Intent(context, PlayStatus.class).putExtra(mode, mode).putExtra("position", "0")
                .putExtra("videoList", new JSONArray(Arrays.asList(rows)).toString());
        return Robolectric.buildActivity(PlayStatus.class, intent).setup();
    }

    /** Runs the main looper with its clock moving (the player starts 1 s after the rows) until cond holds. */
    static void until(String what, BooleanSupplier cond) {
        // Allows ten seconds of real time. Each pass moves the looper clock 100 ms and sleeps 10
        // ms so server threads can answer.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private ColorFilter tint(int color) {
        return new PorterDuffColorFilter(context.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Downloads are saved in a folder named after AppConstants.appName in external storage.
     */
    private static File saved(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), AppConstants.appName), name);
    }

    @Test
    public void feedModeReportsWatchingLikesOpensProfileAndPages() throws Exception {
        String uid = login("test@example.com").getString("uid");
        PlayStatus player = open("home", row("1", "Monkey steals the show", "2", "Asha Verma"),
                row("2", "Dance like nobody watches", "3", "Ravi Kumar")).get();
        // Watching pays 10 on top of the starting 20110 and reports a view of video 1.
        until("watch start and complete bonus", () -> server.views("1") > 0 && server.balance(uid) == 20110 + 10);
        RecyclerView list = player.findViewById(R.id.recycler_view);

        ImageView like = list.getChildAt(0).findViewById(R.id.ivLike);
        like.performClick();
        // Video 1 starts with 2 likes, so a like makes 3 and tints the icon with colorPrimary. A
        // second click turns the icon white and the count drops back to 2.
        until("the like", () -> server.likes("1") == 3);
        assertEquals(tint(R.color.colorPrimary), like.getColorFilter());
        like.performClick();
        assertEquals(tint(R.color.white), like.getColorFilter());
        until("the dislike", () -> server.likes("1") == 2);

        // The profile icon opens ProfileView with the row's uploader uid, here "2".
        list.getChildAt(0).findViewById(R.id.rlProfileIcon).performClick();
        Intent profile = shadowOf(player).getNextStartedActivity();
        assertEquals(ProfileView.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("uid"));

        list.smoothScrollToPosition(1);
        // Scrolling to the last row loads the next page: the two given rows plus 7 more.
        until("the next page", () -> list.getAdapter().getItemCount() == 2 + 7);
    }

    @Test
    public void reportDialogSendsTypeAndCommentAndDismissResumesPlayback() throws Exception {
        RecyclerView list = open("myVideoList", row("3", "Office prank gone right", "4", "Meera Shah")).get()
                .findViewById(R.id.recycler_view);
        until("the row", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ivFlag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the report dialog pauses playback.
        assertFalse(playing(list));
        ((Spinner) dialog.findViewById(R.id.spinReportType)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.txtBody)).setText("too rough");
        dialog.findViewById(R.id.submit).performClick();
        until("the report", () -> server.reports("3").contains("violence|too rough"));
        until("the thanks", () -> ShadowToast.showedToast("Thanks for reporting video. We will take a look at report."));
        assertTrue(playing(list));
        // myVideoList mode sends no view report, so video 3 stays at 0 views.
        assertEquals(0, server.views("3"));
    }

    @Test
    public void rowWithItsUploaderAfterOneWithoutShowsTheUploader() throws Exception {
        RecyclerView list = open("myVideoList", row("5", "Sunset promise", "3", ""),
                row("6", "First rain together", "4", "Meera Shah")).get().findViewById(R.id.recycler_view);
        until("the row", () -> list.getChildCount() > 0);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(0));
        TextView name = holder.itemView.findViewById(R.id.tvUserName);
        // Row 5 has an empty uploader name, so the name view is hidden.
        assertEquals(View.GONE, name.getVisibility());
        // the same holder, recycled for the next row
        list.getAdapter().onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Meera Shah", name.getText().toString());
    }

    private static boolean playing(RecyclerView list) throws Exception {
        // Reads the list's private player field by reflection to learn whether playback is set to
        // run.
        Field player = list.getClass().getDeclaredField("player");
        player.setAccessible(true);
        return ((SimpleExoPlayer) player.get(list)).getPlayWhenReady();
    }

    @Test
    public void downloadSavesOnceAndDownloadsModePlaysTheFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject upload = row("4", "Cat vs cucumber", "2", "Asha Verma");
        RecyclerView list = open("myVideoList", upload).get().findViewById(R.id.recycler_view);
        until("the row", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ivDonwload).performClick();
        until("the saved file", () -> ShadowToast.showedToast("Saved!"));
        byte[] clip;
        // Fetches the clip straight from the server to compare it byte for byte with the saved
        // file.
        try (InputStream in = new URL(upload.getString("video")).openStream()) {
            clip = in.readAllBytes();
        }
        // The saved name is the title with spaces replaced by underscores, plus .mp4: "Cat vs
        // cucumber" gives Cat_vs_cucumber.mp4.
        assertArrayEquals(clip, Files.readAllBytes(saved("Cat_vs_cucumber.mp4").toPath()));
        list.getChildAt(0).findViewById(R.id.ivDonwload).performClick();
        // A second tap finds the file and does not download it again. The toast text ends with a
        // space.
        assertEquals("Already downloaded ", ShadowToast.getTextOfLatestToast());

        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        until("the downloads list", () -> profile.findViewById(R.id.llView) != null);
        profile.findViewById(R.id.llView).performClick();
        // The intent that Profile starts for its downloads entry opens PlayStatus on the saved
        // file, shown under its spaced title.
        Intent downloads = shadowOf(profile).getNextStartedActivity();
        RecyclerView played = Robolectric.buildActivity(PlayStatus.class, downloads).setup().get().findViewById(R.id.recycler_view);
        until("the file row", () -> played.getChildCount() > 0);
        assertEquals("Cat vs cucumber", ((TextView) played.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText().toString());

        // a download that fails says so and leaves no file
        JSONObject gone = row("7", "Old couple dance", "2", "Asha Verma").put("video", server.baseUrl() + "media/gone.mp4");
        RecyclerView failed = open("myVideoList", gone).get().findViewById(R.id.recycler_view);
        until("the row", () -> failed.getChildCount() > 0);
        failed.getChildAt(0).findViewById(R.id.ivDonwload).performClick();
        until("the failure message", () -> ShadowToast.showedToast("Something wrong..."));
        // The failed download leaves no partial file behind.
        assertFalse(saved("Old_couple_dance.mp4").exists());
    }

    @Test
    public void shareOpensChooserWithTheFileAndPaysOnlyAfterTwentySecondsAway() throws Exception {
        String uid = login("test@example.com").getString("uid");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PlayStatus> c = open("myVideoList", row("5", "Sunset promise", "3", "Ravi Kumar"),
                row("6", "First rain together", "4", "Meera Shah"), row("8", "Letters from home", "3", "Ravi Kumar"));
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        // Sharing saves the clip and hands its FileProvider Uri to the chooser. Staying away 20
        // seconds pays a bonus of 20.
        Uri shared = shareAndStayAway(c, list, 20);
        assertEquals(FileProvider.getUriForFile(context, "com.dalnoria.earndailyapp.fileprovider",
                saved("Sunset_promise.mp4")), shared);
        until("the share bonus", () -> server.balance(uid) == 20110 + 20);

        list.scrollToPosition(1);
        until("the second row", () -> list.getChildAdapterPosition(list.getChildAt(0)) == 1);
        // Staying away 15 seconds pays nothing. Waiting for the like on video 6 to reach the
        // server shows the app has caught up, so the balance check below does not run too early.
        shareAndStayAway(c, list, 15);
        list.getChildAt(0).findViewById(R.id.ivLike).performClick();
        until("the like", () -> server.likes("6") == 1);
        assertEquals(20110 + 20, server.balance(uid));

        // over a minute away counts whole, not by its seconds past the minute
        list.scrollToPosition(2);
        until("the third row", () -> list.getChildAdapterPosition(list.getChildAt(0)) == 2);
        shareAndStayAway(c, list, 65);
        // 65 seconds away pays the same 20 again, bringing the total to 20110 + 40.
        until("the second share bonus", () -> server.balance(uid) == 20110 + 40);

        // leaving the player for good after a share stops the away-time count
        assertTrue(saved("Letters_from_home.mp4").delete());
        share(c, list);
        // Destroying the activity after a share must stop the away-time count, so 30 more seconds
        // of looper time leave elapsedMillis at 0.
        c.pause().stop().destroy();
        Field away = PlayStatus.class.getDeclaredField("elapsedMillis");
        away.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0L, away.get(c.get()));
    }

    /** Shares the row on screen, leaves for the chooser for the given seconds and comes back. */
    private Uri shareAndStayAway(ActivityController<PlayStatus> c, RecyclerView list, int seconds) {
        Uri uri = share(c, list);
        // Pausing stands for leaving to the chooser. Idling moves the looper clock by the given
        // seconds before the activity resumes.
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        c.resume();
        return uri;
    }

    /** Shares the row on screen up to the chooser, and returns the shared file's Uri. */
    private static Uri share(ActivityController<PlayStatus> c, RecyclerView list) {
        until("the row", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ivShareVideo).performClick();
        // A one-element array lets the lambda keep the intent it found. Started activities that
        // are not a chooser are skipped.
        Intent[] chooser = new Intent[1];
        until("the share chooser", () -> (chooser[0] = shadowOf(c.get()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the share intent, and that intent's EXTRA_STREAM is the file Uri.
        return chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void notificationPaysItsBonusAfterTokenRefreshAndReportsThePlayerError() throws Exception {
        String uid = login("test@example.com").getString("uid");
        // With the tokens expired, the bonus request has to refresh its token first.
        server.expireTokens();
        JSONObject record = row("7", "Old couple dance", "2", "Asha Verma").put("video", server.baseUrl() + "media/gone.mp4");
        // Calls the OneSignal open handler directly with a rewarded notification whose record has
        // a video that fails to play, as the error report below shows.
        OneSignal.getCurrentOrNewInitBuilder().mNotificationOpenedHandler.notificationOpened(new OSNotificationOpenResult(
                new OSNotification(new JSONObject().put("is_rewarded", 1).put("noti_id", "n1").put("record", record))));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PlayStatus> c = Robolectric.buildActivity(PlayStatus.class, opened).setup();
        // The rewarded notification pays 25.
        until("the notification bonus", () -> server.balance(uid) == 20110 + 25);
        // The failed playback is reported for video 7 with an error naming SOURCE.
        until("the error report", () -> server.errors("7").contains("SOURCE"));
        // Once the bonus is paid, the stored notification bonus flag reads "false".
        assertEquals("false", AppConstants.getStoredString(context, AppConstants.notificationBonusKey));

        // back leads to Home, with no interstitial loaded too
        c.get().findViewById(R.id.ibBack).performClick();
        assertTrue(c.get().isFinishing());
        // Back finishes the player and starts Home.
        assertEquals(Home.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
