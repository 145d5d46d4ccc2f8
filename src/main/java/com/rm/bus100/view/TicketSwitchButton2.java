/*
 * Draws a sliding on/off switch whose starting state comes from the show-remain-only preference. A
 * window as wide as the frame bitmap slides across the wider background bitmap by offset, and
 * onDraw composes background, pressed image and frame in a layer, then cuts them to the mask
 * shape. Dragging moves the window, and releasing past half the travel flips checked and notifies
 * the listener; a plain tap goes through onClick and flips it too. setSwitchStatus only moves the
 * drawing.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rm.bus100.app.AppPreferences;
import com.jalmevik.R;

public class TicketSwitchButton2 extends View implements View.OnClickListener {

	private boolean enabled = true;// 是否可用
	private boolean checked = true;// 开关是否处于开启状态
	private float downX = 0;
	private Rect frameRect = null;
	private Rect srcRect = null;
	/**
	 * Travel of the slider, background width minus frame width, e.g. 100 - 60 = 40.
	 */
	private int maxOffset ;
	/**
	 * Drag distance from the touch-down point, clamped to plus or minus maxOffset; 0 draws the
	 * switch at rest for its current state.
	 */
	private int offset= 0;
	private Paint paint = null;
	
	private Bitmap bgBitmap ;
	private Bitmap pressedBitmap ;
	private Bitmap maskBitmap ;
	private Bitmap frameBitmap ;
	
	
	 private OnSwitchChangeListener changeListener=null;
	 
	 /**
	  * Set when a drag went toward the side the switch is already on, so the following release is
	  * not taken as a tap.
	  */
	 private boolean moved = false; // 是否点击并且滑动过

	public TicketSwitchButton2(Context context) {
		this(context, null);
	}

	public TicketSwitchButton2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TicketSwitchButton2(Context context, AttributeSet attrs, int networkAttr) {
		super(context, attrs, networkAttr);
		this.initView();
	}

	public void initView() {
		checked = AppPreferences.getInstance().isShowRemainOnly();
		// 初始化资源
		bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_06);
		pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_btn_pressed);
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_frame);
		maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_mask);

		
		//添加监听事件
		this.setOnClickListener(this);
		this.setOnTouchListener(new OnTouchListener() {

			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// 计算滑动的位置
		maxOffset = bgBitmap.getWidth() - frameBitmap.getWidth();

		// 计算绘制区域
		frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
		srcRect = new Rect();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(255);

		// DST_IN keeps the pixels already drawn only where the mask is opaque, shaping the switch
		// to the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}


	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		
		// 根据距离计算绘制区域
		if(offset >0 ||(offset == 0 && checked)){
			// With maxOffset 40 and a background 100 wide, checked at rest shows columns 40 to
			// 100, and dragging right by 40 shifts the window to 0 to 60, the unchecked look.
			if (srcRect != null)
				srcRect.set((maxOffset) - offset, 0, bgBitmap.getWidth() - offset, frameBitmap.getHeight());
		}else if(offset < 0 || (offset ==0 && !checked)){
			// Unchecked at rest shows columns 0 to 60; an offset of -40 shifts the window to 40 to
			// 100.
			if (srcRect != null)
				srcRect.set(-offset, 0, (frameBitmap.getWidth() - offset), frameBitmap.getHeight());
		}
		

		// 绘制背景
		int count = canvas.saveLayer(new RectF(frameRect), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		
		//将滑块滑动位置按照背景的位置绘制到视图背景上
		canvas.drawBitmap(bgBitmap, srcRect, frameRect, null);
		canvas.drawBitmap(pressedBitmap, srcRect, frameRect, null);
		canvas.drawBitmap(frameBitmap, 0, 0, null);

		// Drawn inside the saved layer so the DST_IN mask cuts only the switch's own pixels, not
		// whatever lies under the view.
		canvas.drawBitmap(maskBitmap, 0, 0, paint);

		canvas.restoreToCount(count);
	}

	

	/**
	 * 计算视图的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always takes the frame bitmap's size.
		int realWidth = frameBitmap.getWidth();
		int realHeight = frameBitmap.getHeight();
		setMeasuredDimension(realWidth, realHeight);
	}

	
	private float currentX = 0;

	/**
	 * 响应触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled switch consumes every event, so neither drags nor clicks act on it.
		if (!enabled)
			return true;

		float x = 0;
		switch (event.getAction()) {
		// DOWN falls through to super.onTouchEvent, which for this clickable view reports the
		// event as handled so MOVE and UP keep arriving.
		case MotionEvent.ACTION_DOWN:
			// 步骤1. 获取位置
			x = event.getX();
			// 步骤2. 记录位置
			downX = x;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			offset = (int) (currentX - downX);
			//向当前状态的方向滑动时不移动滑块
			
			if((checked && offset <0) || (!checked && offset >0)){
				// Dragging toward the current side leaves the slider still; moved records it so
				// the release is swallowed.
				offset=0;
				moved =true;
			}
			
			if(Math.abs(offset) > maxOffset){
				offset = offset >0 ? maxOffset : -maxOffset;
			}
			invalidate();
			return true;
		// With maxOffset 40, a release at offset 15 snaps back, at 25 flips the state, and at
		// exactly 20 matches neither branch and falls through to super, which can treat it as a
		// click.
		case MotionEvent.ACTION_UP:  
             // 还原位置(单击产生的效果)
             if (Math.abs(offset) > 0  
                     && Math.abs(offset) < maxOffset / 2) {  
                 // 步骤1. 还原位置  
                 offset = 0;  
                   
                 // 步骤2.通知View绘制  
                 invalidate();  
                   
                 return true;  
             }  
             // 改变状态(滑动超过一半的距离，释放有效)  
             else if (Math.abs(offset) > maxOffset / 2  
                     && Math.abs(offset) <= maxOffset ) {  
                 // 步骤1. 将滑动切换为单击的效果(过渡)  
                 offset = offset > 0 ? maxOffset  
                         : -maxOffset;  
                 // This branch returns without calling super, so onClick does not also fire and
                 // flip the state back.
                 checked = !checked;  
                   
                // 通知改变监听器位置发生了改变  
                 if (changeListener != null) {  
                     changeListener.onSwitchChanged(this, checked);  
                 }  
                   
                 // 步骤2.通知View绘制  
                 invalidate();  
                   
                 // 步骤3. 重新设置为初始值  
                 offset = 0;  
                   
                 return true;  
             }else if (offset == 0 && moved) {
            	// 滑动被忽略后抬起，不再当作点击处理
 				offset = 0;
 				moved = false;
 				return true;
             }
             // A release with no drag reaches super here, which performs the click and so runs
             // onClick.
             return super.onTouchEvent(event); 
		default: 
			break;
		}
		
		// 步骤2.通知View绘制
		invalidate();
		return super.onTouchEvent(event);
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	
	@Override
	public void onClick(View v) {
		// 步骤1. 将滑动切换为单击的效果(过渡)
		offset = checked ? maxOffset : -maxOffset;
		checked = !checked;

		// 通知改变监听器位置发生了改变
		if(changeListener != null){
			changeListener.onSwitchChanged(this, checked);
		}
		
		// 步骤2.通知View绘制
		invalidate();

		// 步骤3. 重新设置为初始值
		offset = 0;

	}
	
	/** 
     * 处于关闭状态时切换为开启状态，并通知监听器 
     */  
	public void toggle(){
		if(checked!=true){
			offset = checked ? maxOffset : -maxOffset;
			checked = !checked;
	
			// 通知改变监听器位置发生了改变
			if(changeListener != null){
				changeListener.onSwitchChanged(this, checked);
			}
			
			// 步骤2.通知View绘制
			invalidate();
	
			// 步骤3. 重新设置为初始值
			offset = 0;
		}
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnChangeListener(OnSwitchChangeListener l){
        changeListener = l;  
    }  
      
    // 切换改变的监听器  
    public  interface OnSwitchChangeListener{  
    	/** 
         * 开关改变时，触发事件 
         */  
        void onSwitchChanged(TicketSwitchButton2 view, boolean status);  
    }

	/**    
	 * 按指定状态重绘开关位置，不改变选中状态，也不触发事件    
	 * @param checked true开 false 关   
	 */  
	public void setSwitchStatus(boolean checked) {	
		// The offset stays until the next touch or click, since the redraw comes later.
		offset = checked ? -maxOffset : maxOffset;
		// 步骤2.通知View绘制
		invalidate();

	}	

	
}
