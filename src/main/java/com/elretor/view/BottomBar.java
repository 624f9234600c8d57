/*
 * A five-tab bottom navigation bar. It inflates a layout holding a GridView, and MenuAdapter fills
 * one cell per entry of currentIcons with an icon, a title and a badge. The cell at curPos gets
 * the selected icon and the blue title. refreshTabs and updateMode read ServerConfig.isConnType1
 * to choose mode and point the current* arrays at one icon/title set; refreshTabs also builds a
 * fresh adapter, while updateMode only redraws the existing one. The count setters store a value
 * and redraw through notifyAdapter. Clicks go through a BottomBarItemClickListener that wraps the
 * caller's listener.
 */
package com.elretor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.ServerConfig;

public class BottomBar extends LinearLayout  {
    /**
     * 按钮选中后的图片资源
     */
    private  int []selectedIcons = {
            R.drawable.tab_msg_selected,
            R.drawable.tab_task_selected,
            R.drawable.gongzuotai_selected,
            R.drawable.tab_contactor_selected,
            R.drawable.wo_selected
    };

    /**
     * 按钮正常状态图片资源
     */
    private  int[] normalIcons = {
            R.drawable.tab_msg_normal,
            R.drawable.tab_task_normal,
            R.drawable.gongzuotai_normal,
            R.drawable.tab_contactor_normal,
            R.drawable.wo_normal
    };

    /**
     * 按钮选中后的图片资源,新的nd
     */
    private  int[] selectedIconsAlt = {
            R.drawable.tab_msg_selected,
            R.drawable.tab_task_selected,
            R.drawable.gongzuotai_selected,
            R.drawable.tab_contactor_selected,
            R.drawable.wo_selected
    };

    /**
     * 按钮正常状态图片资源,新的nd
     */
    private  int[] normalIconsAlt = {
            R.drawable.tab_msg_normal,
            R.drawable.tab_task_normal,
            R.drawable.gongzuotai_normal,
            R.drawable.tab_contactor_normal,
            R.drawable.wo_normal
    };

    /**
     * Chooses which array set updateTabArrays uses: 0 selects normalIcons/selectedIcons/titles,
     * and any other value selects the *Alt arrays.
     */
    private int mode = 0; // 0 老的nd，1 新的nd

    private int[] titles = {
            R.string.tab_msg,
            R.string.task,
            R.string.work_bench,
            R.string.phonebook,
            R.string.my
    };
    private int[] titlesAlt = {
            R.string.tab_msg,
            R.string.task,
            R.string.work_bench,
            R.string.phonebook,
            R.string.my
    };

    /**
     * The adapter reads only these three references, so switching mode just swaps them. getCount
     * uses currentIcons.length, so currentSelectedIcons and currentTitles need at least that many
     * entries, because they are indexed by the same position.
     */
    private int[] currentIcons = normalIcons;
    private int[] currentSelectedIcons = selectedIcons;
    private int[] currentTitles = titles;

    /**
     * Created in init and only nulled in release; every method that calls it directly assumes it
     * is still set.
     */
    private GridView gridView;
    MenuAdapter adapter;

    // 初始化ndCount的个数为0
    private int msgCount = 0;
    private int workBenchCount = 0;
    private int masteryCount = 0;
    private int settingCount = 0;
    private int contactCount = 0;
    private int taskCount = 0;
    /**
     * Index of the highlighted tab, compared against each cell position in bindView; it starts at
     * 0, so the first tab is highlighted until setCurPos is called.
     */
    int curPos;


    /**
     * refreshTabs replaces the adapter, so a reference kept from an earlier call goes stale after
     * a refresh.
     */
    public MenuAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike notifyAdapter, this has no null check, so it throws if called after release.
     */
    public void setCurPos(int pos) {
        curPos = pos;
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the arguments to tabs as messages, tasks, "me" (nrBadDevice), phonebook and work bench.
     * Nothing is redrawn, so the caller must follow with notifyAdapter or another setter before
     * the badges change.
     */
    public void setCounts(int nrMsg, int taskCount,int nrBadDevice, int nrContact, int nrWorkbenchPoint) {
        this.msgCount = nrMsg;
        this.workBenchCount = nrWorkbenchPoint;
        this.taskCount = taskCount;
        this.contactCount = nrContact;
        this.settingCount = nrBadDevice;
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBar(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is inflated with this view as its root, so it attaches directly. A transparent
     * selector and no over-scroll leave the highlight to the cells' own icons and colors.
     * refreshTabs comes last because it needs gridView.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View malformView = inflater.inflate(R.layout.bottombar, this);
        gridView = (GridView) malformView.findViewById(R.id.gridView);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setDrawSelectorOnTop(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setFocusable(true);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        refreshTabs();
    }

    /**
     * Needed for the first setup, because notifyAdapter does nothing while adapter is null. Each
     * call installs a new adapter, which also drops the grid's recycled cells.
     */
    public void refreshTabs() {
        if (!ServerConfig.isConnType1()) {// 老NND
            mode = 0;
        } else { // 新NND
            mode = 1;
        }
        updateTabArrays();
        adapter = getMenuAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Same mode choice as refreshTabs but keeps the existing adapter, so the grid redraws with the
     * new arrays without being rebuilt.
     */
    public void updateMode() {
        if (!ServerConfig.isConnType1()) {// 老NND
            mode = 0;
        } else { // 新NND
            mode = 1;
        }
        updateTabArrays();
        notifyAdapter();
    }

    /**
     * One column per icon keeps every tab on a single row, for example 5 icons give 5 columns.
     */
    private void updateTabArrays() {
        if (mode == 0) {
            currentIcons = normalIcons;
            currentSelectedIcons = selectedIcons;
            currentTitles = titles;
        } else {
            currentIcons = normalIconsAlt;
            currentSelectedIcons = selectedIconsAlt;
            currentTitles = titlesAlt;
        }
        gridView.setNumColumns(currentIcons.length);
    }

    public void setSettingCount(int settingCount) {
        this.settingCount = settingCount;
        notifyAdapter();
    }

    /**
     * The caller's listener is not set on the grid directly but wrapped together with this bar.
     */
    public void setBottomBarListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(new BottomBarItemClickListener(this, listener));
    }

    /**
     * The null check makes every count setter harmless before an adapter exists and after release.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void resetCounts(){
        msgCount = 0;
        workBenchCount = 0;
        masteryCount = 0;
        settingCount = 0;
        contactCount = 0;
        taskCount = 0;

        notifyAdapter();
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
        notifyAdapter();
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
        notifyAdapter();
    }

    public void setWorkBenchCount(int workBenchCount) {
        this.workBenchCount = workBenchCount;
        notifyAdapter();
    }

    public void setMasteryCount(int masteryCount) {
        this.masteryCount = masteryCount;
        notifyAdapter();
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
        notifyAdapter();
    }

    /**
     * Cells are built from the enclosing bar's fields (current arrays, curPos, counts), so a
     * redraw alone picks up any change to them.
     */
    class MenuAdapter extends BaseAdapter {

        /**
         * Indexed by view type, which is 0 or 1. Declaring two types keeps the grid from reusing
         * the middle tab's cell for other tabs, and the other way round.
         */
        int[] layoutIds = new int[]{
                R.layout.bottombar_item,
                R.layout.bottombar_mastery_item};
        private final LayoutInflater inflater;

        public MenuAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return currentIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return currentIcons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return layoutIds.length;
        }


        @Override
        public int getItemViewType(int position) {
            // Only position 2, the middle work-bench tab, gets type 1 and the
            // bottombar_mastery_item layout; every other position gets type 0.
            int type = 0;
            switch (position) {
                case 2:
                    type = 1;
                    break;
            }
            return type;
        }

        public int getLayoutForPosition(int position) {
            int type = getItemViewType(position);
            if (type == 1) return layoutIds[1];
            return layoutIds[0];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: child views are looked up once per new cell and kept in the tag.
            // Inflating with attachToRoot false leaves attaching to the GridView.
            if (convertView == null) {
                convertView = inflater.inflate(getLayoutForPosition(position), parent, false);
                ViewHolder holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
                holder.countBadge = (BadgeView) convertView.findViewById(R.id.tv_bottombar_count);
                holder.pointBadge = (BadgeView) convertView.findViewById(R.id.tv_bottombar_count_point);
                holder.title = (TextView) convertView.findViewById(R.id.tv_bottombar_name);
                convertView.setTag(holder);
            }
            // A recycled convertView always carries its holder, because every cell is created in
            // the branch above.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            bindView(holder, curPos, position);

            holder.title.setText(getTitle(position));

            return convertView;
        }

        private int getTitle(int position) {
            return currentTitles[position];
        }

        /**
         * Each rebind sets both the icon and the text color, so a recycled cell never keeps the
         * highlight of the tab it showed before. Unselected cells get gray (146,156,160) and the
         * selected cell gets blue (42,174,232).
         */
        private void bindView(ViewHolder holder, int selectedPos, int position) {
            int res;
            if (selectedPos != position) {
                res = currentIcons[position];
                holder.title.setTextColor(Color.rgb(146, 156, 160));
            } else {
                res = currentSelectedIcons[position];
                holder.title.setTextColor(Color.rgb(42, 174, 232));
            }
            // 先隐藏不带数字的红点，复用的view可能还显示着它
            holder.pointBadge.setVisibility(View.GONE);
            // 设置ndCount的控件，如果count为0那么不显示，大于0，那么显示;如果count为-1，那么显示不带数字的红点
            int count = getBadgeCount(position);
            // For example, 150 shows as "99+" and 7 shows as "7".
            if (count > 0) {
                holder.countBadge.setVisibility(View.VISIBLE);
                holder.countBadge.setText(formatBadge(count));
            } else if (count == -1) {
                holder.countBadge.setVisibility(View.GONE);
                holder.pointBadge.setVisibility(View.VISIBLE);
                holder.pointBadge.setText("");
            } else {
                holder.countBadge.setVisibility(View.GONE);
            }
            holder.icon.setImageResource(res);
        }

        /**
         * Values above 99 collapse to "99+", so the badge text never grows beyond three
         * characters.
         */
        private String formatBadge(int count) {
            if (count > 99) {
                return "99+";
            } else {
                return "" + count;
            }
        }

        /**
         * Both modes use the same mapping: position 0 messages, 1 tasks, 2 work bench, 3
         * phonebook, 4 settingCount. Any other position returns 0, which means no badge.
         */
        private int getBadgeCount(int position) {
            if (mode == 0) {
                switch (position) {
                    case 0: // 消息
                        return msgCount;
                    case 1: // 任务
                        return taskCount;
                    case 2: // 工作台
                        return workBenchCount;
                    case 3: // 电话簿
                        return contactCount;
                    case 4: // 我的
                        return settingCount;
                    default:
                        return 0;
                }
            } else {
                switch (position) {
                    case 0: // 消息
                        return msgCount;
                    case 1: // 任务
                        return taskCount;
                    case 2: // 工作台
                        return workBenchCount;
                    case 3: // 电话簿
                        return contactCount;
                    case 4: // 我的
                        return settingCount;
                    default:
                        return 0;
                }
            }

        }

    }

    /**
     * Filled by id in getView, so both item layouts need all four ids, item_image,
     * tv_bottombar_count, tv_bottombar_count_point and tv_bottombar_name.
     */
    class ViewHolder {
        public ImageView icon;
        public BadgeView countBadge;
        public BadgeView pointBadge;
        public TextView title;
    }

    /**
     * After this, methods that call gridView or adapter directly (setCurPos, refreshTabs,
     * updateMode, setBottomBarListener) throw. The count setters still work because notifyAdapter
     * checks for null.
     */
    public void release() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_null, null);
        gridView.setAdapter(null);
        gridView = null;
        selectedIcons = null;
        normalIcons = null;
        selectedIconsAlt = null;
        normalIconsAlt = null;
        adapter = null;
    }

    private MenuAdapter getMenuAdapter() {

        return new MenuAdapter();
    }


}
