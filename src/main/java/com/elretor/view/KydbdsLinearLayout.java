/*
 * Detects the soft keyboard opening and closing by watching the bottom edge this layout receives
 * on each layout pass. onLayout records the largest bottom seen so far. A smaller bottom counts as
 * shrinking and sets state -3, and returning to the largest after a shrink sets state -2. Each
 * change is reported once to the listener registered through setOnkbdStateListener, and
 * isKeyboardOpen reads the same state.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 软键盘事件监听
 * 主要是重写了onLayout这个方法
 */
public class KydbdsLinearLayout extends LinearLayout {
	
	private static final String TAG = KydbdsLinearLayout.class.getSimpleName();

	private boolean firstLayoutDone;		//第一次被布局了
	private int maxLayoutHeight;			//布局后的最大高度
	
	private boolean hasShrunk;				//布局高度是否比最大高度变小过
	/**
	 * Starts at -1, so the first layout pass returns early without notifying. Later values are -3
	 * while shrunk and -2 after recovering.
	 */
	private int keyboardState = -1;			//键盘状态的
	
	private KeyboardStateListener stateListener;		//状态改变监听器
	 
	public interface KeyboardStateListener
	{
		void onKeyBoardStateChange(int state);
	}
	
	
	public KydbdsLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public KydbdsLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public KydbdsLinearLayout(Context context)
	{
		super(context);
	}

	
	/**
	 * 设置状态监听器
	 * @param listener
	 */
	public void setOnkbdStateListener(KeyboardStateListener listener)
	{
		this.stateListener = listener;
	}
	
	/**
	 * 判断键盘是否打开
	 * @return true 打开，false关闭
	 */
	public boolean isKeyboardOpen(){
		if(keyboardState == -3){
			return true;
		}
		return false;
	}
	

	/**
	 * 重写onLayout 每次onLayout时都要判断键盘状态
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!firstLayoutDone) {
			// 第一次layout
			firstLayoutDone = true;
			// b is the bottom coordinate and serves as the reference height; e.g. a first pass
			// with b=1200 sets it, a later b=700 gives state -3, and b=1200 again gives -2.
			maxLayoutHeight = b;
			
			/**
			 * 如果是第一次布局，则state设为-1.如果state本来就是-1，则直接退出此函数。
			 */
			if(-1 == keyboardState){
				return;
			}
			
			keyboardState = -1;
			
			if (stateListener != null) {
				stateListener.onKeyBoardStateChange(keyboardState);
			}
		} else {
			// 计算高度，要兼容键盘弹出来的时候
			maxLayoutHeight = maxLayoutHeight < b ? b : maxLayoutHeight;
		}

		if (firstLayoutDone && maxLayoutHeight > b) {
			/**
			 * 高度比最大高度小，说明键盘弹起，状态变为-3
			 */
			hasShrunk = true;
			if(-3 == keyboardState){
				return;
			}
			
			keyboardState = -3;
			if (stateListener != null) {
				stateListener.onKeyBoardStateChange(-3);
			}
		}
		
		/**
		 * 变小后又恢复到最大高度，就是键盘收起的状态-2
		 */
		if (firstLayoutDone && hasShrunk && maxLayoutHeight == b) {
			hasShrunk = false;
			if(-2 == keyboardState){
				return;
			}
			
			keyboardState = -2;
			if (stateListener != null) {
				stateListener.onKeyBoardStateChange(-2);
			}
		}
	}
}
