/*
 * Shows web images full screen one at a time, with a current/total counter. installViews takes the
 * URL list and the current URL from the intent, starts at that URL's position, and sizes the view
 * to the screen's aspect ratio. Horizontal flings move the index forward or back within the list.
 * Each move loads the new image and refreshes the counter.
 */
package com.elretor.jsapi.ui.file;

import android.graphics.Point;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class JsImagePreviewActivity extends  AbsBaseActivity{
    private SimpleDraweeView iv_preview;
    private TextView         tv_progress;
    private String           url;
    String[] urls;

    private GestureDetector gDetector;
    /**
     * Minimum horizontal travel, in pixels, for a fling to change pictures; any velocity above 0
     * is enough.
     */
    int verticalMinDistance = 20;
    int minVelocity         = 0;

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void installViews() {
        urls    = getIntent().getStringArrayExtra("urls");
        url      = getIntent().getStringExtra("current");
        setContentView(R.layout.js_image_preview);
        iv_preview = (SimpleDraweeView) findViewById(R.id.iv_preview);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        WindowManager wm = this.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        float width = (float)point.x;
        float height = (float) point.y;
        // A 1080 by 1920 screen gives a ratio of 0.5625, so the view matches the screen's shape.
        iv_preview.setAspectRatio(width/height);

        GenericDraweeHierarchy hierarchy = iv_preview.getHierarchy();
        hierarchy.setProgressBarImage(new ProgressBarDrawable(),ScalingUtils.ScaleType.CENTER);

        if (urls != null) {
            if(url != null){
                // If the current URL is not in the list, cur stays 0 and the first image shows.
                for(int i = 0;i < urls.length;i++){
                    if(urls[i].equals(url)){
                        cur = i;
                        break;
                    }
                }
            }
            // total stays 0 when no list was passed, which makes onFling ignore every gesture.
            total = urls.length;
            iv_setImage(urls[cur]);
            setProgress();
        }
        gDetector = new GestureDetector(this,gesture);

    }

    int cur   = 0;
    int total = 0;

    final void iv_setImage(String url) {
        iv_preview.setImageURI(Uri.parse(url));

    }


    private GestureDetector.SimpleOnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector go on to report the fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (total == 0)
                return false;
            // A finger moving left by more than 20 pixels shows the next image, clamped at the
            // last one; moving right goes back, clamped at the first.
            if ((e1.getX() - e2.getX()) > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
                cur++;
                if (cur >= total) {
                    cur = total - 1;
                }
                iv_setImage(urls[cur]);
                setProgress();
            } else if ((e2.getX() - e1.getX()) > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
                cur--;
                if (cur < 0) {
                    cur = 0;
                }
                iv_setImage(urls[cur]);
                setProgress();
            }
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !gDetector.onTouchEvent(event);
    }

    final void  setProgress(){
        StringBuilder sb = new StringBuilder();
        // The counter is 1-based: cur 2 with 5 images shows 3/5.
        sb.append(cur+1).append('/').append(total) ;
        tv_progress.setText(sb.toString());
    }
}
