package com.dalnoria.earndailyapp.GLOBAL;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keys of the stored values, the backend's URLs and small shared helpers.
 */
public class AppConstants {

    public static final String appName = "EarnDaily";
    public static final String apiKey = "earndaily-sdk-key";
    public static final String noInternetMessage = "No internet connection";

    /* reply keys */
    public static final String successKey = "success";
    public static final String errorKey = "error";

    /* stored values */
    private static final String preferencesName = "earndaily_preferences";
    public static final String loginStatusKey = "login_status";
    public static final String userDetailsKey = "user_details";
    public static final String tokenKey = "token";
    public static final String refreshTokenKey = "refresh_token";
    public static final String userReferCodeKey = "user_refer_code";
    public static final String categoryIdKey = "category_id";
    public static final String languageIdKey = "language_id";
    public static final String selectedCategoryIndexKey = "selected_category_index";
    public static final String selectedLanguagePositionKey = "selected_language_position";
    public static final String getCategoryEvent = "app_data";
    public static final String dailyTaskUpdateEvent = "wallet_data";
    public static final String referralsUserListUpdateEvent = "referrals_data";
    public static final String referralsDataKey = referralsUserListUpdateEvent;
    public static final String checkingStatusKey = "checkin_status";
    public static final String dayCheckingKey = "day_checking";
    public static final String dayTimerKey = "day_timer";
    public static final String appUseMinitKey = "app_use_minutes";
    public static final String appUseSecondKey = "app_use_seconds";
    public static final String collectAppUseButtonEnableKey = "collect_app_use_enabled";
    public static final String intradayCollectKey = "intraday_collect";
    public static final String intradayLastKey = "intraday_last";
    public static final String intradayPointsKey = "intraday_points";
    public static final String intradayTimeKey = "intraday_time";
    public static final String notificationBonusKey = "notification_bonus";
    public static final String onScrollAdStatusKey = "on_scroll_ads";

    /* the task code of the app-use task */
    public static final String appUsingBonusEvent = "app_use";

    /* the backend: every URL is built from this one setting */
    public static String baseUrl;
    public static String videosUrl, followingVideosUrl, appDataUrl, videoActionUrl, reportVideoUrl,
            postWatchedUrl, collectPostWatchBonusUrl, videoErrorLogUrl, collectPostShareBonusUrl,
            collectNotificationBonusUrl, collectIntradayBonusUrl, profileUrl, profileActionUrl, myPostsUrl,
            uploadPostUrl, profilePicUrl, saveUrl, socialLoginUrl, walletUrl, walletPublicUrl, referralsUrl,
            checkinUrl, userUrl, offerStatsUrl, walletHistoryUrl, withdrawalHistoryUrl, withdrawUrl,
            refreshTokenUrl, helpCenterUrl, privacyUrl, termsUrl, contentPolicyUrl;

    static {
        setBaseUrl(System.getProperty("earndaily.baseUrl", "http://127.0.0.1:8080/"));
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
        videosUrl = url + "api/videos";
        followingVideosUrl = url + "api/videos/following";
        appDataUrl = url + "api/appdata";
        videoActionUrl = url + "api/video/action";
        reportVideoUrl = url + "api/video/report";
        postWatchedUrl = url + "api/video/watched";
        collectPostWatchBonusUrl = url + "api/video/watchbonus";
        videoErrorLogUrl = url + "api/video/error";
        collectPostShareBonusUrl = url + "api/video/sharebonus";
        collectNotificationBonusUrl = url + "api/notification/bonus";
        collectIntradayBonusUrl = url + "api/intraday/bonus";
        profileUrl = url + "api/profile";
        profileActionUrl = url + "api/profile/action";
        myPostsUrl = url + "api/myposts";
        uploadPostUrl = url + "api/upload";
        profilePicUrl = url + "api/user/picture";
        saveUrl = url + "api/user/save";
        socialLoginUrl = url + "api/login/social";
        walletUrl = url + "api/wallet";
        walletPublicUrl = url + "api/wallet/public";
        referralsUrl = url + "api/referrals";
        checkinUrl = url + "api/checkin";
        userUrl = url + "api/user";
        offerStatsUrl = url + "api/offers/stats";
        walletHistoryUrl = url + "api/wallet/history";
        withdrawalHistoryUrl = url + "api/withdrawals";
        withdrawUrl = url + "api/withdraw";
        refreshTokenUrl = url + "api/token/refresh";
        helpCenterUrl = url + "pages/help";
        privacyUrl = url + "pages/privacy";
        termsUrl = url + "pages/terms";
        contentPolicyUrl = url + "pages/content-policy";
    }

    public static String getStoredString(Context context, String key) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens a Facebook page in the Facebook app, or in the browser when the app is missing.
     */
    public static void openFacebookProfile(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    public static String getAppVersionCode(Context context) {
        try {
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
