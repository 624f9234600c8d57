/*
 * Lists phone-book contacts with a letter sidebar and a search bar. onResume submits a load task
 * through TaskManager when none is pending and keeps its id in pendingTaskId. onPause and
 * onDestroy cancel that task and reset the id to 0, so the next resume submits a new one.
 * buildLetterIndex maps first letters to list positions, and updateSideBar shows those letters in
 * sorted order. checkNetworkAndLoad shows a toast when the network is down; otherwise it shows a
 * waiting dialog and runs a callback task on the voice meeting manager.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.orgtree.PhoneItem;
import com.elretor.global.IMOApp;
import com.elretor.module.phonebook.personalbook.PhoneBookAdapter;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.TaskManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;
import com.elretor.view.SearchBarView;
import com.elretor.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SelectNativePhoneBookActivity extends AbsBaseActivity {

    SearchBarView searchBar;
    //联系人列表
    ListView contactListView;
    PhoneBookAdapter contactAdapter;
    SideBar sideBar;
    private TextView letterDialogText;
    ConfirmTitleDialog waitingDialog;
    private final String TAG = "SelectNativePhoneBookActivity";

    private volatile boolean isLoading;
    /**
     * Maps an uppercase first letter to the index of the first item that has it. buildLetterIndex
     * fills it and updateSideBar reads its keys.
     */
    Map phoneIndexMap = new HashMap();
    /**
     * 0 means no load task is pending; any other value is the id that TaskManager returned.
     */
    volatile int pendingTaskId = 0;

    @Override
    protected void installViews() {
        setContentView(R.layout.layout_native_phonebook);
        searchBar = (SearchBarView) findViewById(R.id.auto_searchbar);
        initTitleBar();
        contactListView = (ListView) findViewById(R.id.lv_phonebookcontacts);
        // The adapter starts with null data.
        contactAdapter = new PhoneBookAdapter(this, null);
        contactListView.setAdapter(contactAdapter);
        sideBar = (SideBar) findViewById(R.id.phonebook_sidrbar);
        letterDialogText = (TextView) findViewById(R.id.letter_selected_dialog);
        sideBar.setTextView(letterDialogText);
    }

    @Override
    protected void registerEvents() {
        // --- 触屏菜单处理
        sideBar.setOnTouchingLetterChangedListener(new SelectNativePhoneBookSideBarListener(this));

        //搜索动作监听
        searchBar.setEditTextFocusable(false);
        // requireNonNull throws NullPointerException here if the layout has no search bar.
        searchBar.setOnSearchBarClickListener(new SelectNativePhoneBookSearchListener(this, Objects.requireNonNull(searchBar)));
        contactListView.setOnItemClickListener(new SelectNativePhoneBookItemClickListener(this));
    }

    void checkNetworkAndLoad(Intent obj) {
        if (!ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance())) {
            ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
        } else {
            ShowWaitingDialog("");
            // The dialog is shown before the task starts, so the callback is expected to close it.
            IMOApp.getInstance().getVoiceMeetingManager().runTask(new SelectNativePhoneBookCallResultCallback(this, obj));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        registerRefreshTask();
    }

    private void initTitleBar() {
        mTitleBar.setLeftTitleTexts("", getResources().getString(R.string.voice_meeting_select_head));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new SelectNativePhoneBookCloseListener(this));
    }

    public void registerRefreshTask() {
        // The guard keeps repeated resumes from submitting a second task while one is pending.
        if (pendingTaskId == 0) {
            SelectNativePhoneBookLoadTask task = new SelectNativePhoneBookLoadTask(this, Objects.requireNonNull(TaskManager.getInstance()));
            pendingTaskId = TaskManager.getInstance().submitTask(task);
        }
    }


    /**
     * The sidebar shows only when the adapter has rows. Its letters are the keys of phoneIndexMap
     * in sorted order.
     */
    final void updateSideBar() {
        if (contactAdapter.getCount() > 0) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
        Set keySet = phoneIndexMap.keySet();
        List letters = new ArrayList();
        letters.addAll(keySet);
        // The keys are sorted in natural String order, so digit keys come before A–Z.
        Collections.sort(letters);
        sideBar.setLetters(letters, isLoading);
    }

    /**
     * Maps each uppercased first letter of a sort name to the index of the first item that has it.
     * For example, "bob", "ann", "Bill" give B→0 and A→1. Items with a null or empty sort name are
     * skipped. The map is cleared on every call, so no letters from an earlier call remain.
     */
    void buildLetterIndex(List dto) {
        phoneIndexMap.clear();
        if (dto == null || dto.isEmpty()) {
            return;
        }
        for (int idx = 0; idx < dto.size(); idx++) {
            // Each element must be a PhoneItem, or the cast throws.
            PhoneItem item = (PhoneItem) dto.get(idx);
            String name = item.getPhoneEntry().getPinyin(); //此处需要获得首字母
            if (name != null && name.length() > 0) {
                name = name.substring(0, 1);
                name = name.toUpperCase(); // 整体大写
                // Only the first index for each letter is kept, so a letter always points to its
                // earliest item.
                if (!phoneIndexMap.containsKey(name)) {
                    phoneIndexMap.put(name, idx);
                }
            }
        }

    }

    /**
     * This method is registered under the string "onHeadPicLoad" in bindEvents, so its name must
     * stay in step with that string.
     */
    public void onHeadPicLoad(Integer userID, Integer type, ImageView image, Bitmap bitmap, Integer reqID) {
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindEvents() {
        // The activity is registered as the listener, and unBindEvents removes it by the same
        // reference.
        CallbackRegistry.getInstance().imageViewBitmapSignature.addListener(this, "onHeadPicLoad");
    }

    @Override
    public void unBindEvents() {
        CallbackRegistry.getInstance().imageViewBitmapSignature.removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendingTaskId != 0) {
            // The pending load is cancelled when the page leaves the foreground; onResume submits
            // a new one.
            TaskManager.getInstance().cancelTask(pendingTaskId);
            pendingTaskId = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingTaskId != 0) {
            TaskManager.getInstance().cancelTask(pendingTaskId);
            pendingTaskId = 0;
        }
        // Removing the listener here stops avatar callbacks reaching a destroyed activity.
        unBindEvents();
    }


}
