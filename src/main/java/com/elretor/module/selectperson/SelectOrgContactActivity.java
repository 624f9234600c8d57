/*
 * Lets the user pick organization members and branches, using the list, selection sets and title
 * bar that SelectLVActivity provides. The two groups are filled only when ChatDataManager reports
 * the organization as opened. Otherwise installViews swaps the empty footer for a "not opened"
 * layout. installViews also marks tree nodes for the ids already chosen, starts a contact query,
 * and asks SelectContactManager to refresh. Results come back through onGetOrginzeUser and are
 * posted to the UI handler as message codes for MyHandleMsg. Head pictures are requested at most
 * once per user id, and leaving with back returns the chosen objects with result code 2.
 */
package com.elretor.module.selectperson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.corp.SelectContactManager;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.adapter.BaseSelectAdapter;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeViewState;
import com.elretor.util.AppLog;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectOrgContactActivity extends SelectLVActivity {

    /**
     * Taken from IMOApp in installViews, which later calls refreshByType(1) on it.
     */
    private SelectContactManager contactManager;
    private final String logTag = "selectContact";
    /**
     * User ids, boxed as Integer, whose head picture has already been requested; emptied and set
     * to null in dispose.
     */
    private Set loadedIds = new HashSet();
    /**
     * Rows scanned by preloadHeads, which returns at once while this is null or empty.
     */
    List contacts = null;

    /**
     * Codes arrive from onGetOrginzeUser. Failure codes 2 and 4 close the waiting dialog and show
     * a network toast. Code 3 shows success and keeps the page open, 5 shows success and finishes,
     * 10 only finishes and 1 only logs. This override does not call super, so any other code is
     * dropped.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case 1: {
                AppLog.logError(logTag, "select organize,refresh ui,handler");
                break;
            }

            case 2: {
                HideWaitingDialog();
                ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
                break;
            }
            case 3: {
                HideWaitingDialog();
                ToastUtil.showCustomToastView(this, getResources().getString(R.string.session_success), "",
                        0, true);
                break;
            }

            case 4: {
                HideWaitingDialog();
                ToastUtil.showCustomToastView(this, "邀请失败！", "当前网络不佳", 0, false);
                break;
            }

            case 5: {
                HideWaitingDialog();
                ToastUtil.showCustomToastView(this, getResources().getString(R.string.yaoqing_success), "", 0, true);
                finish();
                break;
            }

            case 10: {
                finish();
                break;
            }

        }
    }

    @Override
    protected void onIntentDataReady() {
        firstGroupIsCat = true;

        // When this is false no group is added, so the list stays empty for the footer that
        // installViews adds.
        boolean organizeOpened = ChatDataManager.getInstance().isOrganizeOpened();
        searchSource = false;
        if (organizeOpened) {
            showSecondList = true;

            // 下属员工
            addFirstGroup(SelectPersonHelper.getOrgSubordinateIds(0), false, "人员");
            // 下属分支
            addSecondGroup(SelectPersonHelper.getOrgSelectItems(0), false, "分支");

            refreshListPosition();
        }
    }

    /**
     * Every parameter is ignored; each finished picture redraws the whole list.
     */
    public void OnHeadPicLoad(Integer c, Integer u, ImageView iv, Bitmap b, Integer defultid) {
        adapter.notifyDataSetChanged();

    }

    /**
     * The bundle's entries are copied into the intent extras as they are.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SelectOrgContactActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Collects the chosen ids in the order selecting, selected, then ListItem extras, and marks
     * the matching organization tree nodes. Example: two selecting ids, one selected id and one
     * ListItem extra fill a four-slot array in that order. Ids are narrowed from long to int, so
     * values beyond the int range wrap.
     */
    private void requestUserInfos() {
        // Node (0, 0) is reset to DEFAULT_VALUE before the nodes for the chosen ids are set to
        // VALUE_TWO below.
        IMOApp.getInstance().getCorpTreeManager().updateNodeState(0, 0, TreeViewState.DEFAULT_VALUE);
        int[] ids = new int[selectedIds.size() + selectingIds.size() + extraSelectedObjs.size()];
        int x = 0;
        for (Iterator iter = selectingIds.iterator(); iter.hasNext(); ) {
            ids[x] = (int) ((Long) iter.next()).longValue();
            x++;
        }
        for (Iterator iter = selectedIds.iterator(); iter.hasNext(); ) {
            ids[x] = (int) ((Long) iter.next()).longValue();
            x++;
        }
        for (Iterator iter = extraSelectedObjs.iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if (obj instanceof ListItem) {
                ids[x] = new Long(((ListItem) obj).getId()).intValue();
                x++;
            }
        }
        // 判斷選中隊列是否有數據
        if (ids.length > 0) {
            // Each returned pair supplies the two node arguments of updateNodeState.
            ArrayList<Integer[]> oids = ChatDataManager.getInstance().getOrgIdPairs(ids,
                    NetworkConstants.cid);
            // 看隊列中是否有機構 同步請求
            if (oids.size() > 0) {
                for (Integer[] oid : oids) {
                    IMOApp.getInstance().getCorpTreeManager().updateNodeState(oid[0], oid[1], TreeViewState.VALUE_TWO);
                }
            }
        }
    }

    @Override
    protected void installViews() {
        secondaryPage = true;
        // Must be set before refreshByType(1) near the end of this method.
        contactManager = IMOApp.getInstance().getSelectContactManager();

        super.installViews();

        // 请求用户信息
        requestUserInfos();

        mTitleBar.setTitles("", IMOApp.getInstance().getCorpManager().getCorpName(NetworkConstants.cid), "");
        mTitleBar.setBtnRightText("取消");

        // Runs before queryContactList and refreshByType, which can lead to onGetOrginzeUser
        // posting to getMyUIHandler.
        super.InitUIHandler();

        boolean isOpen = ChatDataManager.getInstance().isOrganizeOpened();
        // With the organization closed, the side index is hidden. The default empty footer is
        // replaced by the organize_no_open layout, which gets 20 extra pixels of top padding and
        // is added as a non-selectable footer.
        if (!isOpen) {
            sideBar.setVisibility(View.INVISIBLE);
            listView.removeFooterView(emptyFooter);
            emptyFooter = LayoutInflater.from(this).inflate(R.layout.organize_no_open,
                    null, false);
            emptyFooter.setVisibility(View.VISIBLE);
            emptyFooter.setPadding(emptyFooter.getPaddingLeft(), emptyFooter.getPaddingTop() + 20,
                    emptyFooter.getPaddingRight(), emptyFooter.getPaddingBottom());
            listView.addFooterView(emptyFooter, null, false);
            listView.setFooterDividersEnabled(false);
        }
        IMOApp.getInstance().getCorpTreeManager().queryContactList();
        AppLog.logError("getorga", "isOrganizeOpend=" + isOpen);

        refreshListPosition();
        contactManager.refreshByType(1);

        // Requests avatars from the first visible position up to index 20; preloadHeads clamps the
        // end to the last row.
        preloadHeads(listView.getFirstVisiblePosition(), 20);
    }

    // Requests head pictures of the users between the two positions, both inclusive
    protected void preloadHeads(int from, int to) {
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        // Example: with 5 rows and a call from 0 to 20, to is cut to 4, so rows 0 through 4 are
        // checked.
        if (to > contacts.size() - 1) {
            to = contacts.size() - 1;
        }
        int i = from;
        while (i <= to) {
            // business type 1: user
            if (((ListItem) contacts.get(i)).getObjBizType() == 1) {
                // Only rows of business type 1 reach this cast to UserBaseInfo.
                UserBaseInfo person = (UserBaseInfo) contacts.get(i);
                if (person != null) {
                    requestAvatar(person.getUid(), person.getCid());
                }
            }
            i++;
        }
    }

    /**
     * The key is the user id alone, so the same id under another corpID is not requested again.
     * Adding an id that is already present leaves the set unchanged.
     */
    public void requestAvatar(int userID, int corpID) {
        if (loadedIds.contains(userID)) {
            // do nothing
        } else {
            HeadPicLoader.getInstance().requestHeadPic(userID, corpID);
        }
        loadedIds.add(userID);
    }

    private void bindListeners() {
        listView.setOnScrollListener(new SelectOrgContactScrollListener(this));

        listView.setOnItemClickListener(new SelectOrgContactItemClickListener(this));

        listView.setOnItemClickListener(new SelectOrgContactPostClickListener(this));
    }

    @Override
    public void onItemSelected(View v, int position, BaseSelectAdapter adpater) {
        super.onItemSelected(v, position, adpater);
    }

    @Override
    public void onSelectionChanged() {
        // Redraws the rows and rebuilds the side index letters from the adapter's current section
        // keys; does nothing before the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            sideBar.setAlphabet(adapter.getSectionKeys());
        }
    }

    /**
     * Gathers the stored object for each id still being selected, skipping ids with no entry in
     * objectById. Returns them under "selectingObj" with result code 2. setResult must come before
     * super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        ArrayList objs = new ArrayList();
        for (Iterator iter = selectingIds.iterator(); iter.hasNext(); ) {
            Object obj = objectById.get(iter.next());
            if (obj != null) {
                objs.add(obj);
            }
        }
        intent.putExtra("selectingObj", objs);
        setResult(2, intent);
        super.onBackPressed();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        bindListeners();

        mTitleBar.setLeftBtnListener(new SelectOrgContactBackClickListener(this));
        mTitleBar.setRightBtnListener(new SelectOrgContactCancelListener(this));
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // The string must match the method name onGetOrginzeUser, so renaming that method requires
        // changing this literal.
        IMOApp.getInstance().getSelectContactManager().contactsCallback.bind(this, "onGetOrginzeUser");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Undoes the binding made in bindEvents.
        IMOApp.getInstance().getSelectContactManager().contactsCallback.unbind(this);
    }

    public void onGetOrginzeUser(Integer what) {
        AppLog.logError(logTag, "onGetOrginzeUser,what=" + what);
        // Forwards the callback code unchanged so MyHandleMsg handles it through the UI handler.
        getMyUIHandler().obtainMessage(what).sendToTarget();
    }

    @Override
    protected void dispose() {
        // Runs the base disposal first, then empties and drops the head-picture id set and the
        // contact rows, and releases the side index.
        super.dispose();
        displayText = null;
        if (loadedIds != null) {
            loadedIds.clear();
        }
        loadedIds = null;
        if (contacts != null) {
            contacts.clear();
        }
        if (sideBar != null) {
            sideBar.release();
            sideBar = null;
        }
        contacts = null;
    }

}
