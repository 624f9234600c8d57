/*
 * Pager adapter over a fixed list of prebuilt page views: a page is added to the pager when
 * instantiated and removed when destroyed, and the list view itself serves as the page key.
 */
package com.elretor.module.dialogue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
   List pages;

   public ViewPagerAdapter(List pages) {
      this.pages = pages;
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   @Override
   public int getCount() {
      return this.pages.size();
   }

   @Override
   public int getItemPosition(Object object) {
      // The superclass answer keeps current pages in place, so changing the list alone does not
      // rebuild visible pages.
      return super.getItemPosition(object);
   }

   @Override
   public void destroyItem(View container, int position, Object object) {
      ((ViewPager)container).removeView((View)this.pages.get(position));
   }

   @Override
   public Object instantiateItem(View container, int position) {
      ((ViewPager)container).addView((View)this.pages.get(position));
      // Returning the same view that was added lets isViewFromObject match by identity.
      return this.pages.get(position);
   }
}
