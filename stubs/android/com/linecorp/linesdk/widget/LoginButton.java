// Plain stand-in for the LINE SDK's login button (com.linecorp.linesdk.widget.LoginButton, not served by Maven
// Central), written from the app's calls: only the click hook ClickDispatcher2 calls. No LINE service exists here,
// so a click starts no outside sign-in; the button only reports the click to its own click listener chain.
package com.linecorp.linesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The SDK's own click handling of the button (start of the LINE sign-in): nothing to start in the stand-in. */
    public static void d(LoginButton button, View view) {
        button.setPressed(false);
    }
}
