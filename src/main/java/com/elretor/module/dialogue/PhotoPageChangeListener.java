/*
 * Page listener for the photo viewer that refreshes the activity's current-page state when a page
 * is selected.
 */
package com.elretor.module.dialogue;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
   final PhotoScrollActivity activity;

   PhotoPageChangeListener(PhotoScrollActivity activity) {
      this.activity = activity;
   }

   public void onPageScrollStateChanged(int state) {
   }

   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public void onPageSelected(int position) {
      // A selected position beyond the adapter's count is ignored.
      if(position < this.activity.adapter.getCount()) {
         this.activity.updateCurrentPage();
      }

   }
}
