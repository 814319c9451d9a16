/*
 * A GridView with both scrollbars hidden that swallows drag gestures. Move events are reported as
 * handled without reaching the grid, so it cannot be scrolled by touch, while taps still get
 * through.
 */
package com.calbetor.sunhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class FixedGridview extends GridView  
{  
    public FixedGridview(Context context)  
    {  
        super(context);  
        setHorizontalScrollBarEnabled(false);  
        setVerticalScrollBarEnabled(false);  
    }  
  
    public FixedGridview(Context context, AttributeSet attrs)  
    {  
        super(context, attrs);  
        setHorizontalScrollBarEnabled(false);  
        setVerticalScrollBarEnabled(false);  
    } 
    
    public FixedGridview(Context context, AttributeSet attrs, int defStyle)  
    {  
        super(context, attrs, defStyle);  
        setHorizontalScrollBarEnabled(false);  
        setVerticalScrollBarEnabled(false);  
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks each move event as consumed. Because GridView never sees it, a drag
		// scroll never starts; down and up events still pass through, so item clicks keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		else
		    return super.dispatchTouchEvent(ev);
	}
}
