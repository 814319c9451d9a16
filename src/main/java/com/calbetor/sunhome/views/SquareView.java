package com.calbetor.sunhome.views;

import android.content.Context;

/**
 * The grid cell the service adapters create: a NetImageView built from R.layout.squareview.
 */
public class SquareView extends NetImageView {

    /**
     * Null attributes, since this cell is created in code rather than inflated.
     */
    public SquareView(Context context) {
        super(context, null);
    }
}
