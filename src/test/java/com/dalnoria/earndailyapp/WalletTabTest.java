/*
 * Drives Home's wallet tab with nobody logged in. It covers the public lists, the login card that
 * gates collecting and uploading, Google and Facebook login and the static pages. openWallet(Home)
 * is shared with WalletAccountTest, and each test here builds a fresh Home through openWallet()
 * and acts on the returned view. Logins finish by handing sign-in results back to Home. They are
 * checked through the stored login and the server's user record.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.WalletHistory;
import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.history.WalletFragment;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/** The wallet tab logged out: the public wallet, the login gates, Google and Facebook login, the pages. */
public class WalletTabTest extends ServerTestBase {
    /**
     * Set by openWallet(); tests read from it the activities it starts, and sign-in results are
     * handed back to it.
     */
    Home home;

    /** Opens Home's wallet tab as the user does and waits for the check-in days. */
    static View openWallet(Home home) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // The root comes from the last WalletFragment among Home's fragments; with none, it stays
        // null and the next line throws.
        View root = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            root = fragment instanceof WalletFragment ? fragment.getView() : root;
        }
        RecyclerView days = root.findViewById(R.id.rvDayList);
        // Seven check-in days mark the first load as done, and every caller relies on this wait
        // before reading other views.
        waitFor("check-in days", () -> days.getAdapter().getItemCount() == 7);
        return root;
    }

    View openWallet() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        return openWallet(home);
    }

    /**
     * Logged out, the wallet still lists 7 tasks, 2 slides and 3 messages. The login card starts
     * hidden; collecting and uploading show it and rlLoginView hides it. The profile picture opens
     * WalletHistory without a login.
     */
    @Test
    public void publicWalletGatesCollectAndUploadBehindLogin() {
        View wallet = openWallet();
        assertEquals(7, ((RecyclerView) wallet.findViewById(R.id.rvDailyTaskEventList)).getAdapter().getItemCount());
        assertEquals(2, ((SliderLayout) wallet.findViewById(R.id.slider)).getRealAdapter().getCount());
        assertEquals(3, ((ViewGroup) wallet.findViewById(R.id.marqueeView)).getChildCount());
        View card = wallet.findViewById(R.id.loginView);
        assertEquals(View.GONE, card.getVisibility());
        wallet.findViewById(R.id.tvCollect).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        wallet.findViewById(R.id.rlLoginView).performClick();
        assertEquals(View.GONE, card.getVisibility());
        wallet.findViewById(R.id.ivUploadVideo).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        wallet.findViewById(R.id.civUserProfile).performClick();
        assertEquals(WalletHistory.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletAfterALogoutIsThePublicOne() {
        // what logout leaves stored
        AppConstants.saveString(context, AppConstants.loginStatusKey, "false");
        // A stored status of false must give the public wallet with no toast. This differs from
        // the empty-token case in WalletAccountTest, which asks to log in again.
        openWallet();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * A refresh must leave the marquee at 3 messages rather than add the same ones again.
     */
    @Test
    public void pullToRefreshShowsEachMessageOnce() throws Exception {
        View wallet = openWallet();
        pullDown(wallet.findViewById(R.id.pullDownRefresh));
        assertEquals(3, ((ViewGroup) wallet.findViewById(R.id.marqueeView)).getChildCount());
    }

    @Test
    public void googleLoginPostsSocialLoginAndStoresUser() throws Exception {
        View wallet = openWallet();
        wallet.findViewById(R.id.btnLoginwithGoogle).performClick();
        // The started sign-in intent is kept so the result can be returned against it.
        Intent request = shadowOf(home).getNextStartedActivity();
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g1", "id-token", "nina@example.com", "Nina Rao",
                "Nina", "Rao", Uri.parse("http://127.0.0.1/nina.png"), 9_999_999_999L, "g1", new HashSet<>());
        // The result carries the account and a success status under the extra names Home reads.
        // The stored status turning true marks the end of the login.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        waitFor("the login", () -> "true".equals(AppConstants.getStoredString(context, AppConstants.loginStatusKey)));
        JSONObject user = new JSONObject(AppConstants.getStoredString(context, AppConstants.userDetailsKey));
        // The stored name is the account's display name, and the server records the user with type
        // google.
        assertEquals("Nina Rao", user.getString("name"));
        assertEquals("google", new JSONObject(server.user(server.uidOf("nina@example.com"))).getString("type"));
        assertTrue(AppConstants.getStoredString(context, AppConstants.tokenKey).length() > 0);
    }

    @Test
    public void facebookLoginThroughItsFormPostsSocialLoginAndStoresUser() throws Exception {
        View wallet = openWallet();
        wallet.findViewById(R.id.btnLoginwithfb).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), request.getComponent().getClassName());
        // FacebookActivity is run from the very intent Home started, then filled in and its result
        // handed back.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, request).setup().get();
        // The form is the content view's first child, with email, first name and last name fields
        // at 0 to 2 and the submit button at 3.
        ViewGroup form = (ViewGroup) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
        String[] typed = {"omar@example.com", "Omar", "Ali"};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) form.getChildAt(i)).setText(typed[i]);
        }
        form.getChildAt(3).performClick();
        assertTrue(facebook.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        waitFor("the login", () -> "true".equals(AppConstants.getStoredString(context, AppConstants.loginStatusKey)));
        // The stored name joins first and last name: Omar and Ali give Omar Ali.
        assertEquals("Omar Ali", new JSONObject(AppConstants.getStoredString(context, AppConstants.userDetailsKey)).getString("name"));
        assertEquals("facebook", new JSONObject(server.user(server.uidOf("omar@example.com"))).getString("type"));
    }

    @Test
    public void privacyTermsAndHelpOpenTheirPages() {
        View wallet = openWallet();
        // The two arrays pair by index, so each view must open WebViewActivity with the URL in the
        // same place.
        int[] views = {R.id.tvPrivacyPolicy, R.id.tvTearmsAndConditions, R.id.ivHelp};
        String[] urls = {AppConstants.privacyUrl, AppConstants.termsUrl, AppConstants.helpCenterUrl};
        for (int i = 0; i < views.length; i++) {
            wallet.findViewById(views[i]).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("STATIC_URL"));
        }
    }
}
