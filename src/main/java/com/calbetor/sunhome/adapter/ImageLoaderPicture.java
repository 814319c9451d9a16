package com.calbetor.sunhome.adapter;

import android.content.Context;

import com.calbetor.sunhome.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The Universal Image Loader display options for the app's pictures (goods, exchanged gifts):
 * the same stub, empty and error images and memory and disc caching as the loader's defaults set
 * up by HomeActivity_Cx.
 */
public class ImageLoaderPicture {
    private final DisplayImageOptions options;

    @SuppressWarnings("deprecation")
    public ImageLoaderPicture(Context context) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub)
                .showImageForEmptyUri(R.drawable.icon_empty)
                .showImageOnFail(R.drawable.icon_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }
}
