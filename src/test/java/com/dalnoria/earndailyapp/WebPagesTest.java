/*
 * Drives WebViewActivity, opened on the help center URL and titled Help, and HelpCenter's list.
 * Link taps are played by calling the WebView's client directly. Mail and phone links must become
 * SENDTO and DIAL intents, other web links load in place, and links no app can take give a toast.
 * Tests push the history entries by hand before pressing the toolbar's back button.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.HelpCenter;
import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The in-app web page screen and the help center list. */
public class WebPagesTest extends ServerTestBase {
    /**
     * Both are set by open(), which every WebViewActivity test calls first.
     */
    private WebViewActivity page;
    private WebView web;

    @Test
    public void pageShowsTitleHandsOnMailAndPhoneLinksAndGoesBackThroughHistory() {
        open();
        assertEquals("Help", ((TextView) page.findViewById(R.id.webViewTitle)).getText().toString());
        assertEquals(AppConstants.helpCenterUrl, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(AppConstants.helpCenterUrl);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // link makes each request look like a tapped main-frame GET.
        client.shouldOverrideUrlLoading(web, link("mailto:help@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        client.shouldOverrideUrlLoading(web, link("tel:9876543210"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        // An ordinary web link loads in the WebView rather than starting another app.
        client.shouldOverrideUrlLoading(web, link(AppConstants.termsUrl));
        assertEquals(AppConstants.termsUrl, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(AppConstants.termsUrl);
        Toolbar toolbar = page.findViewById(R.id.WebViewtoolbar);
        // The toolbar's last child is taken as back. With two history entries, the first press
        // goes back once and leaves the page open; the second press finishes it.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksWithoutTheirAppShowMessage() {
        open();
        // An unknown scheme gets the toast even before activity checks are turned on.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("whatsapp://send?phone=910000000000"));
        assertEquals("App can't open this URL", ShadowToast.getTextOfLatestToast());
        // a device with no mail or phone app, where starting the link throws
        shadowOf(page.getApplication()).checkActivities(true);
        // The reset makes sure the next assertion sees a new toast, not the previous one.
        ShadowToast.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("mailto:help@example.com"));
        assertEquals("App can't open this URL", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // This uses the older overload that takes the URL as a String, and it must give the same
        // toast.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:9876543210");
        assertEquals("App can't open this URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorShowsNoConnectionImage() {
        open();
        // When the failed URL is the page itself, the client shows the no-connection image and
        // loads about:blank in its place.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable",
                AppConstants.helpCenterUrl);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivNoInternetConnection).getVisibility());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // back leaves rather than load the failed page again
        shadowOf(web).pushEntryToHistory(AppConstants.helpCenterUrl);
        shadowOf(web).pushEntryToHistory("about:blank");
        Toolbar toolbar = page.findViewById(R.id.WebViewtoolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void helpCenterShowsRowsAndTapToastsPosition() {
        // HelpCenter lists 8 rows. Idling the main looper lays them out so row 2 has a holder, and
        // tapping it shows its position as a toast.
        HelpCenter help = Robolectric.buildActivity(HelpCenter.class).setup().get();
        RecyclerView rows = help.findViewById(R.id.rvDownloaded);
        assertEquals(8, rows.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llView).performClick();
        assertEquals("2", ShadowToast.getTextOfLatestToast());
    }

    private void open() {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("STATIC_URL", AppConstants.helpCenterUrl).putExtra("STATIC_TITLE", "Help");
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = page.findViewById(R.id.wvVidezi);
    }

    /** A tapped link as the WebView hands it to its client. */
    private static WebResourceRequest link(String url) {
        // Every answer is fixed except the URL: main frame, no redirect, a user gesture, GET and
        // no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
