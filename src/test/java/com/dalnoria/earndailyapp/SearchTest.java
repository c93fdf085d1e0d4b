/*
 * Drives SearchStatus's query box against the loopback server's video feed. submit() sets the
 * query with submit set to true, which runs the screen's search. shows() counts a request as
 * finished only when the row count matches and the pbSearch spinner is gone. Row counts include ad
 * rows, so 11 matches fill 13 rows over two pages. One test keeps the screen's reply handler from
 * an old query and feeds it a late server reply, to check that the screen drops it.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.Activity.SearchStatus;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** Searching the feed from SearchStatus. */
public class SearchTest extends ServerTestBase {
    private SearchStatus search;
    private RecyclerView grid;

    @Test
    public void submitShowsResultsAppendsNextPageAndRestartsOnNewQuery() throws Exception {
        open();
        // "o" matches 11 videos: the first page (6 + an ad row), then scrolling appends the next 5 (+ ad)
        submit("o");
        // 13 rows is 7 from the first page plus 6 from the appended page.
        waitFor("two result pages", () -> shows(13));
        assertEquals("Study hard, dream big", title(0));
        // This must be read before the next submit, because the field holds the handler of the
        // most recent request only.
        ResponseCallback<String> oldQuery = lastReplyHandler(search);
        submit("cucumber");
        waitFor("the new query's first page", () -> shows(1));
        assertEquals("Cat vs cucumber", title(0));
        // a reply for the old query that comes in after the new query's page is dropped
        answerLate(oldQuery, Map.of("search", "o", "offset", "0"), AppConstants.videosUrl);
        // The grid still holds the single cucumber row after the stale reply, so nothing was
        // appended or replaced.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llView).performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayStatus.class.getName(), play.getComponent().getClassName());
        // The tapped row passes its list to PlayStatus as a JSON string extra; the first entry is
        // the cucumber video's id.
        assertEquals("4", new JSONArray(play.getStringExtra("videoList")).getJSONObject(0).getString("id"));
    }

    @Test
    public void secondQueryPagesPastItsFirstPage() {
        open();
        submit("o");
        waitFor("two result pages", () -> shows(13));
        // "e" matches 11 videos as well
        submit("e");
        // Waiting for at least 7 rows means the first page (6 results plus an ad row) is in.
        // Scrolling to row 6 then has to trigger the next page for this query, which fails if
        // paging state stayed with the old one.
        waitFor("the second query's first page", () -> grid.getAdapter().getItemCount() >= 7);
        grid.scrollToPosition(6);
        waitFor("the second query's two pages", () -> shows(13));
    }

    @Test
    public void queryWithoutMatchesEmptiesGrid() {
        open();
        submit("love");
        waitFor("Love results", () -> shows(5));
        submit("zebra");
        // Zero rows means the earlier Love results were removed, not kept beside an empty page.
        waitFor("no results", () -> shows(0));
    }

    private void open() {
        search = Robolectric.buildActivity(SearchStatus.class).setup().get();
        grid = search.findViewById(R.id.rvHome);
    }

    private void submit(String query) {
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(query, true);
    }

    /** The grid holds this many rows and no request is under way. */
    private boolean shows(int rows) {
        return grid.getAdapter().getItemCount() == rows
                && search.findViewById(R.id.pbSearch).getVisibility() == View.GONE;
    }

    private String title(int position) {
        // Idling lets the RecyclerView lay out and bind its rows; before that,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tvVideoTitle)).getText().toString();
    }
}
