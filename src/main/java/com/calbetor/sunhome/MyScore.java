/*
 * Shows the current and used score that the launching screen passes as the string extras nowScore
 * and usedScore. A missing or empty extra leaves the layout's default text.
 */
package com.calbetor.sunhome;

import android.os.Bundle;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

public class MyScore extends BaseActivity {

    private TextView mnowScore = null;
    private TextView musedScore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initView() {
        super.inittopview();
        super.setTitleText("我的积分");

        mnowScore = (TextView) findViewById(R.id.txt_nowScore);
        musedScore = (TextView) findViewById(R.id.txt_usedScore);

        String nowScore = getIntent().getStringExtra("nowScore");
        String usedScore = getIntent().getStringExtra("usedScore");

        // For example, nowScore "120" replaces the text, while null or "" keeps the layout
        // default.
        if (!"".equals(nowScore) && nowScore != null)
            mnowScore.setText(nowScore);
        if (!"".equals(usedScore) && usedScore != null)
            musedScore.setText(usedScore);
    }
}
