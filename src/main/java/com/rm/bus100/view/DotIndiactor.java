/*
 * Draws a row of filled dots, one highlighted, evenly spaced across the width and centered
 * vertically. setCurrent and setMaxCount change the highlighted index and the dot count, then
 * redraw; onDraw recomputes the layout from the current size on each pass.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotIndiactor extends View {
    private int dotCount = 5;
    private int currentIndex = 0;
    public DotIndiactor(Context context) {
        super(context);
        init();
    }

    public DotIndiactor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){}


    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w<=0 || h <=0 ){
            return ;
        }
        if (dotCount<=0){
            return;
        }
        // Dots and gaps share the width equally. Example: w=90 with 5 dots gives itemDis 10 and r
        // 5. x = 20*i + 6, because r/2*3 uses integer division.
        int itemDis = w / (dotCount * 2 - 1);
        int r = itemDis >> 1;
        Paint paint = new Paint();
        int x,y;
        // The dot radius is capped at half the height so dots fit a short view, and is shrunk by 2
        // px when drawn.
        int maxr = Math.min(r,h>>1);
        y = h >> 1;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        for (int i = 0 ; i < dotCount ; ++i){
            x = itemDis * 2 * i + r / 2 * 3;
            if (currentIndex == i){
                paint.setColor(0xffe60012);
            }else{
                paint.setColor(0xffa6a6a6);
            }
            canvas.drawCircle(x,y,maxr - 2,paint);
        }
    }

    public void setCurrent(int index){
        currentIndex = index;
        // Indices past the end wrap around: with 5 dots, index 7 highlights dot 2. Negative
        // indices are stored as given and highlight nothing.
        if (index >= dotCount && dotCount != 0){
            currentIndex = index % dotCount;
        }
        invalidate();
    }

    public void setMaxCount(int max){
        dotCount = max;
        // Shrinking the count moves the highlight onto the last dot; a count of 0 leaves it at -1,
        // and onDraw then draws nothing.
        if (currentIndex >= dotCount ){
            currentIndex = dotCount - 1;
        }
        invalidate();
    }
}
