/*
 * Shows a paged, auto-advancing banner strip. setBanners builds one ImageView and one indicator
 * button per BannerInfo whose cached bitmap loads, and BannerPagerAdapter serves those views to
 * the ViewPager. A background AutoPlayTask wakes about every three seconds and, while more than
 * one banner exists, advances currentIndex and posts it through PageSwitchHandler, so the pager is
 * moved on the handler's thread. The banners list is changed under the lock object by setBanners,
 * reset, the play task and CloseClickListener. PageChangeListener keeps the indicator highlight in
 * step with the visible page and wraps drags at either end.
 */
package com.elretor.module.dialogue.recent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.module.banner.BannerInfo;
import com.elretor.util.FileStorage;
import com.elretor.util.LogUtil;
import com.elretor.util.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 广告栏的View
 */
public class BannerView extends FrameLayout {

	/**
	 * Static and read only in the constructor, so it decides autoplay for views built afterwards,
	 * not for ones already running.
	 */
	public static boolean autoPlay = true;
	
	ViewPager viewPager;
	LinearLayout pageIndicator;
	/**
	 * Page ImageViews in display order; the adapter's count and pages come straight from this
	 * list, so every change must be followed by adapter.notifyDataSetChanged.
	 */
	List banners;
	
	private Button selectedIndicator;
	
	BannerPagerAdapter adapter;
	
	BannerActionListener pagerListener;
	
	private AutoPlayTask switchTask = new AutoPlayTask();
	
	private Thread playThread = null;
	
	/**
	 * Monitor for edits to banners; separate from AutoPlayTask's own ReentrantLock, which only
	 * paces the timer.
	 */
	Object lock = new Object();
	
	private ImageView closeButton;
	
	/**
	 * Written both by the page listener and by the play thread, so auto-advance continues from a
	 * page the user picked.
	 */
	private int currentIndex = 0;
	
	private Handler handler = new PageSwitchHandler(BannerView.this);
	
	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * initViews runs first because the play thread reads banners, which initViews creates.
	 */
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		
		if (autoPlay) {
			startPlay();
		} else {
			stopPlay();
		}
	}

	public void reset() {
		stopPlay();
		synchronized (lock) {
			banners.clear();			
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * An entry whose cached image does not decode is logged and skipped, so there can be fewer
	 * pages than newBanners, but each added page gets exactly one indicator, in the same order.
	 */
	public void setBanners(Context context, ArrayList<BannerInfo> newBanners) {
		LogUtil.logError("BannerView","setBanners, size:"+newBanners.size());
		pageIndicator.setVisibility(View.VISIBLE);
		pageIndicator.removeAllViews();
		
		Bitmap indicatorIcon = BitmapFactory.decodeResource(getResources(), R.drawable.bannernormal);		
		
		synchronized (lock) {
			banners.clear();
			// Setting the adapter again makes the pager discard the page views it holds from the
			// old list.
			viewPager.setAdapter(adapter);
			
			for (BannerInfo info : newBanners) {
				String imgUrl = info.getImageUrl();
				// The image file is named by the MD5 hex of its URL; only an already cached file
				// can be shown, nothing is fetched here.
				String urlMd5 = Md5Util.md5Hex(imgUrl);
				String path = FileStorage.getBannerImagePath(urlMd5);
				Bitmap bmp = ImageCompressor.loadCompressedBitmap(path);
				
				if (bmp != null) {
					ImageView img = new ImageView(context);
					img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					img.setImageBitmap(bmp);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					banners.add(img);
					
					img.setTag(info);
					img.setOnClickListener(new BannerClickListener(BannerView.this));
					
					Button indicator = new Button(context);
					indicator.setLayoutParams(new ViewGroup.LayoutParams(indicatorIcon.getWidth(), indicatorIcon.getHeight()));
					indicator.setBackgroundResource(R.drawable.bannernormal);
					pageIndicator.addView(indicator);
				} else {
					LogUtil.logError("BannerView","setBanners, bitmap is null, banner: " + info.getTitle());
				}
			}
			
			if (pageIndicator.getChildCount() > 0) {
				pageIndicator.getChildAt(0).setBackgroundResource(R.drawable.bannerselected);
			}
			
			// A single page needs no dots, so zero or one page hides the indicator row.
			if (banners.size() <= 1) {
				pageIndicator.setVisibility(View.GONE);
			}
			
			closeButton.setOnClickListener(new CloseClickListener(BannerView.this));
		}
		
		adapter.notifyDataSetChanged();
	}
	
	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		
		pageIndicator = (LinearLayout) view.findViewById(R.id.ll_pager_num);
		closeButton = (ImageView) view.findViewById(R.id.imge_close_banner);
		
		banners = Collections.synchronizedList(new ArrayList());
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		
		adapter = new BannerPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void startPlay() {
		if (playThread == null) {
			playThread = new Thread(switchTask);
		}
		playThread.start();
		LogUtil.logError("BannerView","startPlay");
	}

	public void stopPlay() {
		if (playThread != null) {
			switchTask.stop();
			playThread = null;
		}
	}

	/**
	 * Pages are the ImageViews themselves, which is why isViewFromObject compares by identity.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		private BannerPagerAdapter() {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) banners.get(position));
			return banners.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			LogUtil.logError("BannerView","destroyItem:"+((BannerInfo)((View)object).getTag()).getTitle());
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page stale, so each notifyDataSetChanged rebuilds
			// all pages from banners and a removed banner disappears.
			return BannerPagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return banners.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Set once a scroll enters SETTLING; an idle state reached without settling means a drag
		 * did not move to another page.
		 */
		boolean settling = false;
		
		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			if (selectedIndicator != null) {
				selectedIndicator.setBackgroundResource(R.drawable.bannernormal);
			}
			
			// Dot 0 is cleared too, because setBanners highlights it without recording it in
			// selectedIndicator.
			pageIndicator.getChildAt(0).setBackgroundResource(R.drawable.bannernormal);
			
			Button button = (Button) pageIndicator.getChildAt(currentIndex);
			button.setBackgroundResource(R.drawable.bannerselected);
			selectedIndicator = button;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					settling = false;
					break;
				
				case ViewPager.SCROLL_STATE_SETTLING:
					settling = true;
					break;
				
				case ViewPager.SCROLL_STATE_IDLE:
					// a drag at either end that did not settle wraps around to the other end
					if ((viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) && !settling) {
    					// Example with 4 pages: an unsettled drag at page 3 jumps to page 0, and
    					// one at page 0 jumps to page 3.
    					viewPager.setCurrentItem(0);
    				} else if (viewPager.getCurrentItem() == 0 && !settling) {
    					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
    				}
					break;
			}
		}
	}
	
	/**
	 * Each loop waits on its condition for up to three seconds, so stop() can end a wait early by
	 * signalling.
	 */
	private class AutoPlayTask implements Runnable {
		private ReentrantLock lock = new ReentrantLock();
		private Condition condition = lock.newCondition();
		
		private volatile boolean stopped = false;
		
		@Override
		public void run() {
			while (!stopped) {
				try {
					while (!stopped && banners.size() <= 0) {
						awaitTick();
					}
					if (stopped)
						break;
					awaitTick();
					synchronized (BannerView.this.lock) {
						if (banners.size() > 1) {
							// Wraps after the last page: with 3 banners index 2 becomes 0; the
							// index travels as arg1 to PageSwitchHandler.
							currentIndex = (currentIndex + 1) % banners.size();
							handler.obtainMessage(0, currentIndex, 0).sendToTarget();
						}
						LogUtil.logError("bannerAdSwitchTask",currentIndex+" imgList size:"+banners.size());
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				} finally {
					// If the wait in awaitTick threw, it returned with the lock still held; this
					// releases it.
					if (lock.getHoldCount() > 0) {
						lock.unlock();
					}
				}
			}
		}

		/**
		 * Takes the lock only if not already held, waits up to three seconds or until signalled,
		 * then releases it; exceptions are printed and swallowed.
		 */
		private void awaitTick() {
			try {
				if (lock.getHoldCount() <= 0) {
					lock.lock();
				}
				condition.awaitNanos(3000000000l);
				if (lock.getHoldCount() > 0) {
					lock.unlock();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Wakes a waiting awaitTick so a stopped task sees the flag at once.
		 */
		private void signalWaiters() {
			try {
				lock.lock();
				condition.signalAll();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
		}

		public void stop() {
			stopped = true;
			signalWaiters();
		}
	}
	
	public interface BannerActionListener {
		public void onPagerclick(BannerInfo info, int index);
		public void onCloseclick(BannerInfo info, boolean hasRemaining);
	}
	
	public void setOnPagerItemclickListener(BannerActionListener listener){
		this.pagerListener = listener;
	}
	
	
}
