/*
 * Grid adapter that shows one image cell per emotion drawable id. Cells are square image views
 * sized and padded in density-independent pixels, converted by dpToPx, and recycled views only get
 * their image swapped.
 */
package com.elretor.module.dialogue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class EmotionGridAdapter extends BaseAdapter {
   private Context context;
   private int[] emotionIds;

   EmotionGridAdapter(Context context, int[] emotionIds) {
      this.context = context;
      this.emotionIds = emotionIds;
   }

   public int getCount() {
      return this.emotionIds.length;
   }

   /**
    * Returns the position, not the drawable id; callers needing the id must index emotionIds
    * themselves.
    */
   public Object getItem(int position) {
      return Integer.valueOf(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView;
      // Size, scale type and padding are set only on a fresh view; a recycled view keeps them and
      // only its image changes below.
      if(convertView == null) {
         imageView = new ImageView(this.context);
         // Each cell is a 40dp square with 4dp padding on every side.
         int dimension = dpToPx(this.context, 40.0F);
         android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(dimension, dimension);
         imageView.setLayoutParams(params);
         imageView.setAdjustViewBounds(false);
         imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         int dp4 = dpToPx(this.context, 4.0F);
         imageView.setPadding(dp4, dp4, dp4, dp4);
      } else {
         imageView = (ImageView)convertView;
      }

      imageView.setImageResource(this.emotionIds[position]);
      return imageView;
   }

   public static int dpToPx(Context context, float dp) {
      float density = context.getResources().getDisplayMetrics().density;
      // Adding 0.5 before truncating rounds to nearest: 4dp at density 1.875 gives 7.5 + 0.5 =
      // 8.0, so 8 pixels.
      return (int)(dp * density + 0.5F);
   }
}
