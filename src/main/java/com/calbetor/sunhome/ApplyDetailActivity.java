/*
 * Shows the details of one application form, with every value passed in as intent extras. The
 * "index" extra picks the form type from 2 to 7, and with it the title, the label for the name
 * field and which extra rows appear. Each case fills the shared id, time, title, user name and
 * phone fields and shows or hides its own blocks. An index outside 2 to 7 matches no case, so the
 * title and fields keep the layout's defaults.
 */
package com.calbetor.sunhome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ApplyDetailActivity extends BaseActivity {

	TextView tv_id;
	TextView tv_state;
	TextView tv_time;
	TextView tv_title;
	TextView tv_username;
	TextView tv_userphone;
	TextView tv_title_hint;
	LinearLayout ll_workState;

	String id;
	String state;
	String time;
	String title;
	String userName;
	String userPhone;
	/**
	 * Form type that selects the switch branch in onCreate.
	 */
	int index;
	String catid;//装具适配类型
	String company;//岗位公司
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_detail);
		
		inittopview();
		id = this.getIntent().getStringExtra("id");
		state = this.getIntent().getStringExtra("state");
		time = this.getIntent().getStringExtra("time");
		title = this.getIntent().getStringExtra("title");
		userName = this.getIntent().getStringExtra("userName");
		userPhone = this.getIntent().getStringExtra("userPhone");
		// A missing "index" extra defaults to 2, so the competition form is shown.
		index = this.getIntent().getIntExtra("index", 2); 
		catid=getIntent().getStringExtra("catid");
		company = getIntent().getStringExtra("company");
		tv_id = (TextView)findViewById(R.id.order_id);
		tv_state = (TextView)findViewById(R.id.order_state);
		tv_time = (TextView)findViewById(R.id.order_list_item_order_time);
		tv_title = (TextView)findViewById(R.id.order_list_item_order_address);
		tv_username = (TextView)findViewById(R.id.user_name);
		tv_userphone = (TextView)findViewById(R.id.order_phone);
		tv_title_hint = (TextView)findViewById(R.id.tv_title_hint);
		 ll_workState=(LinearLayout)findViewById(R.id.ll_workState);
		// Logs the chosen form type under the tag "zzzz".
		Log.i("zzzz", "index:"+index);
		// Only the case that matches changes visibility, so each block left untouched keeps the
		// visibility set in the layout.
		switch (index) {
		case 2:
			setTitleText("竞赛申请单");
			tv_title_hint.setText("竞赛名称");
			tv_id.setText(id);
			// Only types 4, 6 and 7 show the state that was passed in; the other types clear the
			// state field.
			tv_state.setText("");
			tv_time.setText(time);
			tv_title.setText(title);
			tv_username.setText(userName);
			tv_userphone.setText(userPhone);
			
			break;

		case 3:
			setTitleText("培训申请单");
			tv_title_hint.setText("培训名称");
			tv_id.setText(id);
			tv_state.setText("");
			tv_time.setText(time);
			tv_title.setText(title);
			tv_username.setText(userName);
			tv_userphone.setText(userPhone);
			
			
			break;

		case 4:
			setTitleText("岗位申请单");
			Log.i("zzzz", "岗位申请单");
			// Only type 4 shows the company row, filled from the "company" extra.
			LinearLayout ll_company_name=(LinearLayout)findViewById(R.id.ll_company_name);
			ll_company_name.setVisibility(View.VISIBLE);
			TextView tv_company_name=(TextView)findViewById(R.id.company_name);
			tv_company_name.setText(company);
			tv_title_hint.setText("岗位名称");
			tv_id.setText(id);
			tv_state.setText(state);
			tv_time.setText(time);
			tv_title.setText(title);
			tv_username.setText(userName);
			tv_userphone.setText(userPhone);
			
			break;
		// Type 5 hides the competition block and the apply-time row, and shows the work-state,
		// salary and description rows.
		case 5://求职登记单
			ll_workState.setVisibility(View.VISIBLE);
			setTitleText("求职登记单");
			LinearLayout ll_jingsai=(LinearLayout)findViewById(R.id.ll_jingsai);
			ll_jingsai.setVisibility(View.GONE);
			findViewById(R.id.ll_apply_time).setVisibility(View.GONE);
			tv_id.setText(id);
			tv_state.setText("");
			tv_time.setText(time);
			tv_title.setText(title);
			tv_username.setText(userName);
			tv_userphone.setText(userPhone);
			// The work_status extra is read only for this form type.
			String workState=getIntent().getStringExtra("work_status");
		     // "1" and "2" take the first and second entries of the states string array, "3" shows
		     // "未知", and any other value is shown as it is.
		     if("1".equals(workState)){
		    	 ((TextView)findViewById(R.id.work_state)).setText(getResources().getStringArray(R.array.states)[0]);
		     }else if("2".equals(workState)){
		    	 ((TextView)findViewById(R.id.work_state)).setText(getResources().getStringArray(R.array.states)[1]);
		     }else if("3".equals(workState)){
		    	 ((TextView)findViewById(R.id.work_state)).setText("未知");
		     }else{
		    	 ((TextView)findViewById(R.id.work_state)).setText(workState);
		     }
		    
			((TextView)findViewById(R.id.expect_salary)).setText(getIntent().getStringExtra("expect_salary"));
			((TextView)findViewById(R.id.describle)).setText(getIntent().getStringExtra("describle"));
			break;
		// Type 6 shows the qualification rows for pass time, type and number, each read straight
		// from its own extra.
		case 6:
			setTitleText("爬楼机资格申请单");
			LinearLayout ll_paloujizige=(LinearLayout)findViewById(R.id.ll_paloujizige);
			ll_paloujizige.setVisibility(View.VISIBLE);
			// All cases of a switch share one scope, so each case needs a distinct local name for
			// the same view, as with ll_jingsai6 here and ll_jingsai7 below.
			LinearLayout ll_jingsai6=(LinearLayout)findViewById(R.id.ll_jingsai);
			ll_jingsai6.setVisibility(View.GONE);
			TextView pass_time=(TextView)findViewById(R.id.pass_time);
			TextView  type=(TextView)findViewById(R.id.type);
			TextView number=(TextView)findViewById(R.id.number);
			pass_time.setText(getIntent().getStringExtra("pass_time"));
			type.setText(getIntent().getStringExtra("type"));
			number.setText(getIntent().getStringExtra("number"));
			tv_id.setText(id);
			tv_state.setText(state);
			tv_time.setText(time);
			tv_title.setText(title);
			tv_username.setText(userName);
			tv_userphone.setText(userPhone);

			break;
		// Type 7 shows the fitting-type row; it reads "catid" from the intent again rather than
		// using the field.
		case 7:
			setTitleText("辅具适配申请单");
			LinearLayout ll_jingsai7=(LinearLayout)findViewById(R.id.ll_jingsai);
			ll_jingsai7.setVisibility(View.GONE);
			LinearLayout ll_shipeileixing7=(LinearLayout)findViewById(R.id.ll_shipeileixing);
			ll_shipeileixing7.setVisibility(View.VISIBLE);
			TextView tv_catid=(TextView)findViewById(R.id.tv_catid);
			TextView tv_allotmentTime=(TextView)findViewById(R.id.tv_allotmentTime);
			tv_catid.setText(getIntent().getStringExtra("catid"));
			tv_allotmentTime.setText(getIntent().getStringExtra("allotmentTime"));
			
			tv_id.setText(id);
			tv_state.setText(state);
			tv_time.setText(time);
			tv_title.setText(title);
			tv_username.setText(userName);
			tv_userphone.setText(userPhone);
			
			
			
			
			break;
		}
	}
}
