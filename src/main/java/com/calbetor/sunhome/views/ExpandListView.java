package com.calbetor.sunhome.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView that is as tall as all of its rows together, so a page that holds it (a claim and its
 * track steps, an order and its progress) shows every row and scrolls as one.
 */
public class ExpandListView extends ListViewForScrollView {

    /**
     * The full-height measuring comes from ListViewForScrollView. Only this constructor exists, so
     * it is created from layout XML.
     */
    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
