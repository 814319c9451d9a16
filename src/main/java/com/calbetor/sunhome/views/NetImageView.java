/*
 * Both constructors inflate a layout into this LinearLayout and look up textview1, textview2 and
 * imageView1, so netimageview and squareview must both define those ids. The one-argument
 * constructor uses netimageview; the attribute constructor, which XML inflation calls, uses
 * squareview. The setters write straight to those children. onMeasure takes the width offered by
 * the parent and derives the height from imageAspectRatio.
 */
package com.calbetor.sunhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetor.sunhome.R;

/**
 * A layout with an image and top/bottom text whose height follows
 * its width by a fixed aspect ratio.
 */
public class NetImageView extends LinearLayout {
	TextView mTvTopText = null;
	TextView mTvBottomText = null;
	public ImageView mIvBackground = null;
	/**
	 * inflate with this as the root returns this layout itself, so setBackColor colors the whole
	 * view.
	 */
	View view = null;

    /**
     * The ratio is height divided by width; the default 1 gives a square, and 0.5 gives a view
     * half as tall as it is wide.
     */
    float imageAspectRatio = 1f;

    public NetImageView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.netimageview, this);  
        mTvTopText = (TextView)view.findViewById(R.id.textview1);
        mTvBottomText = (TextView)view.findViewById(R.id.textview2);
        mIvBackground =  (ImageView) view.findViewById(R.id.imageView1);
    }

    public NetImageView (Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.squareview, this);  
        mTvTopText = (TextView)view.findViewById(R.id.textview1);
        mTvBottomText = (TextView)view.findViewById(R.id.textview2);
        mIvBackground =  (ImageView) view.findViewById(R.id.imageView1);
    }

    public void setImageAspectRatio(float aspectRatio) {
        // Read in onMeasure, so the new ratio applies from the next measure pass.
        imageAspectRatio = aspectRatio;

    }
    
    public void setBackColor(int color) {
        this.view.setBackgroundColor(color);
    }
    
    public void setTopText(String text) {
        this.mTvTopText.setText(text);
    }
    
    public void setBottomText(String text) {
        this.mTvBottomText.setText(text);
    }
    
    public void setBackgroud(int id) {
    	this.mIvBackground.setBackgroundResource(id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a fixed width and calculate the height from the aspect ratio.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The width spec's mode is ignored and only its size is used. A width of 400 with a ratio
        // of 0.75 gives a height of 300.
        int width = widthSize;
        int height = (int) (width * imageAspectRatio);
        setMeasuredDimension(width, height);

        // Passing EXACTLY specs measures the children against the computed size.
        // LinearLayout.onMeasure then records the measured size again, and with exact specs it
        // settles on the same width and height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
