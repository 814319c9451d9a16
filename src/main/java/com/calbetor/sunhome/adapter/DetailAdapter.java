/*
 * Backs a booking list whose rows are maps: getView picks one of five looks per row from the map's
 * keys and values. Two buttons per row let a logged-in user add or drop that row's map in
 * selectCells. selectCells is the same list object handed to the constructor, so the caller sees
 * each addition and removal, and getSelectedCells returns it. Booking happens only when
 * getCurUserCustomerId is non-zero; otherwise dialog offers the login screen. showServiceType2 and
 * goOrderActivity store a service type and the selection on the application object, then open
 * CheckOrderActivity.
 */
package com.calbetor.sunhome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.CheckOrderActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 号源页面，预约详情listview的adapter
 */
public class DetailAdapter extends BaseAdapter {//TODO 能否用通用快
    /**
     * getView reads each entry in this order: a null entry, then a timeSection string, then
     * integer remain and isOrder values.
     */
    private List<Map<String, Object>> listItems;    //列表项
	
	private LayoutInflater listContainer;
	
	private SunHomeApplication sunHomeApplication;
	private Context context;
	
	/**
	 * 已选择的表单元集合 
	 */
	private List<Map<String, Object>> selectCells = new ArrayList<Map<String, Object>>();

    //服务方式(每个时间段只对应一个服务方式)，需要时存入
	int selServiceTypeIndex = 0;
	
	public DetailAdapter(SunHomeApplication sunHomeApplication,
                         Context context, List<Map<String, Object>> listItems,
                         List<Map<String, Object>> selectedItems) {
		this.sunHomeApplication = sunHomeApplication;
		this.context = context;
		
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		this.listItems = listItems;
		// Keeps the caller's reference rather than a copy, so selections made here update the
		// caller's list directly.
		this.selectCells = selectedItems;
		notifyDataSetChanged();
	}
	
	/**
	 * 弹出alert提示用户"登陆"或"返回"功能的函数
	 */
	protected void dialog(){
		// The login button starts LoginWithPasswordActivity by class name on the adapter's
		// context; either button dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("未登陆，请登陆后再继续");
		builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent it = new Intent();
				it.setClassName(context, "com.calbetor.sunhome.LoginWithPasswordActivity");
				context.startActivity(it);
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
	
	@Override
	public int getCount() {
		return listItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	private void showServiceType2(final Map<String, Object> cell) {
		// The cast requires context to be an Activity, otherwise it throws ClassCastException; the
		// view found by R.id.dialog is the inflate parent.
		Activity ac = (Activity) context;
		LayoutInflater inflater = ac.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_service_type,
				(ViewGroup) ac.findViewById(R.id.dialog));
		new AlertDialog.Builder(context).setTitle("请选择服务方式").setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sunHomeApplication.orderInfo.setServiceType(selServiceTypeIndex);
				
				goOrderActivity(cell);
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 跳转到预订确认的功能实现函数：
	 * @param 无
	 * @return 无 
	 */	
	private void goOrderActivity(final Map<String, Object> cell) {
		
		// Appends the cell, then publishes the whole list on the application object before
		// CheckOrderActivity starts.
		selectCells.add(cell);//添加到总数组，跳转的参考数据
		sunHomeApplication.selectCells = selectCells;
		
		Intent intent = new Intent(); //创建一个Intent
		intent.setClass(context, CheckOrderActivity.class);
		context.startActivity(intent);//跳转到预订页面
	}
	
	/**
	 * @param 两个参数分别是要显示的那一项的索引以及那一项的视图。
	 * @return 指定索引处需要显示的视图View
	 */
	@SuppressLint("InflateParams")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("method", "getView");
		
		// Rows are recycled: a fresh view is inflated and its children cached in a ListItemView
		// tag only when convertView is null. Otherwise the cached holder is reused, so every
		// branch below must set the visibility of all four views.
		ListItemView listItemView = null;
		if (convertView == null) {
			// 创建一个ListItemView对象，该对象包含本行的各个子控件
			Log.i("convertView为null:", String.valueOf(position));
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_vendorscheduling_detail,null);
			
			listItemView.llDetail = (RelativeLayout) convertView.findViewById(R.id.llDetail);
			listItemView.tvTimeSection = (TextView) convertView.findViewById(R.id.tvTimeSection);
			listItemView.tvManyuan = (TextView) convertView.findViewById(R.id.tvManyuan);
			listItemView.btnYuyue = (Button) convertView.findViewById(R.id.btnYuyue);
			listItemView.btnYiYuyue = (Button) convertView.findViewById(R.id.btnYiYuyue);
			
			convertView.setTag(listItemView);
		}
		else {
			Log.i("convertView不为null:", String.valueOf(position));
			listItemView = (ListItemView) convertView.getTag();
		}
        // Decision order for the row: a null cell shows an empty tvManyuan; a timeSection string
        // shows a header; remain at or below zero shows 满员; a non-zero isOrder shows 已订购. With
        // isOrder 0, the row shows btnYiYuyue if the cell is already selected, else btnYuyue. For
        // example, remain 3, isOrder 0 and not selected gives the booking button.
        final Map<String, Object> cell = listItems.get(position);
        if (cell == null) {//cell为空时更改样式
            Log.i("初始化单元格，cell为null:", String.valueOf(position));
            listItemView.tvManyuan.setVisibility(View.VISIBLE);
            listItemView.tvManyuan.setText("");
            listItemView.tvTimeSection.setVisibility(View.GONE);
            listItemView.btnYuyue.setVisibility(View.GONE);
            listItemView.btnYiYuyue.setVisibility(View.GONE);
        }
		else {
			String timeSection = (String) cell.get("timeSection");
			if (timeSection != null) {
				Log.i("初始化单元格，cell为表示时间段:", String.valueOf(position));
                listItemView.tvTimeSection.setVisibility(View.VISIBLE);
                listItemView.tvTimeSection.setText(timeSection);

                listItemView.tvManyuan.setVisibility(View.GONE);
				listItemView.btnYuyue.setVisibility(View.GONE);
				listItemView.btnYiYuyue.setVisibility(View.GONE);
			}
			else {
				// Because of unboxing, a non-header cell without an Integer remain value throws
				// NullPointerException here; isOrder below has the same requirement.
				int remain = (Integer) cell.get("remain");
				if (remain <= 0) {
					Log.i("初始化单元格，满员状态:", String.valueOf(position));
					listItemView.tvManyuan.setVisibility(View.VISIBLE);
					listItemView.tvManyuan.setText("满员");
					listItemView.tvTimeSection.setVisibility(View.GONE);
					listItemView.btnYuyue.setVisibility(View.GONE);
					listItemView.btnYiYuyue.setVisibility(View.GONE);
				}
				else {
					int isOrder = (Integer) cell.get("isOrder");
					if (isOrder == 0) {
                        if(selectCells.contains(cell)) {
                            listItemView.btnYuyue.setVisibility(View.GONE);
                            listItemView.tvTimeSection.setVisibility(View.GONE);
                            listItemView.tvManyuan.setVisibility(View.GONE);
                            listItemView.btnYiYuyue.setVisibility(View.VISIBLE);
                        }else {
                            listItemView.btnYuyue.setVisibility(View.VISIBLE);
                            listItemView.tvTimeSection.setVisibility(View.GONE);
                            listItemView.tvManyuan.setVisibility(View.GONE);
                            listItemView.btnYiYuyue.setVisibility(View.GONE);
                        }
					}else {
						Log.i("初始化单元格，已订购状态:", String.valueOf(position));
						listItemView.tvManyuan.setVisibility(View.VISIBLE);
						listItemView.tvManyuan.setText("已订购");
						listItemView.tvTimeSection.setVisibility(View.GONE);
						listItemView.btnYuyue.setVisibility(View.GONE);
						listItemView.btnYiYuyue.setVisibility(View.GONE);
					}
				}
			}
		}
		/**为某个单元Button注册监听事件 */
		listItemView.btnYiYuyue.setTag(listItemView);
        // Listeners are reattached on every call because a recycled view still holds the previous
        // row's listeners, whose captured cell belongs to another row. The holder tag lets onClick
        // reach the sibling views.
        listItemView.btnYiYuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("单元格点击事件:", "取消订购");
                ListItemView listItemView = (ListItemView) v.getTag(); //同过getTag ,获得与之相关的ListItemView
                listItemView.btnYuyue.setVisibility(View.VISIBLE);//显示预约 隐藏已预约
                listItemView.tvTimeSection.setVisibility(View.GONE);
                listItemView.tvManyuan.setVisibility(View.GONE);
                listItemView.btnYiYuyue.setVisibility(View.GONE);
                // Removal goes by Map.equals, so the next getView also shows the booking button
                // for this cell.
                selectCells.remove(cell);
            }
        });
		listItemView.btnYuyue.setTag(listItemView); //设置一个包含数据类.
		listItemView.btnYuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("单元格点击事件:", "订购");
				context.getSharedPreferences("sunhome", Context.MODE_PRIVATE);
                int customerId = UserInfoUtil.getCurUserCustomerId(context);
				// A customer id of 0 counts as not logged in; the click then only shows the login
				// dialog and leaves the selection unchanged.
				if (customerId == 0) {//判断是否登陆
					dialog();
				} else {
					ListItemView listItemView = (ListItemView) v.getTag(); //同过getTag ,获得与之相关的ListItemView
					listItemView.btnYuyue.setVisibility(View.GONE);
					listItemView.tvTimeSection.setVisibility(View.GONE);
					listItemView.tvManyuan.setVisibility(View.GONE);
					listItemView.btnYiYuyue.setVisibility(View.VISIBLE);

                    // The contains check keeps a cell from being added twice if its booking button
                    // is reached again.
                    if (!selectCells.contains(cell)) {
                        selectCells.add(cell);/** 加入到总数组，跳转的参考数据 */
                    }
				}
			}
		});
		return convertView;
	}
    
    /**
     * 每行的点击菜单视图ListItemView
     */
    public final class ListItemView {                //自定义控件集合
    	public RelativeLayout llDetail;
    	public TextView tvTimeSection;
    	public TextView tvManyuan;
    	public Button btnYuyue;
    	public Button btnYiYuyue;
    };

	/**
	 * 已订购过的的表单元属性集合 
	 */
	public List<Map<String, Object>> getSelectedCells() {
		// Returns the live list, not a copy, so a caller that modifies it changes what getView
		// shows on the next redraw.
		return selectCells;
	}
}
