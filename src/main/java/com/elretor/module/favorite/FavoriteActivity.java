/*
 * Sets up the favorites screen. installViews sets the layout, titles the bar, makes the left
 * button finish the activity through FavoriteBackListener and looks up the list view;
 * registerEvents adds nothing.
 */
package com.elretor.module.favorite;

import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class FavoriteActivity extends AbsBaseActivity {
    private ListView favoriteList;

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.favorite_activity_layout);
        mTitleBar.initTitle("", this.getResources().getString(R.string.favotire));
        mTitleBar.setLeftBtnListener(new FavoriteBackListener(FavoriteActivity.this));
        favoriteList = (ListView) findViewById(R.id.lv_favorite);

    }

}
