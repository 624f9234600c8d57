/*
 * Draws an analogue clock face with every coordinate fixed in pixels around the centre (155,155):
 * a white outer circle of radius 153, a small centre circle, long ticks at the four quarter
 * positions and short ticks at the remaining hour positions. onDraw builds one 3-pixel stroke
 * paint and passes it to drawDial, which recolours it before drawing. drawHand, a separate public
 * method, computes hour, minute and second angles from the current time and draws the hands as
 * rotated vertical lines on the same centre.
 */
package com.elretor.module.signwork;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Calendar;

public class ClockDrawView extends  View{
	boolean ani_finished = false;
	public ClockDrawView(Context context) {
		super(context);
	}
	@Override
	public void onDraw(Canvas canvas) {
		// A new Paint is created on every draw; drawDial sets it to white before drawing, so the
		// black set here does not reach the dial.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		drawDial(canvas, paint);
		if(!ani_finished) {
		}
	}
	public void drawHand(Canvas canvas, Paint paint){
		
		Calendar calendar = Calendar.getInstance();
		// HOUR is the 12-hour field, 0 to 11, so the hour angle wraps every 12 hours.
		int hou = calendar.get(Calendar.HOUR);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		// Angles are degrees clockwise from the 12 o'clock position and include fractional
		// progress: at 3:30:00 the hour hand is (3+30/60)/12*360 = 105 and the minute hand
		// (30+0/60)/60*360 = 180.
		float hou_a = ((float)hou+(float)min/60f)/12f*360;
		float min_a = ((float)min+(float)sec/60f)/60f*360;
		// sec is cast first, so this is float division: 15 seconds gives 90 degrees, moving in
		// whole-second steps only.
		float sec_a = (float)sec/60*360;
		
		// 画指针	
		paint.setColor(Color.WHITE);
		// Each hand is a vertical line from the centre upward, rotated about the centre; save and
		// restore keep one hand's rotation from affecting the next. The hour, minute and second
		// hands are 78, 104 and 121 pixels long.
		canvas.save();
		canvas.rotate(hou_a,155,155);
		Path path = new Path();
		path.moveTo(155,155);
		path.lineTo(155,77);
		canvas.drawPath(path, paint);
		canvas.restore();
		
		paint.setColor(Color.BLACK);
		canvas.save();
		canvas.rotate(min_a,155,155);
		path = new Path();
		path.moveTo(155,155);
		path.lineTo(155,51);
		canvas.drawPath(path, paint);
		canvas.restore();
		
		paint.setColor(Color.BLUE);
		canvas.save();
		canvas.rotate(sec_a,155,155);
		path = new Path();
		path.moveTo(155,155);
		path.lineTo(155,34);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
	
	public void drawDial(Canvas canvas, Paint paint){
		paint.setColor(Color.WHITE);
		// The outer circle's edge reaches 155-153 = 2, where the tick lines start, so the ticks
		// begin on the rim.
		canvas.drawCircle(155, 155, 153, paint);
		canvas.drawCircle(155, 155, 7, paint);
		// 画大指标线
		Path path = new Path();
		// The four long 15-pixel ticks at the 9, 12, 3 and 6 o'clock positions.
		path.moveTo(2, 155);
		path.lineTo(17, 155);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(155, 2);
		path.lineTo(155, 17);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(308, 155);
		path.lineTo(293, 155);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(155, 308);
		path.lineTo(155, 293);
		canvas.drawPath(path, paint);

		// save and restore around each rotated group keep the rotations from adding up; without
		// them the second group would land at 30+60 = 90 degrees, on top of the long ticks.
		canvas.save();
		float angle2 = 30;
		// The four short 7-pixel marks are drawn twice, with the whole canvas rotated first by 30
		// and then by 60 degrees.
		canvas.rotate(angle2, 155, 155);
		path = new Path();
		path.moveTo(2, 155);
		path.lineTo(9, 155);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(155, 2);
		path.lineTo(155, 9);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(309, 155);
		path.lineTo(301, 155);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(155, 308);
		path.lineTo(155, 301);
		canvas.drawPath(path, paint);		
		canvas.restore();
				
		canvas.save();
		// With the 30-degree group at 30, 120, 210 and 300 and this group at 60, 150, 240 and 330,
		// the short ticks and the long ticks together cover all twelve hour positions.
		angle2 = 60;
		canvas.rotate(angle2, 155, 155);
		path = new Path();
		path.moveTo(2, 155);
		path.lineTo(9, 155);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(155, 2);
		path.lineTo(155, 9);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(308, 155);
		path.lineTo(301, 155);
		canvas.drawPath(path, paint);

		path = new Path();
		path.moveTo(155, 308);
		path.lineTo(155, 301);
		canvas.drawPath(path, paint);		
		canvas.restore();		
	}
}
