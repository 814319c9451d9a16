// Stand-in for com.stevenhu's ViewFactory: makes a banner ImageView showing the image at a url,
// loaded through Universal Image Loader (which the app initialises).
package com.stevenhu.android.phone.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewFactory {
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
