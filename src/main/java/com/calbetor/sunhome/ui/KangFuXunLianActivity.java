/*
 * Builds a two-level category screen. initView hides the base list, shows a loading dialog and
 * requests the top-level categories with tag 100. showServiceType_Cx then gets either that top
 * list or one child list per category. For the top list it makes one slot per category and
 * requests each category's children, using the category's index as the tag. Each child response
 * then fills its slot with a titled section holding its own list and adapter. mCategoryList,
 * mAdapterList and mListViewList share the same indexes.
 */
package com.calbetor.sunhome.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbetor.sunhome.R;
import com.calbetor.sunhome.adapter.HomeServiceSubActivityAdapter;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class KangFuXunLianActivity extends HomeServiceBaseActivity {
    private List<ServiceType_Cx> mCategoryList;
    private List<ListViewForScrollView> mListViewList;
    private List<HomeServiceSubActivityAdapter> mAdapterList;

	@Override
	protected void setupNavBar() {
		setTitleText("康复训练");
	}

	@Override
	protected void initView(int pid) {
		super.initView(pid);
		getParItemTitleTv().setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
		showLoadingDlg();
		qryCDPFCateclass(pid,100);
	}

	@Override
	protected void showServiceType_Cx(final List<ServiceType_Cx> data, int tag) {
		// Tag 100 marks the top-level response; any other tag is the category index passed in the
		// loop below.
		if(tag == 100){
			initList(data);
			for(int i=0;i<data.size();i++){
				ServiceType_Cx item = data.get(i);
				int id = item.id;
				qryCDPFCateclass(id, i);
			}
		}else{
			// A null slot means this index has no section yet, so a repeated response for the same
			// index is only logged.
			if(mAdapterList.get(tag) == null){
				ServiceType_Cx cx = mCategoryList.get(tag);
				final HomeServiceSubActivityAdapter adapter = new HomeServiceSubActivityAdapter(this, data, R.layout.item_affairs_guid);
				View view = createPartDaynamic();
				TextView titleTv = (TextView)view.findViewById(R.id.id_title_tv);
				titleTv.setText(mCategoryList.get(tag).cname);
				final ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.id_lv);
				listView.setAdapter(adapter);
				mAdapterList.set(tag,adapter);
				mListViewList.set(tag,listView);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        itemClick(position, adapter.getData());

                    }
                });
			}else{
				LogUtil.e(TAG, "请求子内容的结果已被处理，由于此页面不支持刷新，故暂不处理 ");
			}
			
			// initList pre-fills mAdapterList to mCategoryList's size, so the sizes match on every
			// child response and the dialog closes on the first one that arrives.
			if(mAdapterList.size() == mCategoryList.size()){
				closeLoadingDlg();
			}
		}
	}
	/**
	 * Stores the categories and adds one null per category to both lists, so set(tag, ...) has a
	 * slot for every index.
	 */
	private void initList(List<ServiceType_Cx> data){
		mCategoryList = data;
		mAdapterList = new ArrayList<>(data.size());
		mListViewList = new ArrayList<>(data.size());
		for(int i=0;i<data.size();i++){
			mAdapterList.add(null);
			mListViewList.add(null);
		}
	}
	
}
