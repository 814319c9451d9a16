/*
 * Feeds a grid with SquareView tiles, one per string in the title list given to the first
 * constructor. That constructor also reads eleven colours from resources into mBackColors in a
 * fixed order. getView either builds a new tile, sized to a 16:20 ratio and filling its cell, or
 * reuses the recycled one. It then sets the title for that position plus a colour, icon and text
 * shared by all tiles.
 */
package com.calbetor.sunhome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.views.SquareView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	final String TAG = "ImageAdapter";
    private Context mContext;
    private List<String> mTopTitles = new ArrayList<String>();
    /**
     * Eleven identical descriptions, the same length as mBackColors; getView reads only index 0.
     */
    private String[] mBottomDesc = new String[] {
    		"专业耐心的服务","专业耐心的服务","专业耐心的服务","专业耐心的服务","专业耐心的服务",
    		"专业耐心的服务","专业耐心的服务","专业耐心的服务","专业耐心的服务","专业耐心的服务",
    		"专业耐心的服务"
    };
    /**
     * Filled only by the list constructor, with indexes 0 to 10 matching color_0 to color_10.
     */
    private int[] mBackColors;
    
    public ImageAdapter(Context c,List<String>  toptitles) {
        mContext = c;
        mTopTitles = toptitles;
        int color_0 = mContext.getResources().getColor(R.color.home_paloujizuyong);
        int color_1 = mContext.getResources().getColor(R.color.home_baoxianbaoan);
        int color_2 = mContext.getResources().getColor(R.color.home_baoxianzixun);
        int color_3 = mContext.getResources().getColor(R.color.home_jiankangzixun);
        
        int color_4 = mContext.getResources().getColor(R.color.home_xinlizixun);
        int color_5 = mContext.getResources().getColor(R.color.home_jingshenzixun);
        int color_6 = mContext.getResources().getColor(R.color.home_falvzixun);
        int color_7 = mContext.getResources().getColor(R.color.home_kangfuzhidao);
        
        int color_8 = mContext.getResources().getColor(R.color.home_peixunbaoming);
        int color_9 = mContext.getResources().getColor(R.color.home_jiuyebaoming);
        int color_10 = mContext.getResources().getColor(R.color.home_qita);
        mBackColors = new int[] {
        		color_0,color_1,color_2,color_3,color_4,
        		color_5,color_6,color_7,color_8,color_9,color_10
        };
    }
    
    /**
     * Here mTopTitles keeps the empty list from its field initializer and thumbIds is not stored,
     * so getCount returns 0.
     */
    public ImageAdapter(Context c,Integer[] thumbIds) {
        mContext = c;

    }
  
    public int getCount() {
    	return mTopTitles.size();
    }
  
    /**
     * Both item lookups return fixed values (null and 0) for any position, so callers cannot get a
     * title or id back through the adapter.
     */
    public Object getItem(int position) {
        return null;
    }
  
    public long getItemId(int position) {
        return 0;
    }
  
    public View getView(int position, View convertView, ViewGroup parent) {
    	SquareView svCase;
    	Log.i("sunhome", "the list size is " + mTopTitles.size());
        if (convertView == null) {
        	svCase = new SquareView(mContext);
    		// 16f/20f is 0.8, and -1 in the layout params is MATCH_PARENT, so the tile fills its
    		// grid cell in both directions.
    		svCase.setImageAspectRatio((float) (16f/20f));
    		svCase.setLayoutParams(new AbsListView.LayoutParams(- 1, - 1));
        } else {
        	// The cast holds as long as the grid only recycles views this adapter created.
        	svCase = (SquareView) convertView;
        }
        // every cell uses the first color, icon and description
        svCase.setTopText(mTopTitles.get(position));
        svCase.setBackColor(mBackColors[0]);
        svCase.setBackgroud(BaseActivity.getIconRes(1));
        svCase.setBottomText(mBottomDesc[0]);
        return svCase;
    }
    
}
