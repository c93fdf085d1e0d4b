// Stand-in for the image cropper's activity: no crop window; it copies the chosen image into a file
// in the cache folder and returns that file as the crop result (RESULT_OK), or the error with result
// code CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    static final String SOURCE_EXTRA = "CROP_IMAGE_EXTRA_SOURCE";
    static final String GUIDELINES_EXTRA = "CROP_IMAGE_EXTRA_GUIDELINES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guidelines extra is ignored; no crop window is shown.
        Uri source = getIntent().getParcelableExtra(SOURCE_EXTRA);
        Intent result = new Intent();
        try {
            File cropped = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream out = new FileOutputStream(cropped)) {
                if (in == null) {
                    throw new IOException("Cannot open " + source);
                }
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    // Bytes are copied unchanged; the library re-encodes the cropped bitmap.
                    out.write(buffer, 0, read);
                }
            }
            result.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(Uri.fromFile(cropped), null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(source, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
