/*
 * Opens WalletHistory against the test server and checks the balance line, the paged history list
 * and the withdraw row. Rows are read through text, which needs the row laid out, so every read
 * follows a scroll and a wait for its holder.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.WalletHistory;
import com.dalnoria.earndailyapp.Activity.WithDrawBalance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WalletHistory: balance in points and money, paged history rows, the withdraw row. */
public class WalletHistoryTest extends ServerTestBase {

    WalletHistory open() {
        Intent intent = new Intent(context, WalletHistory.class).putExtra("REQUEST", "WITHDRAW");
        return Robolectric.buildActivity(WalletHistory.class, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the call
     * then throws here.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Thirteen videos add 130 points, taking 20110 to 20240, shown as Rs.202.40. The list pages in
     * with at least 10 rows, then 18 once the bottom is reached. The newest bonus of +10 is on top
     * and a -20000 redeem sits at position 16.
     */
    @Test
    public void showsBalanceAndPagedHistoryAndOpensWithdraw() throws Exception {
        login("test@example.com");
        for (int video = 1; video <= 13; video++) {
            watchBonus(video);
        }
        WalletHistory history = open();
        RecyclerView list = history.findViewById(R.id.rvWalletHistoryList);
        waitFor("the first page", () -> list.getAdapter().getItemCount() >= 10);
        waitFor("the first rows", () -> list.getChildCount() > 0);
        // the last row comes into view, then more scroll callbacks while the next page is on its way
        list.scrollBy(0, 10_000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        waitFor("the second page", () -> list.getAdapter().getItemCount() >= 18
                && history.findViewById(R.id.pbWalletHistory).getVisibility() == View.GONE);
        // The sleep and idle give a duplicate request for the same page time to land, and the
        // exact count of 18 then shows no rows were added twice.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals("Rs.202.40", ((TextView) history.findViewById(R.id.tvBalance)).getText().toString());
        list.scrollToPosition(0);
        waitFor("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("+10", text(list, 0, R.id.tvCollectAmount));
        // Times show two-digit date parts, a four-digit year and a 12-hour clock with AM or PM.
        assertTrue(text(list, 0, R.id.tvTime).matches("\\d\\d/\\d\\d/\\d{4} \\d{1,2}:\\d\\d [AaPp][Mm]"));
        list.scrollToPosition(16);
        waitFor("the redeem row", () -> list.findViewHolderForAdapterPosition(16) != null);
        assertEquals("-20000", text(list, 16, R.id.tvCollectAmount));
        history.findViewById(R.id.rlWithDraw).performClick();
        assertEquals(WithDrawBalance.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Rs.201.10 must show as soon as the first page is in, even while the points ticker may still
     * be turning.
     */
    @Test
    public void balanceShowsItsMoneyWhileTheTickerStillTurns() throws Exception {
        login("test@example.com");
        WalletHistory history = open();
        waitFor("the first page", () -> ((RecyclerView) history.findViewById(R.id.rvWalletHistoryList)).getAdapter().getItemCount() > 0);
        assertEquals("Rs.201.10", ((TextView) history.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void loggedOutShowsTheServerError() {
        open();
        waitFor("the error", () -> "Please login first".equals(ShadowToast.getTextOfLatestToast()));
    }
}
