/*
 * Shows a list of user reviews, each row with a name, text, star rating, formatted date and up to
 * two thumbnail images loaded through Volley's ImageLoader. Rows are recycled, so getView first
 * cancels pending image loads and clears click handlers left by the previous binding before it
 * binds the new review. The thumbnails decide which image views are shown. The separate
 * yelp_imag_List decides which views become clickable and which full images are passed to
 * PreviewPicActivity.
 */
package com.calbetor.sunhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calbetor.sunhome.PreviewPicActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.entity.UserYelpEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.VolleyHelper;

import java.util.List;

public class YelpListAdapter extends BaseAdapter {
    private List<UserYelpEntity> yelpList;
    private Context context;
    private ImageLoader mImageLoader;

    public YelpListAdapter(Context context, List<UserYelpEntity> data) {
        this.context = context;
        yelpList = data;
        // The image loader is taken once from the shared VolleyHelper and reused for every row.
        mImageLoader = VolleyHelper.getInstance(context).getImageLoader();
    }

    @Override
    public int getCount() {
        return yelpList.size();
    }

    @Override
    public Object getItem(int position) {
        return yelpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not review ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled view is given; otherwise every field below
        // overwrites what the old row showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_allyelp, null);
        }
        final UserYelpEntity ety = yelpList.get(position);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(ety.user_name);
        ((TextView) convertView.findViewById(R.id.user_yelp)).setText(ety.yelp_txt);
        ((RatingBar) convertView.findViewById(R.id.ratingBar1)).setRating(ety.yelp_goodbad);
        ((TextView) convertView.findViewById(R.id.opDate)).setText(DateUtil.formatEndateToChStrDate(ety.opDate));
        Log.i("zzzz", "size:"+yelpList.get(position).yelp_imag_List.size());
        ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
        imageView1.destroyDrawingCache();
        imageView2.destroyDrawingCache();
        // Each view's tag holds the container from its last load (set below), and the pending
        // request is cancelled before the view is reused for another review.
        VolleyHelper.cancelImageRequest(imageView1);
        VolleyHelper.cancelImageRequest(imageView2);
        imageView1.setOnClickListener(null);
        imageView2.setOnClickListener(null);

        // The thumbnail count picks the layout: none hides both views, one shows only the first,
        // and two or more show the first two and ignore the rest.
        if (yelpList.get(position).thumbnailImgs.size() == 0 ){

            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);


        }else if ( yelpList.get(position).thumbnailImgs.size() == 1 ){

            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView1, R.drawable.ad_net_default, R.drawable.ad_net_fail);
            String mImgUrl = yelpList.get(position).thumbnailImgs.get(0);
            if(mImgUrl != null) {
                // 90000 is passed as both the maximum width and the maximum height of the decoded
                // image.
                imageView1.setTag(mImageLoader.get(mImgUrl, listener, 90000, 90000));
            }

            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);

        }else{
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);

            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView1, R.drawable.ad_net_default, R.drawable.ad_net_fail);
            String mImgUrl = yelpList.get(position).thumbnailImgs.get(0);
            if(mImgUrl != null) {
                imageView1.setTag(mImageLoader.get(mImgUrl, listener, 90000, 90000));
            }

            ImageLoader.ImageListener listener2= ImageLoader.getImageListener(imageView2, R.drawable.ad_net_default, R.drawable.ad_net_fail);
            String mImgUrl2 = yelpList.get(position).thumbnailImgs.get(1);
            if(mImgUrl2 !=null) {
                imageView2.setTag(mImageLoader.get(mImgUrl2,listener2, 90000, 90000));
            }
        }

        // Click handlers follow yelp_imag_List, not thumbnailImgs. Index 0 wires the first view
        // and index 1 the second; later indexes build a listener that is never attached.
        for(int i=0; i< yelpList.get(position).yelp_imag_List.size();i++){

            // The index is sent as a string extra named location, so tapping the second view sends
            // "1".
            final String index = ""+i;
            final View.OnClickListener picClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent picIntent = new Intent();
                    picIntent.setClass(context, PreviewPicActivity.class);
                    picIntent.putExtra("location", index);

                    Log.i("zzzz", "index:"+index);
                    // Full images are attached only when the list has exactly one or two entries;
                    // with three or more, no img extras are sent.
                    if(yelpList.get(position).yelp_imag_List.size() == 1) {
                        picIntent.putExtra("img1", yelpList.get(position).yelp_imag_List.get(0));
                    }else if(yelpList.get(position).yelp_imag_List.size() == 2){
                        picIntent.putExtra("img1",yelpList.get(position).yelp_imag_List.get(0));
                        picIntent.putExtra("img2", yelpList.get(position).yelp_imag_List.get(1));
                    }

                    context.startActivity(picIntent);
                }
            };

            switch (i){
                case 0:
                    // Handlers from the previous binding are cleared above before these are set.
                    imageView1.setOnClickListener(picClickListener);
                    break;
                case 1:
                    imageView2.setOnClickListener(picClickListener);
                    break;
            }
        }
        return convertView;
    }

}
