// Stand-in for Fresco's ProgressBarDrawable (com.facebook.drawee.drawable): a thin bar along the bottom
// whose filled part follows the drawable's level (0..10000).
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ProgressBarDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barWidth = 20;

    public ProgressBarDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int top = b.bottom - barWidth;
        paint.setColor(0x80000000);
        canvas.drawRect(b.left, top, b.right, b.bottom, paint);
        paint.setColor(0x800080FF);
        int filled = b.left + (int) ((long) b.width() * getLevel() / 10000);
        canvas.drawRect(b.left, top, filled, b.bottom, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
