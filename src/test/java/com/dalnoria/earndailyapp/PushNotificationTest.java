/*
 * Drives the OneSignal open and receive handlers set at app start by calling them directly with
 * hand-built notifications. It then reads back what the app did: the next activity Robolectric
 * recorded as started, the stored bonus flag, and log lines under the EarnDaily tag. open() is the
 * shared path for the open handler: it fires the handler and returns the started intent, or null
 * when the handler started nothing.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The push handlers VideoStatusApplication.onCreate registers on the OneSignal settings. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity takes the entry off Robolectric's queue, so two open() calls in one
     * test each see only their own start.
     */
    private Intent open(JSONObject additionalData) {
        // The handler is read from the current init builder, so this relies on application start
        // having already set it there before the test body runs.
        OneSignal.getCurrentOrNewInitBuilder().mNotificationOpenedHandler
                .notificationOpened(new OSNotificationOpenResult(new OSNotification(additionalData)));
        return shadowOf(app).getNextStartedActivity();
    }

    private String bonusFlag() {
        return AppConstants.getStoredString(app, AppConstants.notificationBonusKey);
    }

    @Test
    public void rewardedNotificationOpensPlayerWithPayload() throws Exception {
        JSONObject data = new JSONObject().put("is_rewarded", 1).put("noti_id", "7").put("from_uid", "2");
        Intent intent = open(data);
        assertEquals(PlayStatus.class.getName(), intent.getComponent().getClassName());
        // Both sides are re-serialized JSON, so this checks that the extra carries the whole
        // additionalData payload, not only the keys tested above.
        assertEquals(data.toString(), new JSONObject(intent.getStringExtra("OPEN_NOTIFICATION")).toString());
        assertEquals("true", bonusFlag());
    }

    @Test
    public void followNotificationOpensNothingAndOthersOpenHome() throws Exception {
        // A payload holding only from_uid starts nothing. The second call shows that a payload
        // with a plain message goes to Home instead.
        assertNull(open(new JSONObject().put("from_uid", "2")));
        Intent intent = open(new JSONObject().put("message", "new videos"));
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void notificationWithoutDataOpensNothing() {
        assertNull(open(null));
        // The stored value reads as an empty string when nothing was saved, so this proves a
        // notification without data leaves the bonus flag unset.
        assertEquals("", bonusFlag());
    }

    @Test
    public void receivedNotificationLogsCustomKey() throws Exception {
        OneSignal.getCurrentOrNewInitBuilder().mNotificationReceivedHandler
                .notificationReceived(new OSNotification(new JSONObject().put("customkey", "promo-5")));
        // Only the end of the message is matched, so any prefix the app logs before the key text
        // does not matter.
        assertTrue(ShadowLog.getLogsForTag("EarnDaily").stream()
                .anyMatch(log -> log.msg.endsWith("customkey set with value: promo-5")));
    }
}
