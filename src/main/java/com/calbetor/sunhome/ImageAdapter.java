/*
 * Grid adapter that draws one SquareView per title in the list it is given, so the grid shows as
 * many cells as that list holds. A recycled view from the grid is reused when one is supplied.
 * Only the title text changes with position; the colour, background icon and bottom text come from
 * fixed indexes.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calbetor.sunhome.views.SquareView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private int[] mMiddleIcon = { R.drawable.paloujizuyong,R.drawable.home_baoxianbaoan,R.drawable.baoxianzixun1,R.drawable.jiankangzixun,R.drawable.xinlizixun,R.drawable.jingshenzixun,R.drawable.falvzixun,R.drawable.kangfuzhidao,R.drawable.peixunbaoming,R.drawable.jiuyebaoming,
			R.drawable.qita };

	private String[] mBottomDesc = { "专业耐心的服务", "专业耐心的服务", "专业耐心的服务", "专业耐心的服务", "专业耐心的服务",
			"专业耐心的服务", "专业耐心的服务", "专业耐心的服务", "专业耐心的服务", "专业耐心的服务","专业耐心的服务"};
	private List<String> mTopTitles = new ArrayList<String>();
	private int[] mBackColors;
	final String TAG="ImageAdapter";
	// references to our images
	private Integer[] mThumbIds = { R.drawable.view0, R.drawable.view1,
			R.drawable.view2, R.drawable.view3, R.drawable.view4,
			R.drawable.view5, R.drawable.view6, R.drawable.view7 };

	public ImageAdapter(Context c,List<String> toptitles) {

		mContext = c;
		mTopTitles=toptitles;
		int color_0 = mContext.getResources().getColor(R.color.home_paloujizuyong);
		int color_1 = mContext.getResources().getColor(R.color.home_baoxianbaoan);
		int color_2 = mContext.getResources().getColor(R.color.home_baoxianzixun);
		int color_3 = mContext.getResources().getColor(R.color.home_jiankangzixun);
		int color_4 = mContext.getResources().getColor(R.color.home_xinlizixun);
		int color_5= mContext.getResources().getColor(R.color.home_jingshenzixun);
		int color_6 = mContext.getResources().getColor(R.color.home_falvzixun);
		int color_7 = mContext.getResources().getColor(R.color.home_kangfuzhidao);
		int color_8 = mContext.getResources().getColor(R.color.home_peixunbaoming);
		int color_9 = mContext.getResources().getColor(R.color.home_jiuyebaoming);
		int color_10 = mContext.getResources().getColor(R.color.home_qita);
		// Colours are stored in the same order as mMiddleIcon, eleven of each.
		mBackColors = new int[] { color_0, color_1,color_2,color_3,color_4,color_5,color_6,color_7,color_8,color_9,color_10};
	}
	/**
	 * This constructor leaves mBackColors unset and mTopTitles empty, so getCount returns 0 and
	 * the grid asks for no cells.
	 */
	public ImageAdapter(Context c, Integer[] thumbIds) {

		mContext = c;
		mThumbIds = thumbIds;

	}

	public int getCount() {
		// The count follows the shared title list, which its owner may fill after construction.
		return mTopTitles.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new SquareView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.i("sunhome", "the list size is "+mTopTitles.size());
		SquareView svCase;

		// Only a new view gets the 0.8 image ratio and fill-parent layout params; a recycled one
		// already has them.
		if (convertView == null) {
			svCase = new SquareView(mContext);
			svCase.setImageAspectRatio(0.8f);
			svCase.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		} else {
			svCase = (SquareView) convertView;
		}
		svCase.setTopText(mTopTitles.get(position));
		svCase.setBackColor(mBackColors[0]);
		svCase.setBackgroud(BaseActivity.getIconRes(1));
		svCase.setBottomText(mBottomDesc[0]);

		return svCase;
	}

}
