/*
 * Draws a card-scanning frame over the camera preview: red corner brackets, a horizontal guide
 * line inside the frame and a translucent black mask over the area around it. initFinder works out
 * all the geometry once, from the screen size and a requested width and height. It stores the
 * frame edges, the bracket length and a square beside the frame in fields that draw, getFinder and
 * getFlashPoint read later. The constructors call initFinder with 70% of the screen width and 50%
 * of its height, so the frame and paint exist before the first draw.
 */
package com.gardanex.ocr.bankcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brinevik.mbank.psbc.creditcard.hwocr.R;

class BankCardViewfinderView extends View {

	private Paint paint;
	private int lineModel=0;
	private float lineLeft, lineTop, lineRight, lineBottom;
	private float marginW=0; 
	private int width, height;
	private int mWidth,mHeight;
	private float marginH=0;
	private float marginT=0;
	private int m_nImageWidth;
	private int m_nImageHeight;
	
	
	/**
	 * Defaults only; initFinder sets the line width to 3 and derives the bracket length from the
	 * display size.
	 */
	private int dLineWidth = 12;
	private int dLen = 60;

	/**
	 * Square to the right of the frame, set by initFinder and returned by getFlashPoint as left,
	 * top and side length.
	 */
	float left,top;
	float w;
    
	private Context mContext;
	public BankCardViewfinderView(Context context) {
	       
        this(context,null);  
        
    }
	public BankCardViewfinderView(Context context, AttributeSet attrs) {
		 this(context, attrs, 0);  
	}
	public BankCardViewfinderView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);
        mContext=context;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        double frameWidth=screenWidth*0.7;
        double frameHeight = screenHeight*0.50;
        initFinder((int) frameWidth,(int)frameHeight, null);
    }  

	boolean l=false,r=false,t=false,b=false,L=false;
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);		
		// setColor also resets alpha to opaque, which undoes the alpha 100 left by the mask at the
		// end of the previous draw; stroke 5 here overrides the 3 set in initFinder.
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
		// left top corner
		
		canvas.drawLine(lineLeft-dLineWidth/2, lineTop, lineLeft + dLen,lineTop, paint);
		// Each bracket arm starts dLineWidth/2 past the corner along its own axis, so the two arms
		// of a corner meet; with dLineWidth 3, integer division gives 1 pixel.
		canvas.drawLine(lineLeft, lineTop-dLineWidth/2, lineLeft,lineTop + dLen, paint);
		
		// top right corner
		canvas.drawLine(lineRight,lineTop-dLineWidth/2,lineRight, lineTop + dLen, paint);
		canvas.drawLine(lineRight+dLineWidth/2,lineTop,lineRight - dLen, lineTop, paint);

		// lower left corner
		canvas.drawLine(lineLeft,lineBottom+dLineWidth/2,lineLeft,lineBottom- dLen, paint);
		canvas.drawLine(lineLeft-dLineWidth/2,lineBottom,lineLeft + dLen, lineBottom, paint);

		// lower right corner
		canvas.drawLine(lineRight+dLineWidth/2, lineBottom, lineRight - dLen,lineBottom, paint);
		canvas.drawLine(lineRight, lineBottom + dLineWidth/2,lineRight, lineBottom - dLen, paint);
		
		
		// Guide line at 60% of the frame height, inset by 15% of the frame width on each side.
		canvas.drawLine(lineLeft+(lineRight-lineLeft)*0.15f,  lineTop+(lineBottom-lineTop)*0.6f, 
    			lineRight-(lineRight-lineLeft)*0.15f, lineTop+(lineBottom-lineTop)*0.6f, paint);
		
   		
		
		paint.setColor(Color.BLACK);// 设置扫描框外遮罩的颜色
		paint.setAlpha(100);// 设置遮罩的透明度	
		// Four rectangles tile the screen around the frame: a full-width strip above, a left and a
		// right strip at frame height, and a full-width strip below, each edge dLineWidth/2
		// outside the frame line.
		canvas.drawRect(0, 0, width, lineTop-dLineWidth/2, paint);
		canvas.drawRect(0, lineTop-dLineWidth/2, lineLeft-dLineWidth/2, lineBottom+dLineWidth/2, paint);
		canvas.drawRect(0, lineBottom+dLineWidth/2, width, height, paint);
		canvas.drawRect(lineRight+dLineWidth/2, lineTop-dLineWidth/2, width, lineBottom+dLineWidth/2, paint);
		
	}
	
	/**
	 * Moves each side outward by marginW horizontally and marginH vertically, truncated to whole
	 * pixels; the margins are half the gap between the screen and the size passed to initFinder,
	 * so they are negative if that size exceeds the screen.
	 */
	public Rect getFinder() {
		Rect rect = new Rect((int)(lineLeft-marginW), (int)(lineTop-marginH), (int)(lineRight+marginW), (int)(lineBottom+marginH));
		return rect;
	}
	
	public float[] getFlashPoint() {
		float[] flash = {left,top,w};
		return flash;
	}
	
	/**
	 * 
	 * @param m 图片宽
	 * @param n  图片高
	 */
	public void initFinder(int m,int n,Handler han){
		this.m_nImageWidth = m;
		this.m_nImageHeight = n;

		WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    width = display.getWidth();
	    height = display.getHeight();
	    
	    Log.d("tag", "-1-------->>"+width);

	    marginT = mContext.getResources().getDimension(R.dimen.basic_60dp);
	    
	    Log.i("bankcard", "marginT="+marginT);
		
	    marginW=(float)((width-m_nImageWidth)/2.0);
	    marginH=(float)((height-m_nImageHeight)/2.0);
		
		mWidth=width/2; 
		mHeight=height/2;
	    
	    // Starts from a frame as tall as the screen less two marginT bands, 1.58 times as wide as
	    // it is tall.
	    float originW = (height-marginT*2)*1.58f,originH = (height-marginT*2);
	    
	    Log.d("ocr", originW+"<<--k---高度----g--1---->>"+originH);
	    
	    float k = 10f;
	    
	    // Factors compound (0.9, then 0.8, 0.7 ...), keeping the 1.58 ratio; e.g. height 1920 and
	    // marginT 180 give 2464.8 by 1560, and a width of 756 ends after 0.6 at about 745 by 472;
	    // at k 0 the size becomes 0, ending the loop for any non-negative width.
	    while (originW>m_nImageWidth) {
	    	k--;
	    	originW *= ((k/10f));
	    	originH *= ((k/10f));
		}
	    
	    Log.d("ocr", originW+"<<--k---高度----g--2---->>"+originH);
	    
        // Centres the frame on the middle of the screen.
        lineLeft = (float) (mWidth-originW/2.0);
        lineRight = (float) (mWidth+originW/2.0);
        lineTop = (float) (mHeight-originH/2.0);
        lineBottom = (float) (mHeight+originH/2.0);

//  --------------------按屏幕比例计算图像显示尺寸------------------------//       
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        double imageWidth;
        double imageHeight;
	  	// Cross-multiplying compares aspect ratios without integer division: an image narrower for
	  	// its height than the display is fitted to the display height, any other to its width.
	  	if (m_nImageWidth*displayHeight < displayWidth*m_nImageHeight)
  	    {
	  		imageHeight = displayHeight;
	  		imageWidth = (double)m_nImageWidth/m_nImageHeight*imageHeight;
  	    }
    	else
  	    {
    		imageWidth = displayWidth;
        	imageHeight = (double)m_nImageHeight/m_nImageWidth*imageWidth;
  	    }
	
        double d = imageWidth/imageHeight;
        double d4;

        if (d >= 1) {
        	d4 = imageHeight*4.0/3.0;
        } else {
        	d4 = imageWidth;
        }
        double d3 = d4/480*420 ;

        paint =new Paint(); 
		dLineWidth = 3;
		paint.setStrokeWidth(3);
		// The cast applies to d3 before dividing, so this is integer division; e.g. d3 945.0 gives
		// 157.
		dLen = (int) d3/6;
		
		// sideMargin is the gap on each side of the frame; the square is 5/13 of it wide and
		// starts 4/13 into it, leaving 4/13 on either side, with its top level with the frame top.
		float sideMargin = (width - (lineRight-lineLeft))/2;
		w = 5f*sideMargin/13f;
		left = lineRight+4*sideMargin/13f;
		top = lineTop;
	}

	public void setLineRect(int action) {
		this.lineModel = action;
		invalidate();
	}
}
