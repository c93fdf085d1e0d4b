/*
 * Drives Home's wallet tab for a logged-in user against the ServerTestBase test server and checks
 * what the tab shows and how it answers each server reply. Each test first sets the server and
 * stored state: the login, watched bonuses, app-use time, a stale or empty token, maintenance or a
 * newer version. It then calls openWallet and waits for the screen before asserting. openWallet
 * must come after that setup, and text and taskButton work only once it has set wallet. Points and
 * money go 100 to the rupee throughout, so 20110 points show as Rs.201.10.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.history.WalletFragment;
import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;


/** The wallet tab logged in: balance, tasks, referrals, check-in, server switches, token and session replies. */
public class WalletAccountTest extends ServerTestBase {
    /**
     * Set by openWallet; tests read from it the activities it starts and whether it is finishing.
     */
    Home home;
    View wallet;

    /**
     * Builds a fresh Home and reuses WalletTabTest's opener, which moves to the wallet page and
     * waits for its seven check-in days.
     */
    void openWallet() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        wallet = WalletTabTest.openWallet(home);
    }

    String text(int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    /** Today's stored app-use time, as Home's counter leaves it. */
    void storeAppUse(String minutes, String seconds) {
        // Saved with today's date so the minutes and seconds count as today's app use.
        AppConstants.saveString(context, AppConstants.dayCheckingKey, AppConstants.getCurrentDate());
        AppConstants.saveString(context, AppConstants.appUseMinitKey, minutes);
        AppConstants.saveString(context, AppConstants.appUseSecondKey, seconds);
    }

    /**
     * The index counts laid-out children, not adapter positions, so the row must be on screen. In
     * these tests row 0 is the app-use task, row 3 the video and row 6 the earning-apps task.
     */
    TextView taskButton(int row) {
        return ((RecyclerView) wallet.findViewById(R.id.rvDailyTaskEventList)).getChildAt(row).findViewById(R.id.tvMainNow);
    }

    /**
     * With 5 minutes 7 seconds stored, the app-use task pads them to 05:07. The balance of 20110
     * shows with nothing earned today, the third referral offers 50, and tapping the task opens
     * the server's help page.
     */
    @Test
    public void showsBalanceTasksAndReferrals() throws Exception {
        login("test@example.com");
        storeAppUse("5", "7");
        openWallet();
        RecyclerView referrals = wallet.findViewById(R.id.rvReferralsUserList);
        waitFor("the referrals", () -> referrals.getAdapter().getItemCount() == 3);
        waitFor("the balance", () -> text(R.id.tvBalance).equals("Rs.201.10"));
        assertEquals("Rs.0.00", text(R.id.tvBalanceToday));
        // The ticker holds the raw points, with no currency sign or decimal point.
        assertEquals("20110", ((TickerView) wallet.findViewById(R.id.ivPoint)).getText());
        assertEquals("0", ((TickerView) wallet.findViewById(R.id.ivPointToday)).getText());
        assertEquals("Collect 50", ((TextView) referrals.getChildAt(2).findViewById(R.id.tvCollect)).getText().toString());
        assertEquals("05:07", taskButton(0).getText().toString());
        taskButton(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/help", page.getStringExtra("STATIC_URL"));

        // an empty reply to the referrals request is let go, and the referrals stay
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof WalletFragment)) continue;
            // ReferralsResponse is built by reflection from the fragment it updates and opened
            // with setAccessible. It is then fed a reply with no referral data through its
            // ResponseCallback side.
            Constructor<?> handler = Class.forName("com.dalnoria.earndailyapp.history.ReferralsResponse")
                    .getDeclaredConstructor(WalletFragment.class);
            handler.setAccessible(true);
            ((ResponseCallback<String>) handler.newInstance(fragment)).onResponse("{}");
        }
        assertEquals(3, referrals.getAdapter().getItemCount());
    }

    /**
     * Logged out, the fourth task opens the server's clip as an ACTION_VIEW intent for any video
     * app. The seventh opens WebViewActivity titled Try earning apps.
     */
    @Test
    public void videoAndEarningAppsTasksOpenTheirPages() {
        openWallet();
        waitFor("the tasks", () -> ((RecyclerView) wallet.findViewById(R.id.rvDailyTaskEventList)).getChildCount() == 7);
        taskButton(3).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(server.baseUrl() + "media/clip1.mp4", video.getDataString());
        taskButton(6).performClick();
        Intent apps = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals("Try earning apps", apps.getStringExtra("STATIC_TITLE"));
    }

    /**
     * watchBonus(3) adds 10 points before the wallet opens, so the server holds 20120 while the
     * stored login holds 20110. After the refresh the ticker must end at 20120, the balance at
     * Rs.201.20 and today's earnings at Rs.0.10.
     */
    @Test
    public void refreshShowsTheMoneyOfTheNewBalance() throws Exception {
        login("test@example.com");
        watchBonus(3);
        openWallet();
        TickerView points = wallet.findViewById(R.id.ivPoint);
        waitFor("the new points", () -> "20120".equals(points.getText()));
        // The stored login still says 20110, so the refresh turns the ticker back and forth.
        pullDown(wallet.findViewById(R.id.pullDownRefresh));
        waitFor("the ticker to turn back", () -> "20120".equals(points.getText()));
        assertEquals("Rs.201.20", text(R.id.tvBalance));
        assertEquals("Rs.0.10", text(R.id.tvBalanceToday));
    }

    /**
     * Collecting the check-in adds 10 on the server, taking 20110 to 20120, and hides the collect
     * button.
     */
    @Test
    public void checkInCollectsOnce() throws Exception {
        String uid = login("test@example.com").optString("uid");
        openWallet();
        wallet.findViewById(R.id.tvCollect).performClick();
        waitFor("the check-in", () -> "Check-in Bonus Collected! +10".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20120, server.balance(uid));
        assertEquals(View.GONE, wallet.findViewById(R.id.tvCollect).getVisibility());
        // A second try (through a day cell) reaches the server, which refuses it.
        ((RecyclerView) wallet.findViewById(R.id.rvDayList)).getChildAt(0).findViewById(R.id.llMainDay).performClick();
        // Only once the progress bar is gone has the refused reply been handled, so the unchanged
        // balance means something.
        waitFor("the second reply", () -> wallet.findViewById(R.id.pbProgress).getVisibility() == View.GONE);
        assertEquals(20120, server.balance(uid));
    }

    /**
     * With 21 minutes stored, the task offers Collect instead of a running time. A latest version
     * of 1000 on the server makes the next refresh show the update dialog.
     */
    @Test
    public void pullToRefreshShowsUpdateAndAppUseCollect() throws Exception {
        login("test@example.com");
        storeAppUse("21", "0");
        openWallet();
        waitFor("the tasks", () -> ((RecyclerView) wallet.findViewById(R.id.rvDailyTaskEventList)).getChildCount() == 7);
        assertEquals("Collect", taskButton(0).getText().toString());
        server.setLatestVersion(1000);
        pullDown(wallet.findViewById(R.id.pullDownRefresh));
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Update available", ((TextView) update.findViewById(R.id.updateTitle)).getText().toString());
    }

    /**
     * The server's maintenance text becomes the dialog message, and its positive button, button1,
     * finishes Home.
     */
    @Test
    public void maintenanceMessageOkClosesTheApp() throws Exception {
        login("test@example.com");
        server.setMaintenance("Back at 6 pm");
        openWallet();
        waitFor("the message", () -> ShadowDialog.getLatestDialog() != null);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Back at 6 pm", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        message.findViewById(android.R.id.button1).performClick();
        waitFor("the app to close", home::isFinishing);
    }

    /**
     * With the server's tokens expired, the balance appears only after the app gets a new token,
     * and that token must differ from the stored one.
     */
    @Test
    public void expiredTokenIsRefreshedAndTheWalletRetried() throws Exception {
        login("test@example.com");
        String oldToken = AppConstants.getStoredString(context, AppConstants.tokenKey);
        server.expireTokens();
        openWallet();
        waitFor("the retried wallet", () -> text(R.id.tvBalance).equals("Rs.201.10"));
        assertNotEquals(oldToken, AppConstants.getStoredString(context, AppConstants.tokenKey));
    }

    /**
     * An empty stored token draws a logout reply. The status becomes false, the user details and
     * refresh token are cleared to empty strings, and a toast asks for a new login.
     */
    @Test
    public void logoutReplyClearsTheStoredLogin() throws Exception {
        login("test@example.com");
        AppConstants.saveString(context, AppConstants.tokenKey, "");
        openWallet();
        waitFor("the logout", () -> "false".equals(AppConstants.getStoredString(context, AppConstants.loginStatusKey)));
        assertEquals("Please login again!", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppConstants.getStoredString(context, AppConstants.userDetailsKey));
        assertEquals("", AppConstants.getStoredString(context, AppConstants.refreshTokenKey));
    }
}
