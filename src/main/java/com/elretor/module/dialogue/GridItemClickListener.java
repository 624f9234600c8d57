/*
 * Click handler for one page of the small-emotion grid. The last cell deletes the emoticon or text
 * ending at the cursor; any other cell inserts "/" plus the emotion name at the cursor. The text
 * is replaced wholesale and the cursor then placed after the edit.
 */
package com.elretor.module.dialogue;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener {
   final Context context;
   /**
    * Offset of this page's first cell into DialogueUtils.emotionNames.
    */
   final int index;
   final MyGridView gridView;

   GridItemClickListener(MyGridView gridView, Context context, int index) {
      this.gridView = gridView;
      this.context = context;
      this.index = index;
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      new DialogueUtils(this.context);
      String[] names = DialogueUtils.emotionNames;
      if(this.gridView.inputField != null) {
         // The final cell of the page is the delete key.
         if(position == this.gridView.emotionIds.length - 1) {
            String text = this.gridView.inputField.getText().toString();
            int index = Selection.getSelectionEnd(this.gridView.inputField.getText());
            String first = text.substring(0, index);
            if(first.length() > 0) {
               // The text before the cursor is trimmed by stripEmoticonSuffix; nothing happens
               // when the cursor is already at the start.
               first = this.gridView.stripEmoticonSuffix(first);
               if(first.length() > 0) {
                  this.gridView.inputField.setText(first + text.substring(index));
               } else {
                  this.gridView.inputField.setText("" + text.substring(index));
               }

               Editable editable = this.gridView.inputField.getText();
               if(editable instanceof Spannable) {
                  // Cursor lands at the end of the trimmed prefix, where the removed text was.
                  Selection.setSelection((Spannable)editable, first.length());
               }
            }
         } else {
            CharSequence current = this.gridView.inputField.getText();
            int index = Selection.getSelectionEnd(current);
            String str = current.toString();
            // Cell position is shifted by the page offset: offset 20 and position 3 insert
            // names[23].
            str = str.substring(0, index) + "/" + names[this.index + position] + str.substring(index);
            this.gridView.inputField.setText(str);
            Editable editable = this.gridView.inputField.getText();
            if(editable instanceof Spannable) {
               // Cursor goes past the slash and name: cursor 5 and a two-letter name gives 5 + 2 +
               // 1 = 8.
               Selection.setSelection((Spannable)editable, index + names[this.index + position].length() + 1);
            }
         }
      }

   }
}
