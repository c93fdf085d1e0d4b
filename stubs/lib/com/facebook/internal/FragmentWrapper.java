// Stand-in for the Facebook SDK fragment wrapper: the fragment a login is started from.
package com.facebook.internal;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public final class FragmentWrapper {

    private final Fragment fragment;

    public FragmentWrapper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public Fragment getSupportFragment() {
        return fragment;
    }
}
