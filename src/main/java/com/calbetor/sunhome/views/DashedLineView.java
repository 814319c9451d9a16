/*
 * Draws one dashed line in the peachpuff color, 1dp thick with 1dp dashes and gaps. The line runs
 * along the top edge when the view is at least as wide as it is tall, and down the left edge
 * otherwise. All three constructors call initPaint, so the paint, path and dash effect exist
 * before the first onDraw.
 */
package com.calbetor.sunhome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.calbetor.sunhome.R;

public class DashedLineView extends View {
 
 private Paint paint;  
 private PathEffect effects;  
 private Path path;  
    
 public DashedLineView(Context context, AttributeSet attrs, int defStyle) {                     
  super(context, attrs, defStyle);          
  initPaint(context);
 }  
    
 public DashedLineView(Context context, AttributeSet attrs) { 
  super(context, attrs);          
  initPaint(context);   
 }  
    
 public DashedLineView(Context context) {  
  super(context);          
  initPaint(context);   
 }  
    
 private void initPaint(Context context) {      
  paint = new Paint();        
  paint.setStyle(Paint.Style.STROKE);
  // The width is scaled by screen density; at density 2.0 the stroke is 2 pixels.
  paint.setStrokeWidth(1 * this.getResources().getDisplayMetrics().density);         
  paint.setColor(getResources().getColor(R.color.peachpuff));     
  paint.setAntiAlias(true);

  path = new Path();
  float dashSize = 1 * this.getResources().getDisplayMetrics().density;
  // The pattern is on, off, on, off with equal lengths; phase 0 starts the line with a dash.
  effects = new DashPathEffect(new float[]{dashSize, dashSize, dashSize, dashSize}, 0);
 }
 
 @Override  
 protected void onDraw(Canvas canvas) {  
  super.onDraw(canvas);    
  paint.setPathEffect(effects);
  int height = this.getMeasuredHeight();
  int width = this.getMeasuredWidth();
  
  // The path object is reused between draws, so it is cleared first; otherwise segments from
  // earlier frames would pile up.
  path.reset();
  path.moveTo(0, 0);   
  // A square view (height equal to width) takes the horizontal branch.
  if(height<=width)
	  path.lineTo(width, 0);
  else
	  path.lineTo(0, height);
  canvas.drawPath(path, paint);
   
 }  
    
}
