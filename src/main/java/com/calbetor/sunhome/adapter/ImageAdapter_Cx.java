/*
 * Feeds a grid with white SquareView tiles, one per ServiceType_Cx in the list from the first
 * constructor. getView reuses a recycled tile or builds one at a 16:20 ratio that fills its cell.
 * It then labels the tile with the entry's cname and picks its icon through
 * BaseActivity.getIconRes using the entry's id.
 */
package com.calbetor.sunhome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.views.SquareView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter_Cx extends BaseAdapter {
	final String TAG = "ImageAdapter_Cx";
    private Context mContext;
    private List<ServiceType_Cx> mTopTitles = new ArrayList<ServiceType_Cx>();

    
    public ImageAdapter_Cx(Context c,List<ServiceType_Cx>  toptitles) {
        mContext = c;
        mTopTitles = toptitles;

    }
    
    /**
     * This constructor leaves mTopTitles as the empty initial list, so getCount returns 0.
     */
    public ImageAdapter_Cx(Context c,Integer[] thumbIds) {
        mContext = c;
    }
  
    public int getCount() {
    	return mTopTitles.size();
    }
  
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
    		svCase.setImageAspectRatio((float) (16f/20f));
    		svCase.setLayoutParams(new AbsListView.LayoutParams(- 1, - 1));
        } else {
        	svCase = (SquareView) convertView;
        }
        svCase.setTopText(mTopTitles.get(position).cname);
        // 0xffffffff is opaque white in ARGB, the same for every tile.
        svCase.setBackColor(0xffffffff);
        Log.i("zzzz", "111:"+mTopTitles.get(position).cname+":"+mTopTitles.get(position).id);
        // The icon depends on each entry's id, unlike ImageAdapter, which always asks for icon 1.
        svCase.setBackgroud(BaseActivity.getIconRes(mTopTitles.get(position).id));
        return svCase;
    }
    
}
