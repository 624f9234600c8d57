// Stand-in for Droppy's DroppyClickCallbackInterface (com.shehabic:droppy), kept under the shrunk name the
// app uses (a_2): called with the clicked item's view and its position in the menu.
package com.shehabic.droppy;

import android.view.View;

public interface a_2 {
    void call(View v, int id);
}
