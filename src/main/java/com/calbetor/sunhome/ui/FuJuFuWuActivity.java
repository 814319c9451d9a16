/*
 * Shows the assistive-device service page as one section per top-level category. It queries the
 * top-level list with REQ_BIG_CLASS_DATA_TAG, then queries each category's children, using the
 * category's index as the tag. Each child response inflates a section through createPartDaynamic
 * and fills slot tag of two parallel lists that initList prepares. Item taps go to
 * itemClickFujuShipei when the item's pid is 29, and to the inherited itemClick otherwise.
 */
package com.calbetor.sunhome.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetor.sunhome.R;
import com.calbetor.sunhome.adapter.HomeServiceSubActivityAdapter;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class FuJuFuWuActivity extends HomeServiceBaseActivity {

	/**
	 * Top-level categories; index i matches the tag of that category's child request.
	 */
	private List<ServiceType_Cx> mCategoryList ;
	/**
	 * Slot i stays null until the child response for category i arrives, which is how repeated
	 * responses are detected.
	 */
	private List<HomeServiceSubActivityAdapter> mAdapterList ;

	private List<ListViewForScrollView> mListViewList ;

	@Override
	protected void setupNavBar() {
		setTitleText("辅具服务");
	}

	@Override
	protected void initView(int pid) {
		super.initView(pid);
		// The base layout's single title and list are hidden, and sections are added dynamically
		// instead.
		getParItemTitleTv().setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);

		showLoadingDlg();
		qryCDPFCateclass(pid, REQ_BIG_CLASS_DATA_TAG);
	}

	@Override
	protected void showServiceType_Cx(List<ServiceType_Cx> data, int tag) {
		if (tag == REQ_BIG_CLASS_DATA_TAG) {
			initList(data);
			// Responses to these child requests can arrive in any order, and each section is
			// appended to the page when its own response arrives.
			for (int i = 0; i < data.size(); i++) {
				ServiceType_Cx item = data.get(i);
				int id = item.id;
				qryCDPFCateclass(id, i);
			}
		}else{
			// A null slot means this category's section has not been built yet; a second response
			// for the same tag is only logged.
			if (mAdapterList.get(tag) == null) {
				// 还未赋值
				ServiceType_Cx cx = mCategoryList.get(tag);
				final HomeServiceSubActivityAdapter adapter = new HomeServiceSubActivityAdapter(this,data, R.layout.item_affairs_guid);
				View view = createPartDaynamic();
				TextView titleTv = (TextView) view.findViewById(R.id.id_title_tv);
				titleTv.setText(mCategoryList.get(tag).cname);
				ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.id_lv);
				listView.setAdapter(adapter);

				mAdapterList.set(tag, adapter);
				mListViewList.set(tag, listView);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ServiceType_Cx item = (ServiceType_Cx) adapter.getData().get(position);
						// The branch uses the tapped item's own pid, so one section can route its
						// items in both ways.
						if (item.pid == 29) {
							itemClickFujuShipei(position, adapter.getData());
						}else{
							itemClick(position, adapter.getData());
						}
					}
				});

			}else{
				LogUtil.e(TAG,"请求子内容的结果已被处理，由于此页面不支持刷新，故暂不处理 ");
			}
			// 有可能改变的是前面的，也有可能是后面的，返回的是无序的
			if (mAdapterList.size() == mCategoryList.size()) {
				// 都加载完了
				closeLoadingDlg();
			}
		}
	}

	/**
	 * Stores the item's pid, id, name and group id on the shared order info, then picks a view by
	 * istype. A non-numeric istype returns after the order info is set, and values outside 0 to 4
	 * do nothing.
	 */
	private void itemClickFujuShipei(int arg2, List<ServiceType_Cx> listServiceType){ // 辅具适配
		final ServiceType_Cx cm = listServiceType.get(arg2);

		if (cm != null) {
			sunHomeApplication.orderInfo.setNodePid(cm.pid);
			sunHomeApplication.orderInfo.setNodeId(cm.id);
			sunHomeApplication.orderInfo.setServiceTypeName(listServiceType.get(arg2).cname);
			sunHomeApplication.orderInfo.setGroupId(cm.groupId);
			final Intent intent = new Intent();
			int parseInt;
			try {
				parseInt = Integer.parseInt(cm.istype);
			}catch (Exception e){
				return;
			}
			switch (parseInt){
				case 0:
					showPic(cm);
					break;
				//图文类型
				case 1:
					// Type 1 falls back to the picture view when the content is null or empty.
					if (cm.content != null && cm.content.length() > 0) {
						showRichText(cm);
					}else{
						showPic(cm);
					}
					break;
				//视频类型
				case 2:
					// The flag in the "specialData" preferences is set only when the dialog's
					// button is pressed, so a dialog dismissed another way is shown again on the
					// next video tap.
					SharedPreferences sp = getSharedPreferences("specialData",Context.MODE_PRIVATE);
					boolean hasShowedVideoHint = sp.getBoolean("hasShowedVideoHint",false);
					if(hasShowedVideoHint){
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_urlx = Uri.parse(cm.video);
						intent.setDataAndType(content_urlx, "video/mp4");
						startActivity(intent);
					}else{
						final Dialog alertDialog = new AlertDialog.Builder(this)
								.setTitle("建议在ZTE播放器或QQ影音下观看")
								.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										sp.edit().putBoolean("hasShowedVideoHint",true).commit();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_urlx = Uri.parse(cm.video);
										intent.setDataAndType(content_urlx, "video/mp4");
										startActivity(intent);
										dialog.dismiss();
									}
								}).create();
						alertDialog.show();
					}
					break;
				case 3:
					// Unlike type 1, only null content falls back to the picture; an empty string
					// still opens the rich-text view.
					if (cm.content == null) {
						showPic(cm);
					}else{
						showRichText(cm);
					}
					break;
				case 4:
					// Type 4 has no picture fallback; without content it only shows a toast.
					if (cm.content != null && cm.content.length() > 0) {
						showRichText(cm);
					}else{
						Toast.makeText(this, "其他形式，暂未处理。", Toast.LENGTH_LONG).show();
					}
					break;
			}
		}

	}

	/**
	 * Replaces the category list, so later child responses index into the most recent top-level
	 * result.
	 */
	private void initList(List<ServiceType_Cx> data){
		mCategoryList = data;
		mAdapterList = new ArrayList<>(data.size());
		mListViewList = new ArrayList<>(data.size());

		for (int i = 0; i < data.size(); i++) {
			mAdapterList.add(null); // 先给List<HomeServiceSubActivityAdapter>设置一串空值,便于之后替换
			mListViewList.add(null);
		}
	}



}
