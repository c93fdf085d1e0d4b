// Stand-in for the Facebook SDK login button: a plain Button that keeps its read permissions.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clicks start no login here, unlike the SDK's button.
     */
    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }
}
