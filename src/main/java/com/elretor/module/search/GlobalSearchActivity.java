/*
 * Hosts the global search screen: a search bar above a result list backed by a GlobalSearchAdapter
 * built with no initial data, plus a visible overlay view. Query, cancel, item-click and
 * overlay-click handling are delegated to listener objects that are given this activity. 300 ms
 * after the listeners are registered, a delayed message gives the search edit box focus.
 */
package com.elretor.module.search;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.module.GlobalSearchAdapter;
import com.elretor.view.SearchBarView;

import java.util.Objects;

public class GlobalSearchActivity extends AbsBaseActivity {

    ListView resultList;

    View popView;

    LinearLayout emptyView;

    private SearchBarView searchBar;

    GlobalSearchAdapter globalAdapter;

    // 初始化handler MSG的定义
    private final int MSG_SEARCH_RESULT = 2;

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        switch (msg.what) {
            case MSG_SEARCH_RESULT:
                searchBar.setEditFocus(true);
                break;
            default: // 不处理
                break;
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_global_search);
        searchBar = findViewById(R.id.view_searchbar);
        resultList = findViewById(R.id.searchResultListView);
        popView = findViewById(R.id.pop_view);
        emptyView = findViewById(R.id.tv_nothing);
        // Created with null data; the query listener is given the activity so it can feed results
        // to this adapter.
        globalAdapter = new GlobalSearchAdapter(this,null);
        resultList.setAdapter(globalAdapter);
        searchBar.setSeachCancleVISIBLE(View.VISIBLE);
        // The overlay is shown from the start; tapping it runs GlobalSearchFinishClickListener.
        popView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void registerEvents() {
        searchBar.setOnCancleSearchClick(new GlobalSearchCancelListener(
                this,Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new GlobalSearchQueryListener(GlobalSearchActivity.this));
        resultList.setOnItemClickListener(new GlobalSearchItemClickListener(GlobalSearchActivity.this));
        popView.setOnClickListener(new GlobalSearchFinishClickListener(GlobalSearchActivity.this));
        // The delay lets the layout settle before the focus request in MyHandleMsg.
        getMyUIHandler().sendEmptyMessageDelayed(MSG_SEARCH_RESULT, 300);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Both finish and startActivity suppress the activity transition animation before
        // delegating to the superclass.
        cancleActivityAnimation();
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        cancleActivityAnimation();
        super.startActivity(intent);
    }

}
