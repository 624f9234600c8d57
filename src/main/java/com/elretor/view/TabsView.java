/*
 * Shows a row of equal-width tabs inside one horizontal container added at construction. Each tab
 * is inflated from default_tab_item and holds a name text and an indicator view. setTabs stores
 * the names, builds the tab views and selects tab 0. selectTab then recolours every indicator and
 * name and reports the chosen index and view to the listener. setTabs has to run before
 * setCurrentTab, since the bounds check reads the names array, and the colour fields are read only
 * by selectTab, so a new colour shows at the next selection.
 */
package com.elretor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有状态指示显示的Tab控件。
 *
 */
public class TabsView
        extends LinearLayout {
    /**
     * Tab发生改变时的回调接口。
     *
     */
    public interface TabChangedListener {
        /**
         * 触发的回调方法。
         *
         * @param tabIndex          选中项在Tab列表中的索引位置。
         * @param currentTabViewObj 选中View的引用。
         */
        void onTabChanged(int tabIndex, View currentTabViewObj);
    }


    /** The name the screens use for TabChangedListener. */
    public interface OnTabChangedListener extends TabChangedListener {
    }

    private TabChangedListener tabChangedListener;
    private LinearLayout tabContainer;
    /**
     * Raw list of the inflated tab views in the same order as tabNames, so one index picks both.
     */
    private List tabViews;
    private String tabNames[];
    /**
     * Stays -1 until a tab is first selected.
     */
    int currentTab = -1;
    // 选中的Tab的行指示的背景颜色。
    private int selectedBgColor = Color.rgb(0xfd, 0x76, 0x17);
    // 默认的Tab的行指示的背景颜色。
    private int defaultBgColor = Color.WHITE;
    // 选中的Tab的文字颜色。
    private int selectedTextColor = Color.rgb(0xfd, 0x76, 0x17);
    // 非选中的Tab的文字颜色。
    private int defaultTextColor = Color.rgb(0x3c, 0x3c, 0x3c);

    public TabsView(Context context) {
        this(context, null);
    }

    public TabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContainer();
    }
    
    /**
     * Drops the container, views, names and listener. setTabs or setCurrentTab after this would
     * reach null fields.
     */
    public void release() {
		tabContainer = null;
		if (null != tabViews) {
			tabViews.clear();
			tabViews = null;
		}
		tabNames = null;
		setOnTabChangedListener(null);
		tabChangedListener = null;
	}

    /**
     * 初始化TAB的容器。
     */
    private final void initContainer() {
        tabContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(params);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);


        addView(tabContainer);
    }

    /**
     * 返回当前选中项在Tab中的索引。
     *
     * @return 选中项在Tab中的索引。
     */
    public int getCurrentTabIndex() {
        return currentTab;
    }

    /**
     * 根据索引值来设置当前选中。
     *
     * @param tabIndex Tab项的索引。
     */
    public void setCurrentTab(int tabIndex) {
        // Indexes outside 0 to length-1 are ignored. Selecting the current tab again still
        // recolours the tabs and fires the callback.
        if (tabIndex < 0 || tabIndex >= tabNames.length) return;

        selectTab(tabIndex);
        invalidate();
    }

    /**
     * 设置Tab的名称列表。
     *
     * @param tabs 存放Tab名称列表的数组。
     */
    public void setTabs(String[] tabs) {
        // A null or empty array leaves the tabs as they were. A listener set before this call is
        // told about tab 0, but one set after it is not.
        if (tabs == null || tabs.length <= 0) return;

        this.tabNames = tabs;
        createTabViews(R.layout.default_tab_item);
        setCurrentTab(0);
    }

    /**
     * 使用指定的布局创建Tab。
     *
     * @param tabLayoutId Tab布局对象。
     */
    private void createTabViews(int tabLayoutId) {
        // Old tabs are removed, so calling setTabs again replaces them rather than adding more.
        tabContainer.removeAllViews();
        tabViews = new ArrayList(tabNames.length);
        for (int i = 0; i < tabNames.length; i++) {
            // Inflated without a parent, so the layout's root params are dropped and set here
            // instead. Width 0 with weight 1 shares the width equally, e.g. three tabs in 900 px
            // get 300 px each.
            View tabViewObj = LayoutInflater.from(getContext()).inflate(tabLayoutId, null);
            // 将每个Tab视图的总宽置为一样
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tabViewObj.setLayoutParams(params);
            tabViews.add(tabViewObj);

            TextView tabText = (TextView) tabViewObj.findViewById(R.id.tv_tab_name);
            tabText.setText(tabNames[i]);
            // Each tab's click listener is given that tab's own index.
            tabViewObj.setOnClickListener(new TabClickListener(this, i));
            tabContainer.addView(tabViewObj);
        }
    }

    /**
     * 设置Tab的选中项行指示的背景颜色。
     *
     * @param color Tab的选中指示的背景颜色。
     */
    public void setTabSelectedBgColor(int color) {
        // invalidate does not recolour the existing tabs, and the new colour shows from the next
        // selectTab.
        selectedBgColor = color;
        invalidate();
    }

    /**
     * 设置Tab的非选中项行指示的背景颜色。
     *
     * @param color Tab的非选中项行指示的背景颜色。
     */
    public void setTabDefaultBgColor(int color) {
        defaultBgColor = color;
        invalidate();
    }

    /**
     * 设置Tab的选中项行指示的背景颜色。
     *
     * @param resourceId Tab的选中指示的背景颜色。
     */
    public void setTabSelectedBgColorResource(int resourceId) {
        selectedBgColor = getResources().getColor(resourceId);
        invalidate();
    }

    /**
     * 设置Tab的非选中项行指示的背景颜色。
     *
     * @param resourceId Tab的非选中项行指示的背景颜色。
     */
    public void setTabDefaultBgColorResource(int resourceId) {
        defaultBgColor = getResources().getColor(resourceId);
        invalidate();
    }

    /**
     * 设置Tab的选中项文字颜色。
     *
     * @param resourceId Tab的选中项文字颜色。
     */
    public void setTextTabSelectedBgColorResource(int resourceId) {
        selectedTextColor = getResources().getColor(resourceId);
        invalidate();
    }

    /**
     * 设置Tab的非选中项文字颜色。
     *
     * @param resourceId Tab的非选中项文字颜色。
     */
    public void setTextTabDefaultBgColorResource(int resourceId) {
        defaultTextColor = getResources().getColor(resourceId);
        invalidate();
    }

    /**
     * 选中指定的Tab项，会触发回调。
     *
     * @param selectedIndex 选中项的索引。
     */
    final void selectTab(int selectedIndex) {
        currentTab = selectedIndex;
        // Every tab is repainted, not just the old and new ones, so no tab keeps a stale colour.
        for (int i = 0; i < tabNames.length; i++) {
            if (i == selectedIndex) {
                ((View) tabViews.get(i)).findViewById(R.id.v_tab_indicator).setBackgroundColor(selectedBgColor);
                ((TextView) ((View) tabViews.get(i)).findViewById(R.id.tv_tab_name)).setTextColor(selectedTextColor);

            } else {
                ((View) tabViews.get(i)).findViewById(R.id.v_tab_indicator).setBackgroundColor(defaultBgColor);
                ((TextView) ((View) tabViews.get(i)).findViewById(R.id.tv_tab_name)).setTextColor(defaultTextColor);
            }
        }

        // The callback fires on every call, even when the index did not change.
        if (tabChangedListener != null) {
            tabChangedListener.onTabChanged(selectedIndex, (View) tabViews.get(selectedIndex));
        }
    }

    /**
     * 新增Tab的改变自定义事件。
     *
     * @param listener 监听事件对象。
     */
    public void setOnTabChangedListener(TabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    /** Same as release(). */
    public void dispose() {
        release();
    }
}
