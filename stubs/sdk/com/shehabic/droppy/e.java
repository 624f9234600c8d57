// Stand-in for Droppy's DroppyMenuPopup (com.shehabic:droppy 0.6.0; its AAR needs an appcompat jar no
// registry here serves, and its own R class), kept under the shrunk names the app uses: e is the popup,
// b() shows it; e.a_2 is its Builder, with a(item) = addMenuItem, a(callback) = setOnClick and a() = build.
// The popup is a platform PopupWindow under the anchor view, listing the items' views; a click on a
// clickable item calls the callback with the item's position and closes the popup.
package com.shehabic.droppy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class e {

    private final Context context;
    private final View anchor;
    private final List<b_2> items;
    private final com.shehabic.droppy.a_2 callback;
    private PopupWindow popup;

    e(Context context, View anchor, List<b_2> items, com.shehabic.droppy.a_2 callback) {
        this.context = context;
        this.anchor = anchor;
        this.items = items;
        this.callback = callback;
    }

    /** show */
    public void b() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final b_2 item = items.get(i);
            final int position = i;
            if (item.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            list.addView(item.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (item.clickable) {
                item.view.setClickable(true);
                item.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.call(v, position);
                        }
                        dismiss();
                    }
                });
            }
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    private void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }

    /** Droppy's DroppyMenuPopup.Builder. */
    public static class a_2 {
        private final Context context;
        private final View anchor;
        private final List<b_2> items = new ArrayList<b_2>();
        private com.shehabic.droppy.a_2 callback;

        public a_2(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        /** addMenuItem */
        public a_2 a(b_2 item) {
            items.add(item);
            return this;
        }

        /** setOnClick */
        public a_2 a(com.shehabic.droppy.a_2 callback) {
            this.callback = callback;
            return this;
        }

        /** build */
        public e a() {
            return new e(context, anchor, new ArrayList<b_2>(items), callback);
        }
    }
}
