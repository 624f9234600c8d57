/*
 * Shows the stored resign notices for the logged-in user in a swipe-menu list with a hint bar and
 * a clear-all action, or an empty layout when there are none. Notices are read once in
 * installViews, deduplicated by user id and handed to the adapter, then clearResignNotices is
 * called on the chat database. User-info results from the user manager post a
 * ResignNoticeRefreshTask to the UI handler, and the adapter is released in dispose.
 */
package com.elretor.module.phonebook;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.corpnotify.CorpUserNotify;
import com.elretor.util.AppLog;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResignNoticeActivity extends AbsBaseActivity {

    private final int MSG_ONE = 1;
    private final String TAG = "ResignNoticeActivity";
    public SwipeMenuListView listView = null;
    ResignListAdapter adapter;
    LinearLayout emptyLayout;
    LinearLayout remindLayout;
    private OnMenuCreateListener menuCreator = new ResignSwipeMenuCreator(this);
    private TextView clearAllView;

    @Override
    protected void installViews() {
        setContentView(R.layout.resign_notice_activity);
        listView = (SwipeMenuListView) findViewById(R.id.check_list);
        emptyLayout = (LinearLayout) findViewById(R.id.apply_empty);
        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        clearAllView = (TextView) findViewById(R.id.tv_clear_all);
        // The adapter must exist before initListView attaches it to the list.
        adapter = new ResignListAdapter(this);
        initListView();
        loadResignList();
    }


    private void loadResignList() {
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();

        // Queried with the logged-in user's id from the login cache.
        List<CorpUserNotify> resignNotices = ChatDataManager.getInstance().queryResignNotices(loginCache.getUserId());
        // Null and empty results both show only the empty layout.
        if (resignNotices == null || resignNotices.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            clearAllView.setVisibility(View.GONE);
            remindLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            remindLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            clearAllView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            List<CorpUserNotify> resultList = new ArrayList<>();
            // Keeps the first notice for each uid in query order. Example: [uid 5 a, uid 7 b, uid
            // 5 c] gives [a, b].
            Set removeDuplication = new HashSet<>();
            for (CorpUserNotify item : resignNotices) {
                AppLog.logError(TAG, "getListFromDb,item=" + item);
                if (!removeDuplication.contains(item.getUid())) {
                    removeDuplication.add(item.getUid());
                    resultList.add(item);
                }
            }
            // The copy in resultList is unaffected when the query result is emptied.
            resignNotices.clear();
            adapter.replaceItems(resultList);
            // Called only after the adapter holds its own copy of the notices.
            ChatDataManager.getInstance().clearResignNotices();
        }
    }

    final int dpToPx(int values) {
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            values,
            getResources().getDisplayMetrics());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the menu creator, adapter and recycler listener on every resume.
        initListView();
    }

    private void initListView() {
        listView.setMenuCreator(menuCreator);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(adapter);
    }

    @Override
    protected void dispose() {
        super.dispose();
        // The adapter is released before the view references are dropped.
        if (adapter != null) {
            adapter.release();
        }
        emptyLayout = null;
        listView = null;
        remindLayout = null;
    }

    @Override
    protected void registerEvents() {
        // The finish button is looked up only here, not kept as a field.
        Button finish_btn = (Button) findViewById(R.id.btn_finish);
        finish_btn.setOnClickListener(new ResignNoticeFinishListener(this));
        clearAllView.setOnClickListener(new ResignNoticeConfirmListener(this));
        initMenuListener();
    }

    private void initMenuListener() {
        // Menu item clicks use the setOnMenuItemClickListener2 variant.
        listView.setOnMenuItemClickListener2(new ResignNoticeMenuItemListener(this));
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Binding is by method-name string and must match onGetUsersInfo.
        IMOApp.getInstance().getUserManager().userInfoListener.bind(this, "onGetUsersInfo");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getUserManager().userInfoListener.unbind(this);
    }

    public void onGetUsersInfo(UserBaseInfo[] user, Integer type, Integer reqID) {
        // Every argument is ignored; nothing is posted while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        getMyUIHandler().post(new ResignNoticeRefreshTask(this));
    }
}
