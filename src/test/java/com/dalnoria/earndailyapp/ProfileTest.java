/*
 * Tests the signed-in user's own Profile screen and its Downloads and Uploads tabs in Robolectric
 * against the test server. openMyProfile logs in, opens Home, long-presses the wallet tab's avatar
 * and builds Profile from the intent that press started, so each test runs the real navigation
 * path. tab picks a tab's grid out of Profile's fragment manager, and the waits and row lookups
 * come from ProfileViewTest's static helpers. File effects are checked on the emulated external
 * storage, and server effects through the server field.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.Activity.Profile;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.history.DownloadedFragment;
import com.dalnoria.earndailyapp.history.UploadedFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** My own profile (Profile) with its Downloads and Uploads tabs. */
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest extends ServerTestBase {

    /** Opens my profile as the user does: a long press on the wallet tab's avatar. */
    private Profile openMyProfile() throws Exception {
        login("test@example.com");
        // The Downloads tab reads the app's folder on external storage and needs this permission
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        WalletTabTest.openWallet(home).findViewById(R.id.civUserProfile).performLongClick();
        // The long press must start Profile, not ProfileView; the next intent is checked before it
        // is used.
        Intent open = ProfileViewTest.started(home);
        assertEquals(Profile.class.getName(), open.getComponent().getClassName());
        // Building Profile with the very intent Home started keeps whatever extras Home put on it.
        return Robolectric.buildActivity(Profile.class, open).setup().get();
    }

    private static RecyclerView tab(Profile profile, Class<?> fragment) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            // Both tabs use the rvDownloaded id for their grid, so the fragment class alone
            // decides which grid is returned.
            if (fragment.isInstance(f)) return f.getView().findViewById(R.id.rvDownloaded);
        }
        // An AssertionError fails the test when Profile has no fragment of the asked class.
        throw new AssertionError("no " + fragment);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the button's click handler and whatever it posts before the test checks
        // files or rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsListPlayAndDelete() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
        folder.mkdirs();
        File clip = new File(folder, "funny_cat.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        // A non-video file sits in the same folder, so the expected single row shows that only the
        // .mp4 is listed.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});
        Profile profile = openMyProfile();
        assertEquals("Test User", ProfileViewTest.text(profile, R.id.tvUserName));
        RecyclerView grid = tab(profile, DownloadedFragment.class);
        ProfileViewTest.waitForRows(grid, 1);
        // The row title comes from the file name with underscores turned to spaces and the
        // extension dropped: funny_cat.mp4 shows as "funny cat".
        assertEquals("funny cat", ((TextView) ProfileViewTest.row(grid, 0).findViewById(R.id.tvVideoTitle)).getText().toString());
        ProfileViewTest.row(grid, 0).findViewById(R.id.llView).performClick();
        Intent play = ProfileViewTest.started(profile);
        assertEquals(PlayStatus.class.getName(), play.getComponent().getClassName());
        assertEquals("downloded", play.getStringExtra("downloded"));

        ProfileViewTest.row(grid, 0).findViewById(R.id.ivDelete).performClick();
        assertEquals("Are you sure you want to delete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The negative button leaves the file in place.
        assertTrue(clip.exists());
        ProfileViewTest.row(grid, 0).findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(clip.exists());
        ProfileViewTest.waitForRows(grid, 0);
        // The static loadedItems list is emptied along with the grid, so later screens see no
        // stale download.
        assertTrue(DownloadedFragment.loadedItems.isEmpty());
    }

    @Test
    public void uploadsListMyPostsWithPendingPagesAndPlays() throws Exception {
        login("test@example.com");
        File video = new File(context.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        for (int i = 0; i < 5; i++) {
            // Each ApiClient posts the cached clip as a multipart upload under the "video" field;
            // the reply callback ignores its result.
            new ApiClient(reply -> { }, Map.of("title", "Clip " + i, "cat_id", "1", "lang_id", "1"), context)
                    .sendMultipartRequest(AppConstants.uploadPostUrl, video.getPath(), "video");
        }
        // The server ends up with seven posts for user 1, the five new uploads plus two already
        // there.
        waitFor("the uploads", () -> server.posts("1").size() == 7);
        Profile profile = openMyProfile();
        RecyclerView grid = tab(profile, UploadedFragment.class);
        ProfileViewTest.waitForRows(grid, 7);
        // the tab's view is made again, as after a pager swap, and lists from the first page again
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof UploadedFragment)) continue;
            // Detaching and attaching with commitNow makes the fragment's view anew at once, as a
            // pager swap would.
            profile.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            profile.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        // The old grid went with the old view, so the grid is looked up again from the new one.
        grid = tab(profile, UploadedFragment.class);
        // Seven rows, not fourteen, shows the new view lists from the first page instead of adding
        // to what was loaded.
        ProfileViewTest.waitForRows(grid, 7);
        // The newest upload has not been approved yet and its row shows the pending mark.
        assertEquals(View.VISIBLE, ProfileViewTest.row(grid, 0).findViewById(R.id.tvPending).getVisibility());
        ProfileViewTest.row(grid, 0).findViewById(R.id.llView).performClick();
        Intent play = ProfileViewTest.started(profile);
        assertEquals("myVideoList", play.getStringExtra("myVideoList"));
        // The player gets the full list of seven uploads along with the tapped one.
        assertEquals(7, new JSONArray(play.getStringExtra("videoList")).length());
    }
}
