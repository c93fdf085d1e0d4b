/*
 * Drives EditProfile against the test server after logging in a fixed user. One button switches
 * the form between read-only "Edit" and editable "Save". The tests check the values the form
 * starts with, the order of its local checks, a server refusal that keeps the form open, and a
 * save that updates both the server's copy and the device's stored copy. The photo test steps
 * through the chooser and crop activities by hand and checks the uploaded picture path.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnoria.earndailyapp.Activity.EditProfile;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** EditProfile's read-only form, Edit / Save, validation, gender picker and photo upload. */
public class EditProfileTest extends ServerTestBase {

    /**
     * Logs in first so the activity finds a stored user when it is created.
     */
    private EditProfile open() throws Exception {
        login("test@example.com");
        return Robolectric.buildActivity(EditProfile.class).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads one field from the user JSON stored on the device, to compare with the server's copy.
     */
    private String storedUser(String key) throws Exception {
        return new JSONObject(AppConstants.getStoredString(context, AppConstants.userDetailsKey)).getString(key);
    }

    @Test
    public void editThenSaveStoresTheServersUser() throws Exception {
        EditProfile edit = open();
        TextView button = edit.findViewById(R.id.tvEditSave);
        // These starting values come from the logged-in test user.
        assertEquals("Test User", field(edit, R.id.edtName).getText().toString());
        assertEquals("test@example.com", field(edit, R.id.edtEmail).getText().toString());
        assertEquals("9876543210", field(edit, R.id.edtPayment).getText().toString());
        assertEquals("Referral code: TEST01", ((TextView) edit.findViewById(R.id.tvReferralCode)).getText().toString());
        assertFalse(field(edit, R.id.edtName).isEnabled());

        // The first click switches to edit mode and enables the fields.
        button.performClick();
        assertEquals("Save", button.getText().toString());
        assertTrue(field(edit, R.id.edtName).isEnabled());
        field(edit, R.id.edtName).setText("Test Person");
        edit.findViewById(R.id.edtGender).performClick();
        // Item 1 of the gender list is "Female", as the later checks show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        field(edit, R.id.edtLocation).setText("Pune");
        // ten characters pass the form's check, but the server refuses them
        field(edit, R.id.edtPayment).setText("98765 4321");
        button.performClick();
        waitFor("the refusal", () -> "Enter 10 digit number only!".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays in edit mode, with the mobile field enabled and the
        // activity still open, so the value can be corrected.
        assertEquals("Save", button.getText().toString());
        assertTrue(field(edit, R.id.edtPayment).isEnabled());
        assertFalse(edit.isFinishing());
        field(edit, R.id.edtPayment).setText("9000000001");
        button.performClick();
        // The button and fields switch back at once, before the server replies. The activity
        // finishes only when the reply arrives.
        assertEquals("Edit", button.getText().toString());
        assertFalse(field(edit, R.id.edtPayment).isEnabled());
        waitFor("the saved user", edit::isFinishing);
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        JSONObject saved = new JSONObject(server.user("1"));
        assertEquals("Test Person", saved.getString("name"));
        assertEquals("9000000001", saved.getString("mobile"));
        assertEquals("Test Person", storedUser("name"));
        // A new EditProfile reads the stored user, so gender and location show the saved values.
        EditProfile again = Robolectric.buildActivity(EditProfile.class).setup().get();
        assertEquals("Female", field(again, R.id.edtGender).getText().toString());
        assertEquals("Pune", field(again, R.id.edtLocation).getText().toString());
    }

    @Test
    public void saveChecksNameThenMobileThenTenDigits() throws Exception {
        EditProfile edit = open();
        TextView button = edit.findViewById(R.id.tvEditSave);
        button.performClick();
        // A name of just a space counts as empty. Each click reports only the first failing check,
        // so the mobile error appears only after the name is filled.
        field(edit, R.id.edtName).setText(" ");
        field(edit, R.id.edtPayment).setText("");
        button.performClick();
        assertEquals("Enter name!", field(edit, R.id.edtName).getError().toString());
        field(edit, R.id.edtName).setText("Test Person");
        button.performClick();
        assertEquals("Enter mobile number!", field(edit, R.id.edtPayment).getError().toString());
        // Five digits fail the ten-digit rule.
        field(edit, R.id.edtPayment).setText("98765");
        button.performClick();
        assertEquals("Enter 10 digit number only!", field(edit, R.id.edtPayment).getError().toString());
        assertEquals("Save", button.getText().toString());
        // No attempt passed every check, so the server's user is unchanged.
        assertEquals("Test User", new JSONObject(server.user("1")).getString("name"));
    }

    @Test
    public void genderPicker() throws Exception {
        EditProfile edit = open();
        edit.findViewById(R.id.tvEditSave).performClick();
        edit.findViewById(R.id.edtGender).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Female", field(edit, R.id.edtGender).getText().toString());
        // Picking a gender leaves the field without an error.
        assertNull(field(edit, R.id.edtGender).getError());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsCroppedUploadedAndStored() throws Exception {
        EditProfile edit = open();
        // Writes a small 8×8 PNG into the cache directory to pick as the photo.
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickAndCrop(edit, picked);
        waitFor("the uploaded picture", () -> "Profile picture updated".equals(ShadowToast.getTextOfLatestToast()));
        String pic = new JSONObject(server.user("1")).getString("profile_pic");
        // The server stores the upload under /media/ with a name starting avatar1-, and the device
        // stores the same path.
        assertTrue(pic.contains("/media/avatar1-"));
        assertEquals(pic, storedUser("profile_pic"));

        // an upload the server refuses says so
        server.expireTokens();
        pickAndCrop(edit, picked);
        waitFor("the refusal", () -> "Token is not valid".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps upload, picks the file in the chooser and takes the crop as it comes. */
    private static void pickAndCrop(EditProfile edit, File picked) {
        edit.findViewById(R.id.uploadPhoto).performClick();
        // The upload button starts a chooser for a result. Answering it with the file's Uri makes
        // EditProfile start the crop activity next.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropRequest.getComponent().getClassName());
        // Building CropImageActivity from the request runs the crop. Its result code and data are
        // then handed back to EditProfile as they are.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        shadowOf(edit).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
