/*
 * Exercises Home's update check by setting pending remote-config values, a version code and a URL,
 * before launch. A code of 34 or below logs "No new version" and shows nothing. 35 with a page
 * link shows an "Update is available" dialog that opens the link. 35 with an apk URL downloads the
 * file to external storage and checks its package against the installed app through the package
 * manager; it then either offers the install or deletes the file and logs an error. The helper
 * polls, so tests advance the clock a second at a time with tick() while waiting.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.dalnoria.earndailyapp.Activity.Home;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

/** Home's remote-config update check (UpdateHelper): a code above 34 offers a link or a downloaded apk. */
public class UpdateCheckTest extends ServerTestBase {
    /**
     * This is the path the helper saves a download to for code 35; the tests check its length and
     * whether it exists.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "Videzi_35.0.apk");

    private Home launch(int code, String url) {
        // The values are set before Home is built, so they are in place when its update check
        // reads them.
        FirebaseRemoteConfig.getInstance().setPendingValue("Videzi_CODE", "" + code);
        FirebaseRemoteConfig.getInstance().setPendingValue("Videzi_URL", url);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /**
     * Robolectric's archive parser yields no signatures and the app has none installed, so the test registers
     * what the OS would read: the downloaded file as the given package, signed like the app.
     */
    private void archiveReadsAs(String packageName) {
        // The same array goes to both the archive and the installed package, so their signatures
        // match whatever the bytes are.
        Signature[] signatures = {new Signature("0a1b2c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = signatures;
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        packages.getInternalMutablePackageInfo(context.getPackageName()).signatures = signatures;
    }

    /** Lets a second of the helper's polling pass. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs are matched by title prefix because other dialogs may also be shown; the
            // first match is returned.
            if (dialog instanceof AlertDialog && title((AlertDialog) dialog).startsWith("Update")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("UPD").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void linkUpdateOpensTheLink() {
        String link = server.baseUrl() + "pages/help";
        Home home = launch(35, link);
        // Plain idling does not move the clock forward, so each pass ticks one second to let the
        // helper's polling run.
        waitFor("the update dialog", () -> { tick(); return updateDialog() != null; });
        assertEquals("Update is available", title(updateDialog()));
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    @Test
    public void codeNotAboveCurrentOffersNothing() {
        launch(34, server.baseUrl() + "pages/help");
        // Five seconds of polling gives the helper time to compare codes; the log and the absence
        // of a dialog are then checked.
        for (int i = 0; i < 5; i++) tick();
        assertTrue(logged("No new version"));
        assertNull(updateDialog());
    }

    @Test
    public void downloadedApkOfTheAppPromptsInstall() {
        archiveReadsAs(context.getPackageName());
        Home home = launch(35, server.baseUrl() + "media/update.apk");
        waitFor("the install dialog", () -> { tick(); return updateDialog() != null; });
        assertEquals("Update is downloaded", title(updateDialog()));
        // A non-empty file shows the download from the server was written before the install
        // prompt appeared.
        assertTrue(apk.length() > 0);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The install intent uses a content URI under the app's provider authority, so the file is
        // opened through the FileProvider set up in ServerTestBase.
        assertEquals("com.dalnoria.earndailyapp.provider", intent.getData().getAuthority());
    }

    @Test
    public void apkOfAnotherPackageIsDeletedAndNotOffered() {
        archiveReadsAs("com.example.other");
        launch(35, server.baseUrl() + "media/update.apk");
        // The test waits on the log line, since no dialog ever appears in this case.
        waitFor("the download to end", () -> { tick(); return logged("Download error"); });
        assertTrue(logged("does not match the installed app"));
        assertFalse(apk.exists());
        assertNull(updateDialog());
    }
}
