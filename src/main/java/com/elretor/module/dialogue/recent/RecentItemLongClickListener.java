/*
 * Handles long presses on the recent-conversation list. It builds a pin, unpin or delete menu for
 * the pressed row and shows it through DialogUtils, together with a RecentItemActionListener that
 * holds this listener, and through it the fragment, plus the item. Header rows and a few special
 * rows get no menu. Exceptions are logged, and the press still counts as handled.
 */
package com.elretor.module.dialogue.recent;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.common.profile.FeedbackAccountRequest;
import com.elretor.util.DialogUtils;
import com.elretor.util.ExceptionLogger;

class RecentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecentContactFragment fragment;

    RecentItemLongClickListener(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Header rows return false below, so the long press on them is not consumed.
        if (position >= fragment.recentContactList.getHeaderViewsCount()) {
            int count = fragment.recentContactList.getHeaderViewsCount();
            int pos = position;
            // For example, with two headers, position 5 maps to adapter index 3.
            if (count > 0 && position >= count) {
                pos = position - count;
            }
            try {
                RecentMessageItem item = fragment.recentAdapter.getItemAt(pos);
                if (item != null) {
                    if (item.getType() == 1) {
                        FeedbackAccountRequest reqBuilder = new FeedbackAccountRequest();
                        final int feedbackUid = FeedbackAccountRequest.getSavedUid();
                        // A type 1 row whose uid equals the saved feedback uid gets no menu, but
                        // the press is still consumed.
                        if (feedbackUid == item.getUid()) {
                            return true;
                        }
                    } else if (item.getType() == 17 && item.getTargetId() == 2) { // 工作助手隐藏
                        return true;
                    }

                    String titles[] = null;
                    int flags[] = null;

                    // The flags are the codes that RecentItemActionListener receives as flag: 0
                    // unpins, 1 pins, 2 deletes. Types 16 and 19 offer only pinning. When pinned,
                    // type 16 offers only unpinning.
                    int topTag = item.getTopFlag();
                    if (topTag == 0) {
                        // 非置顶操作
                        if (item.getType() == 16 || 19 == item.getType()) {
                            titles = new String[]{fragment.getString(R.string.setchattop)};
                            flags = new int[]{1};
                        } else {
                            titles = new String[]{fragment.getString(R.string.setchattop),
                                    fragment.getString(R.string.canclechat)};
                            flags = new int[]{1, 2};
                        }
                    } else if (topTag == 1) {
                        // 置顶操作
                        if(item.getType() == 16){
                            titles = new String[]{fragment.getString(R.string.canclechattop)};
                            flags = new int[]{0,};
                        }else{
                            titles = new String[]{fragment.getString(R.string.canclechattop),
                                    fragment.getString(R.string.canclechat)};
                            flags = new int[]{0, 2};
                        }


                    }

                    // 弹出选择框
                    DialogUtils.showIdOptionMenu(fragment.activity, new RecentItemActionListener(this, item), titles, flags);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // Returning true consumes the long press for every data row, including those that got
            // no menu, so no click follows it.
            return true;
        }
        return false;
    }
}
