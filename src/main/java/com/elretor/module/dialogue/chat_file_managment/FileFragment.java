/*
 * Shows the files exchanged in one chat as an expandable list grouped by date, with an empty-state
 * view when there are none. onCreateView binds the views, then onActivityCreated reads the chat
 * ids from the arguments, builds a ChatFileAdapter over the shared fileGroups and fileChildMap,
 * starts an async load and binds event handlers. refreshView buckets the current files into this
 * week, this month and one group per older year-month, and pushes them to the adapter. Edit-mode,
 * delete, download-result, out-of-date and new-message events update the adapter or reload, and
 * onDetach unbinds all handlers.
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

public class FileFragment extends Fragment{
    private ExpandableListView fileListView;
    private LinearLayout fileEmptyView;
    /**
     * Group labels in display order; the adapter receives this same list and map in its
     * constructor, so groupFiles clears and refills them in place rather than replacing them.
     */
    private ArrayList fileGroups;
    private Map fileChildMap;
    private ArrayList sameWeekFiles;
    private ArrayList sameMonthFiles;
    public ChatFileAdapter adapter;
    Context context;
    BaseChatSender chatCallback;
    /**
     * The list refreshView renders; onActivityCreated resets it, and no other line in this class
     * assigns or fills it.
     */
    ArrayList files = new ArrayList();
    private boolean editMode = false;
    private int userId;
    private int groupId;
    private int chatType;
    /**
     * Must be set before onActivityCreated, because the adapter only receives it when it is
     * constructed there.
     */
    private ChatFileAdapter.SelectionListener adapterListener;

    public void setAdapterListener(ChatFileAdapter.SelectionListener listener){
        this.adapterListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chat_file_fragment_layout,container,false);
        fileListView = (ExpandableListView)v.findViewById(R.id.exlv_file);
        fileEmptyView = (LinearLayout)v.findViewById(R.id.ll_when_there_is_no_file);
        // Passing null removes the default expand/collapse arrow from group rows.
        fileListView.setGroupIndicator(null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        files = new ArrayList();
        fileChildMap = new HashMap();
        fileGroups = new ArrayList();
        // Runs before the adapter and the load because loadFiles picks its query from userId,
        // groupId and chatType.
        readArguments();
        adapter = new ChatFileAdapter(context,fileGroups,fileChildMap,adapterListener);
        adapter.setCancelListener(new CancelDownloadListener(this));
        adapter.setDeleteListener(new DeleteClickListener(this));
        fileListView.setAdapter(adapter);
        fileListView.setChildDivider(getResources().getDrawable(R.drawable.middle_title_divider_line));
        loadFileList();
        registerListeners();
    }
    public void setChatCallback(BaseChatSender callback){
        chatCallback = callback;
    }

    /**
     * Expects the arguments bundle to be present; a missing key leaves the value at -1, which the
     * routing below treats as "not this kind of chat".
     */
    private void readArguments(){
        Bundle b = getArguments();
        userId = b.getInt("uid",-1);
        groupId = b.getInt("gid",-1);
        chatType = b.getInt("chatType", -1);
    }

    /**
     * Picks the query by chat kind: any userId other than -1 means a one-to-one chat, otherwise
     * chatType 2 is a group and 3 a session; any other combination returns null. chatCallback must
     * already be the controller type matching that branch, or the cast fails.
     */
    final List loadFiles(){
        ArrayList list = null;
        if(userId!=-1){
            list = IMOApp.getInstance().getChatFileManager().getSingleChatFiles(
                    userId,(SingleDialogueController)chatCallback);
        }else if (chatType == 2){
            list = IMOApp.getInstance().getChatFileManager().getGroupChatFiles(
                    groupId, (GroupDialogueController) chatCallback);
        }else if (chatType == 3){
            list = IMOApp.getInstance().getChatFileManager().getSessionChatFiles(
                    groupId, (SessionDialogueController) chatCallback);
        }
        return list;
    }

    /**
     * The empty view and the list swap visibility with GONE, so the hidden one takes no layout
     * space; group 0 is expanded afterwards so the newest bucket opens by default.
     */
    final void refreshView(){
        if (files.size() == 0){
            fileListView.setVisibility(View.GONE);
            fileEmptyView.setVisibility(View.VISIBLE);
        }else{
            fileListView.setVisibility(View.VISIBLE);
            fileEmptyView.setVisibility(View.GONE);
        }
        groupFiles(files);
        if (adapter.getGroupCount() > 0)
            fileListView.expandGroup(0);

    }

    private void loadFileList(){
        new LoadFilesTask2(this).execute();
    }

    /**
     * Builds the groups in one pass: the two fixed buckets are inserted first so they sit above
     * the month groups, then removed at the end if they stayed empty. Files older than this month
     * are grouped by a year-month label, and only consecutive files with the same label share a
     * group, so the input should keep each month's files together.
     */
    private void groupFiles(ArrayList files){
        fileGroups.clear();
        fileChildMap.clear();
        sameWeekFiles = new ArrayList(20);
        sameMonthFiles = new ArrayList(30);
        String SAME_WEEK = getResources().getString(R.string.same_week);
        fileGroups.add(SAME_WEEK);
        String THIS_MONTH =  getResources().getString(R.string.this_month);
        fileGroups.add(THIS_MONTH);
        ArrayList tempArr = new ArrayList(30);
        String tempGroup = "";
        // Only tells the first older-than-this-month file (which starts the first month group)
        // apart from the later ones.
        int count = 1;
        Calendar now = Calendar.getInstance();
        int today = CalendarUtils.getDayOfMonth(now);
        int currentMonth = CalendarUtils.getMonth(now);
        int currentYear = CalendarUtils.getYear(now);
        // Used below to find the day of the month on which the current week starts.
        int sameWeek = CalendarUtils.getDayOfWeek(now);
        for (int i = 0;i<files.size();i++){
            ChatMessage ifi = (ChatMessage)files.get(i);
            // The date string is read as year in characters 0-3, month in 5-6 and day from
            // character 8 to the end; a shorter or non-numeric string throws
            // NumberFormatException.
            int getDays = Integer.valueOf(ifi.getDate().substring(8));
            int getMonth = Integer.valueOf(ifi.getDate().substring(5,7));
            int getYear = Integer.valueOf(ifi.getDate().substring(0,4));
            if (getDays == today && getMonth == currentMonth && getYear == currentYear){//今天的文件
                // If a month group is still pending when a current-period file appears, it is
                // committed here; otherwise it would be dropped, since only older files flush it
                // later.
                if (!TextUtils.isEmpty(tempGroup)){
                    if (!fileGroups.contains(tempGroup)){
                        fileGroups.add(tempGroup);
                    }
                    if (fileChildMap.get(tempGroup)==null){
                        fileChildMap.put(tempGroup,tempArr);
                    }
                }
                sameWeekFiles.add(ifi);
            }else if (sameWeek > 1 && (today - sameWeek + 1 <= 0
                    || getDays >= today - sameWeek + 1) && getMonth == currentMonth && getYear == currentYear) {//本周
                if (!TextUtils.isEmpty(tempGroup)){
                    if (!fileGroups.contains(tempGroup)){
                        fileGroups.add(tempGroup);
                    }
                    if (fileChildMap.get(tempGroup)==null){
                        fileChildMap.put(tempGroup,tempArr);
                    }
                }
                sameWeekFiles.add(ifi);
            }else if (getYear == currentYear && getMonth == currentMonth) {//本月
                if (!TextUtils.isEmpty(tempGroup)){
                    if (!fileGroups.contains(tempGroup)){
                        fileGroups.add(tempGroup);
                    }
                    if (fileChildMap.get(tempGroup)==null){
                        fileChildMap.put(tempGroup,tempArr);
                    }
                }
                sameMonthFiles.add(ifi);
            }else if (count == 1) {
                tempGroup = getYear + getResources().getString(R.string.year) + getMonth + getResources().getString(R.string.month);
                tempArr.add(ifi);
                count++;
                if (i == files.size() - 1) {
                    fileGroups.add(tempGroup);
                    fileChildMap.put(tempGroup, tempArr);
                }
            } else {
                String date = getYear + getResources().getString(R.string.year) + getMonth + getResources().getString(R.string.month);
                if (date.equals(tempGroup)) {
                    tempArr.add(ifi);
                    if (i == files.size() - 1) {
                        fileGroups.add(tempGroup);
                        fileChildMap.put(tempGroup, tempArr);
                    }
                } else {
                    fileGroups.add(tempGroup);
                    fileChildMap.put(tempGroup, tempArr);
                    tempArr = new ArrayList(30);
                    tempArr.add(ifi);
                    if (i == files.size() - 1) {
                        fileGroups.add(date);
                        fileChildMap.put(date, tempArr);
                    }
                    tempGroup = date;
                }
            }
        }
        // Empty fixed buckets are removed so the adapter never shows a header with no children.
        if (sameWeekFiles.size()>0){//本周不为空
            fileChildMap.put(SAME_WEEK,sameWeekFiles);
        }else{
            fileGroups.remove(SAME_WEEK);
        }
        if (sameMonthFiles.size()>0){//本月不为空
            fileChildMap.put(THIS_MONTH,sameMonthFiles);
        }else{
            fileGroups.remove(THIS_MONTH);
        }
        // The same list and map are handed over again, then notifyDataSetChanged redraws the list.
        adapter.setGroupList(fileGroups);
        adapter.setChildMap(fileChildMap);
        adapter.notifyDataSetChanged();
    }


    public void registerListeners() {
        // Each binding names the handler method on this fragment as a string, so the string must
        // stay identical to the public method's name.
        CallbackRegistry.getInstance().chatFileEditModeEvent.bind(this, "onChatFileMgOnEditMode");
        CallbackRegistry.getInstance().chatFileDeleteEvent.bind(this, "onChatFileDeleteNotify");
        IMOApp.getInstance().getFileTransferManager().fileDownloadResultEvent.bind(this, "onFileDownldResult");
        CallbackRegistry.getInstance().chatFileShowOutOfDateEvent.bind(this, "onChatFileIfShowOutOfDate");
        // Only the message source for this chat kind is bound; unregisterListeners unbinds by the
        // same chatType, so both switches must stay in step.
        switch (chatType){
            case 1:
                IMOApp.getInstance().getSingleMsgManager().newMsgEvent.bind(this, "onNewSingleChatMsgCome");
                break;
            case 2:
                CallbackRegistry.getInstance().qgroupMsgItemEvent.bind(this, "onNewComeQgroupMsgItem");
                break;
            case 3:
                CallbackRegistry.getInstance().sessionMsgItemEvent.bind(this, "onNewComeSessionMsgItem");
                break;
        }
    }

    /** 注销监听 */
    public void unregisterListeners() {
        CallbackRegistry.getInstance().chatFileEditModeEvent.unbind(this);
        CallbackRegistry.getInstance().chatFileDeleteEvent.unbind(this);
        IMOApp.getInstance().getFileTransferManager().fileDownloadResultEvent.unbind(this);
        // The adapter is null if the fragment detaches before onActivityCreated has run.
        if (adapter != null){
            adapter.unregisterProgressListener();
        }
        CallbackRegistry.getInstance().chatFileShowOutOfDateEvent.unbind(this);
        switch (chatType){
            case 1:
                IMOApp.getInstance().getSingleMsgManager().newMsgEvent.unbind(this);
                break;
            case 2:
                CallbackRegistry.getInstance().qgroupMsgItemEvent.unbind(this);
                break;
            case 3:
                CallbackRegistry.getInstance().sessionMsgItemEvent.unbind(this);
                break;
        }
    }

    public void onFileDownldResult(Integer result, String id,
                                   String filePath, Integer byteRead) {
        // The event's arguments are not used; any download result just schedules a refresh on the
        // UI thread, where adapter changes must happen.
        this.getActivity().runOnUiThread(new RefreshAdapterRunnable(this));
    }


    public void onChatFileMgOnEditMode(Boolean flag) {
        // Both branches call notifyDataSetChanged so the rows redraw with or without their edit
        // controls; a null flag would fail on unboxing.
        if (flag){
            editMode = true;
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        }else{
            editMode = false;
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     *删除聊天文件后重新加载
     */
    public void onChatFileDeleteNotify(ArrayList selected){
        // The selection passed in is ignored; the whole list is reloaded from the file manager.
        loadFileList();
    }

    public void onChatFileIfShowOutOfDate(Boolean flag){
        if (flag){
            // The adapter flag changes what rows show, so the list is redrawn after each change.
            adapter.setShowOutOfDate(true);
            adapter.notifyDataSetChanged();
        }else{
            adapter.setShowOutOfDate(false);
            adapter.notifyDataSetChanged();
        }
    }

    public void onNewSingleChatMsgCome(MessageInfo msg) {
        // Only messages whose recall flag is 1 trigger an update; the work is posted to the UI
        // thread because it touches views.
        if (msg.getReCallFlag() == 1){
            this.getActivity().runOnUiThread(new LocalFileUpdateRunnable(this,msg));
        }
    }

    public void onNewComeQgroupMsgItem(RecentChatItem msg) {
        if (msg.getReCallFlag() == 1){
            this.getActivity().runOnUiThread(new RemoteFileUpdateRunnable(this,msg));
        }
    }

    public void onNewComeSessionMsgItem(RecentGroupItem msg) {
        if (msg.getReCallFlag() == 1){
            this.getActivity().runOnUiThread(new FileItemAddRunnable(this,msg));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding here keeps the registries from calling into a fragment whose activity is gone.
        unregisterListeners();
    }

    public ChatFileAdapter getAdapter(){
        return this.adapter;
    }
}
