package com.elretor.module.chat;
import com.elretor.common.profile.UserDetailListener;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.contact.ContactMapResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.ContactInfo;
import com.elretor.global.LocalCache;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.ConversationInfo;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.message.ChatMessageLoader;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.MessageComposer;
import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.module.chat.message.SingleDialogueController;
import com.elretor.module.chat.widget.ChatItemHost;
import com.elretor.module.chat.widget.WorkMeetingCountAdapter;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.MyBigEmotionGridView;
import com.elretor.module.dialogue.chat_file_managment.ChatFileManagmentActivity;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.evernote.EvernoteReforctActivity;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareDialog;
import com.elretor.module.shared.ShareItemFactory;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.templus.task.TaskCounts;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AudioHelper;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.PlayStateCache;
import com.elretor.util.PrefsUtil;
import com.elretor.util.TaskManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.KeyboardPanelSwitchView.widget.KPSwitchRootLinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// 聊天界面 Activity，负责消息展示、输入、@提醒、新消息提示等功能
public class ChatActivity
        extends EvernoteReforctActivity implements ChatItemHost {
    /**
     * Static, so it is shared by every ChatActivity instance. restoreScrollPosition clears it
     * after each use.
     */
    public static boolean skipScrollToBottom = false; // 为 true 时下一次不自动滚动到底部
    // ==================== Popup 相关 ====================
    PopupWindow workRingPopup; // 工作环班会数量弹出窗口
    PopupWindow unreadPopup; // 未读消息数量弹出窗口
    private PopupWindow strangerPopup; // 陌生人添加好友提示弹出窗口
    PopupWindow atPopup; // @提醒弹出窗口
    private PopupWindow newMsgPopup; // 其他会话新消息提示弹出窗口
    PopupWindow menuPopup;
    // ==================== Popup 视图引用 ====================
    private View workRingView; // 工作环弹出窗口的内容视图
    private TextView newMsgText; // 新消息弹出窗口中的文本视图
    private View strangerView; // 陌生人弹出窗口的内容视图
    private TextView strangerTipText; // 陌生人添加提示文本视图
    private Button strangerAddButton; // 陌生人弹出窗口中的"添加"按钮
    private View unreadView; // 未读消息弹出窗口的内容视图
    private TextView atText; // @弹出窗口中的文本视图
    private View atView; // @弹出窗口的内容视图
    private TextView unreadText; // 未读消息弹出窗口中的文本视图
    private View newMsgView; // 新消息弹出窗口的内容视图
    private Button atCancelButton; // @弹出窗口中的取消按钮
    // ==================== 页面跳转参数 ====================
    private int pendingIndex = -1;
    private String recentId;
    // ==================== 布局容器引用 ====================
    private FrameLayout frameContainer;
    private FrameLayout frameContainerSecondary;
    private KPSwitchRootLinearLayout panelSwitchRoot; // 键盘面板切换根布局
    private FragmentManager fragmentManager; // Fragment 管理器，用于操作 Fragment 的显隐
    // ==================== 聊天状态相关 ====================
    int strangerId; // 添加陌生人请求的事务 ID
    boolean fromWorkRing = false; // 是否从工作环跳转而来
    int chatType; // 当前聊天类型（1=单聊 / 2=群聊 / 3=多人会话 / 6、7=应用消息）
    // ==================== 任务管理 ====================
    private ExecutorService executor; // 单线程池，用于顺序执行后台任务
    // ==================== UI 控件引用 ====================
    private AudioHelper panelHelper; // 关联聊天界面容器视图的辅助类
    private String lastInputText; // 按键分发前输入框中的文本
    // ==================== 手势检测 ====================
    private GestureDetector gestureDetector; // 手势检测器，识别左滑/右滑
    // ==================== 回调 ====================
    private Set ringedUsers = new HashSet<>(); // 已发起响铃的用户
    // ==================== Fragment 引用 ====================
    DialogueBottomFragment bottomFragment; // 底部输入区 Fragment
    private DialogueBottomSelectedFragment bottomSelectedFragment; // 多选模式下的底部操作 Fragment
    MsgListFragment msgListFragment; // 消息列表 Fragment

    boolean isSearch; // 是否从搜索页面进入
    boolean goneView;
    int finishState;
    private boolean haveAddSession;
    private WaitingDialog2 progressDialog;
    protected Dialog requestDialog;
    View rootView;
    WorkMeetingCountAdapter workRingAdapter;
    WorkRingPopHolder workRingHolder;
    long timestamp;
    long startTime;
    protected Dialog deleteDialog;
    protected View sureView;
    protected TextView cancelView;
    private String ringType;
    BaseChatSender chatPresenter;
    /**
     * -1 means the intent did not supply the id. Type 1 fills targetUid and cid. Types 2, 3, 6 and
     * 7 fill groupId (from session_id for type 3), and type 7 also fills cid.
     */
    int targetUid = -1;
    int cid = -1;
    int groupId = -1;
    String titleText = "加载中...";
    private long clientMsgId = -1L;
    private int msgIndex = -1;
    boolean hasRequestedStranger = false;
    Set groupChatSet = new HashSet<>();
    List primaryList = null;
    List secondaryList = null;
    boolean finishedLoading = false;
    boolean workRingShowing = false;
    /**
     * Maps task id to task for bound work that can be cancelled. Image loads are left out.
     */
    ConcurrentHashMap runningTasks = new ConcurrentHashMap<>();
    boolean destroyed = false;
    /**
     * 0 means no live task.
     */
    private int wrLoadTaskId = 0;
    boolean showEnabled = true;
    private int dataLoadTaskId = 0;
    /**
     * Counts partial loads. Message 5 is sent on exactly the second one.
     */
    private int loadCount = 0;
    /** The running meeting of the chat, as the work-meeting manager keeps it */
    Object meetingInfo;
    /** Server id of the newest message the first load found */
    long lastSrvMsgId;
    /** The first load still has to go to the jump target (clientMsgId or msgIndex) */
    boolean initialScrollPending = true;

    // ==================== 初始化 ====================
    public void setFromWorkRing(boolean fromWorkRing) {
        this.fromWorkRing = fromWorkRing;
    }

    public void disableSelectionButtons() {
        bottomSelectedFragment.disableButtons();
    }

    public void enableSelectionButtons() {
        bottomSelectedFragment.enableButtons();
    }

    /**
     * getType returns targetUid, getPosition returns cid, getState returns groupId and getHeight
     * returns chatType. Code in this class relies on these pairings, so getHeight() == 7 tests the
     * chat type.
     */
    @Override
    public int getType() {
        return targetUid;
    }

    @Override
    public int getPosition() {
        return cid;
    }

    @Override
    public int getState() {
        return groupId;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    public String getRecentId() {
        return recentId;
    }

    public void setRecentId(String recentId) {
        this.recentId = recentId;
    }

    @Override
    public int getHeight() {
        return chatType;
    }

    /** The group or session of the chat (-1 in a one-to-one chat) */
    public int getGroupId() {
        return groupId;
    }

    /** Company of the other side in a one-to-one chat */
    public int getCid() {
        return cid;
    }

    /** The chat type: 1 one-to-one, 2 group, 3 session, 6 and 7 app messages */
    public int getSessionType() {
        return chatType;
    }

    public BaseChatSender getChatSender() {
        return getController();
    }

    public BaseChatSender getDialogueController() {
        return getController();
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    /** ItemKey of the chat's recent row: chatKey (the type in the high 32 bits, the id in the low) */
    public String getSessionId() {
        return String.valueOf(chatKey);
    }

    /** Creator (host) of the group or session; -1 when its info is not loaded */
    public int getCreatorUid() {
        Object info = chatPresenter == null ? null : chatPresenter.getAttachment();
        return info instanceof ContactInfo ? ((ContactInfo) info).getHostUid() : -1;
    }

    /** The other user in a one-to-one chat, else the group, session or app id */
    public int getChatId() {
        return chatType == 1 ? targetUid : groupId;
    }

    /** The chat type of the open chat, as the message managers check it */
    public int getChatStatus() {
        return chatType;
    }

    public int getChatMode() {
        return chatType;
    }

    /** The other user of a one-to-one chat */
    public int getTargetUid() {
        return targetUid;
    }

    public int getChatUid() {
        return targetUid;
    }

    public int getChatCid() {
        return cid;
    }

    public int getTargetCorpId() {
        return cid;
    }

    /** The bar of the multi-select mode: its buttons work while messages are selected */
    public void showSelectionBar() {
        enableSelectionButtons();
    }

    public void hideSelectionBar() {
        disableSelectionButtons();
    }

    public BaseChatSender getController() {
        return chatPresenter;
    }

    // ==================== 初始化 ====================
    long chatKey = 0L; // 会话 Key，由聊天类型和目标 ID 组合生成
    private boolean autoScrollEnabled = true;
    AddStrangerState strangerState = AddStrangerState.ADD_STRANGER_STATE_IDLE; // 陌生人添加状态

    public void initPanelHelper() {
        panelHelper = new AudioHelper(this, findViewById(R.id.ll_dialogue));
    } // 初始化面板辅助类 AudioHelper，关联聊天界面的容器视图

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        if (isFinishing()) {
            return;
        } // Activity 正在销毁则忽略消息
        switch (msg.what) {
            case 0: // 0 - 其他会话的新消息
                Bundle b = msg.getData();
                dismissNewMsgPop(); // 关闭已有的"新消息"提示弹窗
                initNewMsgView(b.getString("newMsg"), b.getInt("typeOrCid"), b.getInt("targetId"),
                        b.getString("ringId")); // 初始化新消息弹窗视图
                showNewMsgPop(); // 显示新消息弹窗
                // Message 1 closes this popup 6000 ms later. A newer message 0 dismisses the popup
                // and rebuilds it first.
                getMyUIHandler().sendEmptyMessageDelayed(1, 6000); // 6秒后自动关闭弹窗
                break;
            case 1: // 1 - 关闭新消息弹窗
                dismissNewMsgPop();
                break;
            case 2: // 2 - 发送消息结果处理
                // msg.obj is the five-element array built in onSendChatMsgResult: 0 is the client
                // id, 1 the server id, 2 msgType2, 3 the text and 4 seqOrReason. These indices
                // must stay in step with that array. arg2 carries the success code.
                handleSendChatMsgResult(msg.arg1, msg.arg2, (Long) ((Object[]) msg.obj)[0], (Long) ((Object[]) msg.obj)[1],
                        (Integer) ((Object[]) msg.obj)[2], (String) ((Object[]) msg.obj)[3], (Integer) ((Object[]) msg.obj)[4]);
                break;
            case 3: // 3 - 关闭未读弹窗
                dismissUnreadPop();
                break;
            case 4: // 4 - 关闭@提示并显示工作环弹窗
                hideAtAlert2();
                if (workRingPopup != null) {
                    showGroupChatPop();
                }
                break;
            case 5: // 5 - 数据加载完成后处理未读弹窗
                dismissUnreadPop();
                showUnreadPop();
                // While loading is unfinished, showUnreadPopDelayed posts another task on
                // rootView. checkEmptyList sets finishedLoading once the first visible index is 0,
                // which ends these posts.
                if (!finishedLoading) {
                    showUnreadPopDelayed();
                }
                break;
            case 6: // 6 - @消息弹出提示
                hideAtAlert2(); // 先关闭之前的@弹窗
                GroupMsgItem groupMsgItem = (GroupMsgItem) msg.obj; // 提取群消息项
                int visibleIndex = msgListFragment.getFirstVisibleIndex(); // 获取列表可见的第一个消息索引
                // At the top of the list no @ popup is shown. Otherwise the row just above the
                // first visible one sets the cut-off that the @ message's client id is compared
                // against.
                if (visibleIndex <= 0) { break; }
                if (visibleIndex > 0) {
                    long cmid = msgListFragment.getMessageAt(visibleIndex - 1).getMsgId();
                    if (groupMsgItem.getClientMsgId() >= cmid) { // @消息已在可见范围内，跳过
                        break;
                    }
                }
                String fromName = groupMsgItem.getFromName(); // 获取@发送者名字
                SpannableStringBuilder ssb = buildAtSpan(
                        getResources().getString(R.string.at_title) + fromName + ":" + groupMsgItem.getPlainText());
                showAtAlertView(ssb); // 初始化@弹窗视图
                showAtPopup(); // 显示@弹窗
                // The group is marked read and its @ flag cleared as soon as the popup appears,
                // not when the user opens the message.
                IMOApp.getInstance().getQGroupManager().markQGroupRead(groupId);
                ChatDataManager.getInstance().clearAtMark(groupId); // 清除@标记
                break;
            case 7: // 7 - 滚动到指定位置
                if (msgListFragment != null) {
                    msgListFragment.scrollTo(msg.arg1);
                }
                break;
            case 8: // 8 - 用户在线状态变化时更新标题栏
                if (chatType == 1) { // 只有单聊页面才需要更新
                    UserStatusInfo statusInfo = (UserStatusInfo) msg.obj;
                    ((SingleDialogueController) chatPresenter).updateTitleStatus(statusInfo, mTitleBar);
                }
                break;
            case 9: // 9 - 添加消息到列表
                if (msgListFragment != null) {
                    List ress = (List) msg.obj;
                    msgListFragment.addMessagesWithFlag(ress, false); // 按标志位批量添加消息
                    msgListFragment.notifyAdapterChanged(); // 通知适配器刷新
                }
                break;
            case 10: // 10 - 显示陌生人添加弹窗
                updateStrangerView(strangerState); // 按添加状态更新陌生人弹窗
                showStrangerPop();
                break;
            case 11: // 11 - 关闭陌生人弹出窗口
                dismissStrangerPop();
                break;
        }
    }

    // ==================== Popup 管理 ====================
    public void dismissUnreadPop() {
        if (unreadPopup != null) {
            if (unreadPopup.isShowing()) {
                unreadPopup.dismiss();
            }
        }
    }

    private void showUnreadPopDelayed() {
        if ((rootView != null) && (unreadPopup != null)) { // 未读弹窗
            if (!unreadPopup.isShowing()) {
                rootView.post(new UnreadPopupTask(this));
            }
        }
    }

    private void showUnreadPop() { // 有未读消息提醒，可以跳转到未读消息处
        if (unreadPopup == null) {
            unreadPopup = new PopupWindow(this, null, R.style.Transparent);
        }
        if (unreadView == null) {
            unreadView = getLayoutInflater().inflate(R.layout.action_item_unread_pop, null);
            unreadText = (TextView) unreadView.findViewById(R.id.tv_title);
        }
        int pw = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_unread_pop_w_h);
        unreadPopup.setWidth(pw);
        unreadPopup.setHeight(pw);
        int lastIndex = msgListFragment.getLastVisibleIndex();
        View topRow = msgListFragment.listView.getChildAt(0);
        int firstIndex = msgListFragment.getFirstVisibleIndex() - (topRow != null && topRow.getTop() >= 0 ? 1 : 0);
        int newMsgCount = 0;
        // The visible indexes are list positions, one past the adapter indexes (the pull header
        // takes 0): this counts the rows from the topmost wholly on screen to the last visible one.
        // Messages from my own uid are skipped. The count is subtracted below, so the badge shows
        // only unread messages still off screen.
        for (int i = firstIndex; i < lastIndex; i++) { // 统计可见范围内他人发送的未读消息
            ChatMessage item = msgListFragment.getMessageAt(i);
            if (item != null) {
                long itemClientMsgId = item.getMsgId();
                if (chatPresenter.isSelectedId(itemClientMsgId) && item.getUid() != NetworkConstants.myUid) {
                    newMsgCount++;
                }
            }
        }
        // A hint of 120 with 5 unread on screen leaves 115, which is shown as "99+". A hint of 3
        // with all 3 visible leaves nothing. The count stays for the tap (LoadMoreClickListener).
        if (chatPresenter.getPendingCount() > newMsgCount) { // 未读数 - 已可见的未读数
            int unreadCount = chatPresenter.getPendingCount() - newMsgCount;
            if (unreadCount > 99) {
                unreadText.setText("99+");
            } else {
                unreadText.setText("" + unreadCount);
            }
            unreadView.setOnClickListener(new LoadMoreClickListener(this));
            unreadPopup.setContentView(unreadView);
            unreadPopup.setFocusable(false);

        }
    }

    // 返回消息在列表中的位置；未找到时返回最后一项的位置
    final int findMsgIndex(List msgItemList, long clientMsgId) {
        // Counts items up to and including the match, then returns that count minus one, which is
        // the match's index. Ids [7, 9, 4] searched for 9 give 1. With no match the loop runs to
        // the end and the last index comes back. A null or empty list gives 0.
        int count = 0;
        if (msgItemList != null) {
            for (Iterator it = msgItemList.iterator(); it.hasNext(); ) {
                count++;
                if (clientMsgId == ((ChatMessage) it.next()).getMsgId()) {
                    break;
                }
            }
        }
        return count > 0 ? count - 1 : 0;
    }

    void updateStrangerView(AddStrangerState value) {
        if (strangerPopup == null) {
            strangerPopup = new PopupWindow(this, null, R.style.Transparent);
        }
        if (strangerView == null) {
            strangerView = getLayoutInflater().inflate(R.layout.stranger_add_alert, null);
            strangerTipText = (TextView) strangerView.findViewById(R.id.tv_stranger_tip);
            strangerAddButton = (Button) strangerView.findViewById(R.id.btn_stranger_add);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int pw = displayMetrics.widthPixels;
            int ph = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);
            strangerPopup.setContentView(strangerView);
            strangerPopup.setWidth(pw);
            strangerPopup.setHeight(ph);
            strangerPopup.setFocusable(false);
            strangerAddButton.setOnClickListener(new AddStrangerContactClickListener(this));
        }
        // Each state sets its own button text, visibility and enabled flag. IDLE restores
        // visibility because DONE and FAILURE hide the button.
        if (AddStrangerState.ADD_STRANGER_STATE_IDLE == value) {
            strangerAddButton.setText(R.string.add_stranger_add);
            strangerAddButton.setVisibility(View.VISIBLE);
            strangerAddButton.setEnabled(true);
            strangerTipText.setText(R.string.add_stranger_tip);
        } else if (AddStrangerState.ADD_STRANGER_STATE_ING == value) {
            strangerAddButton.setText(R.string.add_stranger_adding);
            strangerAddButton.setEnabled(false);
            strangerTipText.setText(R.string.add_stranger_tip);
        } else if (AddStrangerState.ADD_STRANGER_STATE_DONE == value) {
            strangerAddButton.setVisibility(View.GONE);
            strangerTipText.setText(R.string.add_stranger_done);
        } else if (AddStrangerState.ADD_STRANGER_STATE_FAILURE == value) {
            strangerTipText.setText(R.string.add_strange_faile);
            strangerAddButton.setVisibility(View.GONE);
        }
    }

    private void showAddStrangerAlert() {
        AppLog.logError("ChatActivity", "-----show add stranger showAddAlert()----");
        Message msg = Message.obtain();
        msg.what = 10;
        getMyUIHandler().sendMessageDelayed(msg, 500);
    }

    void scheduleAddStrangerAlert() {
        getMyUIHandler().sendEmptyMessageDelayed(10, 2000);
    }

    private void showStrangerPop() {
        if ((strangerPopup != null) && (!strangerPopup.isShowing())) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            // The popup sits just under the title bar. y is the top of the visible frame (the
            // status bar height) plus the title bar height, for example 24 + 48 = 72 px.
            int ty = mTitleBar.getHeight() + statusBarHeight;
            strangerPopup.showAtLocation(rootView, Gravity.TOP, 0, ty);
        }
    }

    private void dismissStrangerPop() {
        if (strangerPopup != null) {
            strangerPopup.dismiss();
        }
    }

    void scheduleDismissStrangerPop() {
        if (strangerPopup != null) {
            getMyUIHandler().sendEmptyMessageDelayed(11, 2000);
        }
    }

    private void scheduleDismissStrangerPopDelayed(long duration) {
        if (strangerPopup != null) {
            getMyUIHandler().sendEmptyMessageDelayed(11, duration);
        }
    }

    public void onContactAdd(ContactResult result) {
        if (result == null) {
            return;
        }
        // Only the reply to this screen's own add request is handled. Other contact additions are
        // ignored.
        if (result.getResult().getTransId() == strangerId) {
            ContactMapResult mapResult = (ContactMapResult) result.getResult();
            Map extras = mapResult.getExtras();
            // Success needs the result flag plus an extras entry of 0 keyed by the peer's uid
            // (getType returns targetUid). Null extras fall into the failure branch.
            if (result.getResult().isSuccess() && (extras != null)
                    && (((Integer) extras.get(Integer.valueOf(getType()))).intValue() == 0)) { // 添加联系人成功
                strangerState = AddStrangerState.ADD_STRANGER_STATE_DONE;
                // The done text shows after 500 ms and its removal is queued at 2000 ms, so it
                // stays up for about 1.5 s.
                showAddStrangerAlert();
                scheduleDismissStrangerPop();
            } else {
                // Any failure goes back to IDLE, and the add button shows again after 2000 ms.
                strangerState = AddStrangerState.ADD_STRANGER_STATE_IDLE;
                scheduleAddStrangerAlert();
            }
        }
    }

    private void showAtAlertView(CharSequence message) {
        AppLog.logError("ChatActivity", "-----initAtAlertView(" + message + ")----");
        if (atPopup == null) {
            atPopup = new PopupWindow(this, null, R.style.Transparent);
        }
        if (atView == null) {
            atView = getLayoutInflater().inflate(R.layout.at_alert, null);
            atText = (TextView) atView.findViewById(R.id.tv_remind);
            atCancelButton = (Button) atView.findViewById(R.id.btn_cancle_alert);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int pw = displayMetrics.widthPixels;
            int ph = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);
            atPopup.setContentView(atView);
            atPopup.setWidth(pw);
            atPopup.setHeight(ph);
            atPopup.setFocusable(false);
        }
        if (message != null) {
            atText.setText(message);
        }
        atCancelButton.setOnClickListener(new ClearChatClickListener(this));
        atView.setOnClickListener(new ChatRefreshClickListener(this));
    }

    final void showAtAlert2() {
        AppLog.logError("ChatActivity", "-----showAtAlert()----");
        if ((chatType == 2) || (chatType == 3)) { // 当前是群聊或多人会话
            AppLog.logError("ChatActivity", "-----chatType = " + chatType + "----");
            GroupMsgItem firstAtInfo = null;
            switch (chatType) {
                case 2: { // 群聊
                    // Group chats take the first unread item and multi-person sessions the oldest
                    // one. Only types 2 and 3 reach this switch.
                    firstAtInfo = ((GroupDialogueController) chatPresenter).getFirstUnread();
                    break;
                }
                case 3: { // 多人会话
                    firstAtInfo = ((SessionDialogueController) chatPresenter).getOldestMsg();
                    break;
                }
            }
            AppLog.logError("ChatActivity", "-----firstAtInfo = " + firstAtInfo + "----");
            if (firstAtInfo != null) { // 存在@消息
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = firstAtInfo;
                // The popup is built 500 ms later through message 6, which also checks the list
                // position.
                getMyUIHandler().sendMessageDelayed(msg, 500);
            }
        }
    }

    private SpannableStringBuilder buildAtSpan(String origin) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(origin);
        // The colour covers exactly the at_title prefix. Its length comes from the same resource
        // that the caller puts at the start of the text.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F8A22E")), 0,
                getResources().getString(R.string.at_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private void showAtPopup() {
        if (!isFinishing()) {
            if (atPopup != null && (rootView != null)) {
                if (!atPopup.isShowing()) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;
                    int ty = mTitleBar.getHeight() + statusBarHeight;
                    atPopup.showAtLocation(rootView, Gravity.TOP, 0, ty);
                }
            }
        }
    }

    final void hideAtAlert2() {
        if (atPopup != null) {
            atPopup.dismiss();
            AppLog.logError("ChatActivity", "hideAtAlert()");
        }
    }

    private void showNewMsgPop() {
        if (!isFinishing()) {
            if (newMsgPopup == null || (rootView == null)) {
                return;
            }
            if (!newMsgPopup.isShowing()) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                int ty = mTitleBar.getHeight() + statusBarHeight;
                newMsgPopup.showAtLocation(rootView, Gravity.TOP, 0, ty);
            }
        }
    }

    private void dismissNewMsgPop() {
        if (newMsgPopup != null && newMsgPopup.isShowing()) {
            newMsgPopup.dismiss();
        }
    }

    private void initNewMsgView(String content, int typeOrCid, int targetId, String ringId) {
        if (newMsgPopup == null) {
            newMsgPopup = new PopupWindow(this, null, R.style.Transparent);
        }

        if (newMsgView == null) {
            newMsgView = getLayoutInflater().inflate(R.layout.action_new_msg_pop, null);
            newMsgText = (TextView) newMsgView.findViewById(R.id.new_msg_txt);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int pw = displayMetrics.widthPixels;
            int ph = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);
            newMsgPopup.setContentView(newMsgView);
            newMsgPopup.setWidth(pw);
            newMsgPopup.setHeight(ph);
            newMsgPopup.setFocusable(false);
        }
        newMsgText.setText("" + content);

        newMsgView.setOnClickListener(new ChatEntryClickListener(this, ringId, typeOrCid, targetId));
    }

    public void showGroupChatPop() {
        if ((!isFinishing()) && (workRingPopup != null) && (rootView != null) && (!workRingPopup.isShowing())) {
            // The stored set holds group ids as strings, so contains and remove use "" + groupId.
            groupChatSet = (HashSet) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"isHasThisGroupChat", groupChatSet});
            if (groupChatSet != null && groupChatSet.contains("" + groupId)) {
                groupChatSet.remove("" + groupId);
                PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"", groupChatSet});
            }
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int ty = mTitleBar.getHeight() + statusBarHeight;
            workRingPopup.showAtLocation(rootView, Gravity.TOP, 0, ty);

        }

    }

    public void markGroupChatHandled() {
        groupChatSet = (HashSet) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"isHasThisGroupChat", groupChatSet});
        if (groupChatSet != null) {
            // Stores this group's id as a string under "isHasThisGroupChat", the key
            // showGroupChatPop reads.
            groupChatSet.add("" + groupId);
        }
        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isHasThisGroupChat", groupChatSet});
        if ((workRingPopup != null) && (workRingPopup.isShowing())) {
            workRingPopup.dismiss();
        }
    }

    public void initWorkRingPop() {
        if(workRingPopup == null) {
            workRingPopup = new ChatPopupWindow(this);
        }

        if (workRingView == null) {
            workRingHolder = new WorkRingPopHolder();
            workRingView = LayoutInflater.from(this).inflate(R.layout.workring_count_pop_layout, null, false);
            workRingHolder.countLayout = (RelativeLayout) workRingView.findViewById(R.id.rl_workring_count);
            workRingHolder.descText = (TextView) workRingView.findViewById(R.id.tc_workring_des);
            workRingHolder.meetingList = (ListView) workRingView.findViewById(R.id.lv_workmeetings);
            workRingHolder.dividerLine = workRingView.findViewById(R.id.workmeeting_line);
            workRingView.setTag(workRingHolder);
        } else {
            workRingHolder = (WorkRingPopHolder) workRingView.getTag();
        }

        workRingAdapter = new WorkMeetingCountAdapter(this, getViewType());
        workRingHolder.meetingList.setAdapter(workRingAdapter);
        if (workRingAdapter.hasItemsChanged() == true) {
            workRingAdapter.notifyDataSetChanged();
        }

        workRingHolder.descText.setText("当前有" + workRingAdapter.getCount() + "个正在进行的班会");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        int popWinHeight = 0;
        if (workRingShowing) { // 展开状态，按班会数量计算高度
            if (workRingAdapter.getCount() < 5) {
                // The expanded height is one row more than the number of meetings, capped at 6
                // rows. 3 meetings give 4 rows, 4 give 5, and 5 or more give 6.
                popWinHeight = (int) (IMOApp.getInstance().getResources().getDimension(R.dimen.work_meetings_show_item_height) * (workRingAdapter.getCount() + 1));
            } else { // 最多显示 6 行高度
                popWinHeight = (int) (IMOApp.getInstance().getResources().getDimension(R.dimen.work_meetings_show_item_height) * 6.0F);
            }
        } else { // 收起状态
            popWinHeight = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);
        }
        workRingPopup.setContentView(workRingView);
        workRingPopup.setWidth(windowWidth);
        workRingPopup.setHeight(popWinHeight);
        workRingPopup.setBackgroundDrawable(new BitmapDrawable());
        workRingPopup.setOutsideTouchable(false);
        workRingPopup.setTouchInterceptor(new PopupTouchListener(this, windowWidth));
        workRingHolder.countLayout.setOnClickListener(null);
        workRingHolder.countLayout.setOnClickListener(new MeetingTipsClickListener(this, windowWidth));
        workRingHolder.meetingList.setOnItemClickListener(null);
        workRingHolder.meetingList.setOnItemClickListener(new RecentItemClickListener(this));
    }

    // ==================== 消息处理 ====================
    public void refreshBottomFragment() {
        if (isFinishing()) {
            return;
        }
        if (bottomFragment != null && !bottomFragment.isRemoving()) {
            bottomFragment.hideKeyboardPanel();
        }
    }

    public void postRefresh() {
        getMyUIHandler().post(new ChatRefreshRunnable(this));
    }

    public void hideWorkRingCount(WorkRingPopHolder holder) {
        workRingShowing = false; // 切换为收起状态
        if (holder != null) {
            holder.meetingList.setVisibility(View.INVISIBLE);
            holder.dividerLine.setVisibility(View.INVISIBLE);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        int popWinHeight = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);
        if (workRingPopup != null) {
            workRingPopup.setFocusable(false);
            workRingPopup.update(windowWidth, popWinHeight);
        }
    }

    public void hideWorkRingCountPop() {
        hideWorkRingCount(workRingHolder);
    }

    public boolean isWorkRingShowing() {
        return workRingShowing;
    }

    public void onCancelRing(Integer id, Integer state) {
        // States 0, 1 and 2 each post their own toast. Any other state is ignored.
        if (state == 0) {
            getMyUIHandler().post(new ReservationCancelledToast(this));
        } else if (state == 1) {
            getMyUIHandler().post(new CancelFailureRunnable(this));
        } else if (state == 2) {
            getMyUIHandler().post(new LoginNetErrorToast(this));
        }
    }

    // ==================== 生命周期方法 ====================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (executor != null) {
            executor.shutdownNow(); // 停止之前的线程池中的所有任务
        }
        // A single thread runs bound tasks in submission order. bind uses executor with no null
        // check, so the pool must exist before any bind call, such as the GroupInfoLoadTask bound
        // from initGroupBar.
        executor = Executors.newFixedThreadPool(1); // 创建新的线程池，后续的后台任务都交给这个单线程顺序执行
        super.onCreate(savedInstanceState);
        AppLog.logError("ChatActivity", " onCreate end");
    }

    @Override
    public void bind(CancelableTask task) { // 把任务提交到线程池执行
        // Once onDestroy has shut the pool down, tasks are dropped here rather than submitted.
        if (!executor.isShutdown() && !executor.isTerminated()) {
            executor.submit(task);
            // Image loads are not tracked, so cancelRunningTasks never cancels them. Every other
            // task stays in runningTasks until setMode removes its id or the map is cleared.
            if (task.getClass() != MsgListAdapter.ImageDecodeTask.class) { // 非图片加载的任务记录下来，便于取消
                runningTasks.put(task.getId(), task);
            }
        }
    }

    @Override
    public void setMode(int id) {
        synchronized (runningTasks) {
            // Drops the task with this id from tracking. An id that is not present is ignored.
            runningTasks.remove(Integer.valueOf(id));
        }
    }

    public void cancelRunningTasks() {
        synchronized (runningTasks) {
            Collection marks = runningTasks.values();
            if (marks != null) {
                // Each tracked task gets cancel() before the map is cleared. onDestroy calls this
                // before shutdownNow, so tasks see their own cancel as well as the interrupt.
                for (CancelableTask task : (Collection<CancelableTask>) marks) {
                    task.cancel();
                }
                runningTasks.clear();
            }
        }
    }

    // ==================== 手势处理 ====================
    protected void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureListener());
    } // 设置手势探测器,检测快滑

    // ==================== 生命周期方法 ====================
    private void loadWrMeetings() {
        AppLog.logError("ChatActivity", "loadWrMeetings begin");
        TaskManager mgr = TaskManager.getInstance();
        // Only one meetings load runs at a time. A live id (above 0) is cancelled before the new
        // task is submitted.
        if (wrLoadTaskId > 0) {
            mgr.cancelTask(wrLoadTaskId);
        }
        int taskId = mgr.submitTask(new ChatDataLoader(this, Objects.requireNonNull(mgr)));
        wrLoadTaskId = taskId;
        AppLog.logError("ChatActivity", "loadWrMeetings end");
    }

    @Override
    protected void installViews() { // 安装并初始化聊天页面
        super.installViews();
        setContentView(R.layout.dialogue);
        initGestureDetector(); // 设置手势探测器,检测快滑
        Intent intent = getIntent();
        chatType = intent.getIntExtra("chatType", -1);// 获取聊天类型
        if (initChatByType(intent) == null) { // 初始化对应聊天类型的 Presenter
            // A null controller means the chat type is unknown. The activity finishes and the rest
            // of the setup is skipped.
            finish();
            return;
        }
        if (fromWorkRing) {
            finishState = 101;
            if (getController() != null) {
                getController().setForwarding(true);
                String sessionId = getIntent().getStringExtra("rid");
                getController().setSessionId(sessionId);
            }
        }
        rootView = findViewById(R.id.ll_dialogue);
        fragmentManager = getFragmentManager();
        msgListFragment = (MsgListFragment) fragmentManager.findFragmentById(R.id.msg_fragment);
        bottomFragment = (DialogueBottomFragment) fragmentManager.findFragmentById(R.id.bottom_fragment);

        // 输入面板根布局初始化
        panelSwitchRoot = (KPSwitchRootLinearLayout) findViewById(R.id.ll_dialogue);
        // panelSwitchRoot, rootView and the panelHelper container are all the same ll_dialogue
        // view.
        panelSwitchRoot.setPanelLayout(bottomFragment.getPanelLayout());

        // 辅助类初始化
        initPanelHelper();
        msgListFragment.setMsgCallback(panelHelper);
        if (fromWorkRing) { // 如果是从工作环跳转过来的，已结束时隐藏输入区
            String sessionId = intent.getStringExtra("rid");
            WorkRingRecentItem workRingRecentItem = ChatDataManager.getInstance().getWorkRingRecentItem(sessionId);
            if (workRingRecentItem != null) {
                if (workRingRecentItem.getWmStatus() == 1) { // 是已结束的工作环，隐藏输入区
                    fragmentManager.beginTransaction().hide(bottomFragment).commit();
                }
            }
        }
        bottomSelectedFragment = (DialogueBottomSelectedFragment) fragmentManager.findFragmentById(R.id.bottom_selected_fragment);
        // The selection bar starts hidden and is shown only by showSelectionMode.
        fragmentManager.beginTransaction().hide(bottomSelectedFragment).commit();
        switch (chatType) { // 根据类型不同初始化标题栏
            case 1: // 单聊
                initPersonBar(intent);
                // Single chats hide the bottom tools.
                bottomFragment.hideBottomTools();
                break;
            case 2: // 群聊
                initGroupBar(intent);
                break;
            case 3: // 多人会话
                initSessionBar(intent);
                break;
            case 6:
                initGroupSessionBar(intent);
                break;
            case 7:
                initOfficialAppBar(intent);
                break;
        }
        sendChatStateUpdate();
        loadWrMeetings();
        mTitleBar.setArrowListener(new ArrowToggleClickListener(this));
        mTitleBar.setArrowTopListener(new PopupDismissClickListener(this));
    }

    /**
     * getHeight returns chatType and getType returns targetUid. This is true only for chat types 1
     * to 3 with a peer that is not a special user.
     */
    private boolean shouldShowCreateTaskPop() {
        return ((this.getHeight() == 1 || this.getHeight() == 2 || this.getHeight() == 3)
                && !IMOApp.getInstance().getUserManager().isSpecialUser(this.getType()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guide shows while the stored flag is 0. onPause sets the flag to 1 under the same
        // conditions, so the guide appears only until the first pause.
        int state = (Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"showCreateTaskPop", 0});
        if (state == 0 && shouldShowCreateTaskPop()) {
            showCreateTaskPop();
        }
    }

    private void showCreateTaskPop() {
        rootView.post(new GuidePopupRunnable(this));
    }

    private void loadData() {
        AppLog.logError("ChatActivity", "loadData begin : " + System.currentTimeMillis());
        TaskManager mgr = TaskManager.getInstance();
        // onResume calls this every time, so each reload replaces the one still running.
        if (dataLoadTaskId > 0) {
            mgr.cancelTask(dataLoadTaskId);
        }
        int taskId = mgr.submitTask(new LoadMessagesTask(this, Objects.requireNonNull(mgr)));
        dataLoadTaskId = taskId;
        AppLog.logError("ChatActivity", "loadData end : " + System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatType == 1) { // 单聊
            UserStatusInfo statusInfo = IMOApp.getInstance().getUserStatusManager().getUserStatus(targetUid, cid);
            ((SingleDialogueController) chatPresenter).updateTitleStatus(statusInfo, mTitleBar);
            if (finishState == 101) {
                mTitleBar.showWorkRingMode();
            }
            IMOApp.getInstance().getSingleMsgManager().setDialogCid(cid);
            IMOApp.getInstance().getSingleMsgManager().setDialogUid(targetUid);
            // The first resume requests the peer's details. Later resumes decide from cached data
            // whether to show the stranger prompt, and never show it for my own uid.
            if (!hasRequestedStranger) {
                hasRequestedStranger = true;
                IMOApp.getInstance().getUserManager().queryFromNetwork(getType(), new ChatUserDetailListener(this));
            } else {
                if (IMOApp.getInstance().getUserManager().isStranger(getType()) && (NetworkConstants.myUid != getType())) {
                    strangerState = AddStrangerState.ADD_STRANGER_STATE_IDLE;
                    showAddStrangerAlert();
                } else {
                    scheduleDismissStrangerPopDelayed(500);
                }
            }
        } else if (chatType == 3) {
            IMOApp.getInstance().getSessionMsgManager().setCurrentSessionId(groupId);
        } else if (chatType == 2) {
            IMOApp.getInstance().getQGroupMsgManager().setCurrentSessionId(groupId);
        }
        loadData();
        AppLog.logError("ChatActivity", "onResume end");
    }

    private void sendChatStateUpdate() {
        try {
            CallbackRegistry.getInstance().longIntSignature.invoke(Long.valueOf(chatKey), Integer.valueOf(-2000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseChatSender initChatByType(Intent intent) { // 根据聊天类型初始化对应的消息控制器
        // finishState is read for every type before the switch. Types 1 and 3 read it again.
        finishState = intent.getIntExtra("finishState", -1);
        switch (chatType) {
            case 1: {
                targetUid = intent.getIntExtra("uid", -1);
                cid = intent.getIntExtra("cid", -1);
                ringType = intent.getStringExtra("ringType");
                isSearch = intent.getBooleanExtra("search", false);
                clientMsgId = intent.getLongExtra("clientMsgId",-1);
                finishState = intent.getIntExtra("finishState", -1);
                chatKey = 1L;
                // The chat type goes into the upper 32 bits and the id into the lower 32, so every
                // chat gets its own key. Type 2 with id 5 gives 2 << 32 | 5 = 8589934597. This key
                // feeds setLastReadTime, enterChat and leaveChat, and task cancellation, so every
                // branch below has to set it.
                chatKey = (chatKey << 32) | (targetUid);
                chatPresenter = new SingleDialogueController(targetUid, cid, -1, chatType,
                        getApplicationContext());
                break;
            }
            case 2: {
                groupId = intent.getIntExtra("group_id", -1);
                chatKey = 2L;
                chatKey = (chatKey << 32) | (groupId);
                isSearch = intent.getBooleanExtra("search", false);
                goneView = intent.getBooleanExtra("goneview", false);
                clientMsgId = intent.getLongExtra("clientMsgId",-1);
                if (groupId == -1) {
                    ToastUtil.showLongToast(this, "初始化错误");
                    finish();
                }
                chatPresenter = new GroupDialogueController(groupId, chatType,
                        getApplicationContext());
                if (fromWorkRing) {
                    chatPresenter.setForwarding(true);
                    String sessionId = getIntent().getStringExtra("rid");
                    chatPresenter.setSessionId(sessionId);
                }
                TaskManager mgr = TaskManager.getInstance();
                mgr.submitTask(new AdapterRefreshTask(this, Objects.requireNonNull(mgr)));
                break;
            }
            case 3: {
                groupId = intent.getIntExtra("session_id", -1);
                chatKey = 3L;
                chatKey = (chatKey << 32) | (groupId);
                finishState = intent.getIntExtra("finishState", -1);
                isSearch = intent.getBooleanExtra("search", false); // 是否是查询页面跳转过来
                goneView = intent.getBooleanExtra("goneview", false);
                clientMsgId = intent.getLongExtra("clientMsgId", -1);
                haveAddSession = intent.getBooleanExtra("haveAddSession", false);
                if (groupId == -1) {
                    ToastUtil.showLongToast(this, "初始化错误");
                    finish();
                }
                chatPresenter = new SessionDialogueController(groupId, chatType,
                        getApplicationContext());
                if (fromWorkRing) {
                    chatPresenter.setForwarding(true);
                    String sessionId = getIntent().getStringExtra("rid");
                    chatPresenter.setSessionId(sessionId);
                }
                TaskManager mgr = TaskManager.getInstance();
                mgr.submitTask(new PrepareMsgTask(this, Objects.requireNonNull(mgr)));
                break;
            }
            case 6: {
                groupId = intent.getIntExtra("group_id", -1);
                chatKey = 6L;
                chatKey = (chatKey << 32) | (groupId);
                chatPresenter = new MessageComposer(groupId, chatType,
                        getApplicationContext());
                break;
            }
            case 7: {
                groupId = intent.getIntExtra("group_id", -1);
                cid = intent.getIntExtra("cid", -1);
                chatKey = 7L;
                chatKey = (chatKey << 32) | (groupId);
                chatPresenter = new ChatMessageLoader(groupId, chatType,
                        getApplicationContext());
                // Only type 7 passes the cid on to the controller as its aboutCid.
                chatPresenter.setAboutCid(cid);
                break;
            }
            default: {
                finish(); // 未知聊天类型，关闭聊天窗口
                return null;
            }
        }
        AppLog.logError("ChatActivity", "" + clientMsgId);
        if (chatPresenter == null) {
            return null;
        }
        // The last-read time is keyed by chatKey, so every branch above must set chatKey. The
        // default branch returns before this.
        chatPresenter.setLastReadTime(chatKey);
        TaskManager mgr = TaskManager.getInstance();
        mgr.submitTask(new ReloadMsgTask(this, Objects.requireNonNull(mgr)));
        return chatPresenter;
    }

    final void onPartDataLoaded() {
        loadCount++;
        // Two loaders report here once each. Message 5 goes out only on exactly the second report,
        // so a single report or a third one never shows the unread badge.
        if (loadCount == 2) {
            if (!finishedLoading) {
                getMyUIHandler().sendEmptyMessage(5); // 两部分数据都加载完成后展示未读
            }
        }
    }

    private void initGroupSessionBar(Intent intent) {
        bottomFragment.setMentionPending(false);
        fragmentManager.beginTransaction().hide(bottomFragment).commit();
        fragmentManager.beginTransaction().hide(bottomSelectedFragment).commit();
        titleText = chatPresenter.getTitleText(mTitleBar, goneView);
        mTitleBar.setTitle("", titleText);
        mTitleBar.hideRightBtn();
        mTitleBar.setLeftBtnListener(new ExitChatClickListener(this));
        IMOApp.imoStorage.clearAppUnread(groupId);
    }

    private void initOfficialAppBar(Intent intent) {
        bottomFragment.setMentionPending(false);
        fragmentManager.beginTransaction().hide(bottomFragment).commit();
        fragmentManager.beginTransaction().hide(bottomSelectedFragment).commit();
        titleText = chatPresenter.getTitleText(mTitleBar, goneView);
        mTitleBar.setTitle("", titleText);
        mTitleBar.hideRightBtn();
        mTitleBar.setLeftBtnListener(new BackClickListener(this));
        chatPresenter.refreshMessages();
    }

    private void sendInputText() {
        if (chatPresenter != null) {
            String inputText = "";
            if (bottomFragment != null) {
                inputText = bottomFragment.getInputText();
            }
            chatPresenter.setDraftText(inputText);
        }
    }

    private void initSessionBar(Intent intent) {
        IMOApp.getInstance().getSessionMsgManager().setCurrentSessionId(groupId);
        if (fromWorkRing) {
            bottomFragment.setMentionPending(true);
        } else {
            bottomFragment.setMentionPending(true);
        }
        // The chat enters the delayed queue under chatKey. onDestroy leaves it for types 1 to 3.
        IMOApp.getDelayedTaskQueue().enterChat(chatKey);
        titleText = chatPresenter.getTitleText(mTitleBar, goneView);
        // Titles longer than 4 characters are cut to their first 4, so "ABCDEFG" becomes "ABCD".
        if (titleText.length() > 4) {
            titleText = titleText.substring(0, 4);
        }

        if(getController() != null && !getController().isForwarding())
            mTitleBar.setRightBtnListener(new ItemClickListener(this));
        mTitleBar.setLeftBtnListener(new SessionManager(this));

        RecentMessageItem recentItem = ChatDataManager.getInstance().getSessionRecentItem(groupId);
        // The last picture shows only for a type-1 recent item with a non-empty path.
        if (recentItem != null && recentItem.getPicPath() != null && recentItem.getPicPath().length() > 0 &&
                recentItem.getMsgType() == 1) {
            bottomFragment.showRecentPic(recentItem.getPicPath());
        }

        if(getController() != null && !getController().isForwarding()) {
            Object o = PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuideAtChatActivity", 0});
            // The file-management guide stays visible while the stored flag is 0. Forwarding
            // controllers skip the guide entirely.
            if(o.equals(0))
                mTitleBar.showFileGuide();
            else
                mTitleBar.hideFileGuide();
        }
    }

    private void initGroupBar(Intent intent) {
        bind(new GroupInfoLoadTask(this, intent));

        if(getController() != null && !getController().isForwarding()) {
            Object o = PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuideAtChatActivity", 0});
            if(o.equals(0))
                mTitleBar.showFileGuide();
            else
                mTitleBar.hideFileGuide();
        }
    }

    final void initPersonTitle() { // 初始化单聊标题栏
        boolean isMale = true;
        UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager().getUserInfo(cid, targetUid);
        titleText = IMOApp.getInstance().getUserManager().getDisplayName(targetUid);
        if (userBaseInfo != null) {
            // Sex 1 counts as male. Without user info the title falls back to the loading text and
            // isMale stays true.
            isMale = (userBaseInfo.getSex() == 1);
        }else{
            titleText = IMOApp.getInstance().getString(R.string.being_loaded); // 加载中..
        }
        // A chat with my own uid is titled "我的电脑" and its right button is hidden. That title also
        // turns the file guide off below.
        if ((targetUid == NetworkConstants.myUid)) {
            titleText = "我的电脑";
            mTitleBar.setTitle("", titleText, "");
            mTitleBar.setRightVisibilitity(View.GONE);
        } else {
            mTitleBar.setTitle("", titleText, "");
            mTitleBar.setRightBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_right_person_height), getResources().getDimensionPixelSize(R.dimen.titlebar_right_person_width));
            mTitleBar.setTitleBarRightBtnDrawable(R.drawable.bt_dialogueperson_selector);
        }
        mTitleBar.setLeftBtnListener(new ChatInputClickListener(this));
        mTitleBar.setRightBtnListener(new ChatInfoClickListener(this, isMale, userBaseInfo));
        mTitleBar.setCenterText(titleText);
        if(!titleText.equals("我的电脑")) {
            Object o = PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuideAtChatActivity", 0});
            if (o.equals(0))
                mTitleBar.showFileGuide();
            else
                mTitleBar.hideFileGuide();
        }
        else
            mTitleBar.hideFileGuide();
    }

    private void initPersonBar(Intent intent) {
        initPersonTitle();
        IMOApp.getInstance().getUserManager().requestUser(cid, targetUid);
        IMOApp.getDelayedTaskQueue().enterChat(chatKey);
        RecentMessageItem recentMessageItem = ChatDataManager.getInstance().getUserRecentItem(targetUid);
        if (recentMessageItem != null && (recentMessageItem.getMsgType() == 1) && recentMessageItem.getPicPath() != null) {
            bottomFragment.showRecentPic(recentMessageItem.getPicPath());
        }
    }

    public List loadInitMsgs() {
        AppLog.logError("ChatActivity", "getInitMsgs() start" + System.currentTimeMillis());
        if ((getController() == null)) {
            return null;
        }
        int msgCount = 0;
        switch (chatType) {
            case 1: {
                msgCount = IMOApp.imoStorage.getUserMsgCount(targetUid);
                break;
            }
            case 2: {
                if(getController().isForwarding()) {
                    msgCount = IMOApp.imoStorage.getGroupRingMsgCount(groupId, getController().getSessionId());
                }else {
                    msgCount = IMOApp.imoStorage.getGroupMsgCount(groupId);
                }
                break;
            }
            case 3: {
                if(getController().isForwarding()) {
                    msgCount = IMOApp.imoStorage.getSessionRingMsgCount(groupId, getController().getSessionId());
                }else {
                    msgCount = IMOApp.imoStorage.getSessionMsgCount(groupId);
                }
                break;
            }
            case 6: {
                msgCount = IMOApp.imoStorage.getAppMsgCount(groupId);
                break;
            }
            default: {
                msgCount = chatPresenter.countMessagesOfType(getViewType()); // 获取到当前类型的历史消息数目
                break;
            }
        }
        // Loads the newest 10 messages. With 25 stored the offset is 15 and the count 10. With 7
        // stored the offset clamps to 0.
        int val = msgCount - 10;
        if (val < 0) {
            val = 0;
        }

        // A jump target among the newest 10 messages (msgIndex at most 10) is already on the first
        // page. The target is cleared, and restoreScrollPosition then uses msgIndex instead.
        if(clientMsgId > 0){
            msgIndex = chatPresenter.countMessagesSince(clientMsgId);
            if(msgIndex <= 10){
                setClientMsgId(-1);
            }
        }
        AppLog.logError("ChatActivity", "getInitMsgs() end : "+ System.currentTimeMillis());

        return getController().loadMessages(clientMsgId, val, 10, false);
    }

    @Override
    public int getViewType() {
        // Type 1 is keyed by the peer uid. Every other type is keyed by groupId.
        switch (chatType) {
            case 1: {
                return targetUid;
            }
            case 2:
            case 3:
                return groupId;
        }
        return groupId;
    }

    public void onBottomCountChange(Integer type, Integer id) {
        if ((!isFinishing())) {
            runOnUiThread(new TitleBarUpdateTask(this, type, id));
        }
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getInstance().getShareManager().integerCallbacks.unregister(this);
        MyBigEmotionGridView.reflectCache.unregister(this);
        CallbackRegistry.getInstance().newMsgShowPopEvent.unregister(this);
        CallbackRegistry.getInstance().sendChatMsgResultEvent.unregister(this);
        IMOApp.getInstance().getBottomCountManager().countChangeEvent.unregister(this);
        // Unregisters the same per-type event that registerEvents registered. Types 6 and 7
        // registered none.
        switch (chatType) {
            case 1: {
                IMOApp.getInstance().getUserStatusManager().userStatusEvent.unregister(this);
                break;
            }
            case 2: {
                IMOApp.getInstance().getQGroupManager().qGroupBizEvent.unregister(this);
                break;
            }
            case 3: {
                IMOApp.getInstance().getSessionManager().sessionBizEvent.unregister(this);
                break;
            }
        }
        IMOApp.getInstance().getOfflineMsgManager().offlineMsgNotifier.unregister(this);
        IMOApp.getInstance().getNoticeManager().appNoticeEvent.unregister(this);
        IMOApp.getInstance().getNoticeManager().corpAppNoticeEvent.unregister(this);
        IMOApp.getInstance().getContactManager().contactAddEvent.unregister(this);
        IMOApp.getInstance().getRingManager().ringToUsersEvent.unregister(this);
        IMOApp.getInstance().getForwardManager().forwardEvent.unregister(this);
        CallbackRegistry.getInstance().startChatFileManageEvent.unregister(this);
        CallbackRegistry.getInstance().chatFileDeleteNotifyEvent.unregister(this);
        CallbackRegistry.getInstance().wrClearInputEvent.unregister(this);
        IMOApp.getInstance().getRingManager().cancelRingEvent.unregister(this); // 呼叫取消
        IMOApp.getInstance().getUserManager().usersInfoEvent.unregister(this);
        CallbackRegistry.getInstance().phoneRingEvent.unregister(this);
        ringedUsers.clear();
        super.unBindEvents();
    }

    public void addRingedUser(int uid) {
        ringedUsers.add(uid);
    }

    public void onRingToUsers(Integer uid, Integer state) {
        AppLog.logError("ChatActivity", "onRingToUsers,ret=" + state);
        if ((isFinishing())) {
            return;
        }
        int code = state;
        // Only users rung from this screen are reported. Each uid is removed on its first result,
        // so a repeat is ignored. A non-zero state shows the failure notice.
        if ((ringedUsers).contains(uid)) {
            ringedUsers.remove(uid);
            if (state != 0) {
                runOnUiThread(new SendFailureNoticeTask(this, state, code));
            }
        }
    }

    public void scrollToUnread() {
        if ((isFinishing()) || (bottomFragment == null)
                || bottomFragment.isRemoving()) {
            return;
        }
        bottomFragment.hideKeyboard();
    }

    public void onQGroupBiz(Integer biz, Integer groupId) {
        // Events for other groups are dropped. groupId is the parameter here and this.groupId the
        // field.
        if ((groupId != this.groupId) || (isFinishing()) || (mTitleBar == null)) {
            return;
        }
        QGroupInfoDto qGroupInfo = null;
        // Only biz 0 and 2 are handled. For 2, a failed lookup passes null info to
        // GroupInfoRefreshTask.
        switch (biz) {
            case 0: {
                runOnUiThread(new ChatListRefreshTask(this));
                break;
            }
            case 2: {
                try {
                    qGroupInfo = IMOApp.getInstance().getQGroupManager().getGroup(this.groupId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new GroupInfoRefreshTask(this, qGroupInfo));
                break;
            }
        }
    }

    public void showSelectionMode() { // 进入多选模式
        mTitleBar.enterSelectMode();
        mTitleBar.setRightTextViewText(getResources().getString(R.string.cancel));
        mTitleBar.setRightTextViewListener(new ChatRecordClickListener(this));
        fragmentManager.beginTransaction().show(bottomSelectedFragment).commit();
        fragmentManager.beginTransaction().hide(bottomFragment).commit();
    }

    @Override
    protected void onNoteSaved() {
        msgListFragment.refreshMessages();
        msgListFragment.adapter.clearSelection();
        msgListFragment.adapter.setSelectionMode(false);
        initTitleBarByType();
        fragmentManager.beginTransaction().hide(bottomSelectedFragment).commitAllowingStateLoss();
        if (fromWorkRing) {
            String sessionId = "";
            if(getController() != null)
                sessionId = getController().getSessionId();

            WorkRingRecentItem workRingRecentItem =
                    ChatDataManager.getInstance().getWorkRingRecentItem(sessionId);
            if (workRingRecentItem != null) {
                if (workRingRecentItem.getWmStatus() == 1) { // 是已结束的工作环，隐藏输入区
                    fragmentManager.beginTransaction().hide(bottomFragment).commit();
                } else {
                    fragmentManager.beginTransaction().show(bottomFragment).commitAllowingStateLoss();
                }
            }
        } else if (this.getHeight() != 7) { // 类型 7 不显示输入区
            fragmentManager.beginTransaction().show(bottomFragment).commitAllowingStateLoss();
        }
    }

    private void initTitleBarByType() {
        mTitleBar.setLeftReadTextVisibility(View.VISIBLE);
        mTitleBar.restoreLeftView();
        mTitleBar.restoreRightView();
        switch (chatType) {
            case 1: {
                initPersonTitle();
                break;
            }
            case 2: {
                initGroupTitleBar();
                break;
            }
            case 3: {
                initSessionTitleBar();
                break;
            }
            case 6: {
                initGroupSessionTitleBar();
                break;
            }
            case 7: {
                initOfficialAppTitleBar();
                break;
            }
        }
    }

    private void initGroupSessionTitleBar() {
        chatPresenter.getTitleText(mTitleBar, goneView);
        mTitleBar.setTitle("", titleText); // 更新标题
        mTitleBar.hideRightBtn();
        mTitleBar.setLeftBtnListener(new ChatHeaderClickListener(this));
    }

    private void initOfficialAppTitleBar() {
        chatPresenter.getTitleText(mTitleBar, goneView);
        mTitleBar.setTitle("", titleText); // 更新标题
        mTitleBar.hideRightBtn();
        IMOApp.getDelayedTaskQueue().enterChat(chatKey);
        mTitleBar.setLeftBtnListener(new ChatFooterClickListener(this));
    }

    private void initSessionTitleBar() {
        chatPresenter.getTitleText(mTitleBar, goneView);
        mTitleBar.setRightBtnListener(new SessionSettingClickListener(this));
        mTitleBar.setLeftBtnListener(new ChatEmojiClickListener(this));
    }

    private void initGroupTitleBar() {
        QGroupInfoDto qGroupInfo = IMOApp.getInstance().getQGroupManager().getGroup(groupId);
        // Falls back to the stored group info when the manager has none. With neither, the title
        // shows the loading text and the right button is disabled.
        if (qGroupInfo == null) {
            try {
                qGroupInfo = ChatDataManager.getInstance().getQGroupInfo(groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (qGroupInfo != null) {
            titleText = qGroupInfo.getName();
            mTitleBar.setGroupTitle("", titleText, "");
            // A group the user is no longer in (status 0) never shows the settings button.
            if (qGroupInfo.getStatus() == 0) {
                mTitleBar.hideRightBtn();
            } else {
                if (goneView) {
                    mTitleBar.hideRightBtn();
                } else {
                    mTitleBar.showRightBtn();
                }
            }
        }else {
            mTitleBar.setGroupTitle("", getString(R.string.being_loaded), "");
            mTitleBar.disableRightBtn();
        }
        mTitleBar.setTitleBarLeftBtnDrawable(R.drawable.back_selector);
        if(fromWorkRing) {
            mTitleBar.setRightBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_rightbtn_height_powoff), getResources().getDimensionPixelSize(R.dimen.titlebar_rightbtn_height_powoff));
        }
        else{
            mTitleBar.setRightBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_height), getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_width));
            mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
        }
        mTitleBar.setLeftBtnListener(new ChatBackClickListener(this));
        mTitleBar.setRightBtnListener(new GroupSettingClickListener(this));
    }

    @Override
    protected void registerEvents() {
        MyBigEmotionGridView.reflectCache.register(this, "onSendBigEmotionMessage");
        IMOApp.getInstance().getBottomCountManager().countChangeEvent.register(this, "onBottomCountChange");
        CallbackRegistry.getInstance().sendChatMsgResultEvent.register(this, "onSendChatMsgResult");
        switch (chatType) {
            case 1: {
                IMOApp.getInstance().getUserStatusManager().userStatusEvent.register(this, "onUserStatus");
                break;
            }
            case 2: {
                IMOApp.getInstance().getQGroupManager().qGroupBizEvent.register(this, "onQGroupBiz");
                break;
            }
            case 3: {
                IMOApp.getInstance().getSessionManager().sessionBizEvent.register(this, "onSessionBiz");
                IMOApp.getInstance().getSessionManager().refreshSession(groupId); // asked once onSessionBiz listens, so its answer (event 13) brings the title its member count
                break;
            }
        }
        // Fragment listeners and the new-message event are attached only when the list fragment
        // exists and the activity is not finishing. The per-type events above are registered
        // either way.
        if ((msgListFragment == null) || (isFinishing())) {
            return;
        }
        msgListFragment.setListTouchListener(new ChatTouchListener(this));
        msgListFragment.setListScrollListener(new ChatListScrollListener(this));
        msgListFragment.setItemLongClickListener(new ChatItemLongClickListener(this));
        CallbackRegistry.getInstance().newMsgShowPopEvent.register(this, "onNewMsgShowPop");
    }

    /** The list came to rest: the unread badge goes once the newest rows are on screen */
    void onListScrollStopped() {
        if (msgListFragment != null
                && msgListFragment.getLastVisibleIndex() >= msgListFragment.getMessageCount()) {
            dismissUnreadPop();
        }
    }

    public void checkEmptyList() {
        int count = 0;
        if (msgListFragment != null) {
            count = msgListFragment.getFirstVisibleIndex();
        }
        // A first visible index of 0 means the top is reached. This closes the badge and stops the
        // repeat driven by message 5.
        if (count == 0) {
            dismissUnreadPop();
            finishedLoading = true;
        }
    }

    public void onNewMsgShowPop(String origin, Integer typeOrCid, Integer targetId, String ringId) {
        if ((!isFinishing()) && !TextUtils.isEmpty(origin)) {
            AppLog.logError("ChatActivity", "onNewMsgShowPop().typeOrCid=" + typeOrCid + ", targetId=" + targetId + ", cid=" + cid + ", uid=" + targetUid+ ", gid=" + groupId);
            // 不是当前会话的消息才弹出新消息提示
            if (((targetUid <= 0) || (targetId != targetUid))
                    && ((typeOrCid != 3) || (targetId != groupId))
                    && ((typeOrCid != 5) || (targetId != groupId))) {
                // A message belongs to this chat when targetId equals targetUid (only if targetUid
                // is above 0), or when typeOrCid is 3 or 5 and targetId equals groupId. A groupId
                // match with any other typeOrCid still pops up. The 400 ms delay goes through
                // message 0 on the UI handler.
                Message msg = Message.obtain();
                msg.what = 0;
                Bundle b = new Bundle();
                b.putString("newMsg", origin);
                b.putInt("typeOrCid", typeOrCid);
                b.putInt("targetId", targetId);
                b.putString("ringId", ringId);
                msg.setData(b);
                getMyUIHandler().sendMessageDelayed(msg, 400);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Saves the input text before the key is handled. onKeyDown, reached through
        // super.dispatchKeyEvent, then compares against the text as it was before this key.
        lastInputText = bottomFragment.getInputText();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 用户按下返回键
            AppLog.logError("ChatActivity", "onBack");
            if (bottomFragment.isPanelShowing()) {
                AppLog.logError("ChatActivity", "keyboard is showing");
                bottomFragment.hideKeyboard();
                return true;
            }
            // Only the first down event acts, so holding back does not fire exitChat repeatedly.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (event.getRepeatCount() == 0)) {
                // When hasMessages reports messages, back restores normal mode through onNoteSaved
                // instead of leaving.
                if (msgListFragment.hasMessages()) {
                    AppLog.logError("ChatActivity", "check mode now");
                    onNoteSaved();
                } else {
                    if(getController() != null && getController().isForwarding()) {
                        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(
                                CommonConfig.TrackEvent.work_chat_meeting_and_bell_meeting_model_back_out_click));
                    }
                    exitChat();
                }
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // DEL is always consumed once it reaches the activity, so the default handling never
            // sees it.
            DialogueUtils.onDeleteKey(bottomFragment.getInputView(), lastInputText);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void exitChat() {
        // Screens opened from search, from a work ring (101) or with the draft-saving finish state
        // just return to their caller. All others open the main screen first.
        if ((isSearch)
                || (finishState == 101)
                || (finishState == activityGoBackAndSaveDraft)) { // 从搜索或工作环页面进入
            finish();
        } else {
            setStartActivityAnimMode(2);
            IMOApp.getInstance().goMainActivity(mContext);
            finish();
        }
    }

    public void onSendBigEmotionMessage(String fileName) {
        ChatMessage message = chatPresenter.createAndSendText(fileName);
        try {
            CallbackRegistry.getInstance().sendMsgEvent.invoke(new Object[]{message});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissPopup(PopupWindow popWin) {
        if (popWin != null && popWin.isShowing()) {
            popWin.dismiss();
        }
    }

    public void dismissAllPops() {
        dismissPopup(newMsgPopup);
        // dismissAllPops also marks the screen as torn down.
        destroyed = true;
        dismissPopup(workRingPopup);
        dismissPopup(unreadPopup);
        dismissPopup(strangerPopup);
        dismissPopup(atPopup);
    }

    @Override
    protected void onDestroy() {
        panelSwitchRoot.setPanelLayout(null);
        // The draft is saved from the input box while bottomFragment and chatPresenter are still
        // set. dispose sets both to null.
        sendInputText();
        cancelRunningTasks();
        executor.shutdownNow(); // 停止所有线程
        dismissAllPops();
        PlayStateCache.getInstance().clearStates();
        switch (chatType) {
            case 1: {
                sendChatStateUpdate();
                IMOApp.getDelayedTaskQueue().leaveChat(chatKey);
                setStartActivityAnimMode(2);
                break;
            }
            case 2: {
                // Types 2 and 3 clear the current group or session before leaving the delayed
                // queue. Type 6 only clears its app unread count.
                IMOApp.getInstance().getQGroupMsgManager().setCurrentSessionId(-1);
                sendChatStateUpdate();
                IMOApp.getDelayedTaskQueue().leaveChat(chatKey);
                break;
            }
            case 3: {
                IMOApp.getInstance().getSessionMsgManager().setCurrentSessionId(-1);
                sendChatStateUpdate();
                IMOApp.getDelayedTaskQueue().leaveChat(chatKey);
                break;
            }
            case 6: {
                IMOApp.imoStorage.clearAppUnread(groupId);
                break;
            }
        }
        // chatPresenter must still be non-null here, because dispose sets it to null.
        chatPresenter.deleteMessage(null);
        super.onDestroy();
        if (panelHelper != null) {
            panelHelper.release();
            panelHelper = null;
        }
        AppLog.logError("ChatActivity", "退出结束所花时间:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onStop() {
        AppLog.logError("ChatActivity", "界面消失所花时间1:"+(System.currentTimeMillis()-startTime));
        super.onStop();
        AppLog.logError("ChatActivity", "界面消失所花时间super.onStop():"+(System.currentTimeMillis()-startTime));
        // Message 3 closes the unread badge each time the screen stops.
        getMyUIHandler().sendEmptyMessage(3);
        AppLog.logError("ChatActivity", "界面消失所花时间:"+(System.currentTimeMillis()-startTime));
    }

    public void showProgressDialog() {
        progressDialog = new WaitingDialog2(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void sendChatMessage(ChatMessage item) {
        // The waiting dialog opened here is closed by the case-11 result or by dispose.
        showProgressDialog();
        // A pending task for this item's guid under this chat key is cancelled before the content
        // is updated.
        TaskScheduler.cancelTaskByKey(chatKey, item.getGuid());
        String name = IMOApp.getInstance().getUserManager().getUserName(NetworkConstants.myUid,
                NetworkConstants.myCid);
        chatPresenter.updateMessageContent(item, name);
    }

    public void onSendChatMsgResult(Integer chatKey, Integer msgType, Integer contactId, Integer seqOrReason,
                                    Long clientMsgId, Long serverMsgId, String text, Integer success, Integer msgType2) {
        // Only results for this chat are taken. msgType 1 must match targetUid, and msgType 2 or 3
        // must match groupId. Everything else is dropped.
        if ((msgType == 1) && (contactId == targetUid)
                || ((msgType == 3) && (contactId == groupId)
                || (msgType == 2 && (contactId == groupId)))) {
            // MyHandleMsg case 2 reads this array back by index. arg1 carries the chat key and
            // arg2 the success code, where 0 means sent.
            super.getMyUIHandler().obtainMessage(2, chatKey, success,
                    new Object[]{clientMsgId, serverMsgId, msgType2, text, seqOrReason}).sendToTarget();
        }
    }


    private void handleSendChatMsgResult(int chatKey, int success, Long clientMsgId, Long serverMsgId, int msgType2,
                                         String text, int seqOrReason) {
        ChatMessage msgItem = msgListFragment.getMessageById(clientMsgId); // 查找当前列表中是否有该聊天项
        if (msgItem != null) {
            switch (seqOrReason) {
                // 11 answers an edit sent by sendChatMessage. It is the only case in this switch
                // that closes the waiting dialog opened there.
                case 11: {
                    dismissProgressDialog(); // 关闭弹窗
                    if (success == 0) {
                        msgListFragment.updateMessageById(clientMsgId, text);
                    } else {
                        ToastUtil.showCustomToastView(ChatActivity.this, getResources().getString(R.string.err),
                                getResources().getString(R.string.wrong_net), 0, false);
                    }
                    break;
                }
                case 14:
                case 15:
                case 16:
                case 12: { // 文字
                    // success is the result code: 0 gives status 0, and any other value gives status
                    // 1.
                    msgItem.setStatus(success == 0 ? 0 : 1);
                    // A text that is a URL is reloaded from the store so it takes the stored JSON
                    // and text for the same message id. If the reload returns null or lacks that
                    // id, the item stays as it was.
                    if (seqOrReason == 12 && msgItem.getTxtMsg() != null && msgItem.getTxtMsg().isUrl()) {
                        List<ChatMessage> loadedMsgs = chatPresenter.loadMessagesBefore(msgItem.getMsgId() + 1, false); // up to and with it
                        if (loadedMsgs != null) {
                            for (ChatMessage item : loadedMsgs) {
                                if (item.getMsgId() == msgItem.getMsgId()) {
                                    msgItem.setMsgJson(item.getMsgJson());
                                    msgItem.getTxtMsg().setText(item.getTxtMsg().getText());
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                case 13: { // 图片
                    msgItem.setStatus(success == 0 ? 0 : 1);
                    String json = msgItem.getMsgJson();
                    // Runs only when the sent JSON names a file. The local files are renamed from
                    // their pre-send names to the compressed name from the stored message, so
                    // later lookups by that name find them.
                    if (!TextUtils.isEmpty(FileUtils.getFileName(FileUtils.parseJson(json)))) {
                        JSONObject msg = FileUtils.parseJson(json);
                        String fileName = FileUtils.getFileName(msg);
                        String compressedFileName = "";
                        String compressedFilePathNew = "";
                        int dur = 0;
                        String sendfileOld;
                        if (msgItem.getChatType() == 1) { // 当前单聊
                            sendfileOld = FileStorage.getMediaPath(targetUid, fileName + "_hd", false, FileUtils.getFileType(msg));
                            JSONObject msgNew = FileUtils.parseJson(IMOApp.imoStorage.getUserMsg(targetUid, clientMsgId.longValue()).getContent()); // 根据消息 ID 加载单聊消息
                            compressedFileName = FileUtils.getCompressedName(msgNew);
                            dur = FileUtils.getDuration(msgNew);
                            String fileType = FileUtils.getExtension(msgNew);
                            compressedFilePathNew = FileStorage.getMediaPath(targetUid, compressedFileName, false, fileType);
                        } else { // 群聊或多人会话
                            sendfileOld = FileStorage.getMediaPath(groupId, fileName + "_hd", true, FileUtils.getFileType(msg));
                            GroupMsgItem imsgItem = null;
                            if (msgItem.getChatType() == 3) {
                                imsgItem = IMOApp.imoStorage.getSessionMsg(groupId, clientMsgId.longValue());
                            } else {
                                imsgItem = IMOApp.imoStorage.getGroupMsg(groupId, clientMsgId.longValue());
                            }
                            // If the stored group or session message is missing, the compressed
                            // name stays "" and the duration 0.
                            if (imsgItem != null) {
                                JSONObject imsgJson = FileUtils.parseJson(imsgItem.getMessage());
                                compressedFileName = FileUtils.getCompressedName(imsgJson);
                                dur = FileUtils.getDuration(imsgJson);
                                String fileType = FileUtils.getExtension(imsgJson);
                                compressedFilePathNew = FileStorage.getMediaPath(imsgItem.getGroupId(), compressedFileName, true, fileType);
                            }
                        }
                        msgItem.getImgMsg().setFilePath(compressedFilePathNew);
                        msgItem.getImgMsg().setFileName(compressedFileName);
                        msgItem.getImgMsg().setDuration(dur);

                        // 把原大图和缩略图改为新文件名
                        String fileNameSmallOld2 = sendfileOld.replace("_hd","");
                        // The thumbnail path is the high-resolution path with "_hd" removed. A
                        // path ending in "pic_hd" gives one ending in "pic". replace drops every
                        // "_hd" in the string, not only the last.
                        FileUtil.renameFile(sendfileOld, compressedFileName + "_hd");
                        FileUtil.renameFile(fileNameSmallOld2, compressedFileName);
                    }
                    msgListFragment.refreshMessage(msgItem);
                    break;
                }
                default:
                    msgItem.setStatus(success == 0 ? 0 : 1);
                    break;
            }
            msgListFragment.notifyAdapterChanged();
        }
    }

    /**
     * Saves the chat to Evernote (after the prompt that notes, voice and location messages are
     * left out); withOtherTypes tells whether the selection also held other messages.
     */
    static void exportToEvernote(ChatActivity activity, boolean withOtherTypes) {
        activity.refreshTitleAndShare();
    }

    public void refreshTitleAndShare() {
        boolean isGroup = true;
        msgListFragment.resetMessages(); // 全部取消check状态
        if (chatType == 1) {
            isGroup = false;
        }
        String senderName = "";
        boolean singleSender = false;
        if (isGroup) {
            singleSender = msgListFragment.isSingleSender();
            if (singleSender) {
                senderName = msgListFragment.getPeerName();
            }
        }
        exportChat(senderName, titleText, msgListFragment.getMessages(), isGroup, singleSender);
    }

    private void initRequestDialog() {
        requestDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
        LinearLayout root = (LinearLayout) ((LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.evernote_request_dialog, null);
        // A minimum width far wider than any screen makes the content fill the dialog's width, and
        // bottom gravity keeps the dialog at the lower edge.
        root.setMinimumWidth(10000);
        // 工具组件初始化
        sureView = root.findViewById(R.id.tv_sure);
        cancelView = (TextView) root.findViewById(R.id.tv_cancel);
        WindowManager.LayoutParams layoutParams = requestDialog.getWindow().getAttributes();
        // 设置窗口位置，显示在底部
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        requestDialog.onWindowAttributesChanged(layoutParams);
        requestDialog.setCanceledOnTouchOutside(true);
        requestDialog.setContentView(root);

        sureView.setOnClickListener(new SaveToEvernoteClickListener(this));
        cancelView.setOnClickListener(new ChatHistoryClickListener(this));
    }

    private void initDeleteDialog() {
        deleteDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
        LinearLayout root = (LinearLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.chat_delete_dialog, null);
        root.setMinimumWidth(10000);
        // 工具组件初始化
        TextView deleteView = (TextView) root.findViewById(R.id.tv_delete);
        cancelView = (TextView) root.findViewById(R.id.tv_cancel); //取消
        WindowManager.LayoutParams layoutParams = deleteDialog.getWindow().getAttributes();
        // 设置窗口位置，显示在底部
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        deleteDialog.onWindowAttributesChanged(layoutParams);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setContentView(root);

        //注册事件监听器
        deleteView.setOnClickListener(new DeleteDownClickListener(this));
        cancelView.setOnClickListener(new ChatDeleteClickListener(this));
    }

    private void onCheckModeChanged(boolean en) {
        if (en) {
            showSelectionMode();
            refreshTitleAndShare();
            cancelRequestDialog();
        }
    }

    public void showRequestDialog() {
        if (requestDialog == null) {
            initRequestDialog();
        }
        requestDialog.show();
    }

    public void showDeleteDialog() {
        if (deleteDialog == null) {
            initDeleteDialog();
        }
        deleteDialog.show();
    }

    protected void cancelRequestDialog() {
        if ((requestDialog != null) && (requestDialog.isShowing())) {
            requestDialog.cancel();
        }
    }

    protected void cancelDeleteDialog() {
        if ((deleteDialog != null) && (deleteDialog.isShowing())) {
            deleteDialog.cancel();
        }
    }

    public void onForWard(Integer a) {
        if (msgListFragment.hasMessages()) {
            onNoteSaved();
        }
    }

    public void forwardSelected() { // 转发选中的消息
        List<ChatMessage> items = msgListFragment.getMessages();
        boolean special = false;
        boolean forwardable = false;
        Iterator<ChatMessage> iterator;
        if ((items != null) && !items.isEmpty()) {
            for (iterator = items.iterator(); iterator.hasNext(); ) {
                ChatMessage msgItem = iterator.next();
                // In type 7 a type-13 message triggers the notice but still counts as forwardable.
                // Types 14 and 16 trigger it in every chat and never count.
                if (getHeight() == 7) {
                    if (msgItem.getMsgType() == 13) {
                        special = true;
                    }
                }
                if (msgItem.getMsgType() == 14
                        || msgItem.getMsgType() == 16) {
                    special = true;
                    continue;
                }
                forwardable = true;
            } // 是否需要显示提示弹窗，是否存在可转发的消息
        }
        // If any special item exists, the confirm dialog decides and is told whether anything
        // forwardable remains. One type-14 plus one text message sets both flags. With no special
        // item, forwardable selections go straight to clearCache.
        if (special) {
            ConfirmCancelDialog ccd = new ConfirmCancelDialog(mContext,
                    mContext.getResources().getString(R.string.cancel));
            if (getHeight() == 7) {
                ccd.setMessage(
                        mContext.getResources().getString(R.string.multi_select_forward_tips_for_corp_app));
            } else {
                ccd.setMessage(
                        mContext.getResources().getString(R.string.multi_select_forward_tips));
            }
            ccd.setSureText(mContext.getResources().getString(R.string.ok));
            ccd.setSureClickListener(new MultiSelectDismissClickListener(this, ccd, forwardable));
            ccd.show();
            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.message_long_button_more_forward_prompt_message_times)
            );
        } else if (forwardable) {
            msgListFragment.clearCache();
        }
    }

    public void setClientMsgId(long nv) {
        clientMsgId = nv;
    }

    public long getClientMsgId() {
        return clientMsgId;
    }

    public int getMsgIndex() {
        return msgIndex;
    }

    public void deleteMessage(ChatMessage msgItem) {
        if (chatPresenter != null) {
            chatPresenter.deleteMessage(msgItem);
        }
    }

    public void onUserStatus(UserStatusInfo[] arry, Integer state) {
        if (arry != null) {
            for (UserStatusInfo statusInfo : arry) {
                if (statusInfo.getUid() == targetUid) {
                    // Only the first matching entry is posted, as message 8 for the title bar.
                    getMyUIHandler().obtainMessage(8, statusInfo).sendToTarget();
                    break;
                }
            }
        }
    }

    public void openTaskCreator(String taskTitle) {
        Intent intent = new Intent(this, TasKCreaterFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", chatType);
        bundle.putInt("aboutUid", chatPresenter.getAboutUid());
        bundle.putInt("aboutCid", chatPresenter.getAboutCid());
        bundle.putInt("groupId", chatPresenter.getGroupId());
        if (!TextUtils.isEmpty(taskTitle)) {
            bundle.putString("taskTitle", taskTitle);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }
    public void openVoiceTaskCreator(String path, long voiceTime, long voiceSendTime, int fromUid) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.voice_exchange_to_task_click));
        Intent intent = new Intent(this, TasKCreaterFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", chatType);
        bundle.putInt("aboutUid", chatPresenter.getAboutUid());
        bundle.putInt("aboutCid", chatPresenter.getAboutCid());
        bundle.putInt("groupId", chatPresenter.getGroupId());
        if (!TextUtils.isEmpty(path)) {
            bundle.putInt("voiceFromUid", fromUid);
            bundle.putString("taskFile", path);
            bundle.putLong("voiceTime", voiceTime);
            bundle.putLong("voiceSendTime", voiceSendTime);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }
    public void openConvertAudio(int cid,int uid,String fid,long msgId,int token, String audioPath, long voiceTime, long voiceSendTime) {
        Intent intent = new Intent(this, ConvertAudioActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        bundle.putInt("uid", uid);
        bundle.putInt("aboutUid", chatPresenter.getAboutUid());
        bundle.putInt("aboutCid", chatPresenter.getAboutCid());
        bundle.putInt("chatType", chatType);
        bundle.putInt("groupId", chatPresenter.getGroupId());
        bundle.putString("fid", fid);
        bundle.putLong("msg_id", msgId);
        bundle.putInt("tokenuid", token);
        bundle.putString("audioPath", audioPath);
        bundle.putLong("voiceTime", voiceTime);
        bundle.putLong("voiceSendTime", voiceSendTime);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    public void onLongPressShowAt(int uid, String uname) {
        bottomFragment.onSelectAt(uid, uname, 1);
    }

    @Override
    protected void onPause() {
        AppLog.logError("ChatActivity", "退出开始时间:"+(System.currentTimeMillis()-startTime));
        super.onPause();
        AppLog.logError("ChatActivity", "退出所花时间:super.onPause();"+(System.currentTimeMillis()-startTime));
        if (shouldShowCreateTaskPop()) {
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"showCreateTaskPop", 1});
        }
        if (chatType == 1) {
            IMOApp.getInstance().getSingleMsgManager().setDialogCid(-1);
            IMOApp.getInstance().getSingleMsgManager().setDialogUid(-1);
        } else if (chatType == 3) {
            IMOApp.getInstance().getSessionMsgManager().clearCurrentSessionId();
        } else if (chatType == 2) {
            IMOApp.getInstance().getQGroupMsgManager().setCurrentSessionId(-1);
        }
        AppLog.logError("ChatActivity", "退出所花时间:onPause();"+(System.currentTimeMillis()-startTime));
    }

    public void onSessionBiz(TaskCounts counts) {
        Integer pending = counts.pending;
        Integer sid = counts.done;
        if ((sid == groupId) && (!isFinishing())) {
            runOnUiThread(new ChatStateChangeTask(this, pending, sid));
        }
    }

    void handleChatEvent(int eid) {
        if (chatPresenter != null) {
            switch (eid) {
                case 0:
                case 2:
                case 3:
                case 10:
                case 11: {
                    chatPresenter.getTitleText(mTitleBar, goneView);
                    msgListFragment.scrollToLatest();
                    break;
                }
                case 6: {
                    chatPresenter.getTitleText(mTitleBar, goneView);
                    msgListFragment.scrollToLatest();
                    break;
                }
                case 13: {
                    chatPresenter.getTitleText(mTitleBar, goneView);
                    chatPresenter.initViews();
                    SessionInfoDto sess = IMOApp.getInstance().getSessionManager().getSessionInfo(chatPresenter.getGroupId());
                    // With haveAddSession set and a join state of 0, the local user is added to
                    // the session.
                    if(haveAddSession && sess.getJoinState() == 0) {
                        UserBaseInfo userBase = IMOApp.getInstance().getUserManager().getUserInfo(NetworkConstants.myCid, NetworkConstants.myUid);
                        IMOApp.getInstance().getSessionManager().addMember(userBase, chatPresenter.getGroupId());
                    }
                    break;
                }
                case 19:{ // 加入多人会话成功
                    IMOApp.getInstance().getSessionManager().refreshSession(groupId);
                    chatPresenter.initViews();
                    ToastUtil.showLongToast(mContext, "加入多人会话成功");
                    break;
                }
                case 20:{ // 加入多人会话失败
                    ToastUtil.showLongToast(mContext, "加入多人会话失败");
                    break;
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void dispose() {
        super.dispose();
        // Local tasks queued under this chat's key are cancelled.
        TaskScheduler.cancelLocalTask(chatKey);
        TaskManager mgr = TaskManager.getInstance();
        // A task id above 0 means a task is live. The ids are reset to 0 so nothing cancels a
        // finished task again.
        if (dataLoadTaskId > 0) {
            mgr.cancelTask(dataLoadTaskId);
            dataLoadTaskId = 0;
        }
        if (wrLoadTaskId > 0) {
            mgr.cancelTask(wrLoadTaskId);
            wrLoadTaskId = 0;
        }
		
		if (frameContainer != null) {
			frameContainer = null;
		}
		if (frameContainerSecondary != null) {
			frameContainerSecondary = null;
		}
		if (fragmentManager != null) {
			fragmentManager = null;
		}
		if (msgListFragment != null) {
			msgListFragment = null;
		}
		if (bottomFragment != null) {
			bottomFragment = null;
		}
		if (chatPresenter != null) {
			chatPresenter = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (requestDialog != null) {
			requestDialog.cancel();
			requestDialog = null;
		}
		if (sureView != null) {
			sureView = null;
		}
		if (cancelView != null) {
			cancelView = null;
		}
		if (unreadPopup != null) {
			unreadPopup = null;
		}
		if (unreadView != null) {
			unreadView = null;
		}
		if (unreadText != null) {
			unreadText = null;
		}
		if (atPopup != null) {
			atPopup = null;
		}
		if (atView != null) {
			atView = null;
		}
		if (atText != null) {
			atText = null;
		}
		if (atCancelButton != null) {
			atCancelButton = null;
		}
		if (rootView != null) {
			rootView = null;
		}
        if (newMsgPopup != null) {
            newMsgPopup = null;
        }
        if (newMsgView != null) {
            newMsgView = null;
        }
        if (newMsgText != null) {
            newMsgText = null;
        }
    }

    final void restoreScrollPosition() { // 滚动到 clientMsgId 处或者 msgIndex 处
        // While a jump target is still set, the list goes to its first row.
        if (getClientMsgId() > 0) {
            msgListFragment.scrollToPositionDelayed(0);
        } else {
            int index = getMsgIndex();
            if (index > 0) {
                if (index > msgListFragment.getMessageCount() + 1) {
                    msgListFragment.scrollToPositionDelayed(
                            msgListFragment.getMessageCount() - index + 1);
                } else {
                    msgListFragment.setSelectionPosition(msgListFragment.getMessageCount() - 1);
                }
            } else {
                if (!skipScrollToBottom) { // 默认滚动到底部
                    msgListFragment.setSelectionPosition(msgListFragment.getMessageCount() - 1);
                }
            }
        }
        // skipScrollToBottom is a one-shot flag. It is cleared after every restore, whichever
        // branch ran, so it must be set again before each restore that should keep the current
        // position.
        skipScrollToBottom = false;
    }

    public void onGetOfflineMsg(Integer type, Boolean isSuccess, Integer count) {
        AppLog.logError("ChatActivity", "脱机消息来了：" + type);
        if ((isFinishing())) {
            return;
        }
        // Failed or empty offline fetches are ignored. A reload happens only when the offline type
        // matches the open chat type 1, 2 or 3. loadInitMsgs runs on the calling thread, and
        // message 9 hands the items to the list.
        if (!isSuccess || count <= 0) {
            return;
        }
        if (((type == 1) && (chatType == 1))
                || ((type == 2) && (chatType == 2))
                || ((type == 3) && (chatType == 3))) {
            try {
                List items = loadInitMsgs();
                if(items != null && items.size()>0) {
                    getMyUIHandler().obtainMessage(9, items)
                            .sendToTarget();
                }
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }

    public void onShared(Integer export) {
        AppLog.logDebug("ChatActivity", "shared " + export);
        if ((chatType == 1) || (chatType == 2) || (chatType == 3)) {
            Intent dialogue = new Intent(this, ChatActivity.class);
            // Both group_id and session_id carry groupId, so the new screen finds it whichever
            // extra its type reads. This screen then finishes.
            dialogue.putExtra("cid", cid);
            dialogue.putExtra("uid", targetUid);
            dialogue.putExtra("chatType", chatType);
            dialogue.putExtra("group_id", groupId);
            dialogue.putExtra("session_id", groupId);
            startActivity(dialogue);
            finish();
        }
    }

    public void onWrClearInput() {
        if ((!isFinishing())) {
            getMyUIHandler().postDelayed(new ChatAudioPlayTask(this), 200);
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        IMOApp.getInstance().getShareManager().integerCallbacks.register(this, "onShared");
        IMOApp.getInstance().getOfflineMsgManager().offlineMsgNotifier.register(this, "onGetOfflineMsg");
        IMOApp.getInstance().getNoticeManager().appNoticeEvent.register(this, "onAppServerNoNotices");
        IMOApp.getInstance().getNoticeManager().corpAppNoticeEvent.register(this, "onCorpAppServerNotices");
        IMOApp.getInstance().getContactManager().contactAddEvent.register(this, "onContactAdd");
        IMOApp.getInstance().getRingManager().ringToUsersEvent.register(this, "onRingToUsers");
        IMOApp.getInstance().getForwardManager().forwardEvent.register(this, "onForWard");
        CallbackRegistry.getInstance().startChatFileManageEvent.register(this, "onStartChatFileManage");
        CallbackRegistry.getInstance().chatFileDeleteNotifyEvent.register(this, "onChatFileDeleteNotify");
        CallbackRegistry.getInstance().wrClearInputEvent.register(this, "onWrClearInput");
        IMOApp.getInstance().getRingManager().cancelRingEvent.register(this, "onCancelRing");
        IMOApp.getInstance().getUserManager().usersInfoEvent.register(this, "onGetUsersInfo");
        CallbackRegistry.getInstance().phoneRingEvent.register(this, "onPhoneRing");
    }

    public void onPhoneRing(String ringType) {
        runOnUiThread(new AudioStopTask(this));
    }

    public void onGetUsersInfo(UserBaseInfo[] userArray, Integer err, Integer id) {
        // Only single chats refresh on user info.
        if (this.getHeight() == 1) {
            getMyUIHandler().post(new UserListUpdateTask(this, userArray));
        }
    }

    /**
     * Returns chatKey, not a time.
     */
    @Override
    public long getTimeMillis() {
        return chatKey;
    }

    public void onAppServerNoNotices(ConversationInfo conversation) {
        // Only type-6 screens take app notices, and only type-7 screens take corporate app
        // notices.
        if (this.getHeight() == 6) {
            runOnUiThread(new NewMessageTask(this, conversation));
        }
    }

    public void onCorpAppServerNotices(com.elretor.database.model.ChatMessage msg){
        if (this.getHeight() == 7) {
            runOnUiThread(new ReceivedMessageTask(this, msg));
        }
    }

    public void shareMessage(ChatMessage msg) {
        if (!ConnectionChangeReceiver.isNetworkAvailable(this)) {
            ToastUtil.showCustomToastView(ChatActivity.this, getResources().getString(R.string.err),
                    getResources().getString(R.string.wrong_net), 0, false);
            return;
        }
        ShareDialog shareDialog = new ShareDialog(this);
        switch (msg.getMsgType()) {
            case 12: { // 文字消息
                if (msg.getTxtMsg() != null) {
                    AppLog.logDebug("ChatActivity", "isUrl: " + msg.getTxtMsg().isUrl());
                    if (msg.getTxtMsg().isUrl()) {
                        AppLog.logDebug("ChatActivity", "msgJson: " + msg.getMsgJson());
                        AppLog.logDebug("ChatActivity", "inputTxt: " + msg.getTxtMsg().getInputText());
                        AppLog.logDebug("ChatActivity", "txtMsg: " + msg.getTxtMsg().getText());
                        JSONObject jsonObject = FileUtils.parseJson(msg.getMsgJson());
                        String url = FileUtils.getUrl(jsonObject);
                        String title = FileUtils.getTitle(jsonObject);
                        String content = FileUtils.getContent(jsonObject);
                        AppLog.logDebug("ChatActivity", "url: " + url);
                        String iconUrl = FileUtils.getIconUrl(jsonObject);
                        String txtImage = FileUtils.getTxtImage(jsonObject);
                        String imgNameFromIconUrl = ChatDataManager.getInstance().getImageNameByUrl(iconUrl);
                        String imgExt = FileUtil.getExtension(iconUrl);
                        String imgExt2 = "jpg";
                        // Extensions of 8 or more characters are ignored and "jpg" is used
                        // instead. Dots are stripped, so ".png" becomes "png".
                        if (imgExt != null && imgExt.length() < 8) {
                            imgExt2 = imgExt.replace(".", "");
                        }
                        String iconPath = "";
                        // The stored image name for the icon URL is preferred. txtImage is used
                        // only when there is none.
                        if (!TextUtils.isEmpty(imgNameFromIconUrl)) {
                            iconPath = FileStorage.getUrlIconPath(NetworkConstants.myUid, imgNameFromIconUrl, imgExt2);
                        } else {
                            iconPath = FileStorage.getUrlIconPath(NetworkConstants.myUid, txtImage, imgExt2);
                        }
                        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(mContext, IMOShareActivity.class);
                        intent.putExtra("datas", ShareItemFactory.createShareListWithSmsItem(title, TextUtils.isEmpty(content) ? url : content, url,
                                TextUtils.isEmpty(iconUrl) ? "" : iconPath));
                        if (!TextUtils.isEmpty(iconUrl)) {
                            intent.putExtra("ImgUrl", iconUrl);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
                    } else if (!TextUtils.isEmpty(msg.getTxtMsg().getInputText())) {
                        shareDialog.shareText(msg.getTxtMsg().getInputText());
                    }
                }
                break;
            }
            case 13: {
                if (msg.getImgMsg() != null) {
                    String imgPath = msg.getImgMsg().getFilePath();
                    if (!TextUtils.isEmpty(imgPath)) {
                        // An image can be shared only once its file is on the device.
                        if (new File(imgPath).exists()) {
                            shareDialog.shareImage(imgPath);
                        } else {
                            DialogUtils.createSingleButtonDialog(this, "需要先下载图片才能分享", "我知道了").show();
                        }
                    }
                }
                break;
            }
            case 25: {
                shareDialog.shareLink(msg.getMsgExtra().getTitle(), msg.getMsgExtra().getContent(), msg.getMsgExtra().getUrl(), msg.getMsgExtra().getIconUrl());
                break;
            }
        }
    }

    public List collectRecentUsers() {
        int count = msgListFragment.getMessageCount();
        List<ChatMessage> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        // Scans from the first row and stops at 4 other senders. Each sender counts once, and only
        // if its message time is within the last hour.
        for (int i = 0; i < count && list.size() < 4; i++) {
            ChatMessage dst = msgListFragment.getMessageAt(i);
            if (dst.getUid() == NetworkConstants.myUid) {
                continue;
            }

            boolean exists = false;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                if (((ChatMessage) iterator.next()).getUid() == dst.getUid()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                String dateText = dst.getDate() + " " + dst.getTime().substring(0, 5);
                // A parse failure skips that sender.
                try {
                    Date date = format.parse(dateText);
                    // 1 × 60 × 60 × 1000 = 3,600,000 ms.
                    long oneHour = 1 * 60 * 60 * 1000;
                    if (System.currentTimeMillis() - date.getTime() <= oneHour) {
                        list.add(dst);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        List<UserBaseInfo> users = new ArrayList();
        for (ChatMessage msgItem : list) {
            UserBaseInfo user = ChatDataManager.getInstance().getUserBaseInfo(Integer.valueOf(msgItem.getUid()));
            if (user != null) {
                users.add(user);
            }
        }
        // Users missing from local data are dropped, and the local user goes first, so the list
        // holds at most 5 users.
        users.add(0, IMOApp.getInstance().getUserManager().getLocalUserInfo(NetworkConstants.myUid));
        return users;
    }

    public void onStartChatFileManage() {
        if(chatType != 6 && chatType != 7) {
            // The controller is handed over through ObjectStore. The new activity receives only
            // the key, as "ctrlId".
            String key = ObjectStore.getInstance().store(getController());
            Intent intent = new Intent(this, ChatFileManagmentActivity.class);
            intent.putExtra("uid", targetUid);
            intent.putExtra("gid", groupId);
            intent.putExtra("chatType", chatType);
            intent.putExtra("ctrlId", key);
            startActivity(intent);
        }
    }

    public void onChatFileDeleteNotify(ArrayList livetimes){
        msgListFragment.removeHiddenMessagesIn(livetimes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = false;
        if (gestureDetector != null) {
            onTouchEvent = gestureDetector.onTouchEvent(event);
            if (onTouchEvent) return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes through onTouchEvent first, so the gesture detector sees events before
        // the list and the input do. The event that completes a recognised fling is consumed and
        // never reaches the children.
        if (!onTouchEvent(event)) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }


    /**
     * Each value maps to one look of the stranger prompt in updateStrangerView.
     */
    enum AddStrangerState {
        ADD_STRANGER_STATE_IDLE, ADD_STRANGER_STATE_ING, ADD_STRANGER_STATE_DONE, ADD_STRANGER_STATE_FAILURE
    }

    /**
     * View references for the work-ring popup. They are stored as the view's tag, so a reused view
     * skips the lookups.
     */
    class WorkRingPopHolder {
        RelativeLayout countLayout;
        ListView meetingList;
        TextView descText;
        View dividerLine;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private int minFlingDistance = 20;
        /**
         * 120 dp converted to pixels, compared with the fling speed in pixels per second.
         */
        private int flingThreshold = AppUtils.dpToPxGlobal(120);

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AppLog.logError("ChatActivity", "onFling, VX:" + velocityX + ",VY:" + velocityY + ", threshold:" + (float) flingThreshold);
            AppLog.logError("ChatActivity", "onFling, XDis:" + (e2.getX() - e1.getX()) + ",YDis:" + (e2.getY() - e1.getY()));
            // The swipe rules, in order. The list must not be at its top. Horizontal speed must
            // beat vertical speed and reach the threshold. Horizontal distance must exceed
            // vertical distance. The gesture must start below the title bar and above the input
            // box.
            if (msgListFragment.isListAtTop()) {
                return false;
            }
            if(Math.abs(velocityX) < Math.abs(velocityY)){
                return false;
            }
            if (Math.abs(velocityX) < flingThreshold) {
                return false; // X轴速度不够不拦截
            }
            if (Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                return false; // 不是水平方向滑动
            }

            int titleBottom = (int) mTitleBar.getY() + mTitleBar.getHeight();
            if(e1.getY()< titleBottom){
                return false;// 在titlebar 位置不拦截
            }

            int [] inputLocation =  new int[2];
            bottomFragment.getInputLocation(inputLocation);
            if(e1.getY() >inputLocation[1]){
                return false;// 在输入框以下不拦截
            }
            // A left fling (negative velocityX) opens file management, which does nothing for
            // types 6 and 7. A right fling leaves the chat the same way the back key does.
            if (velocityX < 0) {
                onStartChatFileManage();
            } else {
                exitChat();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }
}
