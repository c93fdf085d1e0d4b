/*
 * Shows the user's point balance and withdrawal history, and sends a withdrawal request by PayTM
 * or PayPal. onCreateView binds the views, fills the account field from the user JSON cached in
 * AppConstants, and fetches the withdrawal history. That response refreshes the cached user,
 * refills WalletHistoryFragment's shared list and adapter, and sets the terms, coin rate, minimum
 * points and balance fields. The two method panels switch paymentMethod and reshape the account
 * field, and loadProfile follows that choice when it rewrites the field. The withdraw button,
 * after any loaded interstitial ad is closed, runs requestWithdraw, which checks the typed points
 * against those fields and posts their money value.
 */
package com.dalnoria.earndailyapp.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalnoria.earndailyapp.Activity.EditProfile;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.robinhood.ticker.TickerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WithdrawFragment extends Fragment {

    TextView balanceText;
    ResponseCallback<String> callback;
    /**
     * Money value of the point balance, points times coin rate; only the history response sets it.
     */
    Double moneyBalance = Double.valueOf(0.0d);
    /**
     * Money per point as sent by the server, kept as text; a comma decimal separator is turned
     * into a dot before each parse.
     */
    String coinRate;
    Context context;
    /**
     * Two decimal places, used both for the shown money balance and for the amount sent on
     * withdrawal.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Minimum points for a PayPal (gold) and a PayTM (silver) withdrawal; they stay 0 until the
     * history response sets them, so before then any amount passes the minimum check.
     */
    int feesGold = 0;
    int feesSilver = 0;
    int backgroundColor;
    String paytmTerms = "";
    String paypalTerms = "";
    /**
     * Either "paytm" or "paypal". It picks the minimum, the email check and the method sent, and
     * tells loadProfile whether it may overwrite numberInput.
     */
    String paymentMethod = "paytm";
    RelativeLayout paypalMethod;
    RelativeLayout paytmMethod;
    ApiClient request;
    Map<String, String> params;
    /**
     * Mobile number and email from the cached user; the method panels copy them into numberInput
     * when switching.
     */
    String senderNumber = "";
    String senderEmail = "";
    View view;
    AVLoadingIndicatorView progressBar;

    public WithdrawFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a recreated instance has
     * backgroundColor 0.
     */
    @SuppressLint({"ValidFragment"})
    public WithdrawFragment(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.withdraw_fragment, viewGroup, false);
        // The hosting activity, used for toasts, requests and starting EditProfile, and cast to
        // Activity for the transition.
        this.context = this.getActivity();
        this.progressBar = (AVLoadingIndicatorView) this.view.findViewById(R.id.pbProgress);
        this.numberInput = (EditText) this.view.findViewById(R.id.edtNumber);
        addPaytmIcon = (ImageView) this.view.findViewById(R.id.tvAddPaytm);
        termsText = (TextView) this.view.findViewById(R.id.tvTandC);
        balanceText = (TextView) this.view.findViewById(R.id.tvBalance);
        pointsTicker = (TickerView) this.view.findViewById(R.id.ivPoint);
        withdrawButton = (Button) this.view.findViewById(R.id.btnWithdraw);
        amountInput = (EditText) this.view.findViewById(R.id.edtAmount);
        paytmMethod = (RelativeLayout) this.view.findViewById(R.id.methodPayTM);
        paypalMethod = (RelativeLayout) this.view.findViewById(R.id.methodPaypal);
        selectedLabel = (TextView) this.view.findViewById(R.id.tvLableTempNumber);
        // Opens EditProfile with a slide transition; onResume rereads the cached user when this
        // fragment shows again.
        this.addPaytmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(WithdrawFragment.this.context, EditProfile.class);
                WithdrawFragment.this.startActivity(intent);
                ((Activity) WithdrawFragment.this.context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
            }
        });
        this.withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With a loaded interstitial, the withdrawal waits until the ad is closed, and
                // then the next ad is requested; otherwise requestWithdraw runs at once. The
                // listener is set again on each click, so only the latest one acts.
                if (VideoStatusApplication.isInterstitialLoaded()) {
                    VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public final void onAdClosed() {
                            WithdrawFragment.this.requestWithdraw();
                            VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                    VideoStatusApplication.interstitialAd.show();
                    return;
                }
                WithdrawFragment.this.requestWithdraw();
            }
        });
        // Fills the account field from the cached user before the network answer; the history
        // callback calls it again once it has saved the newer user.
        loadProfile();
        progressBar.setVisibility(View.VISIBLE);
        this.callback = new ResponseCallback<String>() {
            @Override
            public final void onResponse(String response) {
                try {
                    // Hidden first, so a response that fails to parse does not leave the spinner
                    // running.
                    WithdrawFragment.this.progressBar.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(response);
                    if (json.has(AppConstants.successKey)) {
                        // optString gives "" when user is missing, so an empty string is saved and
                        // the loadProfile call below leaves the fields as they are.
                        AppConstants.saveString(WithdrawFragment.this.context, AppConstants.userDetailsKey + "", json.optString("user") + "");
                        JSONArray history = json.getJSONArray(AppConstants.successKey);
                        // The shared history list is emptied first, so each response shows its own records.
                        WalletHistoryFragment.records.clear();
                        for (int i = 0; i < history.length(); i++) {
                            WalletHistoryFragment.records.add(history.getJSONObject(i));
                        }
                        // Redraws the wallet history list with the records just added.
                        WalletHistoryFragment.adapter.notifyDataSetChanged();
                        // A broken balance block must not stop the profile reload below
                        try {
                            JSONObject balance = json.getJSONObject("balance");
                            WithdrawFragment.this.termsText.setText(Html.fromHtml(balance.optString("terms")));
                            WithdrawFragment.this.paytmTerms = balance.optString("terms");
                            WithdrawFragment.this.paypalTerms = balance.optString("terms_paypal");
                            WithdrawFragment.this.coinRate = balance.optString("coin_rate");
                            // The parses run in order, so the first one that throws ends the
                            // block: if fees_silver is not a whole number, feesGold, the ticker
                            // and both balances keep their previous values.
                            WithdrawFragment.this.feesSilver = Integer.parseInt(balance.optString("fees_silver").replaceAll(",", "."));
                            WithdrawFragment.this.feesGold = Integer.parseInt(balance.optString("fees_gold").replaceAll(",", "."));
                            WithdrawFragment.this.pointsTicker.setCharacterLists("0123456789");
                            WithdrawFragment.this.pointsTicker.setText(balance.optString("balance"));
                            WithdrawFragment.this.pointsTicker.setAnimationDuration(500L);
                            WithdrawFragment.this.pointsTicker.setAnimationInterpolator(new OvershootInterpolator());
                            // A balance of "25000" and a coin_rate of "0,001" become 25000 × 0.001
                            // = 25.0, shown as "25.00".
                            WithdrawFragment.this.balanceText.setText(WithdrawFragment.this.decimalFormat.format(Double.parseDouble(balance.optString("balance").replaceAll(",", ".")) * Double.parseDouble(WithdrawFragment.this.coinRate.replaceAll(",", "."))));
                            WithdrawFragment.this.moneyBalance = Double.valueOf(Double.parseDouble(balance.optString("balance").replaceAll(",", ".")) * Double.parseDouble(WithdrawFragment.this.coinRate.replaceAll(",", ".")));
                            // The raw point count, which requestWithdraw truncates and compares
                            // against the typed amount.
                            WithdrawFragment.this.pointBalance = Double.valueOf(Double.parseDouble(balance.optString("balance").replaceAll(",", ".")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WithdrawFragment.this.loadProfile();
                        return;
                    }
                    // An answer with the error key hides the spinner but shows nothing; one with
                    // neither key shows a generic toast. Parse failures are only logged.
                    if (!json.has(AppConstants.errorKey)) {
                        Toast.makeText(WithdrawFragment.this.context, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // An empty params map and code 0 fetch the history; requestWithdraw later replaces
        // callback, params and request with its own.
        this.params = new HashMap();
        this.request = new ApiClient(this.callback, this.params, this.context);
        this.request.sendRequest(0, AppConstants.withdrawalHistoryUrl);
        this.paypalMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Switches to PayPal: it highlights this panel, restores the saved email, unlocks
                // the field for typing an email, and prefills 40000 points, which the user may
                // change before withdrawing.
                WithdrawFragment.this.paymentMethod = "paypal";
                WithdrawFragment.this.paytmMethod.setBackgroundColor(Color.parseColor("#00000000"));
                WithdrawFragment.this.paypalMethod.setBackgroundColor(Color.parseColor("#f44336"));
                WithdrawFragment.this.numberInput.setText(WithdrawFragment.this.senderEmail);
                WithdrawFragment.this.numberInput.setHint("Paypal Email Address");
                WithdrawFragment.this.selectedLabel.setText("Selected: Gold Membership");
                WithdrawFragment.this.amountInput.setText("40000");
                WithdrawFragment.this.termsText.setText(Html.fromHtml(WithdrawFragment.this.paypalTerms));
                WithdrawFragment.this.numberInput.setEnabled(true);
                WithdrawFragment.this.numberInput.setFocusable(true);
                WithdrawFragment.this.numberInput.setFocusableInTouchMode(true);
                WithdrawFragment.this.numberInput.setClickable(true);
                WithdrawFragment.this.numberInput.setCursorVisible(true);
                WithdrawFragment.this.numberInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                WithdrawFragment.this.numberInput.setError(null);
            }
        });
        this.paytmMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Switches back to PayTM: the field shows the profile mobile and is locked against
                // editing, and 20000 points are prefilled. setError(null) clears any email error
                // left over from PayPal.
                WithdrawFragment.this.paymentMethod = "paytm";
                WithdrawFragment.this.paypalMethod.setBackgroundColor(Color.parseColor("#00000000"));
                WithdrawFragment.this.paytmMethod.setBackgroundColor(Color.parseColor("#f44336"));
                WithdrawFragment.this.selectedLabel.setText("Selected: Silver Membership");
                WithdrawFragment.this.amountInput.setText("20000");
                WithdrawFragment.this.numberInput.setHint("PayTM number");
                WithdrawFragment.this.numberInput.setText(WithdrawFragment.this.senderNumber);
                WithdrawFragment.this.numberInput.setEnabled(false);
                WithdrawFragment.this.termsText.setText(Html.fromHtml(WithdrawFragment.this.paytmTerms));
                WithdrawFragment.this.numberInput.setError(null);
                WithdrawFragment.this.numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
                WithdrawFragment.this.numberInput.setFocusable(false);
                WithdrawFragment.this.numberInput.setFocusableInTouchMode(false);
                WithdrawFragment.this.numberInput.setClickable(false);
                WithdrawFragment.this.numberInput.setCursorVisible(false);
            }
        });
        return this.view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Also runs right after onCreateView, so on first display the profile is read twice; on
        // later resumes it picks up whatever user is stored by then.
        loadProfile();
    }

    final void loadProfile() {
        try {
            // Reads the user JSON saved by the history callback; a null or empty value leaves
            // every field as it is.
            String userJson = AppConstants.getStoredString(this.context, AppConstants.userDetailsKey + "");
            if (userJson != null && userJson.length() > 0) {
                JSONObject user = new JSONObject(userJson);
                this.senderEmail = user.optString("email");
                // With paypal chosen the field holds the email being typed, so it is left as it is.
                boolean isPaypal = this.paymentMethod.equalsIgnoreCase("paypal");
                if (this.numberInput != null) {
                    // A blank mobile clears the field under PayTM but leaves senderNumber at its
                    // last value.
                    if (user.optString("mobile").trim().length() > 0) {
                        if (!isPaypal) {
                            this.numberInput.setText(user.optString("mobile") + "");
                        }
                        this.senderNumber = user.optString("mobile");
                    } else if (!isPaypal) {
                        this.numberInput.setText("");
                    }
                }
                // Under PayTM the field is locked after being filled, so the number can't be typed
                // over; under PayPal the panel listener has already unlocked it.
                if (isPaypal) {
                    return;
                }
                this.numberInput.setFocusable(false);
                this.numberInput.setFocusableInTouchMode(false);
                this.numberInput.setClickable(false);
                this.numberInput.setCursorVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    EditText numberInput;
    EditText amountInput;
    ImageView addPaytmIcon;
    TextView termsText;
    TickerView pointsTicker;
    Button withdrawButton;
    TextView selectedLabel;

    Double pointBalance = Double.valueOf(0.0d);

    final void requestWithdraw() {
        // Whole points the user holds, truncated through a string round trip: a pointBalance of
        // 25000.7 gives 25000.
        int wholePoints = (int) Double.parseDouble((this.pointBalance + "").replaceAll(",", "."));
        if (this.amountInput.getText().toString().trim().length() > 0) {
            if (this.amountInput.getText().toString().length() == 0) {
                this.amountInput.setError("Invalid Amount");
                return;
            }
            int amount = Integer.parseInt(this.amountInput.getText().toString().replaceAll(",", "."));
            // The method's minimum must not exceed the typed points: with feesSilver 20000 under
            // PayTM, 19999 is refused with "Insufficient Points To Redeem" and 20000 goes on.
            if ((this.paymentMethod.equalsIgnoreCase("paypal") ? feesGold : feesSilver) <= amount) {
                DebugLog.logError("AVL.AMOUNT: " + wholePoints);
                if (this.paymentMethod.equalsIgnoreCase("paypal")) {
                    Editable text = numberInput.getText();
                    // Only PayPal checks the account, requiring non-empty text that matches
                    // Android's email pattern; PayTM sends the locked mobile number unchanged.
                    boolean isValid = !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
                    if (!isValid) {
                        this.numberInput.setError("Enter Valid Email Address");
                        return;
                    }
                }
                // Before the history response arrives pointBalance is 0, so any positive amount is
                // refused as an insufficient balance.
                if (wholePoints >= amount) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Replaces the shared callback field with one that only reports the server's
                    // success or error text in a toast.
                    callback = new ResponseCallback<String>() {
                        @Override
                        public final void onResponse(String response) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                JSONObject json = new JSONObject(response);
                                if (json.has(AppConstants.successKey)) {
                                    Toast.makeText(context, "" + json.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                                } else if (json.has(AppConstants.errorKey)) {
                                    Toast.makeText(context, "" + json.optString(AppConstants.errorKey), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // A fresh map, so nothing from the history request is carried into this one.
                    params = new HashMap();
                    params.put("method", paymentMethod);
                    // The account is whatever numberInput holds: the profile mobile under PayTM or
                    // the typed email under PayPal.
                    params.put("account", numberInput.getText().toString());
                    // Sends the money value of the points typed in amountInput, formatted as the
                    // balance text is.
                    params.put("amount", decimalFormat.format(amount * Double.parseDouble(coinRate.replaceAll(",", "."))));
                    request = new ApiClient(callback, params, context);
                    request.sendRequest(1, AppConstants.withdrawUrl);
                    return;
                }
                amountInput.setError("Insufficient balance");
                return;
            }
            this.amountInput.setError("Insufficient Points To Redeem");
            return;
        }
        // Reached when amountInput is empty or holds only spaces.
        this.amountInput.setError("Enter Amount!");
    }
}
