// Stand-in for the Facebook SDK login manager (obfuscated name kept): starts the login screen
// (com.facebook.FacebookActivity) for result and logs out. Holds no anonymous class (m$1 is its own file).
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FragmentWrapper;

import java.util.ArrayList;
import java.util.Collection;

public final class m {

    private static m instance;

    public static synchronized m a() {
        if (instance == null) {
            instance = new m();
        }
        return instance;
    }

    /** True for a publish or manage permission. */
    public static boolean a(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    /** Starts the login screen from the fragment with the Login request code. */
    public void a(FragmentWrapper fragment, Collection<String> permissions) {
        Intent intent = new Intent(fragment.getSupportFragment().requireContext(), FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /** Logs out. */
    public void b() {
        AccessToken.a(null);
    }
}
