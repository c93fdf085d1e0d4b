/*
 * Drives the UploadVideo screen against the loopback server. open() logs in, fetches app data
 * through ApiClient, stores it under getCategoryEvent and waits until it is stored, grants storage
 * permission, and only then builds the screen. The language and category pickers are worked
 * through their AlertDialog items, and the video through the ACTION_PICK result the screen asked
 * for. Tests check the post the upload creates on the server, and that validation stops at the
 * first missing input in the order language, category, title, video.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalnoria.earndailyapp.Activity.UploadVideo;
import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.utils.GenericFileProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** UploadVideo's pickers, validation order, multipart upload and content-policy page. */
public class UploadVideoTest extends ServerTestBase {

    /** Logs in, stores the app data as the home tab does, and opens the upload screen. */
    private UploadVideo open() throws Exception {
        login("test@example.com");
        new ApiClient(reply -> AppConstants.saveString(context, AppConstants.getCategoryEvent, (String) reply), null, context)
                .sendRequest(1, AppConstants.appDataUrl);
        // The stored string reads as empty until the reply is saved, so a non-empty value means
        // the app data has arrived.
        waitFor("the app data", () -> !AppConstants.getStoredString(context, AppConstants.getCategoryEvent).isEmpty());
        // The permission is granted before setup, so the screen holds it from creation.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(UploadVideo.class).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void pick(Activity activity, int field, int item) {
        activity.findViewById(field).performClick();
        // Items are chosen by index; in uploadCreatesPendingPost, indexes 1 and 2 pick Hindi and
        // Motivation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void pickVideo(UploadVideo upload) throws Exception {
        File video = new File(upload.getCacheDir(), "my_clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        upload.findViewById(R.id.llSelectVideo).performClick();
        // This takes the pick request the click started, and receiveResult hands back a file URI
        // as the user's choice.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    @Test
    public void uploadCreatesPendingPost() throws Exception {
        UploadVideo upload = open();
        pickVideo(upload);
        // The label changes to "Change video" once a video has been accepted.
        assertEquals("Change video", ((TextView) upload.findViewById(R.id.tvVideoTitle)).getText().toString());
        pick(upload, R.id.edtLanguage, 1);
        pick(upload, R.id.edtCategory, 2);
        assertEquals("Hindi", field(upload, R.id.edtLanguage).getText().toString());
        assertEquals("Motivation", field(upload, R.id.edtCategory).getText().toString());
        // The padded title is stored on the server as "Sunrise run", so surrounding spaces are
        // trimmed before the upload.
        field(upload, R.id.editTitle).setText("  Sunrise run  ");
        upload.findViewById(R.id.btnUpload).performClick();
        // The screen finishes once the upload succeeds, so isFinishing marks that the reply has
        // been handled.
        waitFor("the upload", upload::isFinishing);
        assertEquals("Video uploaded. It will appear after review.", ShadowToast.getTextOfLatestToast());
        // server.posts maps each of the user's post titles to its status; a new upload starts out
        // pending.
        assertEquals("pending", server.posts("1").get("Sunrise run"));
    }

    @Test
    public void videoFromAProviderWithoutAFilePathColumnIsPicked() throws Exception {
        UploadVideo upload = open();
        // The provider is created from its manifest entry so URIs under its authority can be
        // resolved. Its rows have no file-path column, and the pick must still succeed.
        Robolectric.buildContentProvider(GenericFileProvider.class)
                .create(context.getPackageManager().resolveContentProvider("com.dalnoria.earndailyapp.fileprovider", 0));
        File video = new File(Environment.getExternalStorageDirectory(), "my_clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        upload.findViewById(R.id.llSelectVideo).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .setData(FileProvider.getUriForFile(context, "com.dalnoria.earndailyapp.fileprovider", video)));
        assertEquals("Change video", ((TextView) upload.findViewById(R.id.tvVideoTitle)).getText().toString());
    }

    @Test
    public void validationRunsInOrder() throws Exception {
        UploadVideo upload = open();
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Select Language", field(upload, R.id.edtLanguage).getError().toString());
        pick(upload, R.id.edtLanguage, 0);
        assertNull(field(upload, R.id.edtLanguage).getError());
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Select Category", field(upload, R.id.edtCategory).getError().toString());
        pick(upload, R.id.edtCategory, 0);
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Enter video title", field(upload, R.id.editTitle).getError().toString());
        field(upload, R.id.editTitle).setText("Sunrise run");
        upload.findViewById(R.id.btnUpload).performClick();
        // With every field filled in, the missing video is reported as a toast rather than as a
        // field error.
        assertEquals("Select video", ShadowToast.getTextOfLatestToast());
        // This counts user 1's posts on the server after all the refused taps.
        assertEquals(2, server.posts("1").size());
    }

    @Test
    public void contentPolicyPage() throws Exception {
        UploadVideo upload = open();
        upload.findViewById(R.id.ivTandC).performClick();
        Intent page = shadowOf(upload).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // WebViewActivity receives the page to show and its title through the STATIC_URL and
        // STATIC_TITLE extras.
        assertEquals(AppConstants.contentPolicyUrl, page.getStringExtra("STATIC_URL"));
        assertEquals("CONTENT POLICY", page.getStringExtra("STATIC_TITLE"));
    }
}
