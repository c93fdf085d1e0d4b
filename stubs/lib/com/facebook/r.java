// Stand-in for the Facebook Graph response type (obfuscated name kept); c is the Graph "me" callback.
package com.facebook;

import org.json.JSONObject;

public final class r {

    public interface c {
        void a(JSONObject object);
    }
}
