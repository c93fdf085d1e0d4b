// Stand-in for the image cropper's helper (obfuscated name kept): camera and gallery intents for the
// image chooser, the camera's output Uri, and the crop request (CropImageActivity, request 203).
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

public final class d {

    private d() {
    }

    /** Where the camera writes the picture it takes. */
    public static Uri a(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return Uri.fromFile(new File(dir, "pickImageResult.jpeg"));
    }

    /** True when the image cannot be read without asking for storage permission. */
    public static boolean a(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return false;
        } catch (Exception denied) {
            return true;
        }
    }

    /** One image-capture intent per camera app, writing to {@link #a(Context)}. */
    public static List<Intent> a(Context context, PackageManager packageManager) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, a(context));
        return perApp(packageManager, capture);
    }

    /** One image-picking intent (action GET_CONTENT or PICK) per gallery app. */
    public static List<Intent> a(PackageManager packageManager, String action) {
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

    public static CropRequest a(Uri source) {
        return new CropRequest(source);
    }

    /** The result CropImageActivity returns under "CROP_IMAGE_EXTRA_RESULT". */
    public static final class b extends CropImageView.a_2 implements Parcelable {

        public static final Parcelable.Creator<b> CREATOR = new ResultCreator();

        b(Uri image, Exception error) {
            super(image, error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(a, flags);
            out.writeSerializable(b);
        }
    }

    static final class ResultCreator implements Parcelable.Creator<b> {

        @Override
        public b createFromParcel(Parcel in) {
            Uri image = in.readParcelable(Uri.class.getClassLoader());
            return new b(image, (Exception) in.readSerializable());
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    }

    /** A crop request for one image; a(Activity) starts it. */
    public static final class CropRequest {

        private final Uri source;
        private CropImageView.c guidelines;

        CropRequest(Uri source) {
            this.source = source;
        }

        public CropRequest a(CropImageView.c guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Ends the options. */
        public CropRequest a() {
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CropImageActivity.SOURCE_EXTRA, source);
            intent.putExtra(CropImageActivity.GUIDELINES_EXTRA, guidelines);
            activity.startActivityForResult(intent, 203);
        }
    }
}
