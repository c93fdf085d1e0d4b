/*
 * Sets up process-wide services when the application starts: the ActivityHelper SDK, multidex,
 * Mobile Ads, OneSignal push, and one preloaded interstitial ad. The ad is kept in a static field
 * that other code checks through isInterstitialLoaded. If the stored login flag is true, the
 * device is tagged in OneSignal with the stored user's uid. OneSignalHandler decides which screen
 * a tapped notification opens. getBannerAdSize computes an adaptive banner size from the screen
 * width.
 */
package com.dalnoria.earndailyapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.multidex.MultiDex;

import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class VideoStatusApplication extends Application {

    Context appContext;
    /**
     * Shared by the whole process. It stays null until onCreate creates it and starts loading it.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Converts the screen width to dp by dividing pixels by density and truncating. Example: 1080
     * px at density 2.75 gives 392.7, so a 392 dp anchored adaptive banner.
     */
    public static AdSize getBannerAdSize(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * False before onCreate has created the ad, and false while it is still loading.
     */
    public static boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext=getApplicationContext();
        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);

        MultiDex.install(this);

        /*Admob App Initialization*/
        MobileAds.initialize(appContext, getResources().getString(R.string.admob_app_id));

        try
        {
            /*One Signal Push Notification Setup / OneSignal Register*/
            DebugLog.logError("Register one Signal Device-2");
            // Logcat gets verbose logging, while only errors are shown visually.
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.ERROR);
            OneSignal.Builder osInitSettings = OneSignal.startInit(getApplicationContext());
            // Two separate handler instances serve the received and opened events.
            osInitSettings.mNotificationReceivedHandler = new OneSignalHandler();
            osInitSettings.mNotificationOpenedHandler = new OneSignalHandler();

            OneSignal.OSInFocusDisplayOption displayOption = OneSignal.OSInFocusDisplayOption.Notification;

            OneSignal.getCurrentOrNewInitBuilder().mDisplayOptionCarryOver = false;

            osInitSettings.mDisplayOption = displayOption;
            osInitSettings.mUnsubscribeWhenNotificationsAreDisabled = true;

            OneSignal.init(osInitSettings);

           String loginStatus= AppConstants.getStoredString(appContext,AppConstants.loginStatusKey+"");
            // The stored flag must parse as "true" (case-insensitive). Any exception in this block
            // is caught, so the interstitial below still loads.
            if(loginStatus!=null && loginStatus.length()!=0 && Boolean.parseBoolean(loginStatus))
            {
                String user= AppConstants.getStoredString(appContext,AppConstants.userDetailsKey+"");
                if(user!=null && user.length()>0)
                {
                    JSONObject object=new JSONObject(user);
                    DebugLog.logError("ONE_SIGNAL: "+object.optString("uid"));

                    /*Passing the Save user Id Over OneSignal*/
                    OneSignal.sendTag("uid", object.optString("uid")+"");
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        /*Interstial advertisement*/
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inner class, so it reads appContext and starts activities through the enclosing Application.
     */
    final class OneSignalHandler implements OneSignal.NotificationReceivedHandler, OneSignal.NotificationOpenedHandler {

        @Override
        public final void notificationReceived(OSNotification notification) {
            // A received notification is only logged, and only when it carries a "customkey"
            // value.
            JSONObject data = notification.payload.additionalData;
            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    DebugLog.logError("OneSignalExample" + "customkey set with value: " + customKey);
            }
        }

        @Override
        public final void notificationOpened(OSNotificationOpenResult result) {
            try {

                String string = result.toJSONObject() + "";
                JSONObject jsonObject = new JSONObject(string);
                JSONObject jsonPayloadObject = jsonObject.getJSONObject("notification").getJSONObject("payload").getJSONObject("additionalData");
                // The bonus flag is stored as "true" before routing, for every opened notification
                // that reaches this point.
                AppConstants.saveString(appContext,AppConstants.notificationBonusKey+"","true");
                if(jsonPayloadObject !=null)
                {
                    // Routing: "is_rewarded" opens PlayStatus with the whole payload as a JSON
                    // string in OPEN_NOTIFICATION. "from_uid" opens nothing. Anything else opens
                    // Home.
                    if(jsonPayloadObject.has("is_rewarded"))
                    {
                        Intent intent=new Intent(getApplicationContext(), PlayStatus.class);
                        intent.putExtra("OPEN_NOTIFICATION",jsonPayloadObject+"");
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }else if(jsonPayloadObject.has("from_uid"))
                    {
                        /*do nothing*/
                    }else
                    {
                        Intent intent=new Intent(getApplicationContext(),Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }else {

                    Intent intent=new Intent(getApplicationContext(),Home.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
