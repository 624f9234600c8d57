/*
 * A picker screen that shows both item groups in one ListView, on top of CommonSelectActivity.
 * installViews and onDataRefresh both build the adapter the same way: an indexed adapter from
 * createAdapter for a categorized group, BaseSelectAdapter otherwise, and a letter sidebar for
 * non-empty categorized data. Tapping an item of type 4 calls loadSubGroup, which refills both
 * groups for that id and rebuilds the list through onDataRefresh. selectItem and deselectItem copy
 * each selection change into the adapter, and onSelectCountChanged flips other visible rows that
 * show the same id.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.module.selectperson.adapter.BaseSelectAdapter;
import com.elretor.module.selectperson.adapter.IndexedListAdapter;
import com.elretor.module.selectperson.view.SelectableItemView;
import com.elretor.util.AppLog;
import com.elretor.view.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择列表联系人的基本Activity，使用ListView显示
 * 可由派生类定制，规范：
 * 资源文件 R.layout.list_select_lv
 * 必须：R.id.lv_items 列表
 * 必须：R.id.sidrbar
 * 必须：R.id.ll_select_nothing
 */
public class SelectLVActivity extends CommonSelectActivity {
    protected ListView listView;
    protected LinearLayout emptyLayout2; // listview 没有内容的时候显示层
    protected BaseSelectAdapter adapter; // 选择列表适配器
    protected TextView displayText; // 显示所选字母
    protected SideBar sideBar; // 索引条
    /**
     * This hint footer is added in installViews, then removed and re-added in onDataRefresh
     * depending on whether the adapter is empty.
     */
    protected View emptyFooter;
    protected boolean showSecondList = false;
    protected boolean hasListData = true; // false: the page was opened without list data
    protected boolean secondaryPage = false; // true on the pages opened from the entry page
    protected View otherView;
    protected int currentGroupId = 0; // department shown, 0 for the top

    @Override
    protected void installViews() {
        super.installViews();
        setContentView(R.layout.list_select_lv);
        listView = (ListView) findViewById(R.id.lv_items);
        displayText = (TextView) findViewById(R.id.display); // 所点击的字母文本
        sideBar = (SideBar) findViewById(R.id.sidrbar); // 侧边字母索引
        sideBar.setTextView(displayText);
        // The bar starts hidden; only the branches below that find non-empty categorized data make
        // it visible.
        sideBar.setVisibility(View.GONE);

        emptyLayout2 = (LinearLayout) findViewById(R.id.ll_select_nothing);

        mTitleBar.setTitleTexts("", title, "");
        mTitleBar.setBtnRightText("取消");

        onPrepareViews(); // 一些派生类的准备工作...要放在数据加载前

        emptyFooter = LayoutInflater.from(this).inflate(R.layout.list_header_select_nothing, null);
        // The footer is added before setAdapter, which older Android versions require. The false
        // flag makes it unselectable.
        listView.addFooterView(emptyFooter, null, false); //添加空白底部

        //显示标签(子分支)
        if (firstGroupIsCat && secondGroupIsCat) {
            //所有项都显示标签
            ArrayList preSectionItem = new ArrayList();
            // When both groups are categorized, they are merged into one list, first group first,
            // so that a single indexed adapter covers every item.
            if (null != firstGroupItems) {
                preSectionItem.addAll(firstGroupItems);
            }
            if (null != secondGroupItems) {
                preSectionItem.addAll(secondGroupItems);
            }
            createAdapter();
            adapter.setItems(preSectionItem);
            // With an empty merged list the bar keeps the GONE state set earlier.
            if (preSectionItem.size() > 0)
                sideBar.setVisibility(View.VISIBLE);
            sideBar.setOnTouchingLetterChangedListener(new SelectLVSideBarListener(this));
        } else {
            //第一个部分分显示标签
            if (firstGroupIsCat) {
                // createAdapter can be overridden; by default it returns an IndexedListAdapter.
                createAdapter();
                adapter.setItems(firstGroupItems);
                if (null != firstGroupItems && firstGroupItems.size() > 0)
                    sideBar.setVisibility(View.VISIBLE);
                else
                    sideBar.setVisibility(View.GONE);
                sideBar.setOnTouchingLetterChangedListener(new SelectLVSideBarListener2(this));
            } else {
                // An uncategorized first group gets the plain adapter, which has no section keys
                // for the bar.
                adapter = new BaseSelectAdapter(this);
                adapter.setItems(firstGroupItems);
                sideBar.setVisibility(View.GONE);
            }

            //其他层只显示type，不显示标签类型.
            if (null != secondGroupItems) {
                // In this branch the bar's final visibility and listener come only from here:
                // visible when the second group is categorized and non-empty, GONE otherwise. This
                // holds whatever the first-group step decided.
                adapter.setData(secondGroupItems, secondGroupIsCat, true);
                if (secondGroupIsCat && secondGroupItems.size() > 0)
                    sideBar.setVisibility(View.VISIBLE);
                else
                    sideBar.setVisibility(View.GONE);

                sideBar.setOnTouchingLetterChangedListener(new SelectLVSideBarHeaderListener(this));
            } else
                sideBar.setVisibility(View.GONE);
        }
        // The mode and the activity's selected, selecting and disabled id sets are handed to the
        // adapter before the ListView gets it.
        adapter.setSelection(singleSelectMode, allowUnSelect, selectedIds, selectingIds, disabledIds);
        adapter.setItemListener(listHelper);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SelectLVItemClickListener2(this));
        // The letters come from the section keys of whichever adapter was built above.
        sideBar.setAlphabet(adapter.getSectionKeys());

        // The empty-hint footer stays only when the list is empty and the page has list data.
        if (!adapter.isEmpty() || !hasListData)
            listView.removeFooterView(emptyFooter);
    }

    protected void createAdapter() {
        adapter = new IndexedListAdapter(this);
    }

    /**
     * 选择/取消选择列表项之后，自动刷新当前可视的列表中相同的项
     */
    @Override
    protected void onSelectCountChanged(int pos) {
        // pos is an adapter position, while first, last and l are ListView positions that count
        // header rows. Example: first=10, last=15, one header, pos=11 gives tappedRow 12. Child
        // indexes 0 to 5 are scanned and child 2, the tapped row, is skipped.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        ListItem item = adapter.getItemAt(pos);
        int tappedRow = pos + listView.getHeaderViewsCount(); // 相对于整个列表中的序号
        for (int l = first; l <= last; ++l) {
            // 子视图的下标相对于第一个可见项
            View view = listView.getChildAt(l - first);
            if (view instanceof SelectableItemView) {
                if (l == tappedRow)
                    continue;

                // 由于有索引栏的存在，所以这里应该是ListItem
                ListItem other = (ListItem) listView.getAdapter().getItem(l);
                if (null != other) {
                    // Rows are matched by id, so the same person shown in both groups changes in
                    // step.
                    if (other.getId() == item.getId()) {
                        ((SelectableItemView) view).toggleChecked();
                    }
                }
            }
        }
    }

    /**
     * 刷新数据
     */
    protected void onDataRefresh(List lsData1New, List lsData2New) {
        AppLog.logError("SelectLVActivity","devuser  dataRefresh，" + " lsData1New=" + lsData1New + "lsData2New = " + lsData2New);
        // Only a non-empty new list replaces a group. A null or empty argument keeps the current
        // items, so callers that need an empty group must clear it first, as loadSubGroup does.
        if (null != lsData1New && lsData1New.size() > 0) {
            firstGroupItems.clear();
            addFirstGroup(lsData1New, firstGroupIsCat,
                    nonCatTitle);
        }
        if (null != lsData2New && lsData2New.size() > 0) {
            secondGroupItems.clear();
            addSecondGroup(lsData2New, secondGroupIsCat, catTitle);
        }

        //显示标签(子分支)
        if (firstGroupIsCat && secondGroupIsCat) {
            // This mirrors installViews, but it uses different sidebar listener classes and a
            // different item-click listener.
            ArrayList preSectionItem = new ArrayList();
            if (null != firstGroupItems) {
                preSectionItem.addAll(firstGroupItems);
            }
            if (null != secondGroupItems) {
                preSectionItem.addAll(secondGroupItems);
            }

            createAdapter();
            adapter.setItems(preSectionItem);
            if (preSectionItem.size() > 0)
                sideBar.setVisibility(View.VISIBLE);
            sideBar.setOnTouchingLetterChangedListener(new SelectLVSideBarListener(this));
        } else {
            //第一个部分分显示标签
            if (firstGroupIsCat) {
                createAdapter();
                adapter.setItems(firstGroupItems);
                if (null != firstGroupItems && firstGroupItems.size() > 0)
                    sideBar.setVisibility(View.VISIBLE);
                else
                    sideBar.setVisibility(View.GONE);
                sideBar.setOnTouchingLetterChangedListener(new SelectLvSideBarFallbackListener(this));
            } else {
                adapter = new BaseSelectAdapter(this);
                adapter.setItems(firstGroupItems);
                sideBar.setVisibility(View.GONE);

            }

            //其他层只显示type，不显示标签类型.
            if (null != secondGroupItems) {
                adapter.setData(secondGroupItems, secondGroupIsCat, true);
                if (secondGroupIsCat && secondGroupItems.size() > 0)
                    sideBar.setVisibility(View.VISIBLE);
                else
                    sideBar.setVisibility(View.GONE);
                sideBar.setOnTouchingLetterChangedListener(new SelectLvIndexedSideBarListener(this));
            } else
                sideBar.setVisibility(View.GONE);
        }
        adapter.setSelection(singleSelectMode, allowUnSelect, selectedIds, selectingIds, disabledIds);
        adapter.setItemListener(listHelper);
        //先移除空白底部,无结果时在setAdapter之前重新添加
        listView.removeFooterView(emptyFooter);
        if (adapter.isEmpty()) {
            listView.addFooterView(emptyFooter, null, false); //搜索时无结果,添加空白底部
        }
        // setAdapter is called again because the branches above may have created a new adapter
        // instance.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SelectLVItemClickListener(this));
        sideBar.setAlphabet(adapter.getSectionKeys());
        // This forces a redraw for the case where the adapter object was kept and only its data
        // changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据deptId加载其下级数据
     */
    protected void loadSubGroup(int deptId) {
        // Both groups are cleared here so that an empty result for this id really empties the
        // list; onDataRefresh alone would keep the old items.
        currentGroupId = deptId;

        firstGroupItems.clear();
        secondGroupItems.clear();
        // The titles are set before onDataRefresh, because its addFirstGroup and addSecondGroup
        // calls read nonCatTitle and catTitle.
        nonCatTitle = "人员";
        catTitle = "分支";

        List lsData1New = SelectPersonHelper
                .getOrgSubordinateIds(deptId);
        List lsData2New = SelectPersonHelper
                .getOrgSelectItems(deptId);
        onDataRefresh(lsData1New, lsData2New);
    }

    /**
     * 选择某个项目，类型 4 的项进入其下级
     */
    @Override
    protected void onItemSelected(View view, int pos,
                                  BaseSelectAdapter baseSelectAdapter) {
        ListItem item = baseSelectAdapter.getItemAt(pos);
        if (4 == item.getObjBizType()) {
            // The item's id is narrowed to int before being used as the department id.
            loadSubGroup((int) item.getId());
        } else {
            // --- 调用父方法
            super.onItemSelected(view, pos, baseSelectAdapter);
        }
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        // --- 左键
        mTitleBar
                .setLeftBtnListener(new SelectLvBackClickListener(this));

        // --- 右键
        mTitleBar.setRightBtnListener(new SelectLVCloseListener(this));

        // --- 列表事件
        listView.setOnItemClickListener(new SelectLVItemClickListener(this));
    }

    @Override
    public void onSelectionChanged() {
        // The redraw comes first so that the recomputed section keys match what the list now
        // shows.
        adapter.notifyDataSetChanged();
        Set letters = adapter.getSectionKeys();
        sideBar.setAlphabet(letters);
    }

    @Override
    protected void selectItem(ListItem item, boolean forceSingle) {
        super.selectItem(item, forceSingle);
        // The adapter is null until installViews has built it; the base class still records the
        // selection.
        if (null != adapter) {
            if (!forceSingle) {
                // Unless forceSingle is true, the adapter's selection is cleared first, leaving
                // only this id marked in the adapter.
                adapter.clearSelection();
            }
            adapter.addSelectedId(Long.valueOf(item.getId()));
        }
    }

    @Override
    protected void deselectItem(ListItem item) {
        super.deselectItem(item);
        if (null != adapter) {
            adapter.removeSelectedId(Long.valueOf(item.getId()));
        }
    }

    /**
     * 接收可能的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to onSelectingDetailActivity; the superclass method is not
        // called.
        onSelectingDetailActivity(requestCode, resultCode, data);
    }

}
