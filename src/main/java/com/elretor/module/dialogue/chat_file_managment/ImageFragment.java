/*
 * Shows the images exchanged in one chat as an expandable list of date groups, each rendered by
 * FileGroupAdapter, with an empty-state view when there are none. onActivityCreated reads the chat
 * ids, wires long-click and click handlers into the adapter, starts an async load with
 * LoadFilesTask and binds event handlers. refreshView buckets the current images into this week,
 * this month and one group per older year-month before handing them to the adapter. Edit-mode,
 * delete and new-message events switch selection mode, reload, or post an update to the UI thread,
 * and onDetach unbinds everything.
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
import com.elretor.util.AppLog;
import com.elretor.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFragment extends Fragment{
    private String tag = "ImageFragment";
    private ImageGridAdapter.ItemsCallback listener;
    private int userId;
    private int groupId;
    private int chatType;
    private ExpandableListView imageListView;
    private LinearLayout imageEmptyView;
    /**
     * Group labels in display order and the label-to-images map; the adapter holds references to
     * these, and groupImages clears and refills them before passing them again.
     */
    private ArrayList imageGroups;
    private Map imageChildMap;
    private ArrayList sameWeekImages;
    private ArrayList sameMonthImages;
    FileGroupAdapter adapter;
    Context context;
    BaseChatSender chatCallback;
    /**
     * The list refreshView groups and shows; it is reset in onActivityCreated and not filled by
     * any line in this class.
     */
    ArrayList files = new ArrayList();
    private boolean editMode = false;

    public void setListener(ImageGridAdapter.ItemsCallback listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.logError(tag, "onAttach");
        super.onAttach(activity);
    }

    public void setChatCallback(BaseChatSender callback){
        chatCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chat_image_fragment_layout,container,false);
        imageListView = (ExpandableListView)v.findViewById(R.id.exlv_image);
        imageEmptyView = (LinearLayout)v.findViewById(R.id.ll_when_there_is_no_image);
        // Removes the default group expand arrow.
        imageListView.setGroupIndicator(null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        files = new ArrayList();
        imageGroups = new ArrayList();
        imageChildMap = new HashMap();
        // Must run before the adapter is built, because userId is passed to its constructor and
        // loadImages branches on these values.
        readArguments();
        adapter = new FileGroupAdapter(context,imageGroups,imageChildMap,listener,userId);
        adapter.setLongClickListener(new ImageLongClickListener(this));
        adapter.setClickListener(new ImageItemClickListener(this));
        imageListView.setAdapter(adapter);
        loadImageList();
        registerListeners();
    }

    /**
     * getArguments must be non-null; missing keys default to -1.
     */
    private void readArguments(){
        Bundle b = getArguments();
        userId = b.getInt("uid",-1);
        groupId = b.getInt("gid",-1);
        chatType = b.getInt("chatType", -1);
    }

     /**
      * Needs a positive id together with the matching chatType: userId with 1, or groupId with 2
      * or 3; otherwise it returns null. For groups and sessions, a non-null session id from
      * chatCallback narrows the query to that session, and chatCallback must be the controller
      * type the branch casts to.
      */
     final List loadImages(){
        ArrayList list = null;
        if(userId>0 && chatType == 1){
            list = IMOApp.getInstance().getChatFileManager().getSingleChatImages(
                    userId,(SingleDialogueController)chatCallback);
        }else if (groupId>0 && chatType == 2){
            if (chatCallback.getSessionId() == null){
                list = IMOApp.getInstance().getChatFileManager().getGroupChatImages(
                        groupId, (GroupDialogueController) chatCallback);
            }else {
                list = IMOApp.getInstance().getChatFileManager().getGroupChatImagesBySession(
                        groupId, chatCallback.getSessionId(),(GroupDialogueController) chatCallback);
            }
        }else if (groupId >0 && chatType == 3){
            if (chatCallback.getSessionId() == null){
                list = IMOApp.getInstance().getChatFileManager().getSessionChatImages(groupId, (SessionDialogueController)chatCallback);
            }else {
                list = IMOApp.getInstance().getChatFileManager().getSessionChatImagesBySession(
                        groupId, chatCallback.getSessionId(),(SessionDialogueController)chatCallback);
            }
        }
        return list;
    }

    final void refreshView(){

        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        if (files.size() == 0) {
            imageEmptyView.setVisibility(View.VISIBLE);
            imageListView.setVisibility(View.INVISIBLE);
        }else {
            imageEmptyView.setVisibility(View.INVISIBLE);
            imageListView.setVisibility(View.VISIBLE);
        }
        groupImages(files);
        // Expands the first group, which is the newest bucket because the fixed buckets are added
        // first.
        if (adapter.getGroupCount() > 0)
            imageListView.expandGroup(0);
    }

    private void loadImageList(){
        new LoadFilesTask(ImageFragment.this).execute(new Void[0]);
    }

    /**
     * Puts the two fixed buckets at the top, then decides for each image whether it is from today,
     * this week, this month or an older month. Older images form year-month groups that close only
     * when the label changes, so images of the same month must be adjacent in the input to end up
     * in one group.
     */
    private void groupImages(ArrayList files){
        imageGroups.clear();
        imageChildMap.clear();
        sameWeekImages = new ArrayList(30);
        sameMonthImages = new ArrayList(50);
        String SAME_WEEK = getResources().getString(R.string.same_week);
        imageGroups.add(SAME_WEEK);
        String THIS_MONTH =  getResources().getString(R.string.this_month);
        imageGroups.add(THIS_MONTH);
        ArrayList tempArr = new ArrayList(30);
        String tempGroup = "";
        // Marks whether an older image is the first one, which opens the first month group.
        int count = 1;
        Calendar now = Calendar.getInstance();
        int today = CalendarUtils.getDayOfMonth(now);
        int currentMonth = CalendarUtils.getMonth(now);
        int currentYear = CalendarUtils.getYear(now);
        int sameWeek = CalendarUtils.getDayOfWeek(now);
        for (int i = 0;i<files.size();i++){
            ChatMessage ifi = (ChatMessage)files.get(i);
            // Reads year from characters 0-3, month from 5-6 and day from character 8 onward; any
            // other layout throws NumberFormatException.
            int getDays = Integer.valueOf(ifi.getDate().substring(8));
            int getMonth = Integer.valueOf(ifi.getDate().substring(5,7));
            int getYear = Integer.valueOf(ifi.getDate().substring(0,4));
            if (getDays == today && getMonth == currentMonth && getYear == currentYear){//今天的图片
                // Commits a pending month group if one exists, since later current-period images
                // would otherwise leave it unsaved at loop end.
                if (!TextUtils.isEmpty(tempGroup)){
                    if (!imageGroups.contains(tempGroup)){
                        imageGroups.add(tempGroup);
                    }
                    if (imageChildMap.get(tempGroup)==null){
                        imageChildMap.put(tempGroup,tempArr);
                    }
                }
                sameWeekImages.add(ifi);
            }else if (sameWeek > 1
                    && getDays >= today - sameWeek + 1 && getMonth == currentMonth && getYear == currentYear) {//本周
                if (!TextUtils.isEmpty(tempGroup)){
                    if (!imageGroups.contains(tempGroup)){
                        imageGroups.add(tempGroup);
                    }
                    if (imageChildMap.get(tempGroup)==null){
                        imageChildMap.put(tempGroup,tempArr);
                    }
                }
                sameWeekImages.add(ifi);
            }else if (getYear == currentYear && getMonth == currentMonth) {//本月
                if (!TextUtils.isEmpty(tempGroup)){
                    if (!imageGroups.contains(tempGroup)){
                        imageGroups.add(tempGroup);
                    }
                    if (imageChildMap.get(tempGroup)==null){
                        imageChildMap.put(tempGroup,tempArr);
                    }
                }
                sameMonthImages.add(ifi);
            }else if (count == 1) {
                tempGroup = getYear + getResources().getString(R.string.year) + getMonth + getResources().getString(R.string.month);
                tempArr.add(ifi);
                count++;
                if (i == files.size() - 1) {
                    imageGroups.add(tempGroup);
                    imageChildMap.put(tempGroup, tempArr);
                }
            } else {
                String date = getYear + getResources().getString(R.string.year) + getMonth + getResources().getString(R.string.month);
                if (date.equals(tempGroup)) {
                    tempArr.add(ifi);
                    if (i == files.size() - 1) {
                        imageGroups.add(tempGroup);
                        imageChildMap.put(tempGroup, tempArr);
                    }
                } else {
                    imageGroups.add(tempGroup);
                    imageChildMap.put(tempGroup, tempArr);
                    tempArr = new ArrayList(30);
                    tempArr.add(ifi);
                    if (i == files.size() - 1) {
                        imageGroups.add(date);
                        imageChildMap.put(date, tempArr);
                    }
                    tempGroup = date;
                }
            }
        }
        // Fixed buckets with no images are removed so no empty header appears.
        if (sameWeekImages.size()>0){//本周不为空
            imageChildMap.put(SAME_WEEK,sameWeekImages);
        }else{
            imageGroups.remove(SAME_WEEK);
        }
        if (sameMonthImages.size()>0){//本月不为空
            imageChildMap.put(THIS_MONTH,sameMonthImages);
        }else{
            imageGroups.remove(THIS_MONTH);
        }
        adapter.setDates(imageGroups);
        adapter.setGroups(imageChildMap);
        adapter.notifyDataSetChanged();
    }

    public void registerListeners() {
        // Handlers are bound by method-name string, which must match the public handler methods
        // below.
        CallbackRegistry.getInstance().chatFileEditModeEvent.bind(this, "onChatFileMgOnEditMode");
        CallbackRegistry.getInstance().chatFileDeleteEvent.bind(this, "onChatFileDeleteNotify");
        // Only the message source for this chat kind is bound, and unregisterListeners switches on
        // the same chatType to undo it.
        switch (chatType){
            case 1:
                IMOApp.getInstance().getSingleMsgManager().newMsgEvent.bind(this, "onNewSingleImageMsgCome");
                break;
            case 2:
                CallbackRegistry.getInstance().qgroupMsgItemEvent.bind(this, "onNewComeQgroupImageItem");
                break;
            case 3:
                CallbackRegistry.getInstance().sessionMsgItemEvent.bind(this, "onNewComeSessionImageItem");
                break;
        }
    }

    /** 注销监听 */
    public void unregisterListeners() {
        CallbackRegistry.getInstance().chatFileEditModeEvent.unbind(this);
        CallbackRegistry.getInstance().chatFileDeleteEvent.unbind(this);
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

    public void onChatFileMgOnEditMode(Boolean flag) {
        // The adapter may still be null if this event arrives before onActivityCreated; the flag
        // is stored either way.
        editMode = flag;
        if (null != adapter){
            if (flag){
                adapter.setSelectionMode(true);
                adapter.notifyDataSetChanged();
            }else{
                adapter.setSelectionMode(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *删除聊天文件后重新加载
     */
    public void onChatFileDeleteNotify(ArrayList selected){
        // The selected items are not used; the full image list is loaded again.
        loadImageList();
    }

    public void onNewSingleImageMsgCome(MessageInfo msg) {
        // Reacts only to messages with recall flag 1 and posts the change to the UI thread, since
        // it alters what the list displays.
        if (msg.getReCallFlag()==1){
            this.getActivity().runOnUiThread(new AddImageLinkRunnable(this, msg));
        }
    }
    /**新增收到的imageItem*/
    public void onNewComeQgroupImageItem(RecentChatItem msg) {
        if (msg.getReCallFlag() == 1){
            this.getActivity().runOnUiThread(new AddQgroupLinkRunnable(this, msg));
        }
    }
    public void onNewComeSessionImageItem(RecentGroupItem msg) {
        if (msg.getReCallFlag() == 1){
            // Same rule as the other handlers: only recall flag 1 posts an update, and it runs on
            // the UI thread.
            this.getActivity().runOnUiThread(new AddSessionLinkRunnable(this, msg));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the registry bindings so no events reach the fragment after it leaves its
        // activity.
        unregisterListeners();
    }
}
