/*
 * Hosts the task list screen: a title bar, a child TaskListFragment, a sort bar and a total-count
 * label. Title and sort actions go to listener objects that call back into the helper methods
 * here. initData binds the online-notice and task-error callbacks, and onCleanup unbinds them.
 * They never touch views directly; they post msgRefresh or msgTaskNotify to the fragment's
 * handler, and onHandleMessage drops any message while the activity is finishing or the fragment
 * is hidden. Each resume re-reads counts from the TeamplusManager, may refresh the child list, and
 * reloads clientTaskId, which onGetTaskNotify uses to filter callbacks.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.corp.TeamplusManager;
import com.elretor.global.IMOApp;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.module.AbsBaseFragment;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.TaskAction;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskBase;
import com.elretor.templus.base.TaskStats;
import com.elretor.templus.ui.fragment.TaskListFragment;
import com.elretor.templus.ui.view.TaskTitleView;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.WebGuideDialog;

import java.util.ArrayList;

/**
 * 主页Fragment管理类
 */
public class MainTaskListFragment extends AbsBaseFragment {
    /**
     * Cleared only in dismissPopup; may be null at any time.
     */
    PopupWindow popupWindow;
    TaskListFragment taskListFragment;
    TaskTitleView titleView;
    LinearLayout sortLayout;
    private TextView taskCountView;
    /**
     * Timestamp loaded by loadClientTaskId; onGetTaskNotify ignores tasks whose timestamp differs
     * from it.
     */
    private long clientTaskId;
    /**
     * Set when the notification screen is opened and consumed on the next resume to force one list
     * refresh.
     */
    boolean returnFromNotice = false; 
    /**
     * Handler codes posted by the callbacks below and handled in onHandleMessage; they only need
     * to differ from each other.
     */
    private final int msgRefresh = 10;
    private final int msgTaskNotify = 11;
    private final int msgShowTaskMsg = 12;

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Messages arriving while the host is finishing or this fragment is hidden are dropped,
        // not queued; the next resume re-reads the same counts.
        if (activity.isFinishing() || isHidden()) {
            return ;
        }
        switch (msg.what) {
        case msgRefresh:
            setUnreadCount();
            // A refresh updates both unread badges and reloads the timestamp used to filter task
            // notifications.
            syncTaskCount();
            loadClientTaskId();
            break;
        case msgTaskNotify:
            TaskStats stats = (TaskStats)msg.obj;
            // A null object leaves the count label untouched.
            if (stats != null) {
                updateTitle(stats.getDone(), stats.getFailed(), stats.getRetries(), stats.getSkipped());
            }
            break;
        case msgShowTaskMsg:
            ToastUtil.showCustomToastDetailRes(activity, R.string.task_net_err, 0, false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void initView() {
        setContentLayout(R.layout.task_list_activity);
        titleView = (TaskTitleView) findViewById(R.id.view_title);
        sortLayout = (LinearLayout) findViewById(R.id.ll_task_sort);
        taskCountView = (TextView) findViewById(R.id.tv_task_count);

        taskListFragment = new TaskListFragment();
        // commit applies asynchronously, so the child fragment's views may not exist yet when
        // initView returns.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_task_list, taskListFragment).commit();

        // Both loaders run as asynchronous tasks; loadTaskList passes along the current count of
        // unread created tasks.
        loadTaskList();
        loadTaskStats();
    }

    public void loadTaskList() {
    	//获取创建的未读任务的数量
        int unAcked = IMOApp.getInstance().getTeamplusManager().getCreateTaskUnReadCount();
        // The empty Void array satisfies the varargs execute call with no parameters.
        new MainTaskListFirstTask(this, unAcked).execute(new Void[0]);
    }

    public void loadTaskStats() {
        new TaskGuideDialogTask(this).execute(new Void[0]);
    }

    
    @Override
    protected void setListeners() {
        // The tab listener is installed only when the host's class is exactly MainActivityGroup,
        // not a subclass.
        if (activity != null && activity.getClass() == MainActivityGroup.class) {
            ((MainActivityGroup) activity).addTabListener(new MainTaskListTabListener(this));
        }
        titleView.setLeftBackOnClickListener(new FinishClickListener(this));
        titleView.setNoticeOnClickListener(new MainTaskListActionClickListener(this));
        
        titleView.setOnSelectedItemClickListener(new TaskTabSelectListener(this));
        titleView.setCenterTitleOnClickListener(new TaskTabRefreshClickListener(this));
        
        titleView.setRightMoreOnClickListener(new MoreMenuClickListener(this));
        
        titleView.setRightAddOnClickListener(new MainTaskListAddClickListener(this));
        sortLayout.setOnClickListener(new RankByFinishTimeClickListener(this));
        titleView.setGuideImgOnclickListener(new HelpClickListener(this));

        taskListFragment.setRefreshListener(new ListRefreshListener(this));
    }

    /**
     * 功能描述：显示任务管理的新手引导界面
     */
    final void showHelpDialog() {
        WebGuideDialog dialog = new WebGuideDialog(activity);
        dialog.setTitleText(getResources().getString(R.string.dialog_task_title));
        dialog.setTips(getResources().getString(R.string.dialog_task_tip1), getResources().getString(R.string.dialog_task_tip2),
                getResources().getString(R.string.dialog_task_tip3));
        dialog.setImageResource(R.drawable.renwu);
        // The dialog itself is passed to the start button's listener together with this fragment.
        dialog.setExperienceClickListener(new GuideStartClickListener(this, dialog));
        dialog.show();
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * 功能描述：点击”看别人的任务“，跳入联系人选择界面，让其选择别人联系人
     */
    final void openViewOthers() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(((CommonConfig.TrackEvent) null).task_tasklist_viewothers_click));
        // Opens the contact picker for choosing one person whose tasks to view. The TaskAction
        // object stays in ObjectStore, and only the value returned by store travels in the intent.
        Intent intent = new Intent(activity, SelectRecentlyContactActivity.class);

        intent.putExtra("title", getResources().getString(
                R.string.look_others_task));
        intent.putExtra("multiSelect", false);
        intent.putExtra("canChooseSelf", true);
        intent.putExtra("SecEntryMask", 2);
        TaskAction cmdObject = new TaskAction();
        intent.putExtra("cmd", ObjectStore.getInstance().store(cmdObject));
        intent.putExtra("catTitle", "联系人");
        intent.putExtra("listData2", (ArrayList) SelectPersonHelper.getCollectedUserInfos());
        intent.putExtra("listItemWithCheckBox", true);
        intent.putExtra("excludeSelf", true);
        // Intent extras keep the last value per key, so listItemWithCheckBox arrives as false.
        intent.putExtra("listItemWithCheckBox", false);
        intent.putExtra("showBotList", false);
        startActivity(intent);
    }

    /**
     * 功能描述：启动任务管理的设置界面
     */
    final void openSettings() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(((CommonConfig.TrackEvent) null).task_tasklist_setup_click));
        Intent intent = new Intent(activity, TaskSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * 功能描述：启动任务通知界面
     */
    final void openNotification() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(((CommonConfig.TrackEvent) null).task_tasklist_notice_click));
        // Set before the screen starts, so the following onFragmentResume refreshes the list.
        returnFromNotice = true;
        Intent intent = new Intent(activity, TaskNotificationActivity.class);
        startActivity(intent);
    }

    /**
     * 功能描述：创建任务界面
     */
    final void openCreateTask() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(((CommonConfig.TrackEvent) null).task_tasklist_add_click));
        Intent intent = new Intent(activity, TasKCreaterFragmentActivity.class);
        Bundle data = new Bundle();
        // Passes -2 as chatType to the creator screen when it is started from the task list.
        data.putInt("chatType", -2);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The method names given here must match the public callbacks onlineTaskNoticeCome and
        // onGetTaskNotify.
        IMOApp.getInstance().getMsgMultiFuncManager().taskEvent.bind(this,
                "onlineTaskNoticeCome");
        IMOApp.getInstance().getTeamplusManager().taskErrorCallbacks.bind(this,
                "onGetTaskNotify");
    }

    @Override
    protected void onCleanup() {
        IMOApp.getInstance().getMsgMultiFuncManager().taskEvent.unbind(this);
        IMOApp.getInstance().getTeamplusManager().taskErrorCallbacks.unbind(this);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean rc = true;
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // A first back press only closes the title's popup when one was showing, and stops
            // there.
            if (titleView.dismissPopup()) {
                return rc;
            }
            // Repeats from a held key fall through to the base class. The first press either
            // finishes the host or calls DialogUtils.clearAccount, depending on the server
            // connection type.
            if (keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (ServerConfig.isConnType1()) {
                    activity.finish();
                } else {
                    DialogUtils.clearAccount(activity);
                }
                return rc;
            }
        }

        rc = super.onKeyDown(keycode, event);
        return rc;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        AppLog.logError("MainTaskListFragment", "onResume begin");
        TeamplusManager manager = IMOApp.getInstance().getTeamplusManager();
        // updateTitle only shows the first argument, the created-task count.
        updateTitle(manager.getCreateTaskCount(),
        		manager.getOverdueCount(),
                manager.getDoingCount(),
                manager.getFinishedCount());

        // 有未读任务且列表未在加载，或从通知页返回时，刷新列表
        if ((manager.getCreateTaskUnReadCount() > 0 && !taskListFragment.isListLoading()) || (returnFromNotice)) {
            // Reset before refreshing, so one visit to the notice screen forces at most one
            // refresh.
            returnFromNotice = false;
            taskListFragment.refreshTaskType();
        }
        refreshTitle();
        setUnreadCount();
        syncTaskCount();
        loadClientTaskId();
        AppLog.logError("MainTaskListFragment", "onResume end");
    }

    private void refreshTitle() {
        titleView.showDefaultTitle();
    }

    /**
     * 功能描述：设置主页消息的未读个数
     */
    public void setUnreadCount() {
        // The title badge shows the manager's overall unread count, while syncTaskCount puts the
        // unread created-task count on the bottom tab.
        int count = IMOApp.getInstance().getTeamplusManager().getUnReadCount();
        titleView.setLeftUnReadCount(count);
    }

    /**
     * 功能描述：设置“任务”Tab的未读数目
     */
    public void syncTaskCount() {
        IMOApp.getInstance().getBottomBarManager().setTaskUnreadCount(IMOApp.getInstance().getTeamplusManager().getCreateTaskUnReadCount());
    }

    public void onlineTaskNoticeCome(TaskNoticeInfo noticeInfo) {
        // The notice content is not read; it only triggers a full count refresh through the
        // handler.
        getHandler().sendEmptyMessage(msgRefresh);
    }

    /**
     * 功能描述：更新任务列表的任务状态
     * 
     * @param errorCode
     * @param taskSnapshot
     */
    public void onGetTaskNotify(Integer errorCode, IndexedTask taskSnapshot) {
        // taskSnapshot must be non-null. A callback is dropped unless its task timestamp equals
        // clientTaskId: timestamp 5000 against a clientTaskId of 4000 is ignored.
        TaskBase taskBase = taskSnapshot.getTask();
        if (clientTaskId != taskBase.getTimestamp()) {
            return;
        }
        // Only code 46 is forwarded to the handler; every other code is ignored.
        switch (errorCode) {
        case 46:        
            Message msg = getHandler().obtainMessage();
            msg.what = msgTaskNotify;
            msg.obj = taskBase;
            getHandler().sendMessage(msg);
            break;
        }
    }

    /**
     * 刷新任务列表的概况
     * 
     * @param create
     * @param executor
     * @param todo
     * @param done
     */
    private void updateTitle(int create, int executor, int todo, int done) {
        // For example, a create count of 12 gives the text 全部任务（12）.
        taskCountView.setText("全部任务（" + String.valueOf(create) + "）");
    }

    /**
     * 功能描述：从TeamplusManager中获取创建的任务时间戳
     */
    final void loadClientTaskId() {
        // The value returned by getTaskStatus is what onGetTaskNotify compares against each task's
        // timestamp.
        clientTaskId = IMOApp.getInstance().getTeamplusManager().getTaskStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
