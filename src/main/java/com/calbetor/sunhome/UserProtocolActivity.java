package com.calbetor.sunhome;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the user agreement that ships with the app.
 */
public class UserProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        inittopview();
        setTitleText("用户协议");
        setLlBackVisibility(true);
        setLlRightVisibility(false);
        ((TextView) findViewById(R.id.tv_user_protocol)).setText(R.string.user_protocol);
    }
}
