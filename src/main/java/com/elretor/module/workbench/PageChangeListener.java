/*
 * Keeps the workbench banner pager, its handler and its dot indicators in step: selecting a page
 * sends message 4 with the new index and highlights the matching dot, dragging sends message 2 to
 * the handler, and going idle schedules the next slide.
 */
package com.elretor.module.workbench;

import android.os.Message;
import android.support.v4.view.ViewPager;

import com.elretor.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final WorkBenchFragment fragment;

    PageChangeListener(WorkBenchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        fragment.bannerHandler.sendMessage(Message.obtain(fragment.bannerHandler, 4, i, 0));

        // The null and length check skips the dots when none were built.
        if (null != fragment.indicators
                && fragment.indicators.length > 0) {
            for (int j = 0; j < fragment.indicators.length; j++) {
                // The modulo maps any page index onto the dots, e.g. with 3 dots page 7 lights dot
                // 1, so a pager with more pages than dots still highlights exactly one.
                if (i % fragment.indicators.length == j) {
                    fragment.indicators[j].setImageResource(R.drawable.oval_selected);
                } else {
                    fragment.indicators[j].setImageResource(R.drawable.oval_normal);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        switch (i) {
            case ViewPager.SCROLL_STATE_IDLE:
                fragment.bannerHandler.scheduleNextSlide();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                fragment.bannerHandler.sendEmptyMessage(2);
                break;
            default:
        }
    }
}
