/*
 * A ListView that hides a header row above its first item and lets the user drag it down to ask
 * for a refresh. The header is measured once and pushed out of sight with a negative top padding
 * equal to its height. While the header row is in view, each drag changes the padding by the
 * distance moved divided by pullRatio, and a small state machine (done, pulling, release,
 * refreshing) updates the arrow, tip text and progress bar. A release past the threshold, or
 * crossing it in move mode, calls the refresh listener; the owner then calls onRefreshComplete or
 * resetHeader to collapse the header. Scroll events go to a shared scroll delegate and optional
 * listeners, and a rightward swipe fires the static rightSlideCallback.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.task.CommonDelegate;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener
{

    /**
     * Y where the current pull began; every drag distance is the current Y minus this value.
     */
    private int          startY;
    /**
     * Holds one of the STATE_ constants or freshhintstate; updateHeaderView draws the header from
     * it.
     */
    private int          state;
    /**
     * When false, onScroll snaps the list back to position 0 if row 1 becomes the first visible
     * row.
     */
    private boolean      isTopAnchored;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE       = 3;
    /**
     * True from the first DOWN or MOVE seen with the header row visible until ACTION_UP, so startY
     * stays fixed for the whole gesture.
     */
    private boolean      pullStarted;
    /**
     * downX and downY are written by both onInterceptTouchEvent and onTouchEvent and feed the
     * right-swipe test.
     */
    private float        downX;
    private float        downY;

    private OnRefreshListener refreshListener;
    private OnScrollingListener       scrollingListener;
    private OnScrollStopListener scrollStopListener;

    private LayoutInflater       inflater;

    private LinearLayout         headView;

    private TextView             tipsTextView;

    private ImageView            arrowImageView;

    private ProgressBar          progressBar;

    private RotateAnimation      rotateDownAnimation;
    private RotateAnimation      rotateUpAnimation;

    /**
     * Measured header height in pixels: the hidden offset and also the pull threshold. With a 60px
     * header and pullRatio 3, the finger must travel 180px.
     */
    private int                  headContentHeight;

    /**
     * Set on entering release (or refreshing in move mode) so the next pulling update plays
     * rotateDownAnimation once and then clears it.
     */
    private boolean              shouldRotateBack;

    /**
     * Pull handling in onTouchEvent runs only once setOnRefreshListener has set this.
     */
    private boolean              refreshEnabled;

    private int                  visibleItemCount;

    /**
     * The header is adapter position 0, so firstVisibleItem == 0 is the "list is at the top" test
     * for starting a pull.
     */
    private int                  firstVisibleItem;

    private int                  lastVisibleItem;

    private static final int     STATE_PULLING_TO_REFRESH  = 1;

    private static final int     STATE_RELEASE_TO_REFRESH  = 0;

    /**
     * Divisor that damps the drag; with 3 the header moves a third as far as the finger.
     * setPullToRefreshLocationAtMove sets it to 1.
     */
    private int                  pullRatio                 = 3;

    /**
     * Type passed to onRefresh when a refresh starts.
     */
    private static final int     pull_REFRESH              = 1;

    private static final int     freshstate                = 3;

    /**
     * State set by onRefreshCompleteHint; no touch branch moves out of it, so it lasts until
     * onRefreshComplete or resetHeader.
     */
    private static final int     freshhintstate            = 5;

    /**
     * Tip shown while pulling; a field initializer runs after the super constructor, so
     * getResources is available here.
     */
    private String               tipsText                  = getResources()
                                                                   .getString(R.string.pull_to_refresh);

    /**
     * Move mode: a refresh starts as soon as the threshold is crossed during the drag, and the
     * arrow and tip text are left untouched.
     */
    private boolean              pullAtMoveLocation        = false;

    /**
     * Assigned only after initHeader returns; any callback that runs before then sees null and
     * does nothing.
     */
    private Context context;

    private ImageView refreshTipImage;

    /**
     * Static, so every instance shares it; it is invoked with Integer 0 whenever a right swipe is
     * detected.
     */
    public static CommonDelegate rightSlideCallback = new CommonDelegate(
            new Class[] { Integer.class });

	public PullRefreshListView( Context context ) {
        super( context );
        initHeader( context );
        this.context = context;
    }

    public PullRefreshListView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initHeader( context );
        this.context = context;
    }

    public void setOnScrollStopListener( OnScrollStopListener listener )
    {
        this.scrollStopListener = listener;
    }

    /**
     * 初始化HEAD
     * 
     * @param context
     */
    private void initHeader( Context context )
    {
        inflater = LayoutInflater.from( context );
        headView = (LinearLayout) inflater.inflate( R.layout.pulllist_head,
                null );
        arrowImageView = (ImageView) headView
                .findViewById( R.id.head_arrowImageView );// 箭头
        refreshTipImage = (ImageView) headView.findViewById(R.id.refresh_tip_img);
        progressBar = (ProgressBar) headView
                .findViewById( R.id.head_progressBar );
        tipsTextView = (TextView) headView.findViewById( R.id.head_tipsTextView );
        // The header is not laid out yet, so it is measured by hand to learn its height before the
        // padding hides it.
        measureHeader( headView );
        headContentHeight = headView.getMeasuredHeight();
        // A top padding of minus the full height puts the whole header above the list's top edge.
        headView.setPadding( 0, headContentHeight * -1, 0, 0 );
        headView.invalidate(); // 通知重新绘制

        // Added as a non-selectable header with no data, which makes it adapter position 0.
        addHeaderView( headView, null, false ); // 给接口添加HEAD view
        // The list listens to its own scrolling; outside code subscribes through
        // setOnScrollingListener and setOnScrollStopListener.
        setOnScrollListener( this );

        /**
         * 箭头动画
         */
        rotateUpAnimation = new RotateAnimation( 0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f );
        rotateUpAnimation.setInterpolator( new LinearInterpolator() );
        rotateUpAnimation.setDuration( 250 );
        // Fill-after keeps the arrow at its end angle until clearAnimation resets it, so it stays
        // flipped while in the release state.
        rotateUpAnimation.setFillAfter( true );

        rotateDownAnimation = new RotateAnimation( -180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f );
        rotateDownAnimation.setInterpolator( new LinearInterpolator() );
        rotateDownAnimation.setDuration( 200 );
        rotateDownAnimation.setFillAfter( true );

        state = STATE_DONE;
        refreshEnabled = false;
        isTopAnchored = true;
    }

    public boolean isRefreshing()
    {
        return state == STATE_REFRESHING ? true : false;
    }

    /**
     * 滑动接口
     */
    @Override
    public void onScroll( AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount )
    {
        if( context == null )
            return;
        try {
            // Each scroll reports the first visible index to the shared delegate; exceptions are
            // printed and swallowed so position tracking below still runs.
            CallbackRegistry.getInstance().scrollDelegate.invoke( new Object[] { Integer.valueOf( firstVisibleItem ) } );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        this.firstVisibleItem = firstVisibleItem;
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        this.visibleItemCount = visibleItemCount;

        // After a pull collapsed during a move (isTopAnchored false), landing with row 1 on top
        // snaps back to position 0 so the header row stays first.
        if( this.firstVisibleItem == 1 && !isTopAnchored )
        {
            // 起到锁定顶部的作用
            setSelection( 0 );
        }

        if( scrollingListener != null )
            scrollingListener.onScrolling( view, firstVisibleItem,
                    visibleItemCount, totalItemCount );
    }

    /**
     * 滑动的接口
     */
    public void setOnScrollingListener( OnScrollingListener scrollListener )
    {
        scrollingListener = scrollListener;
    }

    @Override
    public void setSelection( int position )
    {
        super.setSelection( position );
    }

    /**
     * 滑动停顿
     */
    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState )
    {
        if( scrollStopListener != null )
            scrollStopListener.onScrollStop( view, scrollState );
    }

    /**
     * 拦截右滑手势
     */
    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev )
    {
    	// The mask strips pointer-index bits so secondary-pointer events still match these cases.
    	switch (ev.getAction() & MotionEvent.ACTION_MASK) 
		{
	    	case MotionEvent.ACTION_DOWN: 
			{
				downX = ev.getX();
				downY = ev.getY();
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				float tmpx = ev.getX();
				float tmpy = ev.getY() - downY;

				// A right swipe is a rightward travel above right_slide_x with vertical drift
				// below right_slide_y. With a threshold of 50px, a touch going down at x=10 and
				// moving to x=70 qualifies.
				if( tmpx - downX > getResources().getDimensionPixelSize(R.dimen.right_slide_x) &&
						Math.abs(tmpy) < getResources().getDimensionPixelSize(R.dimen.right_slide_y)) 
				{
					try {
						rightSlideCallback.invoke(new Object[] { Integer.valueOf(0) });
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Intercepting takes the rest of the gesture from the rows; its ACTION_UP then
					// reaches onTouchEvent, which repeats the same test against the same
					// downX/downY.
					return true;
				} 
				break ;
			}			
		}
        return super.onInterceptTouchEvent( ev );
    }

    /**
     * 监听触摸事件
     */
    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
    	if(context == null){
    		return false;
    	}
    	
    	// Stays true if super.onTouchEvent throws below.
    	boolean result = true ;
    	
        // Uses the unmasked action, so secondary-pointer events match neither branch.
        if( event.getAction() == MotionEvent.ACTION_DOWN )
        {
            downX = event.getX();
            downY = event.getY();

        }
        else if( event.getAction() == MotionEvent.ACTION_UP )
        {
        	float tmpx = event.getX();
			float tmpy = event.getY() - downY;
        	
        	 if(tmpx - downX > getResources().getDimensionPixelSize(R.dimen.right_slide_x) &&
        			 Math.abs(tmpy) < getResources().getDimensionPixelSize(R.dimen.right_slide_y))
 			 {
 				 try {
 					 rightSlideCallback.invoke(new Object[] { Integer.valueOf(0) });
 				 } catch (Exception e) {
 					 e.printStackTrace();
 				 }
 				 // A swipe on release still goes on to the refresh handling below, so a pull in
 				 // progress ends as on any other ACTION_UP.
        	 }
        }
        if( refreshEnabled )
        {
            switch( event.getAction() )
            {
            case MotionEvent.ACTION_DOWN:// 按下
            {
                // A pull can begin at DOWN only if the header row is in view.
                if( firstVisibleItem == 0 && !pullStarted )
                {
                    pullStarted = true;
                    isTopAnchored = true; // listview锁定在顶部
                    startY = (int) event.getY();
                }
                AppLog.logDebug( "OnRefreshListener", "startY = " + startY );
                break;
            }
            case MotionEvent.ACTION_UP:// 放开手指
            {
                // Release settles the header unless the state is STATE_REFRESHING or 4. The checks
                // below are plain ifs, so a state set by one check is seen by the next.
                if( state != STATE_REFRESHING &&state!=4 )
                {
                    if( state == STATE_DONE )
                    {
                        // 什么都不用做
                    }
                    // 没有达到刷新状态
                    if( state == STATE_PULLING_TO_REFRESH )
                    {
                        // Released before reaching the threshold: the header collapses and no
                        // refresh is requested.
                        state = STATE_DONE;
                        updateHeaderView();
                    }
                    // 可以松手，去刷新
                    if( state == STATE_RELEASE_TO_REFRESH )
                    {
                        // Released past the threshold: updateHeaderView pins the header fully open
                        // with padding 0 before the listener is told.
                        state = STATE_REFRESHING;
                        updateHeaderView();
                        notifyRefresh( pull_REFRESH );
                    }
                }

                // In move mode a refresh was already started during the drag. A release still past
                // the threshold sends freshstate and sets STATE_DONE without redrawing; a shorter
                // one sends STATE_REFRESHING. With ratio 1 and a 60px header, startY 100 and
                // release at 170 give 70, taking the first path.
                if( pullAtMoveLocation && state == STATE_REFRESHING )
                {
                    int tempY = (int) event.getY();
                    AppLog.logDebug( "OnRefreshListener", "startY = "
                            + startY + ",tempY=" + tempY
                            + ",headContentHeight" + headContentHeight );
                    if( (tempY - startY) / pullRatio >= headContentHeight )
                    {
                        state = STATE_DONE;
                        notifyRefresh( freshstate );
                    }
                    else
                    {
                        notifyRefresh( STATE_REFRESHING );
                    }
                }

                // Cleared per gesture so the next pull captures a new startY.
                pullStarted = false;
                shouldRotateBack = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:// 滑动中
            {
                int tempY = (int) event.getY();

                // A pull can also begin mid-gesture once scrolling brings the header row into
                // view; distance counts from that point.
                if( !pullStarted && firstVisibleItem == 0 )
                {
                    pullStarted = true; // 开始下拉
                    startY = tempY;
                }
                // Each block below can change state for the next one within the same event, so a
                // DONE-to-pulling change also updates the padding in that same MOVE.
                if( state != STATE_REFRESHING && pullStarted &&state!=4 )
                {
                    if( state == STATE_RELEASE_TO_REFRESH )
                    {
                        // Keeps the list pinned to the top while the header stretches.
                        setSelection( 0 );
                        // 回弹
                        if( (tempY - startY) / pullRatio < headContentHeight
                                && (tempY - startY) > 0 )
                        {
                            // Dragged back under the threshold. With a 60px header, ratio 3 and
                            // startY 100, tempY 250 gives 150/3 = 50, which is below 60.
                            state = STATE_PULLING_TO_REFRESH;
                            updateHeaderView();
                        }
                        else if( tempY - startY <= 0 )
                        {
                            state = STATE_DONE;
                            updateHeaderView();
                        }
                    }
                    // 可以刷新了
                    if( state == STATE_PULLING_TO_REFRESH )
                    {
                        setSelection( 0 );
                        // With the same numbers, tempY 300 gives 200/3 = 66, which reaches 60.
                        if( (tempY - startY) / pullRatio >= headContentHeight )
                        {
                            if( pullAtMoveLocation )
                            {
                                // Move mode starts the refresh at once; updateHeaderView then sets
                                // padding 0.
                                state = STATE_REFRESHING;
                                notifyRefresh( pull_REFRESH );
                            }
                            else
                            {
                                state = STATE_RELEASE_TO_REFRESH;
                            }
                            shouldRotateBack = true;
                            updateHeaderView();
                        }
                        else if( tempY - startY <= 0 )
                        {
                            state = STATE_DONE;
                            updateHeaderView();
                            // Lets onScroll snap back if the list lands on row 1 after the
                            // collapse.
                            isTopAnchored = false;
                        }
                    }
                    if( state == STATE_DONE )
                    {
                        if( tempY - startY > 0 )
                        {
                            state = STATE_PULLING_TO_REFRESH;
                            updateHeaderView();
                        }
                    }

                    // 更新头View的size
                    if( state == STATE_PULLING_TO_REFRESH )
                    {
                        // Padding grows from minus the height toward 0: a 90px drag at ratio 3
                        // gives -60 + 30 = -30, showing half the header.
                        headView.setPadding(
                                0,
                                headContentHeight * -1
                                        + (tempY - startY) / pullRatio, 0, 0 );
                    }

                    // 更新头View的paddingTop
                    if( state == STATE_RELEASE_TO_REFRESH )
                    {
                        // Past the threshold the padding turns positive: a 240px drag gives 80 -
                        // 60 = 20px of space above the header content.
                        headView.setPadding( 0, (tempY - startY) / pullRatio
                                - headContentHeight, 0, 0 );
                    }

                }
                break;
            }
            }
        }
        try
        {
            // The base class still scrolls the list; an exception is dropped and result stays
            // true.
            result = super.onTouchEvent( event );
        }
        catch( Exception e )
        {
        }
        return result;
    }

    public void setPullToRefreshLocationAtMove( boolean pullAtMoveLocation )
    {
        this.pullAtMoveLocation = pullAtMoveLocation;
        // The finger and the header then move 1:1; call this before a pull begins.
        pullRatio = 1;
    }

    public void setMPULLTORefreshTipContent( String content )
    {
    	if(context == null){
    		return;
    	}
        // Stored only; it appears on the next pulling update.
        tipsText = content;
    }

    // 根据状态更新头部View
    private void updateHeaderView()
    {
    	if(context == null){
    		return;
    	}
        // In move mode, the pulling, release and done cases leave the arrow and tip text as they
        // were.
        switch( state )
        {
        case freshhintstate:
        {
        	// Leaves the padding unchanged, so a header opened by a refresh stays open showing
        	// only its tip text.
        	refreshTipImage.setVisibility(View.GONE);
        	arrowImageView.setVisibility( View.GONE );
            progressBar.setVisibility(View.GONE);
            tipsTextView.setVisibility( View.VISIBLE );
            arrowImageView.clearAnimation();
        }
        break;
        case STATE_RELEASE_TO_REFRESH:// 去 刷新
        {
            if( !pullAtMoveLocation )
            {
                arrowImageView.setVisibility( View.VISIBLE );
                progressBar.setVisibility( View.GONE );
                tipsTextView.setVisibility( View.VISIBLE );
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation( rotateUpAnimation );
                refreshTipImage.setVisibility(View.GONE);
                tipsTextView.setText(getResources().getString(
                        R.string.release_to_refresh ) );
            }
            break;
        }
        case STATE_PULLING_TO_REFRESH:
        {   // 下拉中
            if( !pullAtMoveLocation )
            {
                tipsTextView.setVisibility( View.VISIBLE );
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility( View.VISIBLE );
                refreshTipImage.setVisibility(View.GONE);
                // Animates back only when coming from the release state; otherwise the arrow is
                // simply reset.
                if( shouldRotateBack )
                {
                    shouldRotateBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation( rotateDownAnimation );
                    tipsTextView.setText( tipsText );
                }
                else
                {
                    tipsTextView.setText( tipsText );
                }
            }
            progressBar.setVisibility( View.GONE );
            break;
        }
        case STATE_REFRESHING:
        {
            // Padding 0 shows the header at its natural height for the whole refresh.
            headView.setPadding( 0, 0, 0, 0 );
            progressBar.setVisibility( View.VISIBLE );
            if( pullAtMoveLocation )
            {
                tipsTextView.setVisibility( View.GONE );
            }
            else
            {
            	refreshTipImage.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility( View.GONE );
                tipsTextView.setText( "" );
            }
            break;
        }
        case STATE_DONE:
        {
            if( !pullAtMoveLocation )
            {
                arrowImageView.clearAnimation(); // 所有的复位系统
                arrowImageView.setImageResource( R.drawable.refresh_down );
                tipsTextView.setText(getResources().getString(
                        R.string.pull_to_refresh ) );
            }
            // Hides the header again; the arrow drawable is also reset above.
            headView.setPadding( 0, headContentHeight * -1, 0, 0 );
            progressBar.setVisibility( View.GONE );
            break;
        }
        }
    }

    public void setTipsTextview( String content )
    {
    	if(context == null){
    		return;
    	}
    	tipsTextView.setText(content);
    }

    /**
     * 改变刷新接口
     */
    public void setOnRefreshListener( OnRefreshListener refreshListener )
    {
    	if(context == null){
    		return;
    	}
        this.refreshListener = refreshListener;
        // Pull handling turns on even for a null listener; notifyRefresh then calls nothing.
        refreshEnabled = true;
    }

    public interface OnRefreshListener
    {
        public void onRefresh( int type );
    }

    public interface OnScrollingListener
    {
        public void onScrolling( AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount );
    }

    public interface OnScrollStopListener
    {
        public void onScrollStop( AbsListView view, int scrollState );
    }

    public void onRefreshCompleteHint()
    {
    	if(context == null){
    		return;
    	}
        // Neither touch branch handles this state, so drags leave the header alone until it is
        // reset.
        state = freshhintstate;
        updateHeaderView();
        invalidateViews();
    }

    public void onRefreshComplete()
    {
    	if(context == null){
    		return;
    	}
        state = STATE_DONE;
        updateHeaderView();
        invalidateViews();
        // Scrolling to position 0 puts the header row at the top.
        setSelection( 0 );
    }

    public void resetHeader()
    {
    	if(context == null){
    		return;
    	}
        state = STATE_DONE;
        updateHeaderView();
    }

    private void notifyRefresh( int type )
    {
        if( refreshListener != null )
        {
            refreshListener.onRefresh( type );
        }
    }

    private void measureHeader( View child )
    {
        // An inflate with a null parent usually leaves no layout params, so a full-width,
        // wrap-height default is used.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if( p == null )
        {
            p = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec( 0, 0, p.width );
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; otherwise the height is unspecified so the
        // header reports its natural height.
        if( lpHeight > 0 )
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec( lpHeight,
                    MeasureSpec.EXACTLY );
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec( 0,
                    MeasureSpec.UNSPECIFIED );
        }
        child.measure( childWidthSpec, childHeightSpec );
    }

    public void setAdapter( BaseAdapter adapter )
    {
        super.setAdapter( adapter );
    }

    public void setRefreshBackground( int refreshRes )
    {
        headView.setBackgroundResource( refreshRes );
    }
}
