/*
 * Opens Home on its first tab and tests the home feed: the category strip, the language dialog,
 * pull-to-refresh, and the grid's item, search and help actions. Each test starts from
 * openHomeTab, which waits until two feed pages (14 items) fill the grid. The helpers idle the
 * main looper so RecyclerView holders exist before they are clicked. The refresh test keeps the
 * reply handler of an earlier page request and answers it late, to check that the stale page is
 * dropped.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.Activity.SearchStatus;
import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.history.HomeFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


/** The home feed tab. */
public class HomeFeedTest extends ServerTestBase {
    /**
     * Set by openHomeTab. The controller lets a test recreate the activity, and homeFragment lets
     * the base class read its pending reply handler.
     */
    private Home home;
    private ActivityController<Home> controller;
    private HomeFragment homeFragment;

    @Test
    public void feedStoresAppDataPagesByOffsetAndOpensPlayer() throws Exception {
        View tab = openHomeTab();
        // The server's data gives three category rows.
        assertEquals(3, ((RecyclerView) tab.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
        // The app data reply is stored as text under getCategoryEvent and includes the languages
        // list.
        assertTrue(stored(AppConstants.getCategoryEvent).contains("\"languages\""));
        click(grid(tab), 0, R.id.llView);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayStatus.class.getName(), play.getComponent().getClassName());
        // The player gets the tapped position as a string and the whole loaded list as JSON. That
        // list holds both pages, 14 rows, and the last row has id "1".
        assertEquals("0", play.getStringExtra("position"));
        JSONArray list = new JSONArray(play.getStringExtra("videoList"));
        assertEquals(14, list.length());
        assertEquals("1", list.getJSONObject(13).getString("id"));
        tab.findViewById(R.id.ivSearch).performClick();
        assertEquals(SearchStatus.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.ivHelp).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // Help opens the WebView with the help-centre URL under the STATIC_URL extra.
        assertEquals(AppConstants.helpCenterUrl, help.getStringExtra("STATIC_URL"));
    }

    @Test
    public void categorySelectAndUnselectReloadsGrid() {
        View tab = openHomeTab();
        RecyclerView categories = tab.findViewById(R.id.rvCategory);
        // Idles first so the category holders are laid out before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llMainDay).performClick();
        // the emptied grid scrolls before the new page comes
        grid(tab).scrollBy(0, 600);
        // Selecting category 1 stores its id "2" and reloads the grid with that category's five
        // videos.
        waitFor("Love videos", () -> grid(tab).getAdapter().getItemCount() == 5);
        assertEquals("2", stored(AppConstants.categoryIdKey));
        assertEquals("Letters from home", firstTitle(tab));
        // Clicking the selected category again clears the stored id to an empty string and reloads
        // the whole feed.
        click(categories, 1, R.id.llMainDay);
        assertEquals("", stored(AppConstants.categoryIdKey));
        waitFor("the whole feed", () -> "Study hard, dream big".equals(firstTitle(tab)));
    }

    @Test
    public void languageSelectAndUnselectReloadsGridAndSwapsIcon() {
        View tab = openHomeTab();
        tab.findViewById(R.id.ivlanguage).performClick();
        // Row 0 is English. Picking it hides the language icon and shows the selected name in its
        // place.
        pickLanguageRow(0);
        TextView name = tab.findViewById(R.id.tvSelectedLanguageName);
        assertEquals("English", name.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.ivlanguage).getVisibility());
        waitFor("English videos", () -> "From zero to finish line".equals(firstTitle(tab)));
        // Tapping the name reopens the dialog. Picking the same row again clears the language and
        // brings the icon back.
        name.performClick();
        pickLanguageRow(0);
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ivlanguage).getVisibility());
        waitFor("the whole feed", () -> "Study hard, dream big".equals(firstTitle(tab)));
    }

    @Test
    public void pullToRefreshWithoutNetworkShowsMessageAndWithNetworkPagesAgain() throws Exception {
        View tab = openHomeTab();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.srlHome);
        pullDown(swipe);
        assertEquals(AppConstants.noInternetMessage, ShadowToast.getTextOfLatestToast());
        // The offline pull only shows a toast: the spinner stops and the grid keeps its 14 items.
        assertFalse(swipe.isRefreshing());
        assertEquals(14, grid(tab).getAdapter().getItemCount());
        // the handler of the old feed's next page, the one its request was sent with
        ResponseCallback<String> oldNextPage = lastReplyHandler(homeFragment);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        pullDown(swipe);
        // An online pull empties the grid at once, then loads the first two pages again.
        assertEquals(0, grid(tab).getAdapter().getItemCount());
        waitFor("both pages again", () -> grid(tab).getAdapter().getItemCount() == 14 && !swipe.isRefreshing());
        // that page's reply, come in after the pull, stays out of the refreshed feed
        answerLate(oldNextPage, Map.of("offset", "6"), AppConstants.videosUrl);
        assertEquals(14, grid(tab).getAdapter().getItemCount());
    }

    @Test
    public void languageDialogOpenWhenHomeIsRecreatedCloses() {
        openHomeTab().findViewById(R.id.ivlanguage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating Home while the dialog is open must not bring the dialog back under the
        // "dialog" tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    private View openHomeTab() {
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof HomeFragment)) continue;
            homeFragment = (HomeFragment) fragment;
            waitFor("two feed pages", () -> grid(fragment.getView()).getAdapter().getItemCount() == 14);
            return fragment.getView();
        }
        // Reached only when no HomeFragment is attached to Home.
        return null;
    }

    private void pickLanguageRow(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("dialog");
        click(dialog.getView().findViewById(R.id.rvLanguageList), row, R.id.llMainDay);
    }

    private static RecyclerView grid(View tab) {
        return tab.findViewById(R.id.rvHome);
    }

    /**
     * Returns null while position 0 has no laid-out holder. Callers therefore call equals on the
     * expected title, which handles null.
     */
    private static String firstTitle(View tab) {
        RecyclerView.ViewHolder holder = grid(tab).findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tvVideoTitle)).getText().toString();
    }

    private static void click(RecyclerView list, int position, int viewId) {
        // Idles before the click so the holder exists, and after it so work posted by the click
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String stored(String key) {
        return AppConstants.getStoredString(context, key);
    }
}
