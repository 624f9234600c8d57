/*
 * Draws ruled lines under the text of an editable field, like notepaper. onDraw draws one line
 * below each existing text line. When need_full is set, it keeps adding lines at the average line
 * height until maxLines lines in total. The text itself is drawn afterwards, on top of the lines.
 */
package com.elretor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoteEditText extends EditText {
	
	private Rect mRect;			//用以存放横线的边界
	private Paint mpaint;		//画笔
	
	private final int lineSpacing = 10;		//线间距
	
	private int maxLines = 30;	//最大线数
	
	private boolean need_full = true;		//是否充满线条
	
	
	public void setMyMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	/**
	 * 在java代码中创建时使用
	 * @param context
	 */
	public NoteEditText(Context context) {
		this(context, null);
	}
	
	
	/**
	 * 在xml中使用
	 * @param context
	 * @param attrs
	 */
	public NoteEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	
	public NoteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initPaint(context, attrs);
	}
	
	/**
	 * Besides preparing a translucent black stroke paint, construction makes the field focusable
	 * and requests focus right away.
	 */
	private void initPaint(Context context, AttributeSet attrs){
		mRect = new Rect();
        mpaint = new Paint();
        mpaint.setStyle(Paint.Style.STROKE);
        mpaint.setColor(Color.argb(50, 0, 0, 0));
        mpaint.setAntiAlias(true);
        mpaint.setDither(true);
		this.setFocusable(true);           //设置此组件可获得焦点
        this.setFocusableInTouchMode(true); //设置触摸时可获得焦点
        this.requestFocus();				//请求获得焦点
	}
    
	
	public void setNeedFull(boolean mneedfull) {
		this.need_full = mneedfull;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        int i = 0;
        int count = getLineCount();		//得到内容中的行数
        final Rect r = mRect;
        final Paint paint = mpaint;
        int last_lineBounds = 0;

        
        /**
         * 画内容已有的行
         */
        for (; i < count; i++) {
            // getLineBounds fills r with the line's horizontal extent and returns its baseline y;
            // the rule sits 20 pixels below that baseline.
            last_lineBounds = getLineBounds(i, r);		//返回基线的y
            
            canvas.drawLine(r.left, last_lineBounds + 20, r.right,
            		last_lineBounds + 20, paint);
        }

        if (need_full) {		//如果是要充满线条的
        	/**
        	 * 按已有行的平均行高继续画线，直到最大线数
        	 */
        	int lineHeight = last_lineBounds / count;
        	last_lineBounds += 20;
            for (; i < maxLines; i++) {
           		last_lineBounds += lineHeight;
                canvas.drawLine(r.left,
                		last_lineBounds, 
                		r.right,
                		last_lineBounds,
                		paint);
            }
            super.onDraw(canvas);		//最后画父类的内容
        }else{
			super.onDraw(canvas);		//最后画父类的内容
        }
    }
}
