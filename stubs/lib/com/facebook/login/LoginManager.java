// Stand-in for the Facebook SDK login manager: starts the login screen (com.facebook.FacebookActivity)
// for result and logs out. The login screen's result is handled by LoginResultHandler.
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FragmentWrapper;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** True for a publish or manage permission. */
    public static boolean isPublishPermission(String permission) {
        // Checks only the two prefixes; the SDK also counts a few named permissions, such as
        // ads_management.
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    /** Starts the login screen from the fragment with the Login request code. */
    public void logInWithReadPermissions(FragmentWrapper fragment, Collection<String> permissions) {
        Intent intent = new Intent(fragment.getSupportFragment().requireContext(), FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /** Logs out. */
    public void logOut() {
        // Only the token is cleared; the SDK also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
