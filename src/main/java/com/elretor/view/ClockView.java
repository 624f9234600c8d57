/*
 * Draws a clock face: a ring in the color taken from the RoundProgressBar styleable, plus 60 tick
 * marks just inside it, with every fifth tick drawn thicker. The tick endpoints are computed once
 * from the current width and cached in two arrays. pointsReady is cleared by onSizeChanged so the
 * next draw recomputes them. release nulls the arrays and the paint, so the view must not be drawn
 * afterwards.
 */
package com.elretor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.elretor.R;

public class ClockView extends View {
	/**
	 * Parallel arrays indexed by tick number: each tick is a line from outerPoints[i] to
	 * innerPoints[i].
	 */
	private PointF outerPoints[], innerPoints[];
	private final String majorTickColor = "#FFFFFF";
	private final String minorTickColor = "#FFFFFF";
	private final int minorTickWidth = 2;
	private final int tickCount = 60;
	private final float ringWidth = .5f;
	private final int majorTickLength = 4;
	private final int majorTickInterval = 5;
	private final int hourCount = 12;
	private final int minorTickLength = 4;
	private final int defaultStyle = 1;
	/**
	 * 定义一个画笔
	 */
	private Paint paint;
	/**
	 * 圆环的颜色
	 */
	private int color;

	private float strokeWidth;

    /**
	 * 圆环的样子
	 */
	private int clockStyle;

	/**
	 * Cleared in onSizeChanged and set by drawTicks once both arrays are filled.
	 */
	private boolean pointsReady = false;

	public ClockView(Context context) {
		this(context, null);
	}

	public ClockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		outerPoints = new PointF[tickCount];
		innerPoints = new PointF[tickCount];
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// 获取自定义属性
		color = mTypedArray.getColor(0, 0xFFFF0000);
		strokeWidth = 6;
		clockStyle = mTypedArray.getInt(7, 0);
		mTypedArray.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pointsReady = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 圆的宽度
		int width = getWidth();
		// Height also comes from the width, so the ring is centered at (width/2, width/2) and the
		// view is expected to be square.
		int height = getWidth();
		int circleRadius = width / 2;

		// radius is needed by drawTicks, which runs right after. Example: width 200 gives
		// circleRadius 100 and radius 94.
		radius = (int) (circleRadius - strokeWidth);
		paint.setColor(color); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿

		// drawTicks changes the paint's color and stroke width, so the settings above must be
		// reapplied before each ring, as they are here.
		canvas.drawCircle(width / 2, height / 2, radius, paint);

		drawTicks(canvas, paint);

	}

	public void release() {
		if (outerPoints != null) {
			outerPoints = null;
		}
		if (innerPoints != null) {
			innerPoints = null;
		}
		paint = null;
	}

	public void drawTicks(Canvas canvas, Paint paint) {
		int x = this.getWidth() / 2;
		int y = this.getWidth() / 2;

		// Example: radius 94 gives r 86, so each tick runs from 81 to 77 pixels from the center.
		// Major and minor tick lengths are both 4.
		int r = radius - 8;

		// Tick points are computed on the first draw and cached. pointsReady is reset on a size
		// change, so the points are computed again for the new size.
		if (!pointsReady) {
			for (int i = 0; i < tickCount; i++) {
				float tickLength = minorTickLength;

				if (i % this.majorTickInterval == 0) {
					tickLength = majorTickLength;
				}

				// Subtracting π/2 puts tick 0 at 12 o'clock, and the angle grows clockwise in
				// screen coordinates, so tick 15 lands at 3 o'clock.
				float angle = (float) (i * 2 * Math.PI / tickCount - Math.PI / 2);
				float x1 = (float) (x + Math.cos(angle)
						* (r - 5));
				float y1 = (float) (y + Math.sin(angle)
						* (r - 5));
				float x2 = (float) (x + Math.cos(angle)
						* (r - 5 - tickLength));
				float y2 = (float) (y + Math.sin(angle)
						* (r - 5 - tickLength));

				PointF p1 = new PointF();
				p1.set(x1, y1);

				PointF p2 = new PointF();
				p2.set(x2, y2);

				outerPoints[i] = p1;
				innerPoints[i] = p2;
			}

			pointsReady = true;
		}

		for (int i = 0; i < tickCount; i++) {
			// Ticks 0, 5, …, 55 (12 of them, one per hour) are drawn 3 px wide and the rest 1 px
			// wide. Both colors are parsed again on each draw.
			if (i % this.majorTickInterval == 0) {
				paint.setColor(Color.parseColor(majorTickColor));

				paint.setStrokeWidth((float) 3);
			} else {
				paint.setColor(Color.parseColor(minorTickColor));
				paint.setStrokeWidth((float) 1);
			}

			Path path = new Path();

			path.moveTo(outerPoints[i].x, outerPoints[i].y);
			path.lineTo(innerPoints[i].x, innerPoints[i].y);

			canvas.drawPath(path, paint);
		}
	}

	/**
	 * 圆环的半径
	 */
	private int radius;
}
