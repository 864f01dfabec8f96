/*
 * A single button fills the screen. A tap asks LoginPluginManager to log in from this activity,
 * and each activity result is passed back to it so the channel can finish the flow.
 */
package com.android.sns.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.sns.sdk.LoginPluginManager;

/**
 * The SDK's login screen: its button starts the channel's login, whose result comes back here.
 */
public class UserLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPluginManager.getInstance().login(UserLoginActivity.this, null);
            }
        });
        setContentView(login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking the request code, which leaves that check to
        // LoginPluginManager.
        LoginPluginManager.getInstance().onLoginActivityResult(this, requestCode, resultCode, data);
    }
}
