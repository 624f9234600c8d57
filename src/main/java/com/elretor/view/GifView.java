/*
 * Plays an animated GIF decoded into an android.graphics.Movie, and behaves as a plain ImageView
 * when no movie is set. onMeasure picks a scale that fits the movie into the parent's limits
 * unless setScale fixed one, and onLayout centres the scaled frame. onDraw derives the frame time
 * from the uptime clock and keeps redrawing itself while playing and visible. The visible flag,
 * updated by the layout, screen and visibility callbacks, is what stops or restarts that loop.
 */
package com.elretor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretor.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class GifView extends ImageView {

	// Gif资源id
	private int resId;

	// Gif电影对象
	private Movie movie;

	// 缩放量
	private float scale;
	// 绘制位图尺寸
	private int drawWidth, drawHeight;

	// 控制Gif动画时间
	private long startTime;
	// 当前Gif帧处于的时间点
	private int movieTime = 0;
	// 绘制帧的偏移量
	private float offsetX, offsetY;

	// 控制是否播放动画
	private volatile boolean paused = false;

	private boolean visible = true;

	/**
	 * Set to true once setScale is called; setMovie and setMovieFile clear it so onMeasure
	 * recomputes the fit scale.
	 */
	private boolean scaleSet = false;

	public GifView(Context context) {
        this(context, null);
	}

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

	@SuppressLint("NewApi")
	private void initAttributes(Context context, AttributeSet attrs, int defStyle){
	    if (Build.VERSION.SDK_INT >= 11) {
	        // 设置不使用硬件加速
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }

	    // 获取属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        // -1 is the default meaning no resource, so no movie is decoded and the view draws as an
        // ImageView.
        resId = typedArray.getResourceId(1, -1);
        paused = typedArray.getBoolean(2, false);
        typedArray.recycle();

        // 获取movie
        if(resId != -1){
            movie = decodeResource(resId);
        }
	}

	private Movie decodeResource(int id){
		// The stream is closed in finally even when decoding throws; a close failure is only
		// logged.
		InputStream is = getResources().openRawResource(id);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取gif图片宽度
	 */
	public int getGifWidth(){
		return movie != null ? movie.width() : 0;
	}

	/**
	 * 获取gif图片的高度
	 */
	public int getGifHeight(){
		return movie != null ? movie.height() : 0;
	}

	/**
	 * 设置Gif资源
	 */
	public void setMovieResource(int resId){
        // scaleSet is kept: the callers call setScale just before this for the bundled emotions.
		this.resId = resId;
		this.movie = decodeResource(this.resId);
		requestLayout();
	}

	/**
	 * 设置Gif对象
	 */
	public void setMovie(Movie movie){
        this.scaleSet = false;
		this.movie = movie;
		// A null movie skips requestLayout, so the previous measured size stays until another
		// layout pass.
		if(this.movie != null){
			requestLayout();
		}
	}

	public void setMovieFile(String filePath) throws FileNotFoundException{
        this.scaleSet = false;
		File file = new File(filePath);
		// A missing path is ignored, and the current movie is kept.
		if(file.exists()){
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(file), 65536);
				// The mark limit covers the whole file, so the stream can be reset to its start
				// after reading any part of it.
				is.mark(BigInteger.valueOf(file.length()).intValue());
				movie = Movie.decodeStream(is);
				requestLayout();
			} finally {
				if(null != is){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 返回Movie对象
	 */
	public Movie getMovie(){
		return movie;
	}

	/**
	 * 设置播放时间
	 */
	public void setMovieTime(int movieTime){
		this.movieTime = movieTime;
		invalidate();
	}

	/**
	 * 设置是否暂停
	 */
	public void setPaused(boolean paused){
		this.paused = paused;
        // time动画开始时间
		if(!paused){
			// Backdating startTime by movieTime resumes from the held frame. Paused at 300 with
			// uptime 10,000, startTime becomes 9,700, so the next frame time is 300 plus the time
			// since resuming.
			startTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	/**
	 * 设置缩放量
	 */
	public void setScale(float scale){
		this.scale = scale;
		this.scaleSet = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(movie != null){
			int pictureWidth = movie.width();
			int pictureHeight = movie.height();

			float widthScale = 1f, heightScale = 1f;
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			if(widthMode != MeasureSpec.UNSPECIFIED){
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if(pictureWidth > maximumWidth){
					// Ratios above 1 mean the picture overflows the limit; both ratios start at 1,
					// so the fit scale never enlarges the picture.
					widthScale = pictureWidth * 1.0f / maximumWidth;
				}
			}
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			if(heightMode != MeasureSpec.UNSPECIFIED){
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if(pictureHeight > maximumHeight){
					heightScale = pictureHeight * 1.0f / maximumHeight;
				}
			}

			if(!scaleSet){
				// 选择缩放量较大的一个
				scale = 1 / Math.max(heightScale, widthScale);
			}
			// Example: a 400x200 movie with limits of 200 wide and 300 high gives ratios 2 and 1,
			// a scale of 0.5 and a measured size of 200x100, even under an EXACTLY spec.
			drawWidth = (int) (pictureWidth * scale);
			drawHeight = (int) (pictureHeight * scale);
			setMeasuredDimension(drawWidth, drawHeight);
		} else {
			// Without a movie, the view is measured as a plain ImageView.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			drawWidth = getMeasuredWidth();
			drawHeight = getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The offsets centre the scaled frame within whatever size the layout finally assigned.
		offsetX = (getWidth() - drawWidth) / 2.0f;
		offsetY = (getHeight() - drawHeight) / 2.0f;
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(movie != null){
			// While playing, each draw advances the time and schedules the next draw. While
			// paused, it redraws the frame at movieTime, as set by setMovieTime, without looping.
			if(!paused){
				updateFrameTime();
				drawFrame(canvas);
				invalidateIfVisible();
			} else {
				drawFrame(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}

    @SuppressLint("NewApi")
	private void invalidateIfVisible(){
	    // forever loop
		if(visible){
			if(Build.VERSION.SDK_INT >= 16){
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * 更新动画当前时间
	 */
	private void updateFrameTime(){
		long time = SystemClock.uptimeMillis();
		// A startTime of 0 marks the first played frame, so the clock starts at that draw.
		if(startTime == 0){
			startTime = time;
		}

		int duration = movie != null ? movie.duration() : 0;
		if(duration == 0){
			// 默认1s
			duration = 1000;
		}
		// Elapsed time modulo duration loops the animation: with duration 800 and 2,000 ms
		// elapsed, the frame time is 400. The zero-duration fallback above keeps this from
		// dividing by zero.
		movieTime = (int) ((time - startTime) % duration);
	}

	/**
	 * 绘制帧
	 */
	private void drawFrame(Canvas canvas){
		if(movie != null){
			movie.setTime(movieTime);
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.scale(scale, scale);
			// The canvas is scaled, so the offsets are divided by scale to land at the intended
			// on-screen position: offsetX 50 at scale 0.5 is drawn at 100 in scaled units.
			movie.draw(canvas, offsetX / scale, offsetY / scale);
			canvas.restore();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Turning the screen off clears visible, which ends the redraw loop; turning it on
		// restarts the loop.
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == View.VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE;
		invalidateIfVisible();
	}

}
