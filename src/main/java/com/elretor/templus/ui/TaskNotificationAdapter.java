/*
 * Adapter for the task notification timeline, holding TaskNoticeInfo rows of two kinds: owner-role
 * rows drawn as full notice entries, and executor-role rows drawn as a plain new-notice label.
 * Rows are appended with addItems, and paging uses getLastItemId, which steps over a trailing
 * label so the id comes from a real notice. notifyDataSetChanged drops a leading label before
 * redrawing, and getView fills each notice row with the operator name, time, task name, an
 * operation icon and extra text chosen by operator type.
 */
package com.elretor.templus.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.TaskNoticeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskNotificationAdapter extends BaseAdapter {

    // 日期格式
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("M-d kk:mm", Locale.getDefault());

    // 列表项数据
    private List items;

    // 上下文对象
    private Context context;

    // 项目视图可见的类型数量
    private static final int ITEM_VIEW_TYPE_COUNT = 2;

    // 项目类型
    private static final int ITEM_ROLE_OWNER = 0;
    /**
     * getItemViewType maps ROLE_OWNER to 0 and every other role to 1, which keeps types within 0
     * to ITEM_VIEW_TYPE_COUNT - 1 as BaseAdapter requires.
     */
    private static final int ITEM_ROLE_EXECUTOR = 1;

    /**
     * 构造器
     *
     * @param context 上下文对象
     */
    public TaskNotificationAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * 添加项目数据
     *
     * @param dataList 任务情况信息
     */
    public void addItems(List dataList) {
        // Null or empty lists are ignored; other rows are appended after the existing ones with no
        // duplicate check.
        if (dataList != null && dataList.size() > 0) {
            items.addAll(dataList);
        }
    }

    /**
     * 获取项目个数
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 判断最后一项是否为 ROLE_EXECUTOR 类型
     *
     * @return 列表为空时返回 false
     */
    public boolean hasMoreItems() {
        // Rows [notice, notice, executor row] give true, rows [executor row, notice] give false,
        // and an empty list gives false.
        return items.size() != 0 ?
                ((TaskNoticeInfo) items.get(items.size() - 1)).getRole() == TaskNoticeInfo.ROLE_EXECUTOR
                : false;
    }

    /**
     * 获取指定位置的任务情况信息
     *
     * @param position 列表项的位置
     */
    public TaskNoticeInfo getItemAt(int position) {
        // Out-of-range positions, -1 included, yield null instead of throwing.
        return (position > -1 && position < getCount()) ?
                (TaskNoticeInfo) items.get(position) : null;
    }

    /**
     * 获取项目ID
     *
     * @param position 列表项的位置
     */
    @Override
    public long getItemId(int position) {
        // The client message id serves as the row id, and out-of-range positions give 0.
        return (position > -1 && position < getCount()) ?
                ((TaskNoticeInfo) items.get(position)).getClientMsgId() : 0;
    }

    /**
     * 获取最后一项ID
     *
     * @return ID
     */
    public long getLastItemId() {
        long maxId = 0;
        if (items == null || items.size() == 0) {
            return maxId;
        }
        TaskNoticeInfo notice = (TaskNoticeInfo) items.get(items
                .size() - 1);
        // A trailing row whose isExecutor is true is stepped over: rows [id 40, id 31, executor
        // row] give 31, while a list holding only that row returns its own id.
        if (notice.isExecutor()) {
            if (items.size() > 1) {
                notice = (TaskNoticeInfo) items.get(items.size() - 2);
            }
        }
        maxId = notice.getClientMsgId();
        return maxId;
    }

    /**
     * 清空列表项
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * 获取列表项的类型(用于视图重用)
     *
     * @param position 列表项的位置
     */
    @Override
    public int getItemViewType(int position) {
        // Relies on getItemAt returning a row, so the position must be in range.
        return getItemAt(position)
                .getRole() == TaskNoticeInfo.ROLE_OWNER ?
                ITEM_ROLE_OWNER : ITEM_ROLE_EXECUTOR;
    }

    /**
     * 设置项目视图重用
     *
     * @return 项目类型个数
     */
    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    /**
     * 判断是否有新通知标头
     */
    public boolean hasNewLabel() {
        // True only when the first row has executor role; an empty list gives false.
        return items.size() > 0 ?
                ((TaskNoticeInfo) items.get(0))
                        .getRole() == TaskNoticeInfo.ROLE_EXECUTOR : false;
    }

    /**
     * 刷新数据
     */
    @Override
    public void notifyDataSetChanged() {
        // Removes at most one leading executor row per call before redrawing, so this call changes
        // the data as well as the view.
        if (hasNewLabel()) {
            items.remove(0);
        }
        super.notifyDataSetChanged();
    }

    /**
     * 获取项目对象
     *
     * @param position 位置
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New views are inflated by row type; executor rows get the label layout and are returned
        // at once, with no holder and no data bound.
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) != 0) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.task_new_notification_label_item, null);
                return convertView;
            }
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.task_notification_item, null);
            holder.axisTop = convertView.findViewById(R.id.v_axis_top);
            holder.axisIcon = (ImageView) convertView
                    .findViewById(R.id.iv_axis_icon);
            holder.usernameView = (TextView) convertView
                    .findViewById(R.id.tv_username);
            holder.operaTypeView = (TextView) convertView
                    .findViewById(R.id.tv_opera_type);
            holder.operaTimeView = (TextView) convertView
                    .findViewById(R.id.tv_opera_time);
            holder.moreInfoView = (TextView) convertView
                    .findViewById(R.id.tv_more_info);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            holder.noticeLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_notice);
            convertView.setTag(holder);
        } else {
            // ListView recycles views only within one view type, so a type 1 view is a label
            // returned as it is, and a type 0 view carries its holder in the tag.
            if (getItemViewType(position) == 1) {
                return convertView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        TaskNoticeInfo notice = (TaskNoticeInfo) items.get(position);
        String username = getOperatorName(notice);
        // Names longer than five characters are cut to their first five plus the task_es string,
        // so a nine-character name keeps five.
        if (username.length() > 5) {
            username = username.substring(0, 5) + context.getString(R.string.task_es);
        }
        holder.usernameView.setText(username);
        holder.operaTimeView.setText(formatTime(notice.getOperatorTm()));
        holder.descView.setText(notice.getTaskName());
        // The extra line depends on operator type: 1 shows the remark with a 备注 prefix only when
        // it is non-empty, 4 shows the priority with a percent sign, and 5 shows the attachment
        // name. Types 0, 2, 3, 6 and 7 hide it, and any other type leaves the recycled visibility
        // as it was.
        switch (notice.getOperatorType()) {
            case 0:
                holder.moreInfoView.setVisibility(View.GONE);
                break;
            case 1:
                if (!TextUtils.isEmpty(notice.getRemark())) {
                    holder.moreInfoView.setVisibility(View.VISIBLE);
                    holder.moreInfoView.setText("备注：" + notice.getRemark());
                } else {
                    holder.moreInfoView.setVisibility(View.GONE);
                }
                break;
            case 2:
            case 3:
                holder.moreInfoView.setVisibility(View.GONE);
                break;
            case 4:
                holder.moreInfoView.setVisibility(View.VISIBLE);
                holder.moreInfoView.setText(notice.getPriority() + "%");
                break;
            case 5:
                holder.moreInfoView.setVisibility(View.VISIBLE);
                holder.moreInfoView.setText(notice.getAttachName());
                break;
            case 6:
                holder.moreInfoView.setVisibility(View.GONE);
                break;
            case 7:
                holder.moreInfoView.setVisibility(View.GONE);
                break;
        }
        holder.axisIcon.setImageResource(getIconRes(notice.getOperatorType()));
        holder.operaTypeView.setText(notice.getActionText());
        return convertView;
    }

    /**
     * 获取操作者姓名
     *
     * @param notice 任务消息通知
     * @return 姓名
     */
    private String getOperatorName(TaskNoticeInfo notice) {
        // Prefers the name the user manager finds by cid and uid, then the notice's own operator
        // name, and otherwise returns an empty string.
        String name = "";
        UserBaseInfo user = IMOApp.getInstance().getUserManager()
                .getUserInfo(notice.getOperatorCid(), notice.getOperatorUid());
        if (user != null) {
            name = user.getName();
        } else if (!TextUtils.isEmpty(notice.getOperatorName())) {
            name = notice.getOperatorName();
        }
        return name;
    }

    /**
     * 根据类型获取指定的资源图标
     *
     * @param type 类型
     * @return 资源图标
     */
    public int getIconRes(int type) {
        // Any type without its own case, type 1 included, keeps the complete icon.
        int resId = R.drawable.task_notice_complete_selector;
        switch (type) {
            case 0:
                resId = R.drawable.task_notice_new_selector;
                break;
            case 2:
                resId = R.drawable.task_notice_delete_selector;
                break;
            // 点击催
            case 3:
                resId = R.drawable.task_notice_urge_selector;
                break;
            // 进度
            case 4:
                resId = R.drawable.task_notice_percent_selector;
                break;
            case 5:
                resId = R.drawable.task_notice_annex_selector;
                break;
            // 重新开始
            case 6:
                resId = R.drawable.task_notice_restart_selector;
                break;
            case 7:
                resId = R.drawable.task_notice_plus_selector;
                break;
        }
        return resId;
    }

    /**
     * 获取指定格式的时间
     *
     * @param time 需要转换的时间
     * @return 时间
     */
    private String formatTime(long time) {
        // Shows only the kk:mm part when the notice's month and day match today's; for example, a
        // notice at 3-5 14:07 viewed on 3-5 gives 14:07, and on any other day it gives 3-5 14:07.
        String timeStr = dateFormat.format(new Date(time));
        String currentDay = dateFormat.format(System.currentTimeMillis());
        String halfTime;
        if (currentDay.split(" ")[0].equals(timeStr.split(" ")[0])) {
            halfTime = timeStr.split(" ")[1];
        } else {
            halfTime = dateFormat.format(new Date(time));
        }
        return halfTime;
    }

    /**
     * 项目视图
     */
    class ViewHolder {
        View axisTop; // 顶部轴
        ImageView axisIcon; // 中间轴图标
        TextView usernameView; // 用户名称
        TextView operaTypeView; // 操作类型
        TextView operaTimeView; // 操作时间
        TextView moreInfoView; // 更多信息
        TextView descView; // 描述信息
        LinearLayout noticeLayout; // 全部
    }
}
