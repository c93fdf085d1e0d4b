/*
 * Lets the user pick a video from the device's media store, choose a language and a category from
 * lists read through AppConstants.getStoredString, enter a title, and upload the video as a
 * multipart request. Picking a video sets videoUri and videoPath and shows a circular thumbnail,
 * and the two dialogs set languageId and categoryId next to the visible names. The upload button
 * first shows the shared interstitial ad when one is loaded and uploads after it closes; otherwise
 * it uploads at once. uploadVideo validates every field, asks for storage write permission through
 * Dexter and only then sends the file. A success reply shows the server's message and closes the
 * screen.
 */
package com.dalnoria.earndailyapp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadVideo extends AppCompatActivity implements View.OnClickListener {

    FrameLayout selectVideoFrame;
    RelativeLayout selectVideoLayout;
    ImageView uploadImage;
    ImageView previewImage;
    TextView videoTitleText;
    TextView termsText;
    EditText titleEdit;
    EditText languageEdit;
    EditText categoryEdit;
    Button uploadButton;
    ProgressBar progressBar;
    ImageView noInternetImage;
    Toolbar toolbar;
    TextView uploadTitle;
    Context context;
    /**
     * Server id of the chosen language. It stays null until a dialog item is picked, and
     * uploadVideo will not send while it is null.
     */
    String languageId = null;
    String categoryId = null;
    /**
     * Content URI returned by the video picker (request code 39).
     */
    Uri videoUri = null;
    ApiClient apiClient;
    ResponseCallback<String> responseCallback;
    Map<String, String> requestParams;
    String screenTitle = "Upload";
    /**
     * File path resolved from videoUri in onActivityResult. This is the path handed to the
     * multipart upload.
     */
    String videoPath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);
        setContentView(R.layout.activity_upload_video);
        context = UploadVideo.this;
        // A VmPolicy built with no detections enabled replaces whatever VM policy was active for
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        noInternetImage = (ImageView) findViewById(R.id.ivNoInternetConnection);
        progressBar = (ProgressBar) findViewById(R.id.pbVideoUpload);
        uploadImage = (ImageView) findViewById(R.id.ivUploadVideo);
        titleEdit = (EditText) findViewById(R.id.editTitle);
        languageEdit = (EditText) findViewById(R.id.edtLanguage);
        languageEdit.setOnClickListener(this);
        categoryEdit = (EditText) findViewById(R.id.edtCategory);
        categoryEdit.setOnClickListener(this);
        uploadButton = (Button) findViewById(R.id.btnUpload);
        uploadButton.setOnClickListener(this);
        videoTitleText = (TextView) findViewById(R.id.tvVideoTitle);
        termsText = (TextView) findViewById(R.id.ivTandC);
        previewImage = (ImageView) findViewById(R.id.ivPreview);
        selectVideoLayout = (RelativeLayout) findViewById(R.id.llSelectVideo);
        selectVideoLayout.setOnClickListener(this);
        selectVideoFrame = (FrameLayout) findViewById(R.id.selectVideo);
        selectVideoFrame.setOnClickListener(this);
        uploadTitle = findViewById(R.id.uploadVideoTitle);
        uploadTitle.setText("" + screenTitle);
        toolbar = findViewById(R.id.uploadToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("STATIC_URL", "" + AppConstants.contentPolicyUrl);
                intent.putExtra("STATIC_TITLE", "CONTENT POLICY");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);

            }
        });

        // The language and category fields act as buttons. With focus and cursor disabled the
        // keyboard never opens, and a tap reaches onClick, which opens the matching pick dialog.
        languageEdit.setFocusable(false);
        languageEdit.setFocusableInTouchMode(false);
        languageEdit.setCursorVisible(false);
        languageEdit.setClickable(true);

        categoryEdit.setFocusable(false);
        categoryEdit.setFocusableInTouchMode(false);
        categoryEdit.setCursorVisible(false);
        categoryEdit.setClickable(true);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the layout and the frame open the same single-video picker with request code 39,
        // which is the only code onActivityResult handles.
        if (id == R.id.llSelectVideo) {

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            startActivityForResult(intent, 39);


        } else if (id == R.id.selectVideo) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            startActivityForResult(intent, 39);
        } else if (id == R.id.btnUpload) {
            // When the shared interstitial is ready, the upload waits until the ad is closed, and
            // the next ad starts loading at that point. This listener replaces any listener
            // already set on the shared ad.
            if (VideoStatusApplication.isInterstitialLoaded()) {
                VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                        uploadVideo();

                    }
                });
                VideoStatusApplication.interstitialAd.show();
            } else {
                uploadVideo();
            }
        } else if (id == R.id.edtLanguage) {
            showLanguageDialog();
        } else if (id == R.id.edtCategory) {
            showCategoryDialog();
        }
    }

    /**
     * Builds parallel name and id arrays from the "languages" array of the stored categories JSON,
     * so the tapped index selects the matching id. For example, with
     * [{"id":"4","name":"A"},{"id":"7","name":"B"}], tapping the second item sets the field to "B"
     * and languageId to "7".
     */
    private void showLanguageDialog() {
        try {
            String[] categoryLanguages = null;
            String[] languageIds = null;
            String storedCategories = AppConstants.getStoredString(context, "" + AppConstants.getCategoryEvent);
            if (storedCategories != null && storedCategories.length() > 0) {
                JSONObject catsObj = new JSONObject(storedCategories).getJSONObject(AppConstants.successKey);
                JSONArray languages = catsObj.getJSONArray("languages");
                categoryLanguages = new String[languages.length()];
                languageIds = new String[languages.length()];
                for (int index = 0; index < languages.length(); index++) {
                    JSONObject catObj = languages.getJSONObject(index);
                    // optString gives "" for a missing key, so a nameless or id-less entry still
                    // fills its slot and the two arrays keep the same length.
                    categoryLanguages[index] = "" + catObj.optString("name");
                    languageIds[index] = "" + catObj.optString("id");
                }
            }

            final String[] languageNames = categoryLanguages;
            final String[] ids = languageIds;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(categoryLanguages, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    languageEdit.setText(languageNames[which]);
                    languageEdit.setError(null);
                    languageId = ids[which];
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as showLanguageDialog, but it reads the "categories" array and fills
     * categoryEdit and categoryId.
     */
    private void showCategoryDialog() {
        try {
            String[] categories = null;
            String[] categoryIds = null;
            String storedCategories = AppConstants.getStoredString(context, "" + AppConstants.getCategoryEvent);
            if (storedCategories != null && storedCategories.length() > 0) {
                JSONObject catsObj = new JSONObject(storedCategories).getJSONObject(AppConstants.successKey);
                JSONArray catsArray = catsObj.getJSONArray("categories");
                categories = new String[catsArray.length()];
                categoryIds = new String[catsArray.length()];
                for (int index = 0; index < catsArray.length(); index++) {
                    JSONObject catObj = catsArray.getJSONObject(index);
                    categoryIds[index] = "" + catObj.optString("id");
                    categories[index] = "" + catObj.optString("name");
                }
            }

            final String[] categoryNames = categories;
            final String[] ids = categoryIds;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(categories, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    categoryEdit.setText(categoryNames[which]);
                    categoryEdit.setError(null);
                    categoryId = ids[which];
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the inputs in order and stops at the first failure, marking that field: the language,
     * category and title texts, then a picked video, then the two ids. Nothing is sent unless
     * every check passes.
     */
    private void uploadVideo() {
        if (languageEdit.getText().toString().trim().length() <= 0) {
            languageEdit.setError("Select Language");
        } else if (categoryEdit.getText().toString().trim().length() <= 0) {
            categoryEdit.setError("Select Category");
        } else if (titleEdit.getText().toString().trim().length() <= 0) {
            titleEdit.setError("Enter video title");
        } else if (videoUri == null) {
            Toast.makeText(context, "Select video", Toast.LENGTH_SHORT).show();
        } else if (languageId == null) {
            languageEdit.setError("Select Language");
        } else if (categoryId == null) {
            categoryEdit.setError("Select Category");
        } else {
            // The request is built and sent only from the granted callback, so a denied permission
            // sends nothing.
            Dexter.withActivity((Activity) context)
                    .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            try {
                                progressBar.setVisibility(View.VISIBLE);
                                responseCallback = new ResponseCallback<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Hidden before parsing, so the progress bar goes away for
                                        // every reply, including one that cannot be parsed.
                                        progressBar.setVisibility(View.GONE);
                                        try {

                                            JSONObject responseObject = new JSONObject(response);
                                            if (responseObject.has(AppConstants.successKey)) {
                                                Toast.makeText(context, "" + responseObject.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                                                // On success the server's message is shown and the
                                                // screen is closed.
                                                onBackPressed();
                                            } else if (responseObject.has(AppConstants.errorKey)) {
                                                Toast.makeText(context, "" + responseObject.optString(AppConstants.errorKey), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                requestParams = new HashMap<>();
                                // The title is trimmed, and the two ids are sent as strings
                                // alongside it.
                                requestParams.put("title", "" + titleEdit.getText().toString().trim());
                                requestParams.put("cat_id", "" + categoryId);
                                requestParams.put("lang_id", "" + languageId);

                                apiClient = new ApiClient(responseCallback, requestParams, context);
                                // Sends the file at videoPath under the form field "video",
                                // together with the three parameters above.
                                apiClient.sendMultipartRequest(AppConstants.uploadPostUrl, videoPath, "video");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // Only a permanent denial shows a message. Any other denial returns
                            // silently.
                            if (response.isPermanentlyDenied()) {
                                Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the system request straight away without showing a
                            // rationale.
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    /**
     * Handles only a successful pick with request code 39. Other results and cancellations leave
     * the previous selection unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 39) {
                videoUri = data.getData();

                // Resolving a file path: the DATA column of the first row is used. With no cursor,
                // no row or no such column, the URI's own path is used.
                Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
                if (cursor == null) {
                    videoPath = videoUri.getPath();
                } else {
                    try {
                        // ImageColumns.DATA is the shared MediaColumns "_data" column name, so it
                        // also matches rows from the video collection.
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        videoPath = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : videoUri.getPath();
                    } finally {
                        cursor.close();
                    }
                }

                DebugLog.logError("URI_PATH: " + videoUri);
                DebugLog.logError("PATH: " + String.valueOf(videoUri.getPath()));
                DebugLog.logError("STRING_PATH: " + videoPath);

                // Swaps the upload prompt for a preview. The text becomes "Change video" and the
                // placeholder icon is hidden.
                if (videoUri != null) {
                    videoTitleText.setTextColor(Color.WHITE);
                    videoTitleText.setText("Change video");
                    uploadImage.setVisibility(View.GONE);
                    // Center-crop followed by circle-crop gives a round thumbnail, which Glide
                    // draws from a frame of the picked video.
                    RequestOptions options = new RequestOptions()
                            .transform(new CenterCrop(), new CircleCrop());
                    RequestOptions requestOptions = new RequestOptions();
                    RequestManager requestManager = Glide.with(context);
                    requestManager.applyDefaultRequestOptions(requestOptions);

                    requestManager
                            .load(videoUri)
                            .apply(options)
                            .into(previewImage);
                }
            }
        }
    }

    /**
     * Plays the reverse slide animation and finishes. A successful upload also leaves the screen
     * through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
        finish();
    }
}
