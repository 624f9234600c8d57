/*
 * Search screen over the organization's users. Text typed into the search bar goes to
 * SearchTextListener, which fills resultAdapter or shows the empty layout, and tapping a result
 * opens a chat. The listeners in this package read the package-private fields directly. Tapping
 * the empty layout or the root layout, or cancelling the search, closes the screen.
 */
package com.elretor.module.organize;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.CorpTreeManager;
import com.elretor.global.IMOApp;
import com.elretor.module.organize.view.SearchAdapter;
import com.elretor.view.SearchBarView;

import java.util.Objects;

public class SearchOrganizeActivity extends AbsBaseActivity {
    SearchBarView searchBar;
    ListView resultListView;
    LinearLayout nothingLayout;
    SearchAdapter resultAdapter;
    CorpTreeManager dataManager;

    private LinearLayout rootLayout;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_search_organize);
        this.searchBar = findViewById(R.id.searchbar);
        this.resultListView = findViewById(R.id.searchResultListView);
        this.nothingLayout = findViewById(R.id.ll_nothing);
        this.rootLayout = findViewById(R.id.ll_root);
        // Shows the cancel control, which SearchCancelListener handles.
        this.searchBar.setSeachCancleVISIBLE(View.VISIBLE);
        // dataManager supplies the selected ids that SearchTextListener passes with every search.
        this.dataManager = IMOApp.getInstance().getCorpTreeManager();
        this.resultAdapter = new SearchAdapter(this.mContext);
        this.resultListView.setAdapter(this.resultAdapter);

        // Focus is set by a runnable posted 100 ms later, not directly here.
        getMyUIHandler().postDelayed(new SearchDelayRunnable(this), 100);
    }

    @Override
    protected void registerEvents() {
        this.searchBar.setOnClickListener(new SearchBarClickListener(this));
        // requireNonNull fails at once if the layout lacks the search bar, because the listener
        // needs the bar as its enclosing instance.
        this.searchBar.setOnCancleSearchClick(new SearchCancelListener(this,Objects.requireNonNull(this.searchBar)));
        this.searchBar.setOnSearchListener(new SearchTextListener(this));
        this.resultListView.setOnItemClickListener(new SearchItemClickListener(this));
        this.nothingLayout.setOnClickListener(new SearchNothingClickListener(this));
        this.rootLayout.setOnClickListener(new SearchRootClickListener(this));
    }
}
