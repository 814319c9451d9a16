/*
 * Shows the shared address-entry layout with its customer name and phone rows switched to visible,
 * so this screen also asks who the reservation is for; both rows can only be found after
 * setContentView.
 */
package com.calbetor.sunhome;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class AddReserveActivity extends BaseActivity {
	LinearLayout mLlName = null;
	LinearLayout mLlPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		mLlName = (LinearLayout) findViewById(R.id.ll_customer_name);
		mLlPhone = (LinearLayout) findViewById(R.id.ll_customer_phone);
		mLlName.setVisibility(View.VISIBLE);
		mLlPhone.setVisibility(View.VISIBLE);
	}
}
