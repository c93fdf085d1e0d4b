// Stand-in for the Facebook SDK callback manager: hands an activity result to the callback registered
// under its request code.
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
    public enum RequestCodeOffset {
        Login(64206);

        private final int requestCode;

        RequestCodeOffset(int requestCode) {
            this.requestCode = requestCode;
        }

        public int toRequestCode() {
            return requestCode;
        }
    }

    /** Callbacks by request code. */
    public final Map<Integer, Callback> callbacks = new HashMap<>();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
