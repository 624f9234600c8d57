/*
 * A picker screen with two ListViews. firstGroupItems go to an unindexed BaseSelectAdapter in the
 * upper list, and secondGroupItems go to an IndexedListAdapter with a letter sidebar in the lower
 * part. A part whose group is null or empty is hidden and its adapter stays null, so every later
 * method checks each adapter before use. Selection changes are copied into both adapters, and
 * onSelectionChanged redraws both lists and refreshes the sidebar letters from the indexed one.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.module.selectperson.adapter.BaseSelectAdapter;
import com.elretor.module.selectperson.adapter.IndexedListAdapter;
import com.elretor.view.SideBar;

import java.util.Set;

/**
 * 选择列表联系人的基本Activity，使用两个ListView显示
 * 可由派生类定制，规范：
 * 资源文件 R.layout.list_select_lv_lv
 * 必须：R.id.lv_nonCat 列表1，包含不需要排序的项
 * 必须：R.id.rl_Cat 列表2，包含需要排序的项
 * 必须：R.id.sidrbar 索引条
 * 必须：R.id.tv_nothing
 */
public class SelectLvLvActivity extends CommonSelectActivity {
    protected TextView emptyText;
    protected ListView nonCatListView; // 无分类的列表
    protected ListView catListView; // 有分类的列表
    protected RelativeLayout catLayout;
    protected SideBar catSideBar; // 索引条(对应有分类部分)
    protected TextView displayText; // 显示所选字母
    protected BaseSelectAdapter nonCatAdapter = null; // 选择列表适配器（无索引）
    protected IndexedListAdapter catAdapter = null; // 选择列表适配器（有索引）
    protected TextView categoryTitle; // 标题（无分类部份）

    @Override
    protected void installViews() {
        super.installViews();
        setContentView(R.layout.list_select_lv_lv);
        nonCatListView = (ListView) findViewById(R.id.lv_nonCat);

        catLayout = (RelativeLayout) findViewById(R.id.rl_Cat);
        catListView = (ListView) catLayout.findViewById(R.id.lv_Cat);
        catSideBar = (SideBar) catLayout.findViewById(R.id.sidrbar);

        displayText = (TextView) findViewById(R.id.display); // 所点击的字母文本
        emptyText = (TextView) findViewById(R.id.tv_nothing);
        categoryTitle = (TextView) findViewById(R.id.tv_category);

        onPrepareViews(); // 一些派生类的准备工作...要放在数据加载前

        //上半部分: nonCat,第一个部分
        if (null != firstGroupItems && firstGroupItems.size() > 0) {
            // The category title shows only together with the upper list; otherwise both are
            // hidden below.
            categoryTitle.setText(nonCatTitle);
            nonCatAdapter = new BaseSelectAdapter(this);
            nonCatAdapter.setItems(firstGroupItems);
            // Both adapters get the same mode and id sets, so a person listed in both parts shows
            // the same state.
            nonCatAdapter.setSelection(singleSelectMode, allowUnSelect, selectedIds, selectingIds, disabledIds);
            nonCatAdapter.setItemListener(listHelper);
            nonCatListView.setAdapter(nonCatAdapter);
            nonCatListView.setOnItemClickListener(new SelectLvLvItemClickListener(this));
        } else {
            categoryTitle.setVisibility(View.GONE);
            nonCatListView.setVisibility(View.GONE);
        }

        //下半部分：有分类
        if (null != secondGroupItems && secondGroupItems.size() > 0) {
            catAdapter = new IndexedListAdapter(this);
            catAdapter.setItems(secondGroupItems);
            catAdapter.setSelection(singleSelectMode, allowUnSelect, selectedIds, selectingIds, disabledIds);
            catAdapter.setItemListener(listHelper);
            catListView.setAdapter(catAdapter);
            // Each list has its own click listener class, because the two lists use different
            // adapters.
            catListView.setOnItemClickListener(new SelectLvLvRightItemClickListener(this));
            catSideBar.setVisibility(View.VISIBLE);
            catSideBar.setOnTouchingLetterChangedListener(new SelectLvLvSideBarListener(this));
        }else{
            // Hiding catLayout also hides the list and sidebar inside it; the sidebar is hidden
            // explicitly as well.
            catLayout.setVisibility(View.GONE);
            catSideBar.setVisibility(View.GONE);
        }
        // The empty hint shows only when neither group has any items.
        if ((null == firstGroupItems || firstGroupItems.size() == 0) && (null == secondGroupItems || secondGroupItems.size() == 0)) {
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * update alphabet
     */
    private void updateAlphabet() {
        // get the alphabet and update sidebar
        if (null != catAdapter) {
            // The alphabet is taken from catAdapter, not nonCatAdapter. If catAdapter is null,
            // the sidebar alphabet is left unchanged.
            Set letters = catAdapter.getSectionKeys();
            // The alphabet is recomputed from the indexed adapter's current section keys.
            catSideBar.setAlphabet(letters);
        }
    }

    /**
     * called when selection changed
     */
    @Override
    public void onSelectionChanged() {
        if (null != catAdapter) {
            catAdapter.notifyDataSetChanged();
        }
        if (null != nonCatAdapter) {
            nonCatAdapter.notifyDataSetChanged();
        }
        // updateAlphabet runs after the redraws so that the letters reflect the current data.
        updateAlphabet();
    }

    /***
     * 选中 某一项
     */
    @Override
    protected void selectItem(ListItem item, boolean isSingle) {
        super.selectItem(item, isSingle);
        if (null != nonCatAdapter) {
            // Unless isSingle is true, each adapter's selection is cleared before the id is added,
            // leaving only this id marked.
            if (!isSingle) {
                nonCatAdapter.clearSelection();
            }
            nonCatAdapter.addSelectedId(Long.valueOf(item.getId()));
        }
        if (null != catAdapter) {
            if (!isSingle) {
                catAdapter.clearSelection();
            }
            catAdapter.addSelectedId(Long.valueOf(item.getId()));
        }
    }

    /**
     * 取消项目选择
     */
    @Override
    protected void deselectItem(ListItem item) {
        super.deselectItem(item);
        if (null != nonCatAdapter) {
            // The id is removed from both adapters, since the same person may be listed in both
            // parts.
            nonCatAdapter.removeSelectedId(Long.valueOf(item.getId()));
        }
        if (null != catAdapter) {
            catAdapter.removeSelectedId(Long.valueOf(item.getId()));
        }
    }

}
