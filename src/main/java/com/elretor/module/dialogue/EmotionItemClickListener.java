/*
 * Click handler for the big-emotion grid: it maps the clicked drawable id back to its tag, builds
 * a one-image JSON message naming a system gif, and passes it to the grid's static callback.
 */
package com.elretor.module.dialogue;

import android.view.View;
import android.widget.AdapterView;

class EmotionItemClickListener implements android.widget.AdapterView.OnItemClickListener {
   final MyBigEmotionGridView emotionGrid;

   EmotionItemClickListener(MyBigEmotionGridView emotionGrid) {
      this.emotionGrid = emotionGrid;
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      try {
         int emotionId = this.emotionGrid.emotionIds[position];
         // If the id is not found in bigEmotionResIds, index stays 0 and the first tag is used.
         int index = 0;
         int[] resIds = DialogueUtils.bigEmotionResIds;

         int n;
         for(int i = 0; i < resIds.length; ++i) {
            n = resIds[i];
            if(n == emotionId) {
               index = i;
               break;
            }
         }

         String tag = DialogueUtils.bigEmotionTags[index];
         n = tag.lastIndexOf("]");
         // Keeps the tag from index 2 up to its last "]"; a tag like "[#smile]" yields
         // "smile.gif". A tag with no "]" makes substring throw, which the catch below only logs.
         String content = "[{\"img\":{\"w\":\"0\",\"v\":\"" + tag.substring(2, n) + ".gif\",\"h\":\"0\",\"t\":\"sys\"}}]";
         MyBigEmotionGridView.reflectCache.invoke(new Object[]{content});
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
