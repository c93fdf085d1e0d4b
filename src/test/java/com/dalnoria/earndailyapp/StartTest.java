/*
 * Covers app start and Home. The start tests change the stored login state, call
 * VideoStatusApplication.onCreate again, and read OneSignal.tags to see whether a uid tag was set.
 * The counter tests seed the stored day and timer values, build Home, and advance the main
 * looper's clock with idleFor so the timer's posted ticks run without real waiting. The stored
 * timer, minute and second strings are then read back.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app start, Home's tabs and its daily app-use counter. */
public class StartTest extends ServerTestBase {
    @Test
    public void startTagsLoggedInUserAndOpensMiddleTab() throws Exception {
        login("test@example.com");
        // The tags are cleared so only what the following onCreate sets is checked.
        OneSignal.tags.clear();
        ((VideoStatusApplication) context).onCreate();
        // The tag carries the stored user's uid, which comes from the login above.
        assertEquals("1", OneSignal.tags.get("uid"));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Home opens on index 1, the middle of its three tabs.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        // The tab strip's background follows the page: plain white on the third page and a
        // different color on the middle one.
        assertEquals(Color.WHITE, ((ColorDrawable) tabs.getBackground()).getColor());
        pager.setCurrentItem(1, false);
        assertEquals(0x22ffffff, ((ColorDrawable) tabs.getBackground()).getColor());
    }

    @Test
    public void loggedOutStartSendsNoUid() {
        AppConstants.saveString(context, AppConstants.loginStatusKey, "false");
        OneSignal.tags.clear();
        ((VideoStatusApplication) context).onCreate();
        assertNull(OneSignal.tags.get("uid"));
    }

    @Test
    public void appUseCounterResetsOnNewDayAndTicksEveryFiveSeconds() {
        // A past stored date makes Home treat this as a new day: it resets the timer to "0" and
        // stores today's date.
        AppConstants.saveString(context, AppConstants.dayCheckingKey, "2000-01-01");
        AppConstants.saveString(context, AppConstants.dayTimerKey, "600000");
        Robolectric.buildActivity(Home.class).setup();
        assertEquals("0", stored(AppConstants.dayTimerKey));
        assertEquals(AppConstants.getCurrentDate(), stored(AppConstants.dayCheckingKey));
        // With a tick every five seconds, 64 seconds covers the ticks at 5 through 60 seconds,
        // which is 12 ticks. 12 × 5000 = 60000 ms, one minute, and stops just short of a 13th
        // tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertEquals("60000", stored(AppConstants.dayTimerKey));
        assertEquals("1", stored(AppConstants.appUseMinitKey));
    }

    @Test
    public void appUseCounterOfAScreenLeftOpenOvernightStartsTheNewDayFromZero() {
        AppConstants.saveString(context, AppConstants.dayCheckingKey, AppConstants.getCurrentDate());
        AppConstants.saveString(context, AppConstants.dayTimerKey, "600000");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        home.pause();
        // the next day comes while Home waits in the background
        AppConstants.saveString(context, AppConstants.dayCheckingKey, "2000-01-01");
        home.resume();
        // On resume Home sees the stale date and restarts from zero, so one five-second tick gives
        // 5000 rather than 605000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("5000", stored(AppConstants.dayTimerKey));
    }

    @Test
    public void appUseCounterStopsPastTwentyMinutes() {
        AppConstants.saveString(context, AppConstants.dayCheckingKey, AppConstants.getCurrentDate());
        AppConstants.saveString(context, AppConstants.dayTimerKey, "1250000");
        Robolectric.buildActivity(Home.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // 1250000 ms gains a single 5000 ms tick and then stays the same for the rest of the 60
        // seconds. 1255000 ms splits into the 20 minutes and 55 seconds checked next.
        assertEquals("1255000", stored(AppConstants.dayTimerKey));
        assertEquals("20", stored(AppConstants.appUseMinitKey));
        assertEquals("55", stored(AppConstants.appUseSecondKey));
    }

    private String stored(String key) {
        return AppConstants.getStoredString(context, key);
    }
}
