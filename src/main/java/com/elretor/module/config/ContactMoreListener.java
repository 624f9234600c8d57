/*
 * Opens the contact detail's "more" popup with two rows, set remark name and delete, and shows it
 * just below the tapped view. The popup is built once and cached in the activity's popupWindow
 * field, so later taps only show it again. Each row's listener gets this object so it can reach
 * the same activity.
 */
package com.elretor.module.config;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableRow;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

/**
 * 更多事件监听
 */
class ContactMoreListener implements View.OnClickListener {
    /**
     * Shared with SetNameClickListener and DeleteClickListener, which reach the activity through
     * this field.
     */
    final ContactDetailActivity activity;

    ContactMoreListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click is reported before anything else, so it is counted even when the popup is
        // already showing.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_more_sign_click));
        // The popup is built only on the first tap; after that the cached window and its row
        // listeners are reused.
        if (activity.popupWindow == null) {
            View contentView = View.inflate(activity.mContext, R.layout.contactsdetail_btn_more, null);
            // The size is fixed at 150 by 100 dp and converted to pixels for the current screen.
            activity.popupWindow = new PopupWindow(contentView, AppUtils.dpToPxGlobal(150),
                    AppUtils.dpToPxGlobal(100));
            // The background is a fully transparent ColorDrawable, so only the inflated layout is
            // visible.
            activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            activity.popupWindow.setFocusable(true);
            activity.popupWindow.setOutsideTouchable(true);

            TableRow trSetName = (TableRow) contentView.findViewById(R.id.tr_setname);
            TableRow trDelete = (TableRow) contentView.findViewById(R.id.tr_delete);

            trSetName.setOnClickListener(new SetNameClickListener(this));
            trDelete.setOnClickListener(new DeleteClickListener(this));
        }
        // A tap while the popup is already open does nothing, so the same window is never shown
        // twice.
        if (!activity.popupWindow.isShowing()) {
            int xPos[] = new int[2];
            v.getLocationOnScreen(xPos);
            // X puts the popup's right edge 4 dp past the anchor's right edge; at 2x density with
            // the anchor at 900 px, 60 px wide, and a 300 px popup, x = 900 - 300 + 60 + 8 = 668.
            // Y is the anchor's bottom edge.
            activity.popupWindow.showAtLocation(activity.mTitleBar, Gravity.NO_GRAVITY, xPos[0]
                    - activity.popupWindow.getWidth() + v.getWidth() + AppUtils.dpToPxGlobal(4), xPos[1] + v.getHeight());
        }
    }
}
