// Stand-in for the Facebook SDK callback manager (twin com.facebook.internal.d points here): hands an
// activity result to the callback registered under its request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** A registered result handler. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    /** Request codes used by the SDK's screens. */
    public enum b {
        Login(64206);

        private final int requestCode;

        b(int requestCode) {
            this.requestCode = requestCode;
        }

        public int a() {
            return requestCode;
        }
    }

    /** Callbacks by request code. */
    public final Map<Integer, Callback> a = new HashMap<>();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = a.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
