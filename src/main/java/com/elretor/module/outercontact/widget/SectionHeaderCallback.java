/*
 * Lets a sectioned list map positions to header ids, pick and bind each header's view, and report
 * header clicks.
 */
package com.elretor.module.outercontact.widget;

import android.view.View;

public interface SectionHeaderCallback {
    public int getHeaderId(int position);
    
    public int getHeaderViewType(int headerId, int position);
    
    public void bindHeaderView(View view, int headerId, int headerType, int position);

    public void onHeaderClick(int headerId, int position);
}
