/*
 * Shows one vendor's bookable time slots as a week-by-week grid and lets the user pick slots to
 * order. onCreate reads the current order from the application object and builds the header row.
 * It then calls downGameInfo, whose response handler groups the fetched slots by time of day into
 * timeSectionMap, works out the last week number and has createBody lay out week 0. The previous
 * and next buttons change week and rebuild both grids, keeping the selections made so far. Submit
 * checks the selections, may ask for a service mode, then stores them on the application object
 * and opens CheckOrderActivity.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.DayTitleAdapter;
import com.calbetor.sunhome.adapter.DetailAdapter;
import com.calbetor.sunhome.entity.VendorSchedulingDetail;
import com.calbetor.sunhome.entity.VendorSchedulingDetailOfDay;
import com.calbetor.sunhome.entity.VendorSchedulingDetailWrapper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Screen state is held in fields shared by the click handlers, the network callback and the grid
 * builders: week, endweek, timeSectionMap and selectCells.
 */
public class WeekInfoActivityPro extends BaseActivity{
	

	/**
	 * Index 0 is blank because Calendar.DAY_OF_WEEK returns 1 for Sunday through 7 for Saturday,
	 * so the value indexes this array directly.
	 */
	private static String []weekName = { "", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	Button bt_topleft,bt_topright;

	int customerId;
	
	/**
	 * Selected cells carried across week changes; each new DetailAdapter gets this list so choices
	 * made on other weeks persist.
	 */
	private List<Map<String, Object>> selectCells=new ArrayList<Map<String, Object>>();
	
	final String TAG = "WeekInfoActivityPro";


	
	GridView gvDay;
	GridView gvDetail;

	DayTitleAdapter saDayTitle;
	List<String> schedule;
	List<List<Map<String, Object>>> gameInfoList = new ArrayList<List<Map<String, Object>>>();
	int sel;
	/**
	 * downGameInfo only sends its request while the entry at index sel is false.
	 */
	boolean[] bDownloaded = { false, false, false, false, false, false, false };
	
	List<Map<String,Object>> lstDayTitle;
	
	String title = "某机构";
	int groupId = 3;
	String cautionDate = "2015-05-17";
	
	
	ProgressDialog pdDialog;
	List<Calendar> dates = new ArrayList<Calendar>();
	
	DetailAdapter mDetailAdapter = null;
	
	int supId;
	int typeId;
	

	/**
	 * Week 0 starts the day after today (two days after for service type 178); each step moves the
	 * visible range by seven days.
	 */
	int week = 0;//计算是哪一周
	int endweek = 0;//最后结束的一周的编号
	List<VendorSchedulingDetail> mListVendorSchedulingDetail = new ArrayList<VendorSchedulingDetail>();
	/**
	 * Outer keys are "HH:mm-HH:mm" strings; being zero-padded, the TreeMap sorts them in time
	 * order, giving one grid row each. Inner keys are the day's index in the server response.
	 */
	Map<String, Map<Integer, VendorSchedulingDetail>> timeSectionMap = new TreeMap<String, Map<Integer, VendorSchedulingDetail>>();

	/**
	 * Order info must already hold vendor, date and schedule; an empty schedule shows a toast and
	 * closes the screen before any view or request is set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekinfo_pro);

		for (int i = 0; i < 7; i++) {
			gameInfoList.add(createEmptyGameInfo());
		}
		inittopview();
		title =  sunHomeApplication.orderInfo.getVendorName();
		cautionDate = sunHomeApplication.orderInfo.getDate();
		
		supId = sunHomeApplication.orderInfo.getVendorId();
		typeId = sunHomeApplication.orderInfo.getServiceTypeId();

		schedule = sunHomeApplication.orderInfo.getSchedule();
		if(null==schedule||schedule.size()<=0){
			Toast.makeText(this, "没有活动信息。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		 setTitleText(title);

		Calendar caDate = Calendar.getInstance();
		String ymd[] = cautionDate.split("-");
		caDate.set(Integer.parseInt(ymd[0]),
				Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		// sel is this date's position in the schedule list and is used as an index into
		// bDownloaded.
		sel = schedule.indexOf(cautionDate);

		gvDay = (GridView) findViewById(R.id.gvDay);
		gvDay.setNumColumns(8);
		lstDayTitle = new ArrayList<Map<String, Object>>();
		createHead(week);
		
		bt_topleft=(Button)findViewById(R.id.bt_topleft);
		bt_topright=(Button)findViewById(R.id.bt_topright);
		bt_topleft.setVisibility(View.GONE);
		bt_topright.setVisibility(View.VISIBLE);
		
		bt_topleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					week--;
					// Current selections are copied back only when non-empty, so leaving a week
					// with nothing picked keeps the earlier list.
					if(mDetailAdapter!=null&&mDetailAdapter.getSelectedCells()!=null&&
							mDetailAdapter.getSelectedCells().size()>0){
						selectCells = mDetailAdapter.getSelectedCells();
					}
					createHead(week);
					createBody(week);
					bt_topleft.setVisibility(week>0?View.VISIBLE:View.GONE);
					bt_topright.setVisibility(week<endweek?View.VISIBLE:View.GONE);
			}
		});
		
		bt_topright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					week++;
					if(mDetailAdapter!=null&&mDetailAdapter.getSelectedCells()!=null&&
							mDetailAdapter.getSelectedCells().size()>0){
						selectCells = mDetailAdapter.getSelectedCells();
					}
					createHead(week);
					createBody(week);
					bt_topleft.setVisibility(week>0?View.VISIBLE:View.GONE);
					bt_topright.setVisibility(week<endweek?View.VISIBLE:View.GONE);
			}
		});
	// week is still 0 here, so only the first branch runs on creation; later changes come from the
	// buttons and the response handler.
	if(week == 0){
			bt_topleft.setVisibility(View.GONE);
			bt_topright.setVisibility(View.VISIBLE);
		}else if(endweek == week){
			bt_topleft.setVisibility(View.VISIBLE);
			bt_topright.setVisibility(View.GONE);
		}else{
			bt_topright.setVisibility(View.VISIBLE);
			bt_topleft.setVisibility(View.VISIBLE);
		}
		// Submit is only offered when the HomeActivity_Cx.isQueryServicy flag is false.
		if(!HomeActivity_Cx.isQueryServicy){
			LinearLayout ll_sumit = (LinearLayout)findViewById(R.id.ll_sumit);
			ll_sumit.setVisibility(View.VISIBLE);
			ll_sumit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mDetailAdapter==null){
						Toast.makeText(WeekInfoActivityPro.this, "排班表为空，无法提交！",Toast.LENGTH_SHORT).show();
					}else{
						selectCells = mDetailAdapter.getSelectedCells();
						if(selectCells.size()==0){
							Toast.makeText(WeekInfoActivityPro.this, "请选择后提交！",Toast.LENGTH_SHORT).show();
						}else{
							// For consulting orders, each selection's date part (text before the
							// space in startTime) is checked against a ";"-joined string of dates
							// already seen; a repeat date aborts with a toast.
							boolean isChecked = false;
							
							// 同一天只能预约一次咨询类服务
							if(HomeActivity_Cx.isQuery&&selectCells.size()>1){
								String occupied = ((String)selectCells.get(0).get("startTime")).split(" ")[0];
								for(int i = 1;i<selectCells.size();i++){
									String split =  ((String)selectCells.get(i).get("startTime")).split(" ")[0];
									if(occupied.indexOf(split)>=0){
										isChecked =true;
										Toast.makeText(WeekInfoActivityPro.this, "同一天只能预约一次咨询类服务！", Toast.LENGTH_SHORT).show();
										return;
									}else{
										occupied = occupied+";"+ split;
									}
								}
								
							}
							
							// Service type 178 skips the mode dialog and is sent on with service
							// type 1.
							if(sunHomeApplication.orderInfo.getServiceTypeId()==178){
								// 该服务类型不选择服务方式，直接提交到下个页面
								isChecked =true; 
							}
								//服务方式的选择
								if(!isChecked){
									showServiceType2(selectCells);
								}else{
									sunHomeApplication.orderInfo.setServiceType(1);
									goOrderActivity(selectCells);	
								}
							
						}
					}
				}
			});
		}
		
		downGameInfo(this, cautionDate, sel);
		
		
	}
	
	/**
	 * 创建选择服务方式的对话框
	 * */
	private void showServiceType2(final List<Map<String, Object>> selectCells) {
		// The dialog's OK handler sets service type 2 for radioButton1 and 1 for radioButton3;
		// with neither checked the earlier value stays, and the order screen opens either way.
		LayoutInflater inflater=getLayoutInflater();
		final View layout = inflater.inflate(R.layout.dialog_service_type,(ViewGroup)findViewById(R.id.dialog));
		
		 new AlertDialog.Builder(this).setTitle("请选择服务方式").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						RadioGroup rg_service_type = (RadioGroup)layout.findViewById(R.id.rg_service_type);
						int rbRId = rg_service_type.getCheckedRadioButtonId();
						RadioButton yyRb = (RadioButton)layout.findViewById(R.id.radioButton1);
						RadioButton spRb = (RadioButton)layout.findViewById(R.id.radioButton3);
						
						if(rbRId==yyRb.getId()){
							sunHomeApplication.orderInfo.setServiceType(2);
						}else if(rbRId==spRb.getId()){
							sunHomeApplication.orderInfo.setServiceType(1);
						}
						goOrderActivity(selectCells);
						
					}
				}).setNegativeButton("取消", null).show();
		 return;
	}

	/**
	 * Builds the eight header cells: a corner label, then seven days starting the day after the
	 * offset date.
	 */
	private void createHead(int week){
		lstDayTitle.clear();
		HashMap<String, Object> map00 = new HashMap<String, Object>();
		map00.put("monthDay", "");
		map00.put("weekDay", "");
		map00.put("monthWeekDay", "时间/日期");
		lstDayTitle.add(map00);
		Calendar cax = Calendar.getInstance();
		int addDay=0;
		if(sunHomeApplication.orderInfo.getServiceTypeId()==178){
			addDay = 1;
		}
		// Calendar is lenient by default, so a day past the month's end rolls into the next month.
		// For example, week 1 without type 178 starts at today+7, and the loop's first increment
		// makes the first column today+8.
		cax.set(Calendar.DATE, cax.get(Calendar.DATE)+week*7+addDay);
		for (int i = week*7; i < (week+1)*7; i++) {
			cax.set(Calendar.DATE, cax.get(Calendar.DATE) + 1);
			HashMap<String, Object> map = new HashMap<String, Object>();
			String monthDay = String.format("%02d月%02d日",
					cax.get(Calendar.MONTH) + 1, cax.get(Calendar.DATE));
			String weekDay = weekName[cax.get(Calendar.DAY_OF_WEEK)];
			map.put("monthDay", monthDay);
			map.put("weekDay", weekDay);
			map.put("monthWeekDay", monthDay + "\r\n" + weekDay);
			lstDayTitle.add(map);

		}
		saDayTitle = new DayTitleAdapter(this, lstDayTitle);
		gvDay.setAdapter(saDayTitle);
		saDayTitle.notifyDataSetChanged();
		
	}
	
	/**
	 * Lays out one row per time section: a label cell, then seven day cells, with null for empty
	 * days.
	 */
	private void createBody(int week) {
		gvDetail = (GridView) findViewById(R.id.gvDetail);
		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date nowDay;
		
		System.out.println("00:00 day0 day1 day2 day3 day4 day5 day6");
		
		for(String key:timeSectionMap.keySet()){
			Map<Integer, VendorSchedulingDetail> xyz = timeSectionMap
					.get(key);
			Map<String, Object> mapTs = new TreeMap<String, Object>();
			mapTs.put("timeSection", key);
			cells.add(mapTs);
			String line = "";
			int offset = 0;
			int step = 1;
			// Entries for one row come in day-index order; offset counts how many of the seven day
			// columns are filled so far.
			for(int z :xyz.keySet()){
				Log.i("当前长度", String.valueOf(xyz.size()));
				line += "   ";
				VendorSchedulingDetail cell = xyz.get(z);
				if(cell==null){
					line += "**";
					cells.add(null);
				}else{
					try {
						// Both dates are reduced to midnight by formatting and parsing, so the
						// millisecond difference divided by 86400000 counts whole days from today
						// to the slot.
						nowDay = sdf.parse(sdf.format(new Date()));
						long day =(( sdf.parse(cell.getStartTime().split(" ")[0]).getTime())-
							 nowDay.getTime())/ 86400000l;
						int addDay=0;
						if(sunHomeApplication.orderInfo.getServiceTypeId()==178){
							addDay = 1;
						}
						// null_cell is the slot's 1-based column in the current week minus the
						// columns already filled. Example: week 0, offset 0, slot three days ahead
						// gives 3, so two nulls fill columns 1 and 2 and the slot lands in column
						// 3 (today+3, matching the header). Values of 0 or less (today, past, or
						// earlier weeks) add nothing.
						long null_cell = day- offset - week*7 - addDay ;
						// 加空格子（比今天跨的格子数量）
						if (null_cell > 0) {
							// A slot past the seventh column belongs to a later week, so the row
							// is filled out with nulls and its remaining entries are skipped.
							if(offset+null_cell>7){
								for(;offset<7;offset++){
									cells.add(null);
								}
								break;
							}else{
								for(int i = 0;i<null_cell-1;i++){
									if(offset<7){
										cells.add(null);
										offset++;
									}
								}
							}
							offset++;
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("count", cell.getTotalNum());
							map.put("remain", cell.getRemainNum());
							map.put("price", cell.getPrice() / 100.0);
							map.put("id", cell.getId());
							map.put("startTime", cell.getStartTime());
							map.put("endTime", cell.getEndTime());
							map.put("isOrder", cell.IsOrder());
							cells.add(map);
						}
	
						// After the row's last entry, trailing columns are padded so every row has
						// exactly seven day cells.
						if (step == xyz.size()) {
							if(offset<7){
								for(;offset<7;offset++){
									cells.add(null);
								}
							}
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					line += xyz.get(z).getRemainNum();
					// Once all seven columns are filled, later entries fall in future weeks and
					// are ignored.
					if(offset>6){
						break;
					}
				}
				step++;
			}
			System.out.println(key+line);
		}
		
		//当行数小于40时，加入空值
					if(cells.size()<40){
						int nullline = 40-cells.size();
						for(int u=0;u<nullline;u++){
							cells.add(null);
						}
					}
				
		// A new adapter is built each time so it gets the current cells and the carried-over
		// selections.
		mDetailAdapter = new DetailAdapter(sunHomeApplication,this, cells,selectCells);
		gvDetail.setAdapter(mDetailAdapter);
		mDetailAdapter.notifyDataSetChanged();
		
		// createBody is the last step of a successful load, so it closes the loading dialog that
		// downGameInfo opened.
		if(pdDialog!=null&&pdDialog.isShowing()){
			pdDialog.dismiss();
		}
		
	}

	/**
	 * Any returning activity, such as the login screen opened with request code 99, triggers a
	 * reload of the schedule.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("zzzz", "onActivityResult");
		downGameInfo(this, cautionDate, sel);
	}

	private void goOrderActivity(List<Map<String, Object>> selectCells) {
		sunHomeApplication.selectCells = selectCells;
		Intent intent = new Intent();
		intent.setClass(this,CheckOrderActivity.class);
		this.startActivity(intent);
	}


	List<Map<String, Object>> createEmptyGameInfo() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 0; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("hour", String.format("%02d:00-%02d:00", i, i + 1));
			map.put("count", null);
			map.put("remain", null);
			map.put("price", null);
			map.put("id", null);
			map.put("supplierId", null);
			map.put("serviceListId", null);
			map.put("startTime", null);
			map.put("endTime", null);
			list.add(map);
		}
		return list;
	}
	GsonRequest<VendorSchedulingDetailWrapper> vendorSchedulingSummaryWrapperQuest;
	/**
	 * Without a logged-in customer (id 0) it only shows the login dialog; otherwise it sends one
	 * GET request for the vendor's service list with a cancellable spinner.
	 */
	private void downGameInfo(Context context, String strDate, final int sel) {
		if (bDownloaded[sel] == false) {
			customerId = UserInfoUtil.getCurUserCustomerId(this);
			if(customerId==0){
				showLoginDailog(this);
			}else{
			String reqUrl = String
					.format(WorldData.BaseHttp
							+ "/BaseData/qrySupServiceList?"
							+ "groupId=3&serviceListId=%d", sunHomeApplication.orderInfo.getVendorServiceListId());
			reqUrl+="&customerId="+customerId+
					"&supId="+supId+
					"&typeId="+typeId;

			Log.i(TAG, "reqUrl" + reqUrl);

			pdDialog = new ProgressDialog(this);
			pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdDialog.setMessage("正在努力加载中");
			pdDialog.setProgress(100);
			pdDialog.setIndeterminate(false);
			pdDialog.setCancelable(true);
			// Cancelling the spinner cancels the pending request, so no response handler runs.
			pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					vendorSchedulingSummaryWrapperQuest.cancel();
				}
			});
			pdDialog.show();
			
			vendorSchedulingSummaryWrapperQuest = new GsonRequest<VendorSchedulingDetailWrapper>(
					Request.Method.GET, reqUrl, VendorSchedulingDetailWrapper.class, "",
					new Response.Listener<VendorSchedulingDetailWrapper>() {

						@Override
						public void onResponse(
								VendorSchedulingDetailWrapper vendorSchedulingDetailWrapper) {
							int ret = vendorSchedulingDetailWrapper.getRet();
							if (checkRet(ret, WeekInfoActivityPro.this)) {
								// Each day in the response is indexed by i, and every slot in that
								// day is filed under its time section.
								int days = vendorSchedulingDetailWrapper
										.getData().size();
								for (int i = 0; i < days; i++) {
									VendorSchedulingDetailOfDay detailOfDay = vendorSchedulingDetailWrapper
											.getData().get(i);
									for (int j = 0; j < detailOfDay.list.size(); j++) {
										VendorSchedulingDetail vsdX = detailOfDay.list
												.get(j); // 根据当前索引获取 VSD 信息
										// Start and end times have the form "<date> HH:mm:ss"; the
										// time part gives the row key, e.g. 08:00:00 and 09:30:00
										// become "08:00-09:30".
										String[] strStartTimeArray = vsdX.getStartTime().split(" ")[1].split(":");
										String[] strEndTimeArray = vsdX.getEndTime().split(" ")[1].split(":");
										String strTimeSection = String.format("%s:%s-%s:%s",
												strStartTimeArray[0],
												strStartTimeArray[1],
												strEndTimeArray[0],
												strEndTimeArray[1]);
										
										// 根据开始日期计算最后一周的编号，用于翻页
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
										try {
											Date nowDay = sdf.parse(sdf.format(new Date()));
										// This subtracts one more day than createBody, so the
										// quotient matches createHead's columns: a slot 10 days
										// ahead gives 9/7 = 1, i.e. week 1 (today+8 to today+14);
										// one 7 days ahead gives 6/7 = 0.
										long day =(( sdf.parse(vsdX.getStartTime().split(" ")[0]).getTime())-nowDay.getTime())/ 86400000l-1;
										int addDay=0;
										if(sunHomeApplication.orderInfo.getServiceTypeId()==178){
											addDay = 1;
										}
										day -= addDay;
										if(endweek<day/7){
											endweek = (int) day/7;
										}
										} catch (ParseException e) {
											e.printStackTrace();
										}
										
										
										// A slot with the same time section and day index as an
										// earlier one replaces it in the inner map.
										Map<Integer, VendorSchedulingDetail> mp = timeSectionMap.get(strTimeSection);
										if (mp == null) {
											Map<Integer, VendorSchedulingDetail> vendorSchedulingDetailMap = new TreeMap<Integer, VendorSchedulingDetail>();
											vendorSchedulingDetailMap.put(i,vsdX);
											timeSectionMap.put(strTimeSection, vendorSchedulingDetailMap);
										} else {
											mp.put(i, detailOfDay.list.get(j));
										}
									}
								}
								// Shows week 0 and reveals the next button only when later weeks
								// exist.
								createBody(0);
								bt_topright.setVisibility(week<endweek?View.VISIBLE:View.GONE);
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// A network failure closes the dialog, shows a toast and finishes the
							// activity.
							if(pdDialog.isShowing()&&pdDialog!=null){
								pdDialog.dismiss();
							}
							Toast.makeText(WeekInfoActivityPro.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
							finish();
						}
					});
			// The tag lets this request be found and cancelled through the shared Volley queue.
			vendorSchedulingSummaryWrapperQuest.setTag(TAG);
			VolleyHelper.getInstance(getApplicationContext())
					.getAPIRequestQueue().add(
							vendorSchedulingSummaryWrapperQuest);
			
		}
		}
	}
	
	/**
	 * The positive button opens the login screen for a result; onActivityResult then calls
	 * downGameInfo again.
	 */
	@Override
	protected void showLoginDailog(Context context) {
		Log.i("sunhome", "the  ret is -2  showLoginDailog ");
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("登录失效，请登陆后再继续");
		builder.setPositiveButton("登陆",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
		        Intent it=new Intent();
		        it.setClassName(getApplicationContext(), "com.calbetor.sunhome.LoginWithPasswordActivity");
		        startActivityForResult(it, 99);
		        
		        
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


}
