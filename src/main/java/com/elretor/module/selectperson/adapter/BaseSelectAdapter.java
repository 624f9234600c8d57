/*
 * Backs a person-selection list that can join two sources: this adapter's own items and an
 * optional inner adapter built by setData, with the inner rows placed after or before the own
 * items depending on itemsFirst. Position lookups such as getItemAt, isEnabled, isItemPosition and
 * getSectionPosition turn an outer position into the inner adapter's range by offsetting with
 * items.size() or the inner count. Check state lives in three id sets. getView draws every row,
 * inner ones included, with this adapter's own sets through updateCheckBox, while isEnabled for
 * inner rows asks the inner adapter's copies. Call setSelection before setData, because the inner
 * adapter gets a copy of the selection only when it is built; setItemListener also forwards to an
 * inner adapter that already exists.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.renderer.RendererFactory;
import com.elretor.module.selectperson.view.ItemDecorator;
import com.elretor.module.selectperson.view.SelectableItem;
import com.elretor.module.selectperson.view.SelectableItemView;
import com.elretor.orgtree.TreeViewState;
import com.elretor.task.ViewFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BaseSelectAdapter extends BaseAdapter {

    /**
     * Business type that marks divider rows; such rows are never enabled and are not wrapped by
     * the item decorator.
     */
    public static final int TYPE_DIVIDER = 50;
    protected Context context = null;
    protected ItemDecorator itemListener = null;

    /**
     * Own rows of this adapter; getItemAt casts each entry to ListItem.
     */
    protected ArrayList items = new ArrayList();

    /**
     * Ids that start out checked. Outside exclusive mode, clearSelection and removeSelectedId keep
     * them, and updateCheckBox gives their check box the disabled drawable.
     */
    protected Set<Long> checkedIds = new LinkedHashSet<Long>();
    /**
     * Ids picked during the current selection; clearSelection always empties this set.
     */
    protected Set<Long> selectedIds = new LinkedHashSet<Long>();
    /**
     * Rows with these ids get the disabled check box and report isEnabled false. setSelection only
     * adds to this set and never clears it.
     */
    protected Set<Long> disabledIds = new LinkedHashSet<Long>();
    protected boolean multiSelect = false;
    protected boolean exclusive = false;
    /**
     * True puts the own items before the inner adapter's rows; false puts them after.
     */
    private boolean itemsFirst = true;
    /**
     * Inner adapter created by setData; while it is null only items is shown.
     */
    protected BaseSelectAdapter wrappedAdapter = null;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public BaseSelectAdapter(Context context) {
        this.context = context;
    }

    public BaseSelectAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Replaces any earlier inner adapter with a new one. IndexedListAdapter inserts letter header
     * rows; the plain class does not. The new adapter gets a copy of the current selection sets,
     * so later addSelectedId calls on this adapter do not change its sets.
     */
    public void setData(List items, boolean sectioned, boolean itemsFirst) {
        this.itemsFirst = itemsFirst;
        if (sectioned) {
            wrappedAdapter = new IndexedListAdapter(context);
        } else {
            wrappedAdapter = new BaseSelectAdapter(context);
        }
        wrappedAdapter.setItems(items);
        wrappedAdapter.setSelection(multiSelect, exclusive, checkedIds, selectedIds, disabledIds);
        wrappedAdapter.setItemListener(itemListener);
    }

    /**
     * Copies the given sets into this adapter's own sets instead of keeping references. A null
     * argument leaves the checked or selected set empty.
     */
    public void setSelection(boolean multi, boolean exclusive, Set checkedIds, Set selectedIds, Set disabledIds) {
        this.multiSelect = multi;
        this.exclusive = exclusive;
        this.checkedIds.clear();
        if (checkedIds != null)
            this.checkedIds.addAll(checkedIds);
        this.selectedIds.clear();
        if (selectedIds != null)
            this.selectedIds.addAll(selectedIds);
        if (disabledIds != null)
            this.disabledIds.addAll(disabledIds);
    }

    /**
     * Checked ids are dropped only in exclusive mode; otherwise the initially checked entries stay
     * checked.
     */
    public void clearSelection() {
        if (exclusive) {
            this.checkedIds.clear();
        }
        this.selectedIds.clear();
    }

    public void addSelectedId(Long id) {
        this.selectedIds.add(id);
    }

    public void removeSelectedId(Long id) {
        if (exclusive) {
            this.checkedIds.remove(id);
        }
        this.selectedIds.remove(id);
    }

    public void setItemListener(ItemDecorator decorator) {
        this.itemListener = decorator;
        if (wrappedAdapter != null) {
            wrappedAdapter.setItemListener(decorator);
        }
    }

    /**
     * A null list leaves this adapter with no own items.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Set getSectionKeys() {
        if (wrappedAdapter != null && wrappedAdapter instanceof IndexedListAdapter)
            return wrappedAdapter.getSectionKeys();
        else {
            return null;
        }
    }

    /**
     * Only a sectioned wrapped adapter has sections. Otherwise every letter reports -1.
     */
    public int getSectionPosition(String letter) {
        if (wrappedAdapter instanceof IndexedListAdapter) {
            int pos = wrappedAdapter.getSectionPosition(letter);
            // The inner adapter counts from its own first row, so the own item count is added when
            // own items come first. For example, 3 own items and a header at inner position 7 give
            // 10.
            if (pos >= 0 && itemsFirst)
                pos += items.size();
            return pos;
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean enabled = false;
        if (isItemPosition(position)) {
            ListItem item = getItemAt(position);
            if (item != null && item.getObjBizType() != TYPE_DIVIDER && !disabledIds.contains(item.getId())) {
                enabled = true;
            }

        } else if (wrappedAdapter != null) {
            // Shift to the inner index only when own items come first; when they follow, inner
            // rows already start at 0.
            if (itemsFirst)
                position -= items.size();
            enabled = wrappedAdapter.isEnabled(position);
        }
        return enabled;
    }

    /**
     * With itemsFirst, own items fill positions 0 to items.size()-1. Otherwise they run from the
     * inner count up to getCount()-1, and with no inner adapter no position counts as an own item.
     */
    public boolean isItemPosition(int position) {
        boolean result = true;
        if (itemsFirst) {
            if (position >= 0 && position < items.size()) {

            } else
                result = false;
        } else {
            if (wrappedAdapter != null) {
                if (position >= wrappedAdapter.getCount() && position < getCount()) {

                } else
                    result = false;
            } else
                result = false;
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItemAt(position);
        return item == null ? -1 : item.getObjBizType();
    }

    @Override
    public int getViewTypeCount() {
        return RendererFactory.getTypeCount() + 1;
    }

    @Override
    public int getCount() {
        int c = items.size();
        if (wrappedAdapter != null)
            c += wrappedAdapter.getCount();
        return c;
    }

    /**
     * Maps a flat position to its ListItem. With 2 own items and 5 inner rows, itemsFirst sends
     * position 3 to inner row 1; otherwise position 6 gives own item 1. Positions past the end
     * return null.
     */
    public ListItem getItemAt(int position) {
        ListItem item = null;
        if (wrappedAdapter == null) {
            if (position < items.size())
                item = (ListItem) items.get(position);
        } else if (itemsFirst) {
            if (position >= 0 && position < items.size()) {
                item = (ListItem) items.get(position);
            } else if (position >= items.size() && position < getCount()) {
                item = wrappedAdapter.getItemAt(position - items.size());
            }

        } else {
            if (position >= 0 && position < wrappedAdapter.getCount()) {
                item = wrappedAdapter.getItemAt(position);
            } else if (position >= wrappedAdapter.getCount() && position < getCount()) {
                item = (ListItem) items.get(position - wrappedAdapter.getCount());
            }
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return getItemAt(position).getId();
    }

    /**
     * Applies the check box drawable and the checked and enabled state for the item.
     */
    private void updateCheckBox(View convertView, ListItem item) {
        boolean enabled = true;
        boolean selected = false;
        boolean disabled = disabledIds.contains(item.getId());
        // A row looks checked if its id is in either set, whether it was preselected or picked
        // now.
        if (selectedIds.contains(item.getId()) || checkedIds.contains(item.getId()))
            selected = true;

        if (convertView instanceof SelectableItemView) {
            if (disabled) {
                ((SelectableItemView) convertView).setCheckBoxBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_contact_select_disable));
                ((SelectableItemView) convertView).setChecked(selected);
            } else {

                // Pre-checked rows outside exclusive mode get the disabled drawable, so they look
                // locked. All other rows get the normal selector, which tree nodes may replace
                // below.
                if (!checkedIds.contains(item.getId()) || exclusive) {
                    ((SelectableItemView) convertView).setCheckBoxBackgroundDrawable(context.getResources().getDrawable(R.drawable.contact_checkbox_btn_selector));
                    // type 4 entries show the partial or full selection state of their tree node
                    if (4 == item.getObjBizType()) {
                        // The tree manager takes an int key, so the long id is narrowed.
                        TreeViewState state = IMOApp.getInstance().getCorpTreeManager().getTreeViewState((int) item.getId());
                        if (state != null) {
                            if (TreeViewState.VALUE_ONE == state.getSelectedId()) {
                                ((SelectableItemView) convertView).setCheckBoxBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_part_selected));
                            } else if (TreeViewState.VALUE_TWO == state.getSelectedId()) {
                                ((SelectableItemView) convertView).setCheckBoxBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_all_selected));
                            } else {
                                ((SelectableItemView) convertView).setCheckBoxBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_non_selected));
                            }
                        }
                    }
                } else {
                    ((SelectableItemView) convertView).setCheckBoxBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_contact_select_disable));
                }
                ((SelectableItemView) convertView).setChecked(selected);
            }
        }

        // Only disabled ids turn the row off; pre-checked rows stay enabled even though they look
        // locked.
        if (disabled)
            enabled = false;
        convertView.setEnabled(enabled);
    }

    /**
     * Picks the renderer by business type. A new view is created and, unless it is a divider,
     * wrapped by the decorator and tagged with its type. A recycled SelectableItem of the same
     * type is rebound in place; with a different type it gets a newly created inner view. Other
     * recycled views are only rebound and get no check box update. A position with no item returns
     * null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItem item = getItemAt(position);
        if (item != null) {
            int type = item.getObjBizType();
            ViewFactory factory = RendererFactory.getInstance().getRenderer(type);

            if (convertView == null) {
                convertView = factory.createView(context, item);
                if (type != TYPE_DIVIDER && itemListener != null) {
                    convertView = itemListener.decorate(null, convertView);
                    convertView.setTag(type);
                }
                updateCheckBox(convertView, item);
            } else {

                if (convertView instanceof SelectableItem) {
                    // The tag read through getMyTag is compared with the row's type to decide
                    // whether the inner view can be rebound or must be rebuilt.
                    if (((Integer) ((SelectableItem) convertView).getMyTag()).intValue() == type) {
                        factory.bindView(((SelectableItem) convertView).getRealView(), item);
                    } else {
                        View inner = factory.createView(context, item);
                        ((SelectableItem) convertView).setRealView(inner);
                        convertView.setTag(type);
                    }
                    updateCheckBox(convertView, item);
                } else {
                    factory.bindView(convertView, item);
                }
            }
        } else {
            convertView = null;
        }

        return convertView;
    }

}
