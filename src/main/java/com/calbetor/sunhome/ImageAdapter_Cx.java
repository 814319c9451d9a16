/*
 * Fills a grid or list with SquareView tiles, one per ServiceType_Cx in the list given to the
 * constructor. The tile count comes from that list. getView sets each tile's title from cname, its
 * background color from a color table picked by position, and its icon from
 * BaseActivity.getIconRes using the item's id. getItem and getItemId return fixed placeholders, so
 * callers must look up items in the list by position.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.views.SquareView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter_Cx extends BaseAdapter {

    private Context mContext;

    /**
     * Fifteen colors read once in the constructor, where tile n takes entry n.
     */
    private int backColors[];
    private List<ServiceType_Cx> mTopTitles =new ArrayList<ServiceType_Cx>();

    private int[] mMiddleIcon = new int[]{
            R.drawable.paloujizuyong,
            R.drawable.home_baoxianbaoan,
            R.drawable.baoxianzixun1,
            R.drawable.jiankangzixun,
            R.drawable.xinlizixun,
            R.drawable.jingshenzixun,
            R.drawable.falvzixun,
            R.drawable.kangfuzhidao,
            R.drawable.peixunbaoming,
            R.drawable.jiuyebaoming,
            R.drawable.qita
    };

    public ImageAdapter_Cx(Context c, List<ServiceType_Cx> toptitles) {
        mContext = c;
        mTopTitles = toptitles;

        // The colors are read from resources here so that getView only has to index an array.
        int color_0 = mContext.getResources().getColor(R.color.home_0);
        int color_1 = mContext.getResources().getColor(R.color.home_1);
        int color_2 = mContext.getResources().getColor(R.color.home_2);
        int color_3 = mContext.getResources().getColor(R.color.home_3);
        int color_4 = mContext.getResources().getColor(R.color.home_4);
        int color_5 = mContext.getResources().getColor(R.color.home_5);
        int color_6 = mContext.getResources().getColor(R.color.home_6);
        int color_7 = mContext.getResources().getColor(R.color.home_7);
        int color_8 = mContext.getResources().getColor(R.color.home_8);
        int color_9 = mContext.getResources().getColor(R.color.home_9);
        int color_10 = mContext.getResources().getColor(R.color.home_10);
        int color_11 = mContext.getResources().getColor(R.color.home_11);
        int color_12 = mContext.getResources().getColor(R.color.home_12);
        int color_13 = mContext.getResources().getColor(R.color.home_13);
        int color_14 = mContext.getResources().getColor(R.color.home_14);
        backColors = new int[]{
                color_0, color_1, color_2, color_3, color_4,
                color_5, color_6, color_7, color_8, color_9,
                color_10, color_11, color_12, color_13, color_14
        };
    }

    /**
     * Only sets the context, so mTopTitles stays the empty list from its declaration and getCount
     * returns 0.
     */
    public ImageAdapter_Cx(Context c, Integer[] thumbIds) {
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

    final String TAG = "ImageAdapter_Cx";

    // create or reuse a SquareView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs on every bind, so it logs once for each tile drawn.
        Log.i("sunhome","the list size is "+ mTopTitles.size());
        SquareView svCase;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            svCase = new SquareView(mContext);
            // The aspect ratio and layout params are set only on new views; recycled tiles keep
            // what they already have.
            svCase.setImageAspectRatio(.8f);
            svCase.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // The cast expects convertView to be a SquareView this adapter made earlier.
            svCase = (SquareView) convertView;
        }

        // Text, color and icon are set again on every call because a recycled tile still shows its
        // previous item.
        svCase.setTopText(mTopTitles.get(position).cname);
        svCase.setBackColor(backColors[position]);
        svCase.setBackgroud(BaseActivity.getIconRes(mTopTitles.get(position).id));
        // Every tile gets the same fixed caption.
        svCase.setBottomText("专业耐心的服务");
        return svCase;
    }
}
