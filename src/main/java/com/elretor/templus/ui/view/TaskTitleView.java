/*
 * Inflates a title bar layout, keeps references to its buttons, badges and centre title, and lets
 * the host screen attach click listeners and switch parts on or off. A popup is built lazily on
 * first show and then reused. Its two rows and its background carry the three package-private
 * popup click listeners, which close the popup and forward position 0 or 1 to
 * onItemSelectedListener. The popup's two check icons exist only after the popup is built, so
 * showUnderwayTab and showFinishTab open it before touching them.
 */
package com.elretor.templus.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.view.BadgeView;

/**
 * Title bar for the task screens, with a popup for switching the task list.
 */
public class TaskTitleView extends LinearLayout {

    private ImageButton addButton;
    private ImageView moreButton;
    private ImageView noticeLeftIcon;
    private ImageView noticeRightIcon;
    private ImageView backButton;
    private RelativeLayout noticeLayout;
    private RelativeLayout noticeRightLayout;
    private BadgeView leftBadge;
    private BadgeView rightBadge;

    private LinearLayout centerTitleLayout;
    private ImageView guideImage;
    private TextView centerTextView;

    private PopupWindow popupWindow;
    /**
     * Check icons inside the popup; both stay null until initPopupWindow runs.
     */
    private ImageView popupWindowIcon, popupIcon;

    /**
     * Package-private so the popup listeners can read it. It stays null until
     * setOnSelectedItemClickListener is called, and those listeners check for null.
     */
    OnItemSelectedListener onItemSelectedListener;

    public TaskTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TaskTitleView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates view_task_title straight into this layout, so each findViewById below searches the
     * inflated children. An id missing from the layout leaves its field null, and the setter that
     * uses that field then throws.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_task_title, this);
        addButton = (ImageButton) findViewById(R.id.bt_add);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        noticeLeftIcon = (ImageView) findViewById(R.id.iv_notice);
        noticeRightIcon = (ImageView) findViewById(R.id.iv_notice_right);
        backButton = (ImageView) findViewById(R.id.iv_back);
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        noticeRightLayout = (RelativeLayout) findViewById(R.id.rl_notice_right);
        leftBadge = (BadgeView) findViewById(R.id.tv_notice_count);
        rightBadge = (BadgeView) findViewById(R.id.tv_notice_count_right);
        centerTitleLayout = (LinearLayout) findViewById(R.id.ll_task_list_title);
        centerTextView = (TextView) findViewById(R.id.task_list_underway_or_finish);
        guideImage = (ImageView) findViewById(R.id.img_guide_question);
    }


    /**
     * Creates the popup only on the first call and reuses it afterwards, anchoring it below the
     * given view each time.
     */
    private void showPopup(View view) {
        if (popupWindow == null) {
            initPopupWindow();
        }
        popupWindow.showAsDropDown(view);
    }

    /**
     * Opens the popup with popupIcon shown and popupWindowIcon hidden. showPopup has to run first
     * because it is what creates both icons.
     */
    public void showUnderwayTab() {
        showPopup(this);
        popupWindowIcon.setVisibility(View.INVISIBLE);
        popupIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Same popup as showUnderwayTab, with the opposite icon shown.
     */
    public void showFinishTab() {
        showPopup(this);
        popupIcon.setVisibility(View.INVISIBLE);
        popupWindowIcon.setVisibility(View.VISIBLE);
    }


    private void initPopupWindow() {
        // Inflated without a parent because the PopupWindow becomes the view's host.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.task_list_popupwindow, null);
        popupWindow = new PopupWindow(layout);
        // On Android a PopupWindow needs a background drawable, together with focus and outside
        // touch, to receive touches outside its content and the back key so that it can close
        // itself.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sized to the full display width and height in pixels, so the popup's background layer
        // covers the area below the anchor and catches the taps that close it.
        popupWindow.setWidth(dm.widthPixels);
        popupWindow.setHeight(dm.heightPixels);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.rl_task_lsit_popup_title);
        RelativeLayout relativeLayout2 = (RelativeLayout) layout.findViewById(R.id.rl_task_lsit_popup_title_finish);
        RelativeLayout relativeLayout3 = (RelativeLayout) layout.findViewById(R.id.rl_pop_bg);
        popupIcon = (ImageView) layout.findViewById(R.id.iv_popup);
        popupWindowIcon = (ImageView) layout.findViewById(R.id.iv_popupwindow);

        // The first row reports position 0, the second row reports 1, and the background only
        // closes the popup.
        relativeLayout.setOnClickListener(new PopupItemClickListener(this));

        relativeLayout2.setOnClickListener(new PopupFinishClickListener(this));

        relativeLayout3.setOnClickListener(new PopupOutsideClickListener(this));
    }

    /**
     * Returns true only when a visible popup was actually closed. It returns false when the popup
     * was never built or is already hidden, so callers can tell whether anything changed.
     */
    public boolean dismissPopup() {
        boolean dismiss = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            dismiss = true;
        }
        return dismiss;
    }

    public void setNoticeOnClickListener(OnClickListener listener) {
        // One listener serves both the left and the right notice icon.
        noticeLeftIcon.setOnClickListener(listener);
        noticeRightIcon.setOnClickListener(listener);
    }

    public void setLeftBackOnClickListener(OnClickListener backOnClickListener) {
        this.backButton.setOnClickListener(backOnClickListener);
    }

    public void setRightAddOnClickListener(OnClickListener addOnClickListener) {
        this.addButton.setOnClickListener(addOnClickListener);
    }

    public void setRightMoreOnClickListener(OnClickListener onClickListener) {
        this.moreButton.setOnClickListener(onClickListener);
    }

    public void setOnSelectedItemClickListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setCenterTitleOnClickListener(OnClickListener onClickListener) {
        this.centerTitleLayout.setOnClickListener(onClickListener);
    }

    public void setGuideImgOnclickListener(OnClickListener onclickClickListener) {
        this.guideImage.setOnClickListener(onclickClickListener);
    }

    public void setCenterText(String text) {
        this.centerTextView.setText(text);
    }

    /**
     * Shows the left notice area and the more button, and hides the right notice area and the back
     * button.
     */
    public void showDefaultTitle() {
        noticeLayout.setVisibility(View.VISIBLE);
        noticeRightLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
    }

    public void setLeftUnReadCount(int unReadCount) {
        // Only the left badge's visibility changes and the count itself is not written anywhere. A
        // count of zero or less hides the badge.
        if (unReadCount > 0) {
            leftBadge.setVisibility(View.VISIBLE);
        } else {
            leftBadge.setVisibility(View.GONE);
        }
    }

    /**
     * position is 0 for the popup's first row and 1 for its second; view is the row that was
     * tapped.
     */
    public static interface OnItemSelectedListener {
        public void onItemClick(int position, View view);
    }

}
