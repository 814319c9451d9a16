/*
 * Shows a grid of eight service categories and, when one is tapped, opens a second-level activity,
 * handing it that category's title and its sub-item names, icons, request path template and
 * category ids. The static arrays are parallel tables: within each category, the names, icon ids
 * and numeric ids share an index, and the grid position must match the order of caseNames for the
 * switch to pick the right table. goSecondClass carries the chosen table into an Intent. The two
 * baoxian methods build JSON requests and send them through the Volley queue obtained from
 * VolleyHelper, only logging or toasting the reply.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFragment extends Fragment {

	// 服务分类
	private static String[] caseNames = { "办事指南", "宣传资料", "辅具服务", "文体活动",
			"生活服务", "创意天地", "康复训练", "咨询服务" };
	/**
	 * Paired with caseNames by index and must be at least as long, or building the grid throws
	 * ArrayIndexOutOfBoundsException; for example index 2 pairs "辅具服务" with the fujufuwu icon.
	 */
	private static int[] caseIconId = { R.drawable.banshizhinan,
			R.drawable.xuanchuanziliao, R.drawable.fujufuwu,
			R.drawable.wentiyule, R.drawable.shenghuofuwu,
			R.drawable.chuangyitiandi, R.drawable.kangfuxunlian,
			R.drawable.zhinan_zixunfuwu };

	// 办事指南
	private static String guidTitle = "办事指南";
	private static String[] guidNames = { "证件申请", "补贴申请", "服务申请", "事务受理",
			"常见问题" };
	private static int[] guidIconIds = { R.drawable.zhengjianshenqing,
			R.drawable.butieshenqing, R.drawable.fuwushenqing,
			R.drawable.shiwushoulidian, R.drawable.changjianwentiwenda };
	/**
	 * Path template for this category; formatting it with guidIds[0] gives
	 * "/interface/do_video/catid/62/state/".
	 */
	private static String guidRequestFormat = "/interface/do_video/catid/%d/state/";
	/**
	 * Parallel to guidNames, so 62 is the id for "证件申请" and 66 for "常见问题".
	 */
	private static int[] guidIds = { 62, 63, 64, 65, 66 };
	
	// 宣传资料
	private static String xuanchuanTitle = "宣传资料";
	private static String[] xuanchuanNames = { "自强不息", "残疾人报" };
	private static int[] xuanchuanIconIds = { R.drawable.ziqiangbuxi,
			R.drawable.canjirenbao };
	/**
	 * Uses %s rather than %d; for an Integer id both print the same digits, so 32 yields
	 * "/interface/do_video/catid/32/state/".
	 */
	private static String xuanchuanRequestFormat = "/interface/do_video/catid/%s/state/";
	private static int[] xuanchuanIds = { 32, 33 };
	
	// 生活服务
	private static String lifeTitle = "生活服务";
	private static String[] lifeNames = { "盲人电影", "有声读物", "多媒体库", "无障碍地图信息" };
	private static int[] lifeIconIds = { R.drawable.mangrendianying,
			R.drawable.youshengduwu, R.drawable.duomeitiku, R.drawable.dilixinxi };
	private static String lifeRequestFormat = "/interface/do_video/catid/%d/state/";
	private static int[] lifeIds = { 42, 43, 44, 45 };

	// 文体活动
	private static String wentiTitle = "文体活动";
	private static String[] wentiNames = { "活动预告", "文化团队" };
	private static int[] wentiIconIds = { R.drawable.huodongyugao,
			R.drawable.wenhuatuandui };
	private static String wentiRequestFormat = "/interface/do_video/catid/%d/state/";
	private static int[] wentiIds = { 37, 38 };

	// 康复训练
	private static String healthTrainTitle = "康复训练";
	private static String[] healthTrainNames = { "视力康复", "言语康复", "智力康复", "肢体康复" };
	private static int[] healthTrainIconIds = { R.drawable.shilikangfu,
			R.drawable.yanyukangfu, R.drawable.zhilikangfu, R.drawable.zhitikangfu };
	/**
	 * This template has no trailing "/state/" segment, unlike the do_video ones.
	 */
	private static String healthTrainRequestFormat = "/interface/do_kangfu/catid/%d";
	private static int[] healthTrainIds = { 22, 23, 24, 25 };
	
	// 教育就业
	private static String eduTitle = "教育就业";
	private static String[] eduNames = { "培训服务", "就业服务" };
	/**
	 * Reuses two of the guide icons, so these entries look like the first two guide items.
	 */
	private static int[] eduIconIds = { R.drawable.zhengjianshenqing,
			R.drawable.butieshenqing };
	private static String eduRequestFormat = "/interface/do_fujuclass/catid/%d";
	private static int[] eduIds = { 26, 27 };
	
	// 辅具服务
	private static String auxTitle = "辅具服务";
	private static String[] auxNames = { "辅具维修", "辅具商城" };
	private static int[] auxIconIds = { R.drawable.fujuweixiu,
			R.drawable.fujushangcheng };
	private static String auxRequestFormat = "/interface/do_fujuclass/catid/%d";
	private static int[] auxIds = { 28, 31 };
	
	// 创意天地
	private static String chuangyiTitle = "创意天地";
	private static String[] chuangyiNames = { "作品展示", "爱心义卖" };
	private static int[] chuangyiIconIds = { R.drawable.zuopinzhanshi,
			R.drawable.aixinyimai };
	private static String chuangyiRequestFormat = "/interface/do_fujuclass/catid/%d";
	private static int[] chuangyiIds = { 34, 35 };
	// 咨询服务
	private static String zixunfuwuTitle = "咨询服务";
	private static String[] zixunfuwuNames = { "健康咨询", "心理咨询", "精神咨询", "法律咨询" };
	private static int[] zixunfuwuIconIds = { R.drawable.zixunfuwu_jiankangzixun,
			R.drawable.zixunfuwu_xinlizixun, R.drawable.zixunfuwu_jingshenzixun, R.drawable.zixunfuwu_falvzixun };
	private static String zixunfuwuRequestFormat = "/interface/do_zixun/catid/%d";
	/**
	 * The ids are not in ascending order; 84 belongs to "健康咨询" and 12 to "心理咨询" because order
	 * follows the names.
	 */
	private static int[] zixunfuwuIds = { 84, 12, 85, 93 };


	/**
	 * Kept as a field so the click listener is set on the same view that was inflated in
	 * onCreateView.
	 */
	private GridView gridview = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself; attaching here as well would add it twice.
		View view = inflater.inflate(R.layout.policyfragment, container, false);

		gridview = (GridView) view.findViewById(R.id.gvPolicyCases);

		// Each map uses the keys "ItemImage" and "ItemText", which the adapter's from-array below
		// binds to the ItemImage and ItemText views of item_policy.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < caseNames.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", caseIconId[i]);
			map.put("ItemText", caseNames[i]);
			lstImageItem.add(map);
		}

		// SimpleAdapter sets an Integer value on an ImageView as a drawable resource and a String
		// on a TextView as text, which is why the icon ids go in as ints.
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
				lstImageItem, R.layout.item_policy,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saImageItems);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The position is the index into caseNames, so position 6 ("康复训练") must open the
				// rehabilitation table; reordering caseNames without reordering these cases sends
				// taps to the wrong screen.
				switch (position) {
				case 0:
					goSecondClass(AffairsGuidActivity.class, guidTitle,
							guidNames, guidIconIds, guidRequestFormat,guidIds
							);
					break;
				case 1:
					goSecondClass(AffairsGuidActivity.class, xuanchuanTitle,
							xuanchuanNames, xuanchuanIconIds,
							xuanchuanRequestFormat,xuanchuanIds);
					break;
				case 2:
					// The assistive-device category opens EducationActivity rather than
					// AffairsGuidActivity, and its template uses the do_fujuclass path.
					goSecondClass(EducationActivity.class, auxTitle, auxNames,
							auxIconIds, auxRequestFormat,auxIds);
					break;
				case 3:
					goSecondClass(AffairsGuidActivity.class, wentiTitle,
							wentiNames, wentiIconIds, wentiRequestFormat,wentiIds);
					break;
				case 4:
					goSecondClass(AffairsGuidActivity.class, lifeTitle,
							lifeNames, lifeIconIds, lifeRequestFormat,lifeIds);
					break;
				case 5:
					goSecondClass(EducationActivity.class, chuangyiTitle, chuangyiNames, chuangyiIconIds,
							chuangyiRequestFormat,chuangyiIds);
					break;
				case 6:

					goSecondClass(HealthTrainActivity.class, healthTrainTitle,
							healthTrainNames, healthTrainIconIds,healthTrainRequestFormat,healthTrainIds);
					break;
				case 7:
					goSecondClass(EducationActivity.class, zixunfuwuTitle, zixunfuwuNames, zixunfuwuIconIds,
							zixunfuwuRequestFormat,zixunfuwuIds);
					break;

				case 12:
					goSecondClass(EducationActivity.class, eduTitle, eduNames,
							eduIconIds, eduRequestFormat,eduIds);
					break;
				default:
					break;
				}
			}
		});

		return view;
	}

	private void baoxianTest_1()
	{
		// JSON report sent to a fixed host on port 8080.
		String url = "http://203.0.113.10:8080/message/DataInterface";
		JsonObject joRequest = new JsonObject();
		
		// joRequest wraps the record in a "Data" array, but only joData1 is converted and sent
		// below, so the outer object is never transmitted.
		joRequest.addProperty("RequestType", "00");
		JsonObject joData1 = new JsonObject();
		joData1.addProperty("RequestType", "00");
		joData1.addProperty("IdentifyNo", "");
		joData1.addProperty("ReportorName", "zhangsan");
		joData1.addProperty("PhoneNumber", "13000000000");
		joData1.addProperty("DamageAddress", "china");
		joData1.addProperty("DamageName", "idontknow");
		joData1.addProperty("DamageStartDate", "2015-06-19");
		joData1.addProperty("DamageStartHour", "07:06:05");
		joData1.addProperty("AppointTime", "2015-06-25 10:23:10");
		joData1.addProperty("riskCode", "27");
		joData1.addProperty("subScribeNo", "201506230017");
		joData1.addProperty("baoanid", "12");
		
		JsonArray jaData = new JsonArray();
		jaData.add(joData1);
		joRequest.add("Data", jaData);

		// Stays null if the Gson-to-org.json conversion fails; Volley's JsonObjectRequest then
		// issues a GET with no body, while a non-null body makes it a POST.
		JSONObject jo = null;
		try {
			jo = new JSONObject(joData1.toString());
			Log.i("hb", "jo:" + jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest objRequest = new JsonObjectRequest(url,
				jo, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:"+obj);
						Log.i("hb", "baoxian response:" + obj.toString());
						// The whole reply is shown to the user as a long toast as well as logged.
						Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_LONG).show();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
						Log.e("hb", "baoxian error:" + error);
					}
				});

		// The request runs asynchronously; the listener or error listener fires later, after this
		// method has returned.
		RequestQueue mQueue = VolleyHelper.getInstance(getActivity()).getAPIRequestQueue();

		mQueue.add(objRequest);
		
		
	}

	private void baoxianTest() {
		JsonObject joRequest = new JsonObject();
		
		joRequest.addProperty("RequestType", "00");
		JsonObject joData1 = new JsonObject();
		joData1.addProperty("IdentifyNo", "000000000000000000");
		joData1.addProperty("ReportorName", "1");
		joData1.addProperty("PhoneNumber", "1");
		joData1.addProperty("DamageAddress", "1");
		joData1.addProperty("DamageName", "1");
		joData1.addProperty("DamageStartDate", "2014-09-30");
		joData1.addProperty("DamageStartHour", "1");
		joData1.addProperty("PolicyNo", "1");
		joData1.addProperty("RegistNo", "1");
		joData1.addProperty("SumPaid", "10");

		JsonArray jaData = new JsonArray();
		jaData.add(joData1);
		joRequest.add("Data", jaData);

		Log.i("hb", joRequest.toString());

		// The serialized JSON text is placed directly after "/message/" in the URL path, so the
		// request data travels in the URL rather than a body.
		String reqUrl = String.format(
				"http://203.0.113.10:8080/message/%s", joRequest.toString());
		Log.i("hb", "reqUrl:" + reqUrl);

		// The two-argument StringRequest constructor issues a GET; the reply is only written to
		// the debug log.
		StringRequest stringRequest = new StringRequest(reqUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("hb", "response:" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("hb", error.getMessage(), error);
					}
				});

		RequestQueue mQueue = VolleyHelper.getInstance(getActivity()).getAPIRequestQueue();

		mQueue.add(stringRequest);
	}

	/**
	 * Every extra is stored under a fixed key, so the started activity can read back title,
	 * itemNames, itemIconIds, itemRequestFormat and itemIds under exactly these strings.
	 */
	private void goSecondClass(Class acClass, String title, String[] itemNames,
			int[] itemIconIds, String itemRequestFormat,int[] itemIds) {
		Intent intent = new Intent();
		// acClass decides which second-level screen opens, for example EducationActivity for the
		// assistive-device and consultation categories.
		intent.setClass(getActivity(), acClass);
		intent.putExtra("title", title);
		intent.putExtra("itemNames", itemNames);
		intent.putExtra("itemIconIds", itemIconIds);
		intent.putExtra("itemRequestFormat", itemRequestFormat);
		intent.putExtra("itemIds", itemIds);
		startActivity(intent);

	
	}

}
