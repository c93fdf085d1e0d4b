/*
 * Exercises the withdrawal screen against the loopback server. open() logs a user in, builds
 * WithDrawBalance and waits until the balance label reads 201.10, which is the account's 20110
 * points shown at 100 points per rupee. withdraw() types an amount, taps Withdraw and returns the
 * error on the named field, so each check reads the result of that one tap. Server-side balance
 * and withdrawal records are read back through server to prove that a refused form sent nothing
 * and an accepted one deducted the amount.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.Activity.WithDrawBalance;
import com.dalnoria.earndailyapp.history.WalletHistoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WithDrawBalance: the Redeem tab (balance, fees, terms, method, validation, withdraw) and the Records tab. */
public class RedeemTest extends ServerTestBase {
    ActivityController<WithDrawBalance> screen;
    WithDrawBalance redeem;
    String uid;

    void open() throws Exception {
        // The uid from the login reply keys the server's balance and withdrawal lookups later in
        // each test.
        uid = login("test@example.com").getString("uid");
        screen = Robolectric.buildActivity(WithDrawBalance.class).setup();
        redeem = screen.get();
        // The balance arrives from a request, so the form is only used after the reply has been
        // handled and shown.
        waitFor("the balance", () -> text(R.id.tvBalance).equals("201.10"));
    }

    String text(int id) {
        return ((TextView) redeem.findViewById(id)).getText().toString();
    }

    /** Taps Withdraw with this amount and returns the error the form shows on the field. */
    CharSequence withdraw(int field, String amount) {
        ((EditText) redeem.findViewById(R.id.edtAmount)).setText(amount);
        // The click validates synchronously, so the field's error can be read right after it.
        redeem.findViewById(R.id.btnWithdraw).performClick();
        return ((EditText) redeem.findViewById(field)).getError();
    }

    @Test
    public void showsTermsAndRecordsAndChecksTheForm() throws Exception {
        open();
        assertTrue(text(R.id.tvTandC).startsWith("PayTM: at least 20000 points"));
        RecyclerView records = redeem.findViewById(R.id.rvDownloaded);
        waitFor("the records", () -> records.getChildCount() == 1);
        assertEquals("Rs.200.00", ((TextView) records.getChildAt(0).findViewById(R.id.tvCollectAmount)).getText().toString());
        assertEquals("(paid)", ((TextView) records.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        // An empty amount is refused before any payment method is chosen.
        assertEquals("Enter Amount!", withdraw(R.id.edtAmount, "").toString());
        redeem.findViewById(R.id.methodPayTM).performClick();
        assertEquals("9876543210", text(R.id.edtNumber));
        // 19999 is one point under the PayTM minimum of 20000 named in the terms, so the points
        // message shows rather than the balance message.
        assertEquals("Insufficient Points To Redeem", withdraw(R.id.edtAmount, "19999").toString());
        redeem.findViewById(R.id.methodPaypal).performClick();
        assertEquals("test@example.com", text(R.id.edtNumber));
        ((EditText) redeem.findViewById(R.id.edtNumber)).setText("test.example.com");
        assertEquals("Enter Valid Email Address", withdraw(R.id.edtNumber, "40000").toString());
        ((EditText) redeem.findViewById(R.id.edtNumber)).setText("test@example.com");
        // coming back to the screen keeps the address typed for paypal
        screen.pause().resume();
        // 40000 points is above the 20110 balance. With a valid address in place, the form stops
        // at the balance check, and the unchanged server balance on the next line proves no
        // request was made.
        assertEquals("Insufficient balance", withdraw(R.id.edtAmount, "40000").toString());
        assertEquals(20110, server.balance(uid));
    }

    @Test
    public void withdrawalTakesThePointsTypedAndLeavesTheRest() throws Exception {
        open();
        redeem.findViewById(R.id.methodPayTM).performClick();
        // 20000 points at 100 per rupee is Rs.200.00, and 20110 - 20000 leaves the 110 checked
        // below.
        withdraw(R.id.edtAmount, "20000");
        waitFor("the reply", () -> "Withdrawal request of Rs.200.00 received".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(110, server.balance(uid));
        assertEquals("paytm|200.00|pending", server.withdrawals(uid).get(0));
    }

    @Test
    public void reopeningListsEachRecordOnce() throws Exception {
        open();
        // WalletHistoryFragment.records is static, so it outlives the first screen. The second
        // open() checks that reloading does not append a duplicate, leaving one adapter item.
        waitFor("the records", () -> WalletHistoryFragment.records.size() == 1);
        open();
        waitFor("the records again", () -> ((RecyclerView) redeem.findViewById(R.id.rvDownloaded)).getChildCount() > 0);
        assertEquals(1, ((RecyclerView) redeem.findViewById(R.id.rvDownloaded)).getAdapter().getItemCount());
    }
}
