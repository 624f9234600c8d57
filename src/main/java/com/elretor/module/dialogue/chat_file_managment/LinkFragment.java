/*
 * Lists the link messages of one chat in an expandable list, with groups for this week, this
 * month, and then one group per earlier year and month. A LinkLoadTask fetches the links through
 * queryItems, and refreshView shows the empty view or the list and regroups the items into titles
 * and groupedItems for the adapter. The fragment registers by method name for edit-mode, delete
 * and new-link signals, chosen by chatType, and unregisters in onDetach. setListener and
 * setDataSource must be called before onActivityCreated, because the adapter takes the listener at
 * construction and queryItems casts dataSource.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.module.chat.message.SingleDialogueController;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkFragment extends Fragment {

    private ExpandableListView expandableListView;

    private LinearLayout emptyView;

    /**
     * Group titles in display order, shared by reference with the adapter and cleared in place on
     * each regroup.
     */
    private ArrayList titles;

    /**
     * Title to list of ChatMessage, shared with the adapter like titles.
     */
    private Map groupedItems;

    private ArrayList sameWeekItems;

    private ArrayList thisMonthItems;

    private int uid;

    private int gid;

    private int chatType;

    LinkListAdapter adapter1;

    /**
     * Links from the last load; refreshView reads it, and it is replaced with a new list in
     * onActivityCreated.
     */
    List items = new ArrayList();
    
    Context context;

    private boolean editMode = false;
    
    private LinkListAdapter.OnSelectionChangedListener listener;
    
    BaseChatSender dataSource;
    

    
    public void setListener(LinkListAdapter.OnSelectionChangedListener listener) {
        this.listener = listener;
    }
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View linkLayout = inflater.inflate(R.layout.chat_link_fragment_layout, container, false);
        expandableListView = (ExpandableListView) linkLayout.findViewById(R.id.exlv_link);
        emptyView = (LinearLayout) linkLayout.findViewById(R.id.ll_when_there_is_no_link);
        // Removes the default group indicator.
        expandableListView.setGroupIndicator(null);
        return linkLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        items = new ArrayList();
        titles = new ArrayList();
        groupedItems = new HashMap();
        // Arguments are read before loading, because queryItems and registerEvents depend on uid,
        // gid and chatType.
        readArguments();
        adapter1 = new LinkListAdapter(context, titles, groupedItems,listener);
        adapter1.setOnItemLongClickListener(new LinkLongClickListener(this));
        expandableListView.setAdapter(adapter1);
        expandableListView.setChildDivider(getResources().getDrawable(R.drawable.middle_title_divider_line));
        loadData();
        registerEvents();
    }

    private void readArguments() {
        // Needs a non-null arguments Bundle; each missing key falls back to -1.
        Bundle args = getArguments();
        uid = args.getInt("uid", -1);
        gid = args.getInt("gid", -1);
        chatType = args.getInt("chatType", -1);
        
    }
    
    public void setDataSource(BaseChatSender dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * A uid other than -1 means a single chat; otherwise chatType 2 selects the group query, and
     * any other type selects the session query. dataSource must be the matching controller type,
     * or the cast throws.
     */
    final List queryItems() {
        if (uid != -1) {
            // 获取单聊链接消息
            return IMOApp.getInstance().getChatFileManager().queryLinks(uid, (SingleDialogueController) dataSource);
        } else if (chatType == 2) {
            // 获取Q群链接消息
            return IMOApp.getInstance().getChatFileManager().queryLinks(gid, (GroupDialogueController) dataSource);
        } else {
            // 获取临时组聊链接消息
            return IMOApp.getInstance().getChatFileManager().queryLinks(gid, (SessionDialogueController) dataSource);
        }
    }

    final void refreshView() {
        // An empty result hides the list and shows the placeholder, but the groups are still
        // rebuilt so the adapter does not keep stale titles.
        if (items.size() == 0) {
            expandableListView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            expandableListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
        groupItems(items);
        // Only the first group (this week when present) opens automatically.
        if (adapter1.getGroupCount() > 0)
            expandableListView.expandGroup(0);
    }

    private void loadData() {
        LinkLoadTask task = new LinkLoadTask(this);
        task.execute(new Void[0]);
    }

    private void groupItems(List items) {
        // Both fixed buckets are rebuilt on every call, and their titles go in first so they stay
        // at the top; they are removed again at the end if empty.
        sameWeekItems = new ArrayList(30);
        thisMonthItems = new ArrayList(30);
        titles.clear();
        groupedItems.clear();
        String str_same_week = getResources().getString(R.string.same_week);
        titles.add(str_same_week);
        String str_this_month = getResources().getString(R.string.this_month);
        titles.add(str_this_month);
        List tempList = new ArrayList(30);
        String YYYY_MM = "";
        int index = 1;
        Calendar cal = Calendar.getInstance();
        int current_day = CalendarUtils.getDayOfMonth(cal);
        int current_month = CalendarUtils.getMonth(cal);
        int current_year = CalendarUtils.getYear(cal);
        int current_DOW = CalendarUtils.getDayOfWeek(cal);
        for (int i = 0; i < items.size(); i++) {
            ChatMessage cm = (ChatMessage) items.get(i);
            // Expects getDate to hold the year in characters 0 to 3, the month in 5 and 6, and the
            // day from 8 onwards; any other layout makes Integer.valueOf throw.
            int day = Integer.valueOf(cm.getDate().substring(8));
            int month = Integer.valueOf(cm.getDate().substring(5, 7));
            int year = Integer.valueOf(cm.getDate().substring(0, 4));
            // Items dated today go into the week bucket. So do items of the current month and year
            // whose day is at least current_day minus current_DOW plus 1: with day 18 and
            // day-of-week 4, that covers days 15 and later. With a day-of-week value of 1, only
            // today qualifies. Other items of the current month go into the month bucket.
            if (day == current_day && month == current_month && year == current_year) {
                // If an earlier-month run has already started, its title and list are registered
                // now. tempList stays the same object, so items added to it later still show under
                // that title.
                if (!TextUtils.isEmpty(YYYY_MM)) {
                    if (!titles.contains(YYYY_MM)) {
                        titles.add(YYYY_MM);
                    }
                    if (groupedItems.get(YYYY_MM) == null) {
                        groupedItems.put(YYYY_MM, tempList);
                    }
                }
                sameWeekItems.add(cm);
                continue;
            } // 当天
            else if (current_DOW > 1 && day >= current_day - current_DOW + 1
                    && month == current_month && year == current_year) {
                if (!TextUtils.isEmpty(YYYY_MM)) {
                    if (!titles.contains(YYYY_MM)) {
                        titles.add(YYYY_MM);
                    }
                    if (groupedItems.get(YYYY_MM) == null) {
                        groupedItems.put(YYYY_MM, tempList);
                    }
                }
                sameWeekItems.add(cm);
                continue;
            } // 同一周
            else if (year == current_year && month == current_month) {
                if (!TextUtils.isEmpty(YYYY_MM)) {
                    if (!titles.contains(YYYY_MM)) {
                        titles.add(YYYY_MM);
                    }
                    if (groupedItems.get(YYYY_MM) == null) {
                        groupedItems.put(YYYY_MM, tempList);
                    }
                }
                thisMonthItems.add(cm);
                continue;
            } // 同一月

            // The first item older than this month starts the first year-month run; if it is also
            // the last item, the run is registered at once.
            if (index == 1) {
                // 第一个非（当前周和当前月）的时间
                YYYY_MM = year + getResources().getString(R.string.year) + month + getResources().getString(R.string.month);
                tempList.add(cm);
                index++;
                if (i == items.size() - 1) {
                    titles.add(YYYY_MM);
                    groupedItems.put(YYYY_MM, tempList);
                }
                continue;
            }
            // The label is the year, the year string, the unpadded month and the month string, so
            // month 3 is written as 3, not 03.
            String yearMonth = year + getResources().getString(R.string.year) + month + getResources().getString(R.string.month);
            // Items gather into one list only while the same month comes in consecutively; the
            // list is registered when the last item is reached.
            if (yearMonth.equals(YYYY_MM)) {
                tempList.add(cm);
                if (i == items.size() - 1) {
                    if (!titles.contains(YYYY_MM)) {
                        titles.add(YYYY_MM);
                    }
                    groupedItems.put(YYYY_MM, tempList);
                }

            } else {
                // A new month closes the current run: its list is stored, and a fresh list starts
                // with this item under the new label.
                if (!titles.contains(YYYY_MM)) {
                    titles.add(YYYY_MM);
                }
                groupedItems.put(YYYY_MM, tempList);
                tempList = new ArrayList(30);
                tempList.add(cm);
                if (i == items.size() - 1) {
                    titles.add(yearMonth);
                    groupedItems.put(yearMonth, tempList);
                }
                YYYY_MM = yearMonth;
            }
        }
        // Fixed titles that got no items are removed, so no empty groups are shown.
        if (sameWeekItems.size() > 0) {
            groupedItems.put(str_same_week, sameWeekItems);
        } else {
            titles.remove(str_same_week);
        }
        if (thisMonthItems.size() > 0) {
            groupedItems.put(str_this_month, thisMonthItems);
        } else {
            titles.remove(str_this_month);
        }
        // The adapter receives the same title list and map objects, then redraws.
        adapter1.setGroups(titles);
        adapter1.setChildMap(groupedItems);
        adapter1.notifyDataSetChanged();
    }

    public void registerEvents() {
        // Callbacks are registered by method name, so these strings must stay in step with the
        // public methods below.
        CallbackRegistry.getInstance().editModeSignature.register(this, "onChatFileMgOnEditMode");
        CallbackRegistry.getInstance().deleteNotifySignature.register(this, "onChatFileDeleteNotify");
        // Chat types 1, 2 and 3 each listen for their own new-link signal; any other type gets
        // none.
        switch (chatType) {
        case 1:
            // 单聊链接
            IMOApp.getInstance().getSingleMsgManager().singleLinkSignature.register(this, "onNewSingleLinkMsgCome");
            break;
        case 2:
            // 群聊链接
            CallbackRegistry.getInstance().qgroupLinkSignature.register(this, "onNewComeQgroupLinkItem");
            break;
        case 3:
            // 组聊链接
            CallbackRegistry.getInstance().sessionLinkSignature.register(this, "onNewComeSessionLinkItem");
            break;
        default:
            break;
        }
    }

    /**
     * Mirrors registerEvents; it depends on chatType still having the value used when registering.
     */
    public void unregisterEvents() {
        CallbackRegistry.getInstance().editModeSignature.unregister(this);
        CallbackRegistry.getInstance().deleteNotifySignature.unregister(this);
        switch (chatType) {
        case 1:
            // 单聊链接
            IMOApp.getInstance().getSingleMsgManager().singleLinkSignature.unregister(this);
            break;
        case 2:
            // 群聊链接
            CallbackRegistry.getInstance().qgroupLinkSignature.unregister(this);
            break;
        case 3:
            // 组聊链接
            CallbackRegistry.getInstance().sessionLinkSignature.unregister(this);
            break;
        default:
            break;
        }
    }

    /**
     * The Boolean is unboxed, so a null value throws; the adapter redraws in both cases so the
     * selection boxes appear or disappear at once.
     */
    public void onChatFileMgOnEditMode(Boolean isEdit) {
        editMode = isEdit;
        if (isEdit) {
            adapter1.setSelectionMode(true);
            adapter1.notifyDataSetChanged();
        } else {
            adapter1.setSelectionMode(false);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * Any delete reloads the whole list, whatever messages were passed in.
     */
    public void onChatFileDeleteNotify(ArrayList<ChatMessage> chs) {
        loadData();
    }

    // 新的单聊链接到来
    public void onNewSingleLinkMsgCome(MessageInfo messageInfo){
        // Only messages whose recall flag is 1 trigger a refresh; the task is posted with
        // runOnUiThread so the view work runs on the main thread.
        if (messageInfo.getReCallFlag() ==1) {
            FilesRefreshTask mRefreshTask = new FilesRefreshTask(this, messageInfo);
            getActivity().runOnUiThread(mRefreshTask);
        }
    }

    // 新的群链接到来
    public void onNewComeQgroupLinkItem(RecentChatItem recentChatItem) {
        // Only items of type 1 trigger a refresh, posted to the main thread.
        if (recentChatItem.getType() ==1) {
            PicturesRefreshTask mRefreshTask = new PicturesRefreshTask(this, recentChatItem);
            getActivity().runOnUiThread(mRefreshTask);
        }
    }

    // 新的组聊链接到来
    public void onNewComeSessionLinkItem(RecentGroupItem recentGroupItem) {
        // Only items of type 1 trigger a refresh, posted to the main thread.
        if (recentGroupItem.getType() ==1) {
            LinksRefreshTask mRefreshTask = new LinksRefreshTask(this, recentGroupItem);
            getActivity().runOnUiThread(mRefreshTask);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here stops the registries from calling a fragment that has been detached.
        unregisterEvents();
    }
}
