// Stand-in for the Facebook SDK login screen: there is no login service, so it shows a plain screen
// and finishes cancelled (RESULT_CANCELED) when left.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setResult(RESULT_CANCELED);
    }
}
