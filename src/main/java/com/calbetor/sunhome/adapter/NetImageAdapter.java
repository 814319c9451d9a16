/*
 * Fills an adapter view with NetImageView cells that each load one URL through the shared Volley
 * ImageLoader. Each bind first passes the reused cell to cancelImageRequest, then starts a new
 * load. The handle of that load is stored as the cell's tag, so the next bind of the same cell can
 * stop it before asking for another position's picture.
 */
package com.calbetor.sunhome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.views.NetImageView;

import java.util.List;

public class NetImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mImgUrls;
    private ImageLoader mImageLoader;
    
    public NetImageAdapter(Context c, List<String> imgUrls) {
    	mContext = c;
    	mImgUrls = imgUrls;
    	mImageLoader = VolleyHelper.getInstance(c).getImageLoader();
    }
  
    public int getCount() {
        return mImgUrls.size();
    }
  
    public Object getItem(int position) {
        return null;
    }
  
    public long getItemId(int position) {
        return 0;
    }
  
    public View getView(int position, View convertView, ViewGroup parent) {
        NetImageView svCase;
        if (convertView == null) {
        	svCase = new NetImageView(mContext);
    		// 1f/2 gives a 0.5 ratio, and FIT_XY stretches the bitmap to fill the image view.
    		svCase.setImageAspectRatio((float) (1f/2));
    		svCase.setLayoutParams(new AbsListView.LayoutParams(- 1, - 1));
    		svCase.mIvBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
        	svCase = (NetImageView) convertView;
        }
        VolleyHelper.cancelImageRequest(svCase);
        // The listener shows net_default while loading and net_fail if the request errors.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(svCase.mIvBackground, R.drawable.net_default, R.drawable.net_fail);
        // 200 and 100 are the maximum width and height the loader decodes to. The returned
        // ImageContainer becomes the tag that cancelImageRequest receives with this view next
        // time.
        svCase.setTag(mImageLoader.get(mImgUrls.get(position), listener, 200, 100));
        return svCase;
    }
    
}
