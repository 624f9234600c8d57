// Stand-in for Droppy's DroppyMenuCustomItem (com.shehabic:droppy), kept under the shrunk name the app
// uses (b_2): a menu item shown as the given view; a(clickable) is setClickable.
package com.shehabic.droppy;

import android.view.View;

public class b_2 {
    final View view;
    boolean clickable = true;

    public b_2(View view) {
        this.view = view;
    }

    /** setClickable: only clickable items report clicks. */
    public b_2 a(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}
