/*
 * Recent-call screen: it lists the user's call records, calls back the remote side when a row is
 * tapped, and offers a button that opens contact selection for a new single call. Records are
 * loaded by a CallHistoryTask submitted to TaskManager in installViews, on every resume, and when
 * the voice meeting manager reports call history with state 0. Only one task id is kept, and a
 * still-pending task is cancelled before the next is submitted. Every call start goes through
 * placeCall, which checks the network and then the account balance before CallStartResultListener
 * opens the call.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.SelectArgs;
import com.elretor.module.selectperson.validator.ContactValidator;
import com.elretor.module.web.WebContentActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.PhoneItem;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.database.ChatDataManager;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.TaskManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近通话页面
 *
 */
public class RecentCallActivity extends AbsBaseActivity
{
    //---------------------------------View变量----------------------------------------------------

    /**
     * 返回按钮
     */
    @BindView(R.id.voice_btn_left)
    Button btnLeft;

    /**
     * 标注按钮(“什么是语音通话”)
     */
    @BindView(R.id.iv_mark)
    ImageView ivMark;

    /**
     * 标题
     */
    @BindView(R.id.tv_center)
    TextView tvCenter;

    /**
     * 最近通话列表
     */
    @BindView(R.id.lv_recent_call)
    ListView lvRecentCall;

    /**
     * 最近通话为空时显示的窗口
     */
    @BindView(R.id.iv_empty_icon)
    LinearLayout ivEmptyIcon;

    /**
     * 创建单人语音(最近联系人)
     */
    @BindView(R.id.btn_vm_create_single)
    Button btnVmCreateSingle;

    //---------------------------------非View变量---------------------------------------------------

    /**
     * 最近通话列表的数据源
     */
    ArrayList callRecords;

    /**
     * 通讯录数据源，用于和记录找username等
     */
    List contacts;

    /**
     * 钱不够的时候会显示这个框
     */
    ConfirmTitleDialog balanceDialog;

    /**
     * 最近通话的适配器
     */
    RecentCallAdapter adapter;

    /**
     * 任务器Id
     */
    int pendingTaskId = -1;

    // --------------------------------------------虚方法---------------------------------------------
    @Override
    protected void MyHandleMsg(Message msg)
    {
        super.MyHandleMsg(msg);
    }

    @Override
    protected void installViews()
    {
        setContentView(R.layout.activity_recent_call);
        // ButterKnife.bind must run before lvRecentCall is used below, because the generated
        // binding fills that field.
        ButterKnife.bind(this);

        // The adapter and callRecords are created before the first load, because the task's result
        // copies into callRecords and calls adapter.setItems.
        adapter = new RecentCallAdapter(mContext);
        callRecords = new ArrayList();
        lvRecentCall.setAdapter(adapter);

        loadCallHistory();
        // The waiting dialog stays until CallHistoryTask.applyResult calls HideWaitDialog when the
        // load delivers its result.
        ShowWaitingDialog("");

        IMOApp.getInstance().getUserManager().requestUserInfo(NetworkConstants.REQUEST_VOICE_CALL);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloads on every resume so records added while the screen was hidden appear;
        // loadCallHistory cancels any earlier load still pending.
        loadCallHistory();
    }

    /** 加载最近通话列表 */
    @SuppressWarnings("unchecked")
    private void loadCallHistory()
    {
        TaskManager mgr = TaskManager.getInstance();
        // Only a positive id counts as pending. -1 means none; it is the initial value, and
        // CallHistoryTask sets it again when it finishes.
        if (pendingTaskId > 0)
            mgr.cancelTask(pendingTaskId);

        // The new id replaces the old one, so at most one history load is tracked at a time.
        pendingTaskId = mgr.submitTask(new CallHistoryTask(this, mgr));
    }

    /**
     * 匹配历史记录中联系人(非IMO用户)姓名，优先显示昵称
     *
     * @param records
     *                通话记录
     */
    void matchContactNames(ArrayList records)
    {
        // Records with remote uid 0 carry only a phone number. Each one is added here first and
        // removed once a contact with that number is found, so the records left over need a
        // fallback name.
        List unmatchedRecords = new ArrayList();// 非imo用户，但是暂时无法从DB找到对应名字的记录

        for (VoiceInfo record : (ArrayList<VoiceInfo>) records)
        {
            if (record.getRemoteUid() == 0)
            {
                unmatchedRecords.add(record);

                // 如果通讯录里面有存这个电话，尝试获取其昵称
                String searchTxt = record.getRemotePhone();
                // A leading +86 is stripped so the number can match contacts saved without the
                // country code; replace removes every occurrence, for example "+86123" becomes
                // "123".
                if (searchTxt != null && searchTxt.startsWith("+86"))
                    searchTxt = searchTxt.replace("+86", "");

                for (PhoneItem item : (List<PhoneItem>) contacts)
                {
                    // Every contact is checked, so when several contacts hold the number, the last
                    // match sets the name. Removing a record that was already removed has no
                    // effect.
                    if (item.getPhoneEntry().getPhoneNumbers().contains(searchTxt))
                    {
                        record.setName(item.getPhoneEntry().getDisplayName());
                        unmatchedRecords.remove(record);
                    }
                }
            }
        }

        // 如果昵称还是拿不到，显示phone
        for (VoiceInfo record : (List<VoiceInfo>) unmatchedRecords)
        {
            // Unmatched records keep any name they already have; only a null or empty name is
            // replaced by the phone number.
            if (TextUtils.isEmpty(record.getName()))
                record.setName(record.getRemotePhone());
        }
    }

    /**
     * 计算出每一个用户语音通话的次数（也就是状态字段）
     *
     * @param records
     *            原始通讯记录
     */
    final void fillCallCounts(ArrayList records)
    {
        for (VoiceInfo rc : (ArrayList<VoiceInfo>) records)
        {
            // The default of 1 applies when the uid is 0 and the phone is empty. The adapter
            // treats 1 as a single call and hides the count badge.
            int state = 1;
            // An app user is counted by uid and anyone else by phone. The result overwrites the
            // record's state field, which the adapter reads as the call count.
            if (rc.getRemoteUid() != 0)
                state = ChatDataManager.getInstance().getCallCountByUid(rc.getRemoteUid());
            else if (!TextUtils.isEmpty(rc.getRemotePhone()))
                state = ChatDataManager.getInstance().getCallCountByPhone(rc.getRemotePhone());

            rc.setState(state);
        }
    }

    /**
     * 取到通话日志的回调
     *
     * @param state
     *            为0时重新加载列表
     * @param old_state
     */
    public void onGetCallHistory(Integer state, Integer old_state)
    {
        // Only a state of 0 triggers a reload; other states and old_state are ignored.
        if (state == 0)
        {
            loadCallHistory();
        }
    }

    @Override
    protected void bindEvents()
    {
        super.bindEvents();
        // The string names the callback method onGetCallHistory above, so it must change together
        // with that method's name. unBindEvents removes this binding.
        IMOApp.getInstance().getVoiceMeetingManager().callHistoryCallback.bind(this, "onGetCallHistory");
    }

    @Override
    protected void unBindEvents()
    {
        super.unBindEvents();
        // Unbinds this activity so the manager stops calling onGetCallHistory on it.
        IMOApp.getInstance().getVoiceMeetingManager().callHistoryCallback.unbind(this);
    }

    @Override
    protected void registerEvents()
    {

    }

    /**
     * 点击某一行拨打
     * 
     */
    @OnItemClick
    void onItemClick(int position)
    {
        // The position indexes callRecords directly. This relies on callRecords holding the same
        // items, in the same order, as the adapter, which is copied from it through setItems.
        VoiceInfo vi = (VoiceInfo) callRecords.get(position);
        // A non-zero uid marks an app user, who is called by uid. Otherwise the call goes to the
        // stored phone number and carries the record's name.
        if (vi.getRemoteUid() != 0)
        {
            Intent intent = new Intent(mContext, CallActivity.class);
            intent.putExtra("callType", 0);
            intent.putExtra("isImo", true);
            intent.putExtra("multiCall", false);
            intent.putExtra("uid", vi.getRemoteUid());
            placeCall(intent);
        }
        else
        {
            Intent intent = new Intent(mContext, CallActivity.class);
            intent.putExtra("callType", 0);
            intent.putExtra("isImo", false);
            intent.putExtra("multiCall", false);
            intent.putExtra("phoneNumber", vi.getRemotePhone());
            intent.putExtra("userName", vi.getName());

            placeCall(intent);
        }
    }

    @OnClick
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // 返回
            case R.id.voice_btn_left:
                // Logs the return tracking event before finish().
                IMOApp.getInstance().reportEvent("client_event", AppUtils
                        .getEnumName(CommonConfig.TrackEvent.Public_telephone_return));
                finish();
                break;

            case R.id.iv_mark:
                Intent intent = new Intent(mContext, WebContentActivity.class);
                // The page address comes from ServerConfig; the title is the what-is-voice-call
                // string.
                intent.putExtra("url", ServerConfig.getTollFreeDescUrl());
                intent.putExtra("title", getResources().getString(R.string.voice_what_is_voice_call));
                startActivity(intent);
                break;

            // This case ends by falling through to default, which only breaks.
            case R.id.btn_vm_create_single:
                // Nothing happens unless CallActivity.checkPhoneBound returns true.
                if (CallActivity.checkPhoneBound(mContext))
                {
                    // The network is checked here before the picker intent is built, and placeCall
                    // checks it again.
                    if (!ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance()))
                    {
                        ToastUtil.showCustomToastView(mContext, "出错了", "当前网络不佳", Toast.LENGTH_SHORT, false);
                        // return leaves onClick without building the picker intent.
                        return;
                    }

                    // This picker intent, not a CallActivity intent, goes through placeCall, so
                    // the balance check runs before the picker. CallStartResultListener then
                    // passes it to CallActivity.startCallActivity.
                    Intent it = new Intent(mContext, SelectRecentlyContactActivity.class);

                    SelectArgs args = new SelectArgs();
                    it.putExtra("title", "选择联系人"); // TODO 此处应读取资源

                    it.putExtra("multiSelect", false);
                    it.putExtra("SecEntryMask", 2);

                    it.putExtra("validate", new ContactValidator());
                    it.putExtra("catTitle", "最近联系人");
                    it.putExtra("listData2Cat", false);
                    it.putExtra("listData2", (ArrayList)SelectPersonHelper.getUnblockedUserInfos());
                    it.putExtra("listItemWithCheckBox", false);
                    it.putExtra("phoneBookSelect", true);

                    // The SelectArgs object is not put into the intent itself. ObjectStore keeps
                    // it, and the value that store returns is sent as cmd.
                    it.putExtra("cmd", ObjectStore.getInstance().store(args));

                    it.putExtra("excludeSelf", false);
                    it.putExtra("showBotList", false);
                    placeCall(it);
                    IMOApp.getInstance().reportEvent("client_event",
                                                     AppUtils.getEnumName(CommonConfig.TrackEvent.Initiate_single_call));
                }

            default:
                break;
        }
    }

    /**
     * 真正的拨打前确认，判断用户状态等
     *
     * @param intent
     *            拨打前意图
     */
    private void placeCall(Intent intent)
    {
        // Without a network, only a toast is shown and the intent is dropped.
        if (!ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance()))
        {
            ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", Toast.LENGTH_SHORT, false);
        }
        else
        {
            // The waiting dialog stays until CallStartResultListener hides it when the balance
            // check answers.
            ShowWaitingDialog("");
            IMOApp.getInstance().getVoiceMeetingManager().checkAccountBalance(new CallStartResultListener(this, intent));
        }
    }

    @Override
    protected void dispose()
    {
        super.dispose();

        // Cancels a load that is still pending when the activity is disposed, so CallHistoryTask
        // does not write into a finished activity.
        if (pendingTaskId > 0)
            TaskManager.getInstance().cancelTask(pendingTaskId);
    }
}
