/*
 * Shows one network image per URL from the constructor list, loaded through the shared Volley
 * ImageLoader from VolleyHelper. getView creates or recycles a NetImageView. For a recycled view
 * it first passes the view to VolleyHelper.cancelImageRequest, then starts a new load. The
 * ImageContainer that the load returns is stored as the view's tag. A placeholder drawable shows
 * while loading and a failure drawable on error.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.views.NetImageView;

import java.util.List;

/**
 * 图片操作适配器
 */
public class NetImageAdapter extends BaseAdapter {

    private Context mContext;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private List<String> mImgUrls;

    public NetImageAdapter(Context c, List<String> imgUrls) {
        mContext = c;
        mImgUrls = imgUrls;
        // The adapter keeps the shared request queue; images themselves go through the shared
        // loader below.
        mRequestQueue = VolleyHelper.getInstance(c).getAPIRequestQueue();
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

    // create or reuse a NetImageView for each item and load its image from the network
    public View getView(int position, View convertView, ViewGroup parent) {
        NetImageView svCase;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            svCase = new NetImageView(mContext);
            svCase.setImageAspectRatio(0.5f);
            svCase.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches the image to fill the view, whatever its aspect ratio.
            svCase.mIvBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            svCase = (NetImageView) convertView;
            // A recycled view's tag still holds the container of its earlier URL, set below, when
            // it goes to VolleyHelper.
            VolleyHelper.cancelImageRequest(svCase);
        }
        // The listener shows net_default on mIvBackground until the bitmap arrives, and net_fail
        // if the request fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(svCase.mIvBackground, R.drawable.net_default, R.drawable.net_fail);
        // The decoded bitmap is scaled to fit within 200 by 100 pixels, and the returned container
        // is kept on the view for later cancelling.
        svCase.setTag(mImageLoader.get(mImgUrls.get(position),listener ,200 ,100));
        return svCase;
    }
}
