/*
 * Drives Home's Popular tab in Robolectric against the test server, checking what each user action
 * on the video at the top of the list does on the server and on screen. Every test calls openHome
 * first, which fills the shared fields home, popular, tab and list that the tap helpers and
 * assertions read. Waits go through until, which polls a condition while the app's requests and
 * looper callbacks run, so assertions follow server state rather than fixed delays. The share
 * helpers pause Home for a set number of main-looper seconds to stand in for time spent in the
 * share chooser, and the server balance shows what that away time earned.
 */
package com.dalnoria.earndailyapp;

import static com.dalnoria.earndailyapp.PlayStatusTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.ProfileView;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.history.PopularFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Home's middle tab: trending and following lists, item actions and the intraday reward. */
public class PopularTabTest extends ServerTestBase {
    private ActivityController<Home> home;
    private PopularFragment popular;
    private View tab;
    private RecyclerView list;

    /** Opens Home and finds its Popular tab, the tab's view and its video list. */
    private void openHome() {
        home = Robolectric.buildActivity(Home.class).setup();
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            // The ternary keeps the earlier value for every other fragment, so the last
            // PopularFragment in the manager's list is the one kept.
            popular = f instanceof PopularFragment ? (PopularFragment) f : popular;
        }
        tab = popular.getView();
        list = tab.findViewById(R.id.recycler_view);
    }

    private void tap(int id) {
        // The first attached child is the row at the top of the list, so every tap acts on the
        // video currently on screen.
        list.getChildAt(0).findViewById(id).performClick();
    }

    @Test
    public void trendingPlaysPagesAndActsOnTheVideoOnScreen() throws Exception {
        String uid = login("test@example.com").getString("uid");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openHome();
        // Watching the first video is proved twice: the server records a view of video 12 and the
        // balance grows by 10.
        until("the first video watched", () -> server.views("12") > 0 && server.balance(uid) == 20110 + 10);
        tap(R.id.ivLike);
        until("the like", () -> server.likes("12") == 2);

        tap(R.id.ivFlag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinReportType)).setSelection(0);
        ((EditText) dialog.findViewById(R.id.txtBody)).setText("same clip again");
        dialog.findViewById(R.id.submit).performClick();
        until("the report", () -> server.reports("12").contains("spam|same clip again"));

        // Twenty seconds in the chooser earns 20 more; sharing also saves the clip, named from its
        // title with spaces turned to underscores.
        shareAndStayAway(20);
        until("the share bonus", () -> server.balance(uid) == 20110 + 10 + 20);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EarnDaily/Study_hard,_dream_big.mp4").exists());
        // The file saved by the share is already on disk, so the download button only shows a
        // toast.
        tap(R.id.ivDonwload);
        assertEquals("Already downloaded ", ShadowToast.getTextOfLatestToast());

        tap(R.id.rlProfileIcon);
        Intent profile = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ProfileView.class.getName(), profile.getComponent().getClassName());
        // The top trending video belongs to user 1, and that uid is carried in the extra
        // ProfileView is opened with.
        assertEquals("1", profile.getStringExtra("uid"));

        // over a minute away counts whole, not by its seconds past the minute
        list.scrollToPosition(1);
        // The wait ends once the row at adapter position 1 is the first child, so later taps act
        // on the second video.
        until("the second video", () -> list.getChildAdapterPosition(list.getChildAt(0)) == 1);
        shareAndStayAway(65);
        // Sixty-five seconds away adds the same 20 that twenty seconds did, for a total of 40 over
        // the first watch.
        until("the second share bonus", () -> server.balance(uid) == 20110 + 10 + 40);

        // the ad row hides the reward button, the next video shows it again
        View collect = tab.findViewById(R.id.btnCollectIntraday);
        // Position 4 is the ad row; smooth scrolls run over looper frames, so each visibility
        // change is polled rather than checked at once.
        list.smoothScrollToPosition(4);
        until("the ad row", () -> collect.getVisibility() == View.GONE);
        list.smoothScrollToPosition(5);
        until("the reward button", () -> collect.getVisibility() == View.VISIBLE);

        list.smoothScrollToPosition(6);
        // Reaching position 6 asks for the next page; seven more items take the list from 7 to 14.
        until("the next page", () -> list.getAdapter().getItemCount() == 14);

        // a download cancelled from its dialog lets the wake lock go
        tap(R.id.ivDonwload);
        until("the download dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        // waitFor polls until the latest wake lock is no longer held after the dialog's cancel.
        waitFor("the wake lock to go", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());

        // leaving the app for good after a share stops the away-time count (a file the cancelled
        // task still finished would be shared without a count)
        for (File file : new File(Environment.getExternalStorageDirectory(), "EarnDaily").listFiles()) file.delete();
        share();
        home.pause().stop().destroy();
        Field away = PopularFragment.class.getDeclaredField("watchMillis");
        away.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty seconds after Home is destroyed the private watchMillis, read through reflection,
        // is still 0, so no away time is counted.
        assertEquals(0L, away.get(popular));
    }

    /** Shares the video on screen, leaves for the chooser for the given seconds and comes back. */
    private void shareAndStayAway(int seconds) {
        // pause marks leaving for the chooser, idleFor moves the main looper's clock by the away
        // time, and resume marks the return.
        share();
        home.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        home.resume();
    }

    /** Shares the video on screen up to the chooser. */
    private void share() {
        tap(R.id.ivShareVideo);
        Intent[] chooser = new Intent[1];
        // The single-element array lets the lambda keep the started intent; intents that are not
        // the chooser are consumed and skipped until the chooser appears.
        until("the share chooser", () -> (chooser[0] = shadowOf(home.get()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
    }

    @Test
    public void followingShowsLoginPromptWhenLoggedOut() {
        openHome();
        // No one is logged in here, and the trending list holds seven videos.
        until("trending", () -> list.getAdapter().getItemCount() == 7);
        tab.findViewById(R.id.txtTrending).performClick();
        // Tapping the tab that is already open neither shows the login prompt nor changes the
        // list.
        assertEquals(View.GONE, tab.findViewById(R.id.rlLogin).getVisibility());
        assertEquals(7, list.getAdapter().getItemCount());
        tab.findViewById(R.id.txtFollowing).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rlLogin).getVisibility());
        // Logged out, Following shows the login prompt and an empty list instead of loading.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void followingKeepsItsOwnListAndActsOnItsOwnVideosAcrossSwitches() throws Exception {
        login("test@example.com");
        openHome();
        until("trending", () -> list.getAdapter().getItemCount() == 7);
        // The trending request's reply handler is kept so a trending reply can be delivered again
        // after the switch.
        ResponseCallback<String> trendingPage = lastReplyHandler(popular);
        tab.findViewById(R.id.txtFollowing).performClick();
        // User 1 follows another user whose five videos fill the Following list.
        until("the followed user's videos", () -> list.getAdapter().getItemCount() == 5);
        // a trending page that comes in after the switch stays out of the following list
        answerLate(trendingPage, Map.of("offset", "0"), AppConstants.videosUrl);
        assertEquals(5, list.getAdapter().getItemCount());
        // The top Following video belongs to user 2, the top trending video to user 1; each switch
        // back must restore that tab's list and its row targets.
        assertEquals("2", profileOpenedFromTheVideoOnScreen());
        tab.findViewById(R.id.txtTrending).performClick();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("1", profileOpenedFromTheVideoOnScreen());
        tab.findViewById(R.id.txtFollowing).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("2", profileOpenedFromTheVideoOnScreen());
    }

    private String profileOpenedFromTheVideoOnScreen() {
        // Idling lets the RecyclerView lay out after a tab switch, so child 0 is a row of the new
        // list before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.rlProfileIcon);
        return shadowOf(home.get()).getNextStartedActivity().getStringExtra("uid");
    }

    @Test
    public void followingPromptsToFollowAndExploreOpensTheHomeTab() throws Exception {
        login("new@example.com");
        openHome();
        tab.findViewById(R.id.txtFollowing).performClick();
        // A user who follows no one is shown the follow prompt once the following request returns.
        until("the follow prompt", () -> tab.findViewById(R.id.rlFollow).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.btnExplore).performClick();
        // Explore switches Home's pager to its first page.
        assertEquals(0, home.get().viewPager.getCurrentItem());
    }

    @Test
    public void intradayCountdownIsStoredResumesAndCollectsAtZero() throws Exception {
        // A stored countdown of 10 seconds comes before Home opens, so the timer starts from it.
        AppConstants.saveString(context, AppConstants.intradayTimeKey, "10");
        openHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds the remaining seconds are written to intradayLastKey, 10 − 3 = 7.
        assertEquals("7", AppConstants.getStoredString(context, AppConstants.intradayLastKey));
        tab.findViewById(R.id.btnCollectIntraday).performClick();
        // Tapping collect before the countdown ends stores nothing under the collect key.
        assertEquals("", AppConstants.getStoredString(context, AppConstants.intradayCollectKey));

        home.pause().stop().destroy();
        openHome();
        // resumes from the stored 7 s, not from 10 (the first tick, a few ms into it, shows whole seconds)
        assertEquals("00:06", timer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Once the countdown reaches zero the timer shows the reward, +5, in place of the time.
        assertEquals("+5", timer());
        String uid = login("test@example.com").getString("uid");
        tab.findViewById(R.id.btnCollectIntraday).performClick();
        // Logging in only after the countdown is over still lets collect reach the server, and the
        // balance grows by the 5 shown.
        until("the intraday bonus", () -> server.balance(uid) == 20110 + 5);
    }

    private String timer() {
        return ((TextView) tab.findViewById(R.id.txtTimer)).getText().toString().trim();
    }
}
