// Stand-in for Facebook's LoginButton: a plain button; a tap reports the login that the LoginManager
// stand-in holds (success with its token, else cancelled).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginManager;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Login with Facebook");
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                AccessToken token = LoginManager.takeNextAccessToken();
                if (token == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /**
     * Permissions are ignored in this stub, while the Facebook button requests them when the login
     * starts.
     */
    public void setReadPermissions(String... permissions) {
    }

    /**
     * The callbackManager argument is unused here; the Facebook SDK delivers login results through
     * it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
