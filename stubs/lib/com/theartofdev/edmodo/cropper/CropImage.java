// Stand-in for the image cropper's helper: camera and gallery intents for the image chooser, the
// camera's output Uri, and the crop request (CropImageActivity, CROP_IMAGE_ACTIVITY_REQUEST_CODE).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    /** Where the camera writes the picture it takes. */
    public static Uri getCaptureImageOutputUri(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return Uri.fromFile(new File(dir, "pickImageResult.jpeg"));
    }

    /** True when the image cannot be read without asking for storage permission. */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Reading is tried directly; the library instead checks whether the storage permission
            // has been granted.
            return false;
        } catch (Exception denied) {
            return true;
        }
    }

    /** One image-capture intent per camera app, writing to {@link #getCaptureImageOutputUri(Context)}. */
    public static List<Intent> getCameraIntents(Context context, PackageManager packageManager) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri(context));
        return perApp(packageManager, capture);
    }

    /** One image-picking intent (action GET_CONTENT or PICK) per gallery app. */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action) {
        Intent pick = Intent.ACTION_PICK.equals(action)
                ? new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                : new Intent(action);
        pick.setType("image/*");
        return perApp(packageManager, pick);
    }

    private static List<Intent> perApp(PackageManager packageManager, Intent base) {
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(base, 0)) {
            Intent intent = new Intent(base);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            intents.add(intent);
        }
        return intents;
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop result in an activity result's data, or null without data. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
    }

    /** The result CropImageActivity returns under "CROP_IMAGE_EXTRA_RESULT". */
    public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

        public static final Parcelable.Creator<ActivityResult> CREATOR = new ResultCreator();

        ActivityResult(Uri image, Exception error) {
            super(image, error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Only the Uri and the error are parcelled; the library's result also carries the
            // original Uri, crop rectangle, points, rotation and sample size.
            out.writeParcelable(getUri(), flags);
            out.writeSerializable(getError());
        }
    }

    static final class ResultCreator implements Parcelable.Creator<ActivityResult> {

        @Override
        public ActivityResult createFromParcel(Parcel in) {
            Uri image = in.readParcelable(Uri.class.getClassLoader());
            return new ActivityResult(image, (Exception) in.readSerializable());
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    }

    /** A crop request for one image; start(Activity) starts it. */
    public static final class ActivityBuilder {

        private final Uri source;
        private CropImageView.Guidelines guidelines;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /**
         * Only the source and the guidelines are passed; the library sends a bundle with a full
         * CropImageOptions.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CropImageActivity.SOURCE_EXTRA, source);
            intent.putExtra(CropImageActivity.GUIDELINES_EXTRA, guidelines);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
