/*
 * A LinearLayout header that inflates the titlebar layout into itself and offers setters that
 * switch between arrangements of a left button, a center title with an optional second line, a
 * right button, right-side text views and several icons. The constructors find every child view
 * once through bindViews. After that, each public method only changes the text, visibility,
 * background, size or listener of those stored views. The main layout methods, such as
 * setAllTexts, setTextsClearRight and showCenterText, first make the bar and defaultLayout
 * visible. The many short methods at the end only forward to them. releaseViews sets many of the
 * stored views to null, and later calls that touch those views throw NullPointerException.
 */
package com.elretor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;

import pl.droidsonroids.gif.GifImageView;

/**
 * The ResourceAsColor lint check is turned off for the whole class. Setters that take a colour
 * resource id still look it up through getResources().getColor, while setTitleBarRightBtnColor,
 * setTitleBarBg and similar setters take colour values.
 */
@SuppressLint("ResourceAsColor")
public class TitleBar extends LinearLayout {

    /**
     * The inflater is kept so that releaseViews can use it and then drop it.
     */
    private LayoutInflater inflater;

    /**
     * inflate with this as the root attaches the layout to the TitleBar and returns the TitleBar
     * itself, so this field refers to the bar, not to a separate child.
     */
    private LinearLayout rootLayout;

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private RelativeLayout rightLayout2;
    private LinearLayout centerLayout;
    private TextView nameText;
    private TextView centerText;
    private TextView centerBottomText;
    private TextView contentStatusText;
    /**
     * The left-side text that shows the unread count, a back label or any given text.
     * setLeftBtnListener gives it the same click listener as the left button.
     */
    private TextView unreadNumText;
    private TextView rightTextView;
    private TextView rightTextView2;
    private ImageView stateIcon;

    /**
     * A separate left-side group with its own text, button and listeners, shown by
     * showOrganizeBack and setOrganizeText.
     */
    private LinearLayout organizeBackLayout;

    private TextView organizeLeftText;

    private Button organizeLeftButton;

    private Button leftButton;

    private Button rightButton;
    private ImageView dotImage;

    private ProgressBar loginProgress;
    private ProgressBar messageProgress;
    private Button refreshButton;

    private ImageView workmeetingDetailIcon;

    /**
     * An animated GIF arrow from the android-gif-drawable library, shown and hidden by
     * setArrowVisility.
     */
    private GifImageView shanshuoArrow;
    private ImageView arrowTop;

    /**
     * Made visible by every layout method that calls showView(defaultLayout).
     */
    private View defaultLayout;

    /**
     * Null-checked in setTitleBarBg, in case the layout has no view with this id.
     */
    private View titleBar;

    /**
     * Null-checked in setLineVisbility, and set to null by releaseViews.
     */
    private View titleBarLine;

    /**
     * Both constructors bind the child views right away, so every setter can be called straight
     * after construction.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public TitleBar(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Binding is the only setup step.
     */
    private void initLayout(Context context) {
        bindViews(context);
    }

    /**
     * 居中样式
     * @param left   左边字符
     * @param center 中间字符
     */
    public void showTitles(String left, String center) {
        setLeftAndCenterText(left, center);
    }

    /**
     * 设置按钮显示或不显示
     */
    private void setLeftButtonShown(boolean visible) {
        // A visible left button gets the back selector as its background each time, which replaces
        // any background set before.
        if (visible) {
            leftButton.setBackgroundResource(R.drawable.back_task_detail_selector);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            // The background is also cleared, so a hidden button keeps no drawable.
            leftButton.setBackgroundDrawable(null);
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * 居中样式
     * @param center center text
     */
    public void showCenterText(String center) {
        // This keeps only the center title: the left button is hidden with its background cleared,
        // and the right button is hidden.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);
        setLeftButtonShown(false);
        hideView(rightButton);
        centerText.setText(center);
    }

    /**
     * 居左居中样式
     */
    public void setLeftAndCenterText(String left, String center) {
        // The left button's visibility and background stay as they were; only its text changes,
        // and the right button is hidden.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);
        hideView(rightButton);

        if (left != null && left.equals(getResources().getString(R.string.back))) {
        }

        leftButton.setText(left);
        centerText.setText(center);
    }

    /**
     * 设置按钮的居中居右样式
     */
    public void setCenterAndRightText(String left, String center, boolean isVisible) {

        // The first argument becomes the center title and the second becomes the right button's
        // text. The boolean alone decides whether the right button is shown, and the left button
        // is hidden.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);
        setLeftButtonShown(false);
        rightButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        centerText.setText(left);
        rightButton.setText(center);
    }

    /**
     * 显示隐藏按钮
     */
    public void setRightVisibilitity(int v) {
        // v is one of View.VISIBLE, View.INVISIBLE or View.GONE.
        rightButton.setVisibility(v);
    }

    /**
     * 居左居中居右的全能样式
     */
    public void setAllTexts(String left, String center, String right) {

        // The right button is hidden first and shown again only when right is not null. For
        // example, setAllTexts("Back", "Chat", null) shows the left button and the title with no
        // right button. A null left hides the left button and also clears its text.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);
        hideView(rightButton);

        if (left != null) {
            setLeftButtonShown(true);
        } else {
            setLeftButtonShown(false);
        }

        leftButton.setText(left);
        centerText.setText(center);

        if (right != null) {
            showView(rightButton);
            rightButton.setText(right);
        } else {
            hideView(rightButton);
        }
    }

    /**
     * 右边内容
     */
    public void setRightContent(String right) {

        // Only the right button changes; the bar, the left button and the title are left as they
        // are.
        if (right != null) {
            showView(rightButton);
            rightButton.setText(right);
        } else {
            hideView(rightButton);
        }
    }

    public void setRightStyle(String right) {

        // Unlike setRightContent, a null text does nothing here: the right button keeps its
        // current visibility.
        if (right != null) {
            showView(rightButton);
            rightButton.setText(right);
            rightButton.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public void setBtnRightText(String text) {

        // The button becomes plain text: 15sp, 5px left padding, and a transparent background that
        // replaces any icon. A null text leaves everything unchanged.
        if (text != null) {
            showView(rightButton);
            rightButton.setText(text);
            rightButton.setTextSize(15);
            rightButton.setPadding(5, 0, 0, 0);
            rightButton.setBackgroundColor(0);
        }
    }

    public void setRightTextViewText(String text) {
        // The right button is always hidden, and then the text view shows the text. With a null
        // text, the text view keeps its current state.
        hideView(rightButton);
        setRightTxt(text);
    }

    public void hideRightTextView() {
        rightTextView.setVisibility(View.GONE);
    }

    public void showLeftButton() {
        setLeftButtonShown(true);
    }

    public void setBtnLeftText(String text) {
        if (text != null) {
            // setLeftButtonShown(true) sets the back selector, and the transparent background set
            // a few lines below then replaces it. This leaves a text-only button with the titlebar
            // name colour, 15sp and a dimension-based left padding.
            setLeftButtonShown(true);
            leftButton.setText(text);
            leftButton.setTextColor(getResources().getColor(R.color.titlebar_name_color));
            leftButton.setTextSize(15);
            leftButton.setPadding(getResources().getDimensionPixelSize(R.dimen.fengxiaowei_15), 0, 0, 0);
            leftButton.setBackgroundColor(0);
        }
    }

    public void setRightTxt(String text) {
        // A null text is ignored and does not hide the text view; hideRightTextView does that.
        if (text != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(text);
        }
    }

    /**
     * 显示小红点
     */
    public void showDot() {
        // The dot and the right button are separate views, so showing the dot does not change the
        // right button.
        dotImage.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏小红点
     */
    public void hideDot() {
        dotImage.setVisibility(View.GONE);
    }

    /**
     * 只设置左中
     * @param right  无效
     */
    public void setTextsClearRight(String left, String center, String right) {

        // The right argument is not read. The right button's text is set to an empty string, but
        // its visibility is kept, so a visible icon button stays visible.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);

        if (left != null) {
            setLeftButtonShown(true);
            if (left != null && left.equals(getResources().getString(R.string.back))) {
            }
        } else {
            setLeftButtonShown(false);
        }

        leftButton.setText(left);
        centerText.setText(center);

        // Clearing the text here keeps an earlier right label from showing under a new title.
        rightButton.setText("");

    }

    /**
     * 居左居中右边按钮且按钮可点击样式
     */
    public void setTextsWithRightButton(String left, String center, String right) {

        // The right button is shown first and then hidden again for a null right, so the end state
        // matches setAllTexts.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);
        showView(rightButton);

        if (left != null) {
            setLeftButtonShown(true);
        } else {
            setLeftButtonShown(false);
        }

        leftButton.setText(left);
        centerText.setText(center);

        if (right != null) {
            showView(rightButton);
            rightButton.setText(right);
        } else {
            hideView(rightButton);
        }
    }

    /**
     * The icon replaces the button's background, and any button text stays on top of it.
     */
    public void setTitleBarRightBtnDrawable(int iconId) {
        rightButton.setBackgroundResource(iconId);
    }

    public void hideLeftButtons() {
        // The unread/back text on the left is hidden too, so nothing stays on the left side.
        setLeftButtonShown(false);
        setLeftReadTextVisibility(View.GONE);
    }

    public void setTitleBarRightBtnColor(int color) {
        rightButton.setTextColor(color);
    }

    public void showLeftAndCenter(String left, String center) {
        // Only the left text and the title change; the left button's visibility and background
        // stay as they were.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);
        hideView(rightButton);

        leftButton.setText(left);
        centerText.setText(center);
    }

    /**
     * 设置左按钮监听
     */
    public void setLeftBtnListener(OnClickListener listener) {
        // Both the left button and the unread/back text get the same listener, so tapping either
        // one has the same effect.
        leftButton.setOnClickListener(listener);
        unreadNumText.setOnClickListener(listener);
    }

    /**
     * 设置右按钮监听
     */
    public void setRightBtnListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightTextViewListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    /**
     * The listener is set on the rightLayout2 container, not on rightTextView2, so a tap anywhere
     * in that container triggers it.
     */
    public void setRightTextView2Listener(OnClickListener listener) {
        rightLayout2.setOnClickListener(listener);
    }

    /**
     * setClickable only stops click handling, and the button looks the same. setRightBtnEnabled
     * also changes the button's enabled look.
     */
    public void setRightBtnClickable(boolean clickable) {

        rightButton.setClickable(clickable);
    }

    public void setRightBtnEnabled(boolean e) {
        rightButton.setEnabled(e);
    }

    /**
     * 初始化
     */
    private void bindViews(Context c) {
        // bindViews runs once from the constructors; calling it again would inflate a second copy
        // of the layout into the bar.
        inflater = LayoutInflater.from(c);

        // The layout's children are added to this bar, so the findViewById calls below search the
        // inflated views.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.titlebar, this);
        // findViewById returns null for an id missing from the layout; only titleBar and
        // titleBarLine are null-checked later.
        defaultLayout = findViewById(R.id.default_layout);

        titleBar = findViewById(R.id.title_bar);

        titleBarLine = findViewById(R.id.title_bar_line);

        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        centerLayout = (LinearLayout) findViewById(R.id.ll_center);
        nameText = (TextView) findViewById(R.id.tv_name);
        stateIcon = (ImageView) findViewById(R.id.iv_state);
        leftButton = (Button) findViewById(R.id.btn_left);
        unreadNumText = (TextView) findViewById(R.id.tv_unread_num);

        centerText = (TextView) findViewById(R.id.tv_center);
        centerBottomText = (TextView) findViewById(R.id.tv_state);
        rightButton = (Button) findViewById(R.id.btn_right);
        dotImage = (ImageView) findViewById(R.id.dot_img);

        loginProgress = (ProgressBar) findViewById(R.id.pb_login_statu);
        messageProgress = (ProgressBar) findViewById(R.id.pb_getMessage_statu);
        refreshButton = (Button) findViewById(R.id.refresh_small);

        contentStatusText = (TextView) findViewById(R.id.tv_content_statu);

        organizeBackLayout = (LinearLayout) findViewById(R.id.ll_organize_back);
        organizeLeftButton = (Button) findViewById(R.id.iv_organize_left);
        organizeLeftText = (TextView) findViewById(R.id.tv_organize_left);
        rightTextView = (TextView) findViewById(R.id.btn_right_textview);

        rightTextView2 = (TextView) findViewById(R.id.btn_right_textview2);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        rightLayout2 = (RelativeLayout) findViewById(R.id.right_layout2);

        shanshuoArrow = (GifImageView) findViewById(R.id.shanshuo_arrow);
        arrowTop = (ImageView) findViewById(R.id.arrow_top);
        workmeetingDetailIcon = (ImageView) findViewById(R.id.iv_workmeeting_detail);
    }


    /**
     * 隐藏View
     */
    private void hideView(View view) {

        // Neither helper checks for null, so using them after releaseViews throws.
        view.setVisibility(View.GONE);
    }

    /**
     * 显示View
     */
    private void showView(View view) {

        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Debug logging happens only when the app's memoryScale is not 1.0; drawing itself is left
        // to LinearLayout.
        if (IMOApp.getInstance().memoryScale != 1.0)
            AppLog.logDebugPlain("TitleBar", "TitleBar ------->onDraw");
        super.onDraw(canvas);
    }

    /**
     * 隐藏右按钮但是占着位置
     */
    public void makeRightButtonInvisible() {
        // INVISIBLE keeps the button's space in the layout, so the other views do not move.
        // hideRightButton uses GONE instead.
        rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏右侧按钮，并且不占据位置
     */
    public void hideRightButton() {
        // Same effect as collapseRightButton and several of the aliases below.
        rightButton.setVisibility(View.GONE);
    }

    /**
     * 显示rightbutton
     */
    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 在titlebar左边按钮内显示文字+状态
     */
    public void setLeftTextViewStatusContent(String content) {
        // The status text is shown each time it is set; there is no matching method here that
        // hides it.
        contentStatusText.setVisibility(View.VISIBLE);
        contentStatusText.setText(content);
    }

    /**
     * 设置右边按钮的大小
     */
    public void setRightButtonSize(int height, int width) {
        // The sizes are in pixels. The existing layout params are changed and passed back through
        // setLayoutParams so the new size is applied.
        ViewGroup.LayoutParams lp = rightButton.getLayoutParams();
        lp.height = height;
        lp.width = width;
        rightButton.setLayoutParams(lp);
    }

    /**
     * 隐藏右侧按钮，并且不占据位置
     */
    public void collapseRightButton() {
        // Same effect as hideRightButton.
        rightButton.setVisibility(View.GONE);
    }

    public void setTitleBarLeftBtnDrawable(int iconId) {
        leftButton.setBackgroundResource(iconId);
    }

    /**
     * defaultLayout is not touched here, and the right button is shown along with the organize
     * group.
     */
    public void showOrganizeBack() {
        setVisibility(View.VISIBLE);
        setLeftButtonShown(false);
        showView(rightButton);

        organizeBackLayout.setVisibility(View.VISIBLE);
    }

    public void setOrganizeText(String leftText, String centerText) {
        // Only GONE is turned into VISIBLE; an INVISIBLE group stays invisible.
        if (organizeBackLayout.getVisibility() == View.GONE) {
            organizeBackLayout.setVisibility(View.VISIBLE);
        }
        organizeLeftText.setText(leftText);
        // The centerText parameter hides the field of the same name, so the field is reached
        // through this.
        this.centerText.setText(centerText);

    }

    public void setOrganizeBackOnClickListener(OnClickListener listener) {
        organizeBackLayout.setOnClickListener(listener);
    }

    public void setOrganizeBackViewOnTouch(OnTouchListener listener) {
        organizeBackLayout.setOnTouchListener(listener);
    }

    /**
     * 刷新按钮
     */
    public void setOrganizeLeftBtn(OnClickListener listener) {
        // The listener goes to the small refresh button, not to organizeLeftButton.
        refreshButton.setOnClickListener(listener);

    }

    public void setLeftBtnLeftMargin(int leftMargin) {
        // The cast requires the left button's parent to use LinearLayout params; with any other
        // parent this throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        lp.setMargins(leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        leftButton.setLayoutParams(lp);
    }

    public void setLeftBtnVisible(boolean visible) {
        // Same as calling setLeftButtonShown with the same value, including its background
        // handling.
        if (visible) {
            setLeftButtonShown(true);
        } else {
            setLeftButtonShown(false);
        }
    }

    public void setCenterText(String str) {
        // A null or empty string is ignored and the old title stays. showCenterText is the method
        // that can clear it.
        if (str != null && !"".equals(str)) {
            centerText.setText(str);
        }
    }

    public void setRightRes(int res) {
        // The background changes only while the button is VISIBLE. A call made while it is hidden
        // is lost, even after the button is shown again.
        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setBackgroundResource(res);
        }
    }

    public void setLeftRes(int res) {
        // Like setRightRes, a call made while the left button is hidden is lost.
        if (leftButton.getVisibility() == View.VISIBLE) {
            leftButton.setBackgroundResource(res);
        }
    }

    /**
     * 换右按钮背景
     */
    public void setRightButtonBackground(int rid, boolean needFindViewById) {
        // Both branches set the same background. With true, the button is also made visible; with
        // false, its visibility is left as it is.
        if (needFindViewById) {
            rightButton.setBackgroundResource(rid);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setBackgroundResource(rid);
        }
    }

    public void setBtnRightTextColor(int resId) {
        // resId is a colour resource id, looked up here; setTitleBarRightBtnColor takes a colour
        // value instead.
        rightButton.setTextColor(getResources().getColor(resId));

    }

    public void setBtnRightTextColorSelector(int resId) {
        // The colour state list lets the text colour follow the button's pressed and disabled
        // states.
        rightButton.setTextColor(getResources().getColorStateList(resId));

    }

    public void setCenterTextSize(float size) {
        // setTextSize(float) reads the size as scaled pixels (sp).
        centerText.setTextSize(size);
    }

    public void setCenterBottomText(String text) {
        centerBottomText.setText(text);
    }

    public void setCenterBottomVisibility(int visibity) {
        // Visibility is only set when it differs from the current value.
        if (centerBottomText.getVisibility() != visibity) {
            centerBottomText.setVisibility(visibity);
        }
    }

    public void setLeftImageVisivility(int visibility) {
        // Both INVISIBLE and GONE clear the background; VISIBLE puts the back selector back.
        if (visibility != View.VISIBLE) {
            organizeLeftButton.setBackgroundDrawable(null);
        } else {
            organizeLeftButton.setBackgroundResource(R.drawable.back_task_detail_selector);
        }
        organizeLeftButton.setVisibility(visibility);
    }

    public void setDialogueCount(int count, boolean isBack) {
        // The text is always made visible. With isBack the back label is shown and count is
        // ignored. Otherwise 150 gives the title plus "(99+)", 5 gives the title plus "(5)", and 0
        // or a negative count gives the title alone.
        unreadNumText.setVisibility(View.VISIBLE);
        if (isBack) {
            unreadNumText.setText(IMOApp.getInstance().getString(R.string.back));
            return;
        }

        if (count > 99) {
            unreadNumText.setText(IMOApp.getInstance().getString(R.string.dialgue_title) + "(99+)");
        } else if (count <= 0) {
            unreadNumText.setText(IMOApp.getInstance().getString(R.string.dialgue_title));
        } else {
            unreadNumText.setText(IMOApp.getInstance().getString(R.string.dialgue_title) + "(" + count + ")");
        }
    }

    public void showLeftBackText() {
        unreadNumText.setVisibility(View.VISIBLE);
        // This sets a fixed literal, while setDialogueCount uses the R.string.back resource.
        unreadNumText.setText("返回");
    }

    public void setLeftReadText(String str) {
        unreadNumText.setVisibility(View.VISIBLE);
        unreadNumText.setText(str);
    }

    public void setLeftReadTextVisibility(int visibility) {
        // Only this text changes; the left button is not affected.
        unreadNumText.setVisibility(visibility);
    }

    public void setCenterTextOnly(String center) {
        // Like showCenterText, but the left button's state is left unchanged.
        setVisibility(View.VISIBLE);
        showView(defaultLayout);
        hideView(rightButton);

        centerText.setText(center);
    }

    public void setTitleBarBg(int color) {
        // This colours the titleBar view found in bindViews, not the three side areas that
        // setTitleBgColor colours.
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    public void setCenterTextViewColor(int color) {
        if (centerText != null) {
            centerText.setTextColor(color);
        }
    }

    /**
     * The line's visibility changes only if the layout contains it.
     */
    public void setLineVisbility(boolean visbility) {
        if (visbility) {
            if (titleBarLine != null) {
                titleBarLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleBarLine != null) {
                titleBarLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE removes the arrow from the layout rather than just hiding it.
     */
    public void setArrowVisility(boolean visbility) {
        if (visbility) {
            shanshuoArrow.setVisibility(View.VISIBLE);
        } else {
            shanshuoArrow.setVisibility(View.GONE);
        }
    }

    public void setArrowListener(OnClickListener listener) {
        shanshuoArrow.setOnClickListener(listener);
    }


    /**
     * This arrow is separate from shanshuoArrow, with its own visibility and listener.
     */
    public void setArrowTopVisility(boolean visbility) {
        if (visbility) {
            arrowTop.setVisibility(View.VISIBLE);
        } else {
            arrowTop.setVisibility(View.GONE);
        }
    }

    public void setArrowTopListener(OnClickListener listener) {
        arrowTop.setOnClickListener(listener);
    }

    /**
     * Shows or hides the work meeting detail icon; setToWMeetDelListener sets its click listener.
     */
    public void setToWMeetDelVisility(boolean visbility) {
        if (visbility) {
            workmeetingDetailIcon.setVisibility(View.VISIBLE);
        } else {
            workmeetingDetailIcon.setVisibility(View.GONE);
        }
    }

    public void setToWMeetDelListener(OnClickListener listener) {
        workmeetingDetailIcon.setOnClickListener(listener);
    }

    /**
     * Many of the stored views are set to null here, while rightTextView, rightLayout,
     * rightLayout2, dotImage, refreshButton, arrowTop, workmeetingDetailIcon, defaultLayout and
     * titleBar keep their references. Methods that use the nulled fields throw
     * NullPointerException after this.
     */
    public void releaseViews() {
        if (stateIcon != null) {
            stateIcon = null;
        }
        leftButton = null;
        centerText = null;
        rightButton = null;
        loginProgress = null;
        messageProgress = null;
        leftLayout = null;
        centerLayout = null;
        organizeBackLayout = null;
        centerBottomText = null;
        organizeLeftText = null;
        if (titleBarLine != null) {
            titleBarLine = null;
        }
        if (organizeLeftButton != null) {
            organizeLeftButton = null;
        }

        if (inflater != null) {
            inflater.inflate(R.layout.view_null, null);
            inflater = null;
        }
        unreadNumText = null;
        shanshuoArrow = null;
    }

    public void setTitleBgColor(int color) {
        // Only the three side areas are coloured; the titleBar view keeps its background.
        // leftLayout and centerLayout are nulled by releaseViews, so this throws after it.
        leftLayout.setBackgroundColor(color);
        centerLayout.setBackgroundColor(color);
        rightLayout.setBackgroundColor(color);
    }



    // ---- the same layouts under the names the screens use ----
    // Two texts: the left button (shown when not null) and the center title; the right button
    // keeps its visibility. Three texts: left, center and right (each shown when not null).

    public void setTitle(String left, String center) { setTextsClearRight(left, center, null); }

    /**
     * Every two-text alias passes null as right. setTextsClearRight ignores that argument and
     * empties the right button's text.
     */
    public void initTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void setTitleText(String left, String center) { setTextsClearRight(left, center, null); }

    public void setTitleContent(String left, String center) { setTextsClearRight(left, center, null); }

    public void setLeftAndTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void initTitleWithBack(String left, String center) { setTextsClearRight(left, center, null); }

    public void initBackTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void showBackTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void setTitles(String left, String center) { setTextsClearRight(left, center, null); }

    public void setTitleTexts(String left, String center) { setTextsClearRight(left, center, null); }

    public void setSimpleTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void setLeftTextAndTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void showLeftAndTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void setTitleWithLeftButton(String left, String center) { setTextsClearRight(left, center, null); }

    public void setLeftTitleTexts(String left, String center) { setTextsClearRight(left, center, null); }

    public void showTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void updateTitle(String left, String center) { setTextsClearRight(left, center, null); }

    public void initDefaultTitleBar(String left, String center) { setTextsClearRight(left, center, null); }

    /**
     * Unlike the aliases above, this goes through setOrganizeText, so it shows the organize group
     * instead of defaultLayout.
     */
    public void setOrganizeTitle(String left, String center) { setOrganizeText(left, center); }

    /**
     * Every three-text alias uses setAllTexts, so a null right hides the right button.
     */
    public void setTitleTexts(String left, String center, String right) { setAllTexts(left, center, right); }

    public void setTitles(String left, String center, String right) { setAllTexts(left, center, right); }

    public void setTitle(String left, String center, String right) { setAllTexts(left, center, right); }

    public void setTexts(String left, String center, String right) { setAllTexts(left, center, right); }

    public void initTitle(String left, String center, String right) { setAllTexts(left, center, right); }

    public void initDefaultTitleBar(String left, String center, String right) { setAllTexts(left, center, right); }

    public void initTitleWithRightText(String left, String center, String right) { setAllTexts(left, center, right); }

    public void setTitleWithRightButton(String left, String center, String right) { setAllTexts(left, center, right); }

    public void setGroupTitle(String left, String center, String right) { setAllTexts(left, center, right); }

    public void initDefaultGroupInfoTitleBar(String left, String center, String right) { setAllTexts(left, center, right); }

    /** Left and center texts; the right button shown or hidden. */
    public void initDefaultTitleBar(String left, String center, boolean showRight) {
        // setTextsClearRight empties the right button's text before its visibility is set, so
        // showRight true shows a button without a label unless it has an icon background.
        setTextsClearRight(left, center, null);
        rightButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as the three-argument initDefaultTitleBar.
     */
    public void init(String left, String center, boolean showRight) { initDefaultTitleBar(left, center, showRight); }

    /** Only the center title. */
    public void initDefaultTitleBar(String center) { showCenterText(center); }

    /**
     * Same as initDefaultTitleBar(center): both the left and the right buttons end up hidden.
     */
    public void initTitleBarHideButton(String center) { showCenterText(center); }

    /**
     * Unlike the one-argument initDefaultTitleBar, this ignores null or empty text and leaves both
     * buttons as they are.
     */
    public void setTitle(String center) { setCenterText(center); }

    /**
     * Same as setBtnLeftText, so a null text changes nothing.
     */
    public void setLeftBtnText(String text) { setBtnLeftText(text); }

    /**
     * The button gets the back selector as its background.
     */
    public void showLeftTextButton() { showLeftButton(); }

    public void hideRightBtn() { hideRightButton(); }

    public void showRightBtn() { showRightButton(); }

    /**
     * Several of these aliases have the same effect as hideRightButton (GONE).
     */
    public void setRightGone() { hideRightButton(); }

    public void removeRightBtn() { hideRightButton(); }

    public void setRightVisible() { showRightButton(); }

    /**
     * INVISIBLE keeps the button's space, unlike setRightGone.
     */
    public void setRightInvisible() { makeRightButtonInvisible(); }

    /**
     * There is no enabling alias here; setNormalState and setRightBtnEnabled(true) enable the
     * button again.
     */
    public void disableRightBtn() { setRightBtnEnabled(false); }

    /**
     * Hides both the right button and the right text view.
     */
    public void hideRightViews() {
        hideRightButton();
        hideRightTextView();
    }

    /**
     * The boolean means "also make the button visible", as in setRightButtonBackground.
     */
    public void setRightBtnImage(int resId, boolean show) { setRightButtonBackground(resId, show); }

    public void setRightBtnSize(int height, int width) { setRightButtonSize(height, width); }

    /**
     * Same as setRightBtnSize: pixel height and width for the right button.
     */
    public void setRightBtnLayoutParams(int height, int width) { setRightButtonSize(height, width); }

    /**
     * Pixel sizes, applied the same way as setRightButtonSize but to the left button.
     */
    public void setLeftBtnSize(int height, int width) {
        ViewGroup.LayoutParams lp = leftButton.getLayoutParams();
        lp.height = height;
        lp.width = width;
        leftButton.setLayoutParams(lp);
    }

    /**
     * This changes the left button's size, not the right one's.
     */
    public void setBtnSize(int height, int width) { setLeftBtnSize(height, width); }

    /**
     * Only the width changes, and the height keeps its current value.
     */
    public void setLeftBtnWidthLayoutParamsWrapContent() {
        ViewGroup.LayoutParams lp = leftButton.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        leftButton.setLayoutParams(lp);
    }

    /** The small line under the center title. */
    public void updateCenterInfo(String info) {
        setCenterBottomText(info);
        // A null or empty info hides the line, and any other text shows it. For example, "" sets
        // empty text and GONE.
        setCenterBottomVisibility(info == null || info.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * This only shows the line with whatever text it already has.
     */
    public void showDebugInfo() { setCenterBottomVisibility(View.VISIBLE); }

    /** Forwarding or sharing: the right button (create, add, ...) is not offered. */
    public void updateForwardMode() { hideRightButton(); }

    /** The guide dot on the right button. */
    public void showFileGuide() { showDot(); }

    /**
     * All the hide aliases below call hideDot, and all the show aliases call showDot, on the same
     * single dot view.
     */
    public void hideFileGuide() { hideDot(); }

    public void hideChatFileGuide() { hideDot(); }

    public void hideGuide() { hideDot(); }

    public void showRightRedDot() { showDot(); }

    public void hideRightRedDot() { hideDot(); }

    public void showRightInviteDot() { showDot(); }

    public void hideRightInviteDot() { hideDot(); }

    /**
     * Only the right button is shown; its text and background are left unchanged.
     */
    public void showRightInviteView() { showRightButton(); }

    /**
     * The organize group is hidden directly, and the right button is left as it is.
     */
    public void hideOrganizeBackBtn() { organizeBackLayout.setVisibility(View.GONE); }

    /**
     * Through showOrganizeBack, this also shows the right button and hides the left one.
     */
    public void showOrganizeBackBtn() { showOrganizeBack(); }

    /** The unread count (or "back") on the left. */
    public void updateTitleNotice(int count, boolean isBack) { setDialogueCount(count, isBack); }

    /** The group's states: normal (right button usable), inactive (shown, not usable), gone. */
    public void setNormalState() {
        // Showing and enabling are separate calls, so a button disabled earlier becomes usable
        // again here.
        showRightButton();
        setRightBtnEnabled(true);
    }

    public void setInactiveState() {
        // The button stays visible but disabled, so it does not react to taps.
        showRightButton();
        setRightBtnEnabled(false);
    }

    /**
     * The enabled state is not changed, so a later showRightButton shows the button in whatever
     * state it had.
     */
    public void setGoneState() { hideRightButton(); }

    /** The state icon beside the title, and the loading spinner. */
    public void showTitleIcon() { stateIcon.setVisibility(View.VISIBLE); }

    /**
     * The loading spinner is hidden too, but showTitleIcon shows only the icon.
     */
    public void hideTitleIcon() {
        stateIcon.setVisibility(View.GONE);
        messageProgress.setVisibility(View.GONE);
    }

    /**
     * The spinner is hidden only by hideTitleIcon; there is no separate hideLoading.
     */
    public void showLoading() { messageProgress.setVisibility(View.VISIBLE); }

    /** Selecting items: no back button, the right button (done) shown. */
    public void enterSelectMode() {
        // The left button and the unread/back text are both hidden.
        hideLeftButtons();
        showRightButton();
    }

    /**
     * Only the left button comes back; the unread/back text stays hidden.
     */
    public void restoreLeftView() { showLeftButton(); }

    public void restoreRightView() {
        // The right button is shown and the right text view hidden, the reverse of
        // setRightTextViewText.
        showRightButton();
        hideRightTextView();
    }

    /**
     * This only shows the work meeting detail icon; the rest of the bar is unchanged.
     */
    public void showWorkRingMode() { setToWMeetDelVisility(true); }
}
