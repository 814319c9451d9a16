/*
 * Insurance menu with two rows, one to report a claim and one to look up claims. Both go through
 * open, which starts the chosen screen only when checkLogined passes and otherwise shows the login
 * dialog, so neither screen can be reached without a logged-in user.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The insurance menu: report a claim or look up claims, both for a logged-in user.
 */
public class BaoxianServiceActivity_Cx extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxian_service);
        inittopview();
        setTitleText("保险服务");
        setLlBackVisibility(true);
        setLlRightVisibility(false);

        findViewById(R.id.ll_baoxian_baoan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(BaoxianBaoanActivity.class);
            }
        });
        findViewById(R.id.ll_lipei_chaxun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(LipeiChaxunActivity.class);
            }
        });
    }

    /**
     * The login check runs on each tap, so logging in from the dialog lets the next tap through.
     */
    private void open(Class<?> screen) {
        if (!checkLogined()) {
            showLoginDailog(this);
        } else {
            startActivity(new Intent(this, screen));
        }
    }
}
