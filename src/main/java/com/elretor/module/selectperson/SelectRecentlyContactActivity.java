/*
 * Acts as the entry page of the selection flow. It lists up to two groups of items, taken from
 * intent extras or from cmdHandler, and adds header rows that open the organization, my-contacts,
 * phone-book and group pickers. Each picker is started for a result and receives this page's
 * settings with the current selected, selecting and disabled ids; whatever selection it returns
 * replaces the one held here. Callbacks bound in bindEvents either post message codes to the UI
 * handler or finish the page with the chosen items. A "kill_recent_activity" broadcast posts code
 * 10 to the same handler.
 */
package com.elretor.module.selectperson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.corp.SelectContactManager;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.adapter.BaseSelectAdapter;
import com.elretor.module.selectperson.view.SecondaryPageItemView;
import com.elretor.util.AppLog;
import com.elretor.util.AvatarUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectRecentlyContactActivity extends SelectLVActivity implements View.OnClickListener {

    private SelectContactManager contactManager;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private KillRecentReceiver killReceiver;
    private Set pendingIds = new HashSet();

    /**
     * The base handler sees every code first; this class adds only code 6, sent by onGetUsersInfo,
     * which redraws the list.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        switch (msg.what) {
            case 6: {
                AppLog.logDebug("SelectRecentContactActivity", "MyHandleMsg REFRESH");
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A picture can finish loading before the adapter exists, hence the null check.
     */
    public void OnHeadPicLoad(Integer c, Integer u, ImageView iv, Bitmap b, Integer defultid) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Starts the page with no extras; start below does the same.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SelectRecentlyContactActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        launch(context);
    }

    /**
     * Each group comes from its extra when present and otherwise from cmdHandler. Extra items are
     * copied into a plain list before being added.
     */
    @Override
    protected void onIntentDataReady() {
        Intent intent = getIntent();
        ArrayList<ListItem> list = (ArrayList) intent.getParcelableArrayListExtra("listData1");
        if (null != list) {
            List tempList = new ArrayList();
            for (ListItem item : list) {
                tempList.add(item);
            }
            addFirstGroup(tempList, firstGroupIsCat, nonCatTitle);
        } else {
            List tempList = cmdHandler.getFirstGroupItems();
            if (null != tempList) {
                addFirstGroup(tempList, firstGroupIsCat, nonCatTitle);
            }
        }
        ArrayList<ListItem> list2 = (ArrayList) intent.getParcelableArrayListExtra("listData2");
        if (null != list2) {
            List tempList2 = new ArrayList();
            for (ListItem item : list2) {
                tempList2.add(item);
            }
            addSecondGroup(tempList2, secondGroupIsCat, catTitle);
        } else {
            List tempList2 = cmdHandler.getSecondGroupItems();
            if (null != tempList2) {
                addSecondGroup(tempList2, secondGroupIsCat, catTitle);
            }
        }

        // hasListData becomes false in two cases. The first is when neither extra was given, even
        // if cmdHandler supplied items. The second is when phoneBookSelect is on and the second
        // extra is absent or empty. Example: listData1 with 3 items, no listData2 and
        // phoneBookSelect true give false through the second check.
        if (list == null && list2 == null) {
            hasListData = false;
        }

        if ((null == list2 || list2.size() == 0) && phoneBookSelect) {
            hasListData = false;
        }
    }

    /**
     * Adds header rows in a fixed order. Bit 2 of secEntryMask gives the organization row, bit 1
     * or phoneBookSelect gives the my-contacts row, phoneBookSelect gives the phone-book row, and
     * bit 4 gives the groups row. Example: mask 6 without phoneBookSelect yields the organization
     * row, then the groups row. Each row's view id is what onClick switches on.
     */
    @Override
    protected void onPrepareViews() {
        if ((secEntryMask & 2) > 0) {
            SecondaryPageItemView view = new SecondaryPageItemView(this);
            view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_jiagou));
            view.nameView.setText(getResources().getString(R.string.select_phonecontact));
            view.setId(R.id.organize);
            view.setOnClickListener(this);
            listView.addHeaderView(view);
        }
        if ((secEntryMask & 1) > 0 || phoneBookSelect) {
            SecondaryPageItemView view = new SecondaryPageItemView(this);
            view.imageView.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.icon_wode));
            view.nameView.setText(getResources().getString(R.string.my_contacts));
            view.setId(R.id.siv_outer_contact);
            view.setOnClickListener(this);
            listView.addHeaderView(view);
        }
        if (phoneBookSelect) {
            SecondaryPageItemView view = new SecondaryPageItemView(this);
            view.imageView.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.icon_phonei));
            view.nameView.setText(getResources().getString(R.string.voice_meeting_select_head));
            view.setId(R.id.rl_nphonebook);
            view.setOnClickListener(this);
            listView.addHeaderView(view);
        }

        if ((secEntryMask & 4) > 0) {
            SecondaryPageItemView view = new SecondaryPageItemView(this);
            view.imageView.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));
            view.nameView.setText(getResources().getString(R.string.session));
            view.setId(R.id.rl_ngroup);
            view.setOnClickListener(this);
            listView.addHeaderView(view);
        }
    }

    @Override
    protected void installViews() {
        super.installViews();

        mTitleBar.setTitles("", title, "");
        mTitleBar.setBtnRightText("取消");
        mTitleBar.setLeftBtnVisible(false);

        super.InitUIHandler();

        bindListeners();
    }

    /**
     * Sets the item click handling and makes RecentlyContactDataListener the receiver of
     * cmdHandler data.
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new RecentlyContactItemClickListener(this));

        cmdHandler.setDataListener(new RecentlyContactDataListener(this));
    }


    @Override
    public void onItemSelected(View v, int position, BaseSelectAdapter adpater) {
        super.onItemSelected(v, position, adpater);
    }

    /**
     * Recomputes the list position each time the page comes to the front, including after a picker
     * closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshListPosition();
    }


    @Override
    protected void registerEvents() {
        super.registerEvents();
        mTitleBar.setLeftBtnListener(new SelectRecentlyContactFinishListener(this));
        mTitleBar.setRightBtnListener(new SelectRecentlyContactCloseListener(this));
    }


    /**
     * Request codes are 1 for my contacts, 2 for both the organization and phone-book pickers, and
     * 4 for groups. Any other view id leaves intent null, so nothing starts.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int tag = 0;
        switch (v.getId()) {
            case R.id.organize:
                // 选择部门入口
                intent = new Intent(this, SelectOrgContactActivity.class);
                intent.putExtra("excludeOuterContact", true);
                tag = 2;
                break;
            case R.id.siv_outer_contact:
                // 选择联系人入口
                intent = new Intent(this, SelectMyContactsActivity.class);
                tag = 1;
                break;

            // 选择群
            case R.id.rl_ngroup:
                intent = new Intent(this, SelectGroupsActivity.class);
                tag = 4;
                break;
            case R.id.rl_nphonebook:
                intent = new Intent(this, SelectPhoneContactActivity.class); // 电话通讯录
                intent.putExtra("phoneBookSelect", true);
                tag = 2;
                break;
        }
        if (intent != null) {
            // 传入参数
            intent.putExtra("multiSelect", singleSelectMode);
            intent.putExtra("maxSelectCount", maxSelectCount);
            intent.putExtra("title", title);
            intent.putExtra("showBotList", showBotList);
            intent.putExtra("allowUnSelect", allowUnSelect);
            intent.putExtra("listItemWithCheckBox", listItemWithCheckBox);
            intent.putExtra("canChooseSelf", canChooseSelf);
            intent.putExtra("excludeSelf", excludeSelf);
            intent.putExtra("showSelfAsMyComputer", showSelfAsMyComputer);
            // Boxed Long ids are unboxed into a primitive long[] for the intent extra.
            if (null != selectedIds && selectedIds.size() > 0) {
                // 已选择列表回显
                long[] selected = new long[selectedIds.size()];
                int idx = 0;
                for (Iterator iter = selectedIds.iterator(); iter.hasNext(); ) {
                    selected[idx++] = (Long) iter.next();
                }
                intent.putExtra("selected", selected);
            }

            // Sent as stored objects under the same "selectingObj" key that the pickers return, so
            // a picker can show them already chosen.
            if (null != selectingIds && selectingIds.size() > 0) {
                // 正在选择列表回显
                ArrayList objs = new ArrayList();
                for (Iterator iter = selectingIds.iterator(); iter.hasNext(); ) {
                    objs.add(objectById.get(iter.next()));
                }
                intent.putExtra("selectingObj", objs);
            }

            if (null != disabledIds && disabledIds.size() > 0) {
                // 设置不可用列表
                long[] disabled = new long[disabledIds.size()];
                int idx = 0;
                for (Iterator iter = disabledIds.iterator(); iter.hasNext(); ) {
                    disabled[idx++] = (Long) iter.next();
                }
                intent.putExtra("disabled", disabled);
            }

            // The intent carries whatever ObjectStore.store returns for cmdHandler, not the
            // handler itself.
            if (null != cmdHandler) {
                // 二级回调
                intent.putExtra("cmd", ObjectStore.getInstance().store(cmdHandler));
            }

            if (null != validator) {
                // 验证
                intent.putExtra("validate", validator);
            }

            startActivityForResult(intent, tag);
        }
    }

    /**
     * Runs for every picker result, and cmdHandler is attached back to this page first. When the
     * result carries "selectingObj", the current selection is replaced rather than merged. The
     * adapter selection and selectingIds are cleared, then each returned ListItem is added again
     * to selectingIds, objectById and the adapter. Other Parcelable types are dropped. Only
     * request code 100 then reaches super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cmdHandler != null) {
            cmdHandler.attach(this);
        }
        if (data != null) {
            ArrayList<Parcelable> objs = data.getParcelableArrayListExtra("selectingObj");
            if (null != objs) {
                adapter.clearSelection();
                selectingIds.clear();
                for (Parcelable obj : objs) {
                    if (obj instanceof ListItem) {
                        ListItem item = (ListItem) obj;
                        selectingIds.add(item.getId());
                        objectById.put(item.getId(), item);
                        adapter.addSelectedId((item).getId());
                    }
                }
            }
        }

        switch (requestCode) {
            case 100:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("kill_recent_activity");
        killReceiver = new KillRecentReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(killReceiver, filter);
    }

    /**
     * Only the exact text "timeout" posts code 2, with 0 as the message object; code 2 is left to
     * the base handler.
     */
    public void OnGetInviteUITimeOut(String errorStr) {
        if (!TextUtils.isEmpty(errorStr) && errorStr.equals("timeout")) {
            getMyUIHandler().obtainMessage(2, 0).sendToTarget();
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        classCache.clear();
        // The method names in these three strings must match onSecondaryActivityResult,
        // onGetRecentlyContactUser and onGetUsersInfo below.
        classCache.bind(this, "onSecondaryActivityResult");
        IMOApp.getInstance().getSelectContactManager().groupCallback.bind(this, "onGetRecentlyContactUser");
        IMOApp.getInstance().getUserManager().usersInfoCallback.bind(this, "onGetUsersInfo");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Undoes each binding made in bindEvents.
        classCache.unbind(this);
        IMOApp.getInstance().getSelectContactManager().groupCallback.unbind(this);
        IMOApp.getInstance().getUserManager().usersInfoCallback.unbind(this);
    }

    public void onGetRecentlyContactUser(Integer what) {
        // Forwards the group callback's code unchanged to the UI handler.
        getMyUIHandler().obtainMessage(what).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(killReceiver);
        super.onDestroy();
    }

    @Override
    protected void dispose() {
        // Drops references after the base disposal and releases the side index if it is still
        // held.
        super.dispose();
        contactManager = null;
        emptyLayout2 = null;
        killReceiver = null;

        if (sideBar != null) {
            sideBar.release();
            sideBar = null;
        }

        if (otherView != null)
            otherView = null;

    }

    @Override
    public void onSelectionChanged() {
        // Skips the base refresh while no adapter exists.
        if (adapter != null)
            super.onSelectionChanged();
    }

    /**
     * Returns RESULT_OK. The chosen items go back under "selectData" and this page closes.
     */
    public void onSecondaryActivityResult(ArrayList<ListItem> selectingObj) {
        Intent intent = getIntent();
        // The launching intent is reused as the result, so its original extras go back together
        // with "selectData".
        intent.putParcelableArrayListExtra("selectData", (ArrayList) selectingObj);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * All arguments are ignored; any user-info reply only triggers the code 6 redraw.
     */
    public void onGetUsersInfo(UserBaseInfo[] usrs, Integer more, Integer retCode) {
        getMyUIHandler().sendEmptyMessage(6);
    }

    private class KillRecentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's action check; code 10 with object 0 reaches the base handler,
            // since this class handles only code 6.
            if (intent.getAction().equals("kill_recent_activity")) {
                getMyUIHandler().obtainMessage(10, 0).sendToTarget();
            }
        }
    }
}
