/*
 * Shows one web page in a WebView, with a banner ad; the page's address and title come from the
 * STATIC_URL and STATIC_TITLE intent extras. The WebViewClient keeps navigation inside the
 * WebView, except mail and phone links, which go to other apps. Whatsapp links are parsed as
 * intents and started only if some app can handle them. A load error shows the no-internet image
 * and blanks the page, and from then on the toolbar arrow and the back key both close the screen
 * instead of stepping back through the WebView history.
 */
package com.dalnoria.earndailyapp.Activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.URISyntaxException;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    TextView titleText;
    Toolbar toolbar;
    String url, title;
    Context context;
    ImageView noInternetImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);
        setContentView(R.layout.activity_web_view);

        context = this;
        // Both stay null when the starting intent lacks these extras.
        url = null;
        title = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("STATIC_URL");
            title = intent.getStringExtra("STATIC_TITLE");
        }

        FrameLayout adContainer = findViewById(R.id.adContainer);
        // Create an AdView.
        AdView adView = new AdView(this);
        // Add the adView to the view hierarchy
        adContainer.addView(adView);
        adView.setAdUnitId(getString(R.string.admob_banner));
        AdSize adSize = VideoStatusApplication.getBannerAdSize(this);
        // Set the ad size on the AdView.
        adView.setAdSize(adSize);
        // Create an AdRequest for the adView.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                DebugLog.logError("Banner Ad loaded");
            }
        });
        adView.loadAd(adRequest);

        noInternetImage = findViewById(R.id.ivNoInternetConnection);
        webView = findViewById(R.id.wvVidezi);
        // The listener consumes every long press, so a long press on the page opens no selection
        // or context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);

        progressBar = findViewById(R.id.pbLoadWebPage);
        titleText = findViewById(R.id.webViewTitle);
        titleText.setText("" + title);

        toolbar = (Toolbar) findViewById(R.id.WebViewtoolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps back through the WebView history first, and leaves the activity only when
                // there is none, or when a page failed: going back would load it again and fail.
                if (webView.canGoBack() && noInternetImage.getVisibility() != View.VISIBLE) {

                    webView.goBack();
                } else {
                    overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
                    finish();
                }
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        // Pages may run JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner whenever a page finishes loading, including later navigations
                // and the blank page that follows an error.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Overload for releases before API 24; the newer overload below also sends
                // whatsapp links here. Returning true at the end means the WebView never loads a
                // link on its own: plain links are loaded explicitly with loadUrl.
                Uri uri = Uri.parse(url);

                if (url.startsWith("mailto:")) {
                    startLinkActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } else if (url.startsWith("tel:")) {
                    startLinkActivity(new Intent(Intent.ACTION_DIAL, uri));
                } else if (url.startsWith("whatsapp:")) {
                    try {
                        // The whatsapp URL is read as an intent: URI, which can carry an action, a
                        // component, a selector and flags.
                        Intent urlIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Narrows what the parsed intent can do. It must match activities that
                        // accept browsable links, cannot name a component or a selector, and loses
                        // every flag that would grant access to content URIs.
                        urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        urlIntent.setComponent(null);
                        urlIntent.setSelector(null);
                        urlIntent.setFlags(urlIntent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        // Checks for a handler first, so a missing app gives a message instead of
                        // an exception.
                        if (urlIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(urlIntent);
                        } else {
                            Toast.makeText(context, "App can't open this URL", Toast.LENGTH_SHORT).show();
                        }
                    } catch (URISyntaxException e) {
                        // The URL could not be parsed as an intent.
                        Toast.makeText(context, "Failed to open URL", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Used from API 24 on. It handles mail and phone links the same way and passes
            // whatsapp links to the string overload above, so both share one parsing path.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                if (uri.toString().startsWith("mailto:")) {
                    startLinkActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } else if (uri.toString().startsWith("tel:")) {
                    startLinkActivity(new Intent(Intent.ACTION_DIAL, uri));
                } else if (uri.toString().startsWith("whatsapp:")) {
                    // Returns the string overload's result, which is always true.
                    return shouldOverrideUrlLoading(view, uri.toString());
                } else {
                    view.loadUrl(uri.toString());
                }
                return true;
            }

            // Shows the no-internet image and replaces the error page with a blank one. The back
            // handlers check whether that image is visible.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                noInternetImage.setVisibility(View.VISIBLE);
                view.loadUrl("about:blank");
            }
        });
        webView.loadUrl(url);
    }

    /** Mail and phone links: a device with no app for them gets a message instead of a crash. */
    private void startLinkActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "App can't open this URL", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The back key follows the same rule as the toolbar arrow. Its key-down event is consumed, so
     * the default back handling does not run; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            if (webView.canGoBack() && noInternetImage.getVisibility() != View.VISIBLE) {

                webView.goBack();
            } else {
                // Sets the reverse slide animation before the activity closes.
                overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
