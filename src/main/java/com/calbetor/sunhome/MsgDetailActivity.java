/*
 * Shows the "content" string extra of the launching intent in a single text view, under a fixed
 * title bar.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MsgDetailActivity extends BaseActivity {

	TextView tv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgdetail);
		inittopview();
		setTitleText("消息详情");
		tv_content = (TextView)findViewById(R.id.tv_content);
		Intent data = getIntent();
		String content = data.getStringExtra("content");
		tv_content.setText(content);
	}

}
