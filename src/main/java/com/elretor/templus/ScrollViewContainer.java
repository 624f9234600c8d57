package com.elretor.templus;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包含上下两个ScrollView的容器：上面的滚到底后继续上拉显示下面的，下面的滚到顶后继续下拉回到上面的。
 */
public class ScrollViewContainer extends RelativeLayout {

	/** 自动滚动的速度阈值 */
	public static final float SPEED = 6.5f;

	private boolean isMeasured = false;

	private VelocityTracker vt;

	private int viewWidth;
	int viewHeight;

	private View topView;
	private View bottomView;

	// 手指按下时是否可以拖动
	private boolean canPullStart;
	// 0 显示上面的视图，1 显示下面的视图
	int currentView = 0;
	boolean canPullUp;
	boolean canPullDown;

	// 内容偏移量：0 显示上面，-viewHeight 显示下面
	float offset;
	// 0 向上回弹到下面视图，1 向下回弹到上面视图，2 停止
	int bounceState = 2;

	private float lastY;
	// 多点触控时忽略的事件数
	private int pointerCount;

	Handler bounceHandler = new ScrollBounceHandler(this);
	BounceTimer bounceTimer = new BounceTimer(bounceHandler);

	public ScrollViewContainer(Context context) {
		super(context);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (vt == null) {
				vt = VelocityTracker.obtain();
			} else {
				vt.clear();
			}
			lastY = ev.getY();
			vt.addMovement(ev);
			pointerCount = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			pointerCount = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (vt != null) {
				vt.addMovement(ev);
			}
			if (canPullUp && currentView == 0 && pointerCount == 0) {
				offset += (ev.getY() - lastY);
				// 防止上下越界
				if (offset > 0) {
					offset = 0;
					currentView = 0;
				} else if (offset < -viewHeight) {
					offset = -viewHeight;
					currentView = 1;
				}
				if (offset < -8) {
					// 防止事件冲突
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else if (canPullDown && currentView == 1 && pointerCount == 0) {
				offset += (ev.getY() - lastY);
				if (offset < -viewHeight) {
					offset = -viewHeight;
					currentView = 1;
				} else if (offset > 0) {
					offset = 0;
					currentView = 0;
				}
				if (offset > 8 - viewHeight) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else {
				pointerCount++;
			}
			lastY = ev.getY();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = ev.getY();
			if (vt != null) {
				vt.addMovement(ev);
				vt.computeCurrentVelocity(700);
				float yv = vt.getYVelocity();
				if (offset == 0 || offset == -viewHeight) {
					break;
				}
				if (Math.abs(yv) < 500) {
					// 速度小于一定值的时候，根据偏移量决定回到哪个视图
					if (offset <= -viewHeight / 2) {
						bounceState = 0;
					} else if (offset > -viewHeight / 2) {
						bounceState = 1;
					}
				} else {
					// 抬起手指时速度方向决定回到哪个视图
					if (yv < 0) {
						bounceState = 0;
					} else {
						bounceState = 1;
					}
				}
				bounceTimer.schedule(2);
				vt.recycle();
				vt = null;
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (topView == null || bottomView == null) {
			return;
		}
		topView.layout(0, (int) offset, viewWidth, topView.getMeasuredHeight() + (int) offset);
		bottomView.layout(0, topView.getMeasuredHeight() + (int) offset, viewWidth,
				topView.getMeasuredHeight() + (int) offset + bottomView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isMeasured && getChildCount() >= 2) {
			isMeasured = true;
			viewHeight = getMeasuredHeight();
			viewWidth = getMeasuredWidth();
			topView = getChildAt(0);
			bottomView = getChildAt(1);
			if (bottomView instanceof ScrollView) {
				bottomView.setOnTouchListener(new TopTouchListener(this));
			}
			if (topView instanceof ScrollView) {
				topView.setOnTouchListener(new BottomTouchListener(this));
			}
		}
	}

	/**
	 * 定时向handler发送消息，推动回弹动画。
	 */
	static class BounceTimer {
		private final Handler handler;
		private Timer timer;
		private BounceTask task;

		BounceTimer(Handler handler) {
			this.handler = handler;
			this.timer = new Timer();
		}

		void schedule(long period) {
			cancel();
			task = new BounceTask(handler);
			timer.schedule(task, 0, period);
		}

		void cancel() {
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
	}

	static class BounceTask extends TimerTask {
		private final Handler handler;

		BounceTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.obtainMessage().sendToTarget();
		}
	}
}
