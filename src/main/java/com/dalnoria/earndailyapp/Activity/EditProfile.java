/*
 * Shows the signed-in user's stored profile and lets the user edit the name, mobile, gender and
 * location fields or replace the profile picture. All profile data comes from a JSON string stored
 * under AppConstants.userDetailsKey. loadProfile copies that string into the views, and each
 * server callback overwrites it with the returned "user" object before calling loadProfile again.
 * The picture change runs as a chain: onSelectImageClick opens a camera/gallery chooser,
 * onActivityResult resolves the image URI and asks for storage permission if needed, startCrop
 * opens the cropper, and the cropped file is uploaded. The text of saveButton ("Edit" or "Save")
 * is the only record of the edit mode, and it is switched together with setFieldsEnabled.
 */
package com.dalnoria.earndailyapp.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditProfile extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText  nameInput, emailInput, genderInput, locationInput, mobileInput;
    CircleImageView profileImage;
    TextView uploadPhotoView,saveButton,referralCodeView;
    /**
     * Filesystem path of the most recently cropped image. It is null until a crop succeeds, and it
     * is then sent as the "image" part of the upload.
     */
    String imagePath = null;
    /**
     * URI held back while the storage permission dialog is open. It is set only in
     * onActivityResult and read only in onRequestPermissionsResult.
     */
    private Uri pendingUri;
    /**
     * Set to this activity in onCreate before loadProfile runs. The anonymous callbacks use it for
     * toasts, dialogs and stored values.
     */
    Context context;

    /**
     * Fills the views from the stored user JSON and leaves them untouched when nothing is stored.
     * optString yields "" for a missing key, so an absent field shows as empty text, while the
     * referral line still shows its "Referral code: " prefix. A parse failure is printed and
     * leaves the views as they were.
     */
    final void loadProfile()
    {
        try
        {
            /*Function to Load profile information*/
            String details= AppConstants.getStoredString(context,AppConstants.userDetailsKey+"");
            if(details!=null && details.length()>0)
            {
                JSONObject object=new JSONObject(details);
                nameInput.setText(""+object.optString("name"));
                emailInput.setText(""+object.optString("email"));
                mobileInput.setText(""+object.optString("mobile"));
                genderInput.setText(""+object.optString("gender"));
                locationInput.setText(""+object.optString("location"));
                referralCodeView.setText("Referral code: "+object.optString("ref_code"));
                RequestOptions options = new RequestOptions();

// add placeholder
                options.placeholder(R.drawable.ic_default);
                // The same drawable serves as placeholder and error image, so the avatar shows the
                // default both while loading and when loading fails.
                options.error(R.drawable.ic_default);

                RequestManager requestManager = Glide.with(context);

// attach options to the request manager
                requestManager.applyDefaultRequestOptions(options);

                // The circle-crop transform is applied to this request on top of the default
                // options set above.
                requestManager.load(object.optString("profile_pic"))
                        .apply(RequestOptions.circleCropTransform()).into(profileImage);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * NewApi is suppressed because checkSelfPermission and requestPermissions are API 23 calls,
     * and they are reached only behind the SDK_INT check below.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Request code 200 comes from the chooser in onSelectImageClick.
        if (requestCode == 200 && resultCode == RESULT_OK){
            // A result with a data URI counts as a camera shot only when its action is
            // ACTION_IMAGE_CAPTURE. A result with no data, or no URI, is treated as a camera shot
            // whose file sits at the capture output URI. Example: a gallery pick returns a content
            // URI with a null action, so fromCamera stays false and that URI is cropped.
            boolean fromCamera = false;

            /* A camera capture is read from the capture output URI, a picked image from the result's data */
            if (data != null && data.getData() != null) {
                String action = data.getAction();
                boolean isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                fromCamera = isCamera;
            } else {
                fromCamera = true;
            }

            final Uri imageUri = data != null && data.getData() != null &&
                    !fromCamera ? data.getData() : CropImage.getCaptureImageOutputUri(this);

            // Permission is asked for only on API 23 or higher, only when it is not yet granted,
            // and only when the cropper library reports that this URI needs it. The URI is parked
            // in pendingUri so the permission callback can resume the crop.
            if (Build.VERSION.SDK_INT >= 23
                    && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    pendingUri = imageUri;
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
                else {
                startCrop(imageUri);
            }
        }

        // The cropper returns here with its own request code. cropResult is read before the result
        // code is checked, because the error branch also needs it.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped image is shown at once, before the upload finishes.
                ImageView profileImageView = (ImageView) findViewById(R.id.civUserProfile);
                profileImageView.setImageURI(cropResult.getUri());
                Uri croppedUri=cropResult.getUri();

                // The upload needs a file path. If the resolver gives no cursor, the URI's own
                // path is used. Otherwise the DATA column of the first row is used.
                String myPath;
                Cursor cursor = context.getContentResolver().query(croppedUri, null, null, null, null);
                if (cursor == null) {
                    //attempt to get the file from the file select intent
                    myPath = croppedUri.getPath();
                } else {
                    //regular cursor stuff for "normal" URI's
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    myPath = cursor.getString(idx);
                    cursor.close();
                }

                imagePath = myPath;

                // The spinner stays visible until the server answers. It is hidden first thing in
                // onResponse, whatever the outcome.
                final AVLoadingIndicatorView progress= (AVLoadingIndicatorView)findViewById(R.id.pbProgress);
                progress.setVisibility(View.VISIBLE);
                ResponseCallback callback =new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {

                        String result = (String) response;
                        try {
                            progress.setVisibility(View.GONE);
                            JSONObject jObj = new JSONObject(result);

                            if (jObj.has(AppConstants.successKey))
                            {

                                Toast.makeText(context, "" + jObj.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                                // The returned "user" object replaces the stored profile, and
                                // loadProfile then redraws from it. If the response has no "user",
                                // the stored value becomes "", and loadProfile then leaves the
                                // views as they are.
                                AppConstants.saveString(context,AppConstants.userDetailsKey+"",""+jObj.optString("user"));

                                loadProfile();

                            } else if (jObj.has(AppConstants.errorKey)) {
                                Toast.makeText(context, "" + jObj.optString(AppConstants.errorKey), Toast.LENGTH_SHORT).show();
                            }else
                            {
                                Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                            }


                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                };
                // Multipart Request
                Map<String, String> params = new HashMap<>();

                ApiClient apiClient = new ApiClient(callback, params,context);
                apiClient.sendMultipartRequest(AppConstants.profilePicUrl,""+imagePath,"image");


            }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropper's error is shown in a long toast. Any other result code, such as a
                // cancel, is silently ignored.
                Toast.makeText(this, "Cropping failed: " + cropResult.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs the default back handling, then plays the custom slide-out transition. The toolbar up
     * arrow and a successful save both come through here, so they get the same animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
        finish();
    }

    /**
     * Dispatches on the tapped view's id. An id that is not listed shows the generic "Something
     * wrong..." toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tvEditSave:
                    // "Edit" only unlocks the fields; no request is sent until the text reads
                    // "Save".
                    if(saveButton.getText().toString().equals("Edit"))
                    {
                        saveButton.setText("Save");
                        setFieldsEnabled(true);

                    }else if(saveButton.getText().toString().equals("Save"))
                    {
                        // Checks run in this order: the name must be non-empty, the mobile must be
                        // non-empty, then the mobile must be exactly 10 characters after trimming.
                        // Example: " 98765 43210 " trims to 11 characters and is rejected.
                        // "9876543210" has 10 and passes. Only the first failing field gets an
                        // error.
                        if(nameInput.getText().toString().trim().length()<=0)
                        {
                            nameInput.setError("Enter name!");

                        }else if(mobileInput.getText().toString().trim().length()<=0)
                        {
                            mobileInput.setError("Enter mobile number!");

                        }else if(mobileInput.getText().toString().trim().length()!=10) {
                            mobileInput.setError("Enter 10 digit number only!");

                        }else
                        {
                            // The form goes back to view mode before the request is sent. Only an
                            // explicit error response reopens it.
                            saveButton.setText("Edit");
                            setFieldsEnabled(false);

                            final AVLoadingIndicatorView progress= (AVLoadingIndicatorView)findViewById(R.id.pbProgress);
                            progress.setVisibility(View.VISIBLE);


                            ResponseCallback callback =new ResponseCallback() {
                                @Override
                                public void onResponse(Object response) {

                                    String result = (String) response;
                                    try {
                                        progress.setVisibility(View.GONE);

                                        JSONObject jObj = new JSONObject(result);

                                        if (jObj.has(AppConstants.successKey))
                                        {

                                            Toast.makeText(context, "" + jObj.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                                            AppConstants.saveString(context,AppConstants.userDetailsKey+"",""+jObj.optString("user"));

                                            loadProfile();
                                            // On success the stored profile is redrawn and the
                                            // screen is then closed through the back path.
                                            onBackPressed();


                                        } else if (jObj.has(AppConstants.errorKey)) {
                                            // the refused form opens again for a correction
                                            Toast.makeText(context, "" + jObj.optString(AppConstants.errorKey), Toast.LENGTH_SHORT).show();
                                            saveButton.setText("Save");
                                            setFieldsEnabled(true);
                                        }else
                                        {
                                            // A response with neither key leaves the form locked,
                                            // with the button reading "Edit".
                                            Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                                        }


                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            };
                            // Email is not sent; it cannot be edited here.
                            Map<String, String> params = new HashMap<>();
                            params.put("name", ""+nameInput.getText().toString().trim());
                            params.put("mobile", ""+mobileInput.getText().toString().trim());
                            params.put("gender", ""+genderInput.getText().toString().trim());
                            params.put("location", ""+locationInput.getText().toString().trim());

                            ApiClient apiClient = new ApiClient(callback, params,context);
                            // The four trimmed fields go out as request params to saveUrl.
                            apiClient.sendRequest(1,AppConstants.saveUrl);

                        }
                    }
                break;
            // Both the avatar and the upload label open the same chooser. There is no check of the
            // Edit/Save mode, so the picture can be changed at any time.
            case R.id.civUserProfile:
                    onSelectImageClick(v);

                break;
            case R.id.uploadPhoto:
                    onSelectImageClick(v);
                break;
            // Gender is picked from a two-item dialog rather than typed. Both cases do the same
            // thing: write the chosen label, clear any error and drop focus. The field is
            // clickable only in edit mode, so the dialog opens only after "Edit".
            case R.id.edtGender:
                final String[] genders = {"Male", "Female"};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select gender");
                builder.setItems(genders, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        dialog.dismiss();
                        switch (position) {
                            case 0:

                                    genderInput.setText("");
                                    genderInput.setText("" + genders[position]);
                                    genderInput.setError(null);
                                    genderInput.clearFocus();

                                break;

                            case 1:


                                    genderInput.setText("");
                                    genderInput.setText("" + genders[position]);
                                    genderInput.setError(null);
                                    genderInput.clearFocus();

                                break;
                        }
                    }
                });
                builder.show();
                break;
            default:
                Toast.makeText(this, "Something wrong...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called with the same API key as in the application's onCreate.
        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);

        setContentView(R.layout.activity_edit_profile);

        // context must be set before loadProfile and before any callback runs.
        context=this;

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Profile");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        uploadPhotoView=(TextView)findViewById(R.id.uploadPhoto);
        uploadPhotoView.setOnClickListener(this);

        profileImage=(CircleImageView)findViewById(R.id.civUserProfile);
        profileImage.setOnClickListener(this);

        saveButton=(TextView)findViewById(R.id.tvEditSave);
        saveButton.setOnClickListener(this);

        referralCodeView=(TextView)findViewById(R.id.tvReferralCode) ;

        nameInput = (EditText) findViewById(R.id.edtName);
        emailInput = (EditText) findViewById(R.id.edtEmail);
        genderInput = (EditText) findViewById(R.id.edtGender);
        genderInput.setOnClickListener(this);
        locationInput = (EditText) findViewById(R.id.edtLocation);
        // The mobile number field is bound to R.id.edtPayment.
        mobileInput = (EditText) findViewById(R.id.edtPayment);

        // The fields are locked before the profile loads, so the screen always opens in view mode.
        setFieldsEnabled(false);
        loadProfile();
    }

    /**
     * Name and location are fully unlocked or locked. Email is only ever locked, never unlocked.
     * For gender, only clickability is restored, so it stays unfocusable and can be changed only
     * through the dialog. Mobile is toggled by the shared statements after the branch.
     */
    private void setFieldsEnabled(boolean isEnable)
    {
        if(isEnable)
        {
          nameInput.setFocusable(true);
          nameInput.setFocusableInTouchMode(true);
          nameInput.setClickable(true);
          nameInput.setCursorVisible(true);
          nameInput.setEnabled(true);

          genderInput.setClickable(true);

          locationInput.setFocusable(true);
          locationInput.setFocusableInTouchMode(true);
          locationInput.setClickable(true);
          locationInput.setCursorVisible(true);
          locationInput.setEnabled(true);

        }else
        {
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);
            nameInput.setClickable(false);
            nameInput.setCursorVisible(false);
            nameInput.setEnabled(false);

            emailInput.setFocusable(false);
            emailInput.setFocusableInTouchMode(false);
            emailInput.setClickable(false);
            emailInput.setCursorVisible(false);
            emailInput.setEnabled(false);

            genderInput.setFocusable(false);
            genderInput.setFocusableInTouchMode(false);
            genderInput.setClickable(false);
            genderInput.setCursorVisible(false);

            locationInput.setFocusable(false);
            locationInput.setFocusableInTouchMode(false);
            locationInput.setClickable(false);
            locationInput.setCursorVisible(false);
            locationInput.setEnabled(false);

        }

        mobileInput.setFocusable(isEnable);
        mobileInput.setFocusableInTouchMode(isEnable);
        mobileInput.setClickable(isEnable);
        mobileInput.setCursorVisible(isEnable);
        mobileInput.setEnabled(isEnable);

    }

    /**
     * The toolbar up arrow is routed through onBackPressed, so it plays the same exit transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The crop resumes only if a URI is waiting and the first result is a grant. Any other
     * outcome, including an empty result array, shows the cancel toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (pendingUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(pendingUri);
        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Camera intents are listed first, then gallery intents. ACTION_PICK is tried only when no app
     * answers ACTION_GET_CONTENT. The last intent becomes the chooser's main one, and the rest
     * become initial extras. Example: two camera apps and one gallery app give the gallery as the
     * main intent and both cameras as extras. With no apps at all, an empty Intent is used.
     */
    public void onSelectImageClick(View view) {
        String title = getString(com.theartofdev.edmodo.cropper.R.string.pick_image_intent_chooser_title);
        List<Intent> intents = new ArrayList();
        PackageManager pm = getPackageManager();

        intents.addAll(CropImage.getCameraIntents(this, pm));

        // gather all gallery intents
        List<Intent> galleryIntents = CropImage.getGalleryIntents(pm, Intent.ACTION_GET_CONTENT);
        if (galleryIntents.size() == 0) {
            galleryIntents = CropImage.getGalleryIntents(pm, Intent.ACTION_PICK);
        }
        intents.addAll(galleryIntents);

        // the last intent in the list becomes the chooser's main intent
        Intent mainIntent = intents.isEmpty() ? new Intent() : intents.get(intents.size() - 1);

        // The main intent is removed so the chooser does not list it twice.
        intents.remove(mainIntent);
        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, title);
        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

        // Request code 200 is the one onActivityResult checks for the chooser result.
        startActivityForResult(chooserIntent, 200);
    }

    /**
     * Opens the cropper with guidelines shown. Its result comes back to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri)
    {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }
}
