/*
 * Shows the users currently being selected, received as Long ids in the "selecting" extra, as a
 * list with avatar, name and a delete button per row. The ids are narrowed to int and resolved to
 * UserBaseInfo records through IMOApp.imoStorage before the adapter is set. The title bar's left
 * button and right text get the close and confirm listeners.
 */
package com.elretor.module.selectperson;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SelectedDetailActivity extends AbsBaseActivity {
    private ListView listView;
    List selectedUsers;
    private SelectedUserAdapter adapter;

    @Override
    protected void installViews() {
        setContentView(R.layout.list_select_lv_selected_activity);
        // The extra must be present, because selected.size() is called without a null check, and
        // every element must be a Long.
        ArrayList selected = (ArrayList) getIntent().getSerializableExtra("selecting");
        listView = (ListView) findViewById(R.id.lv_list);
        int[] ids = new int[selected.size()];
        int idx = 0;
        for (ListIterator iter = selected.listIterator(); iter.hasNext(); ) {
            // Long values beyond the int range wrap when narrowed.
            ids[idx++] = (int) ((Long) iter.next()).longValue();
        }
        mTitleBar.setVisibility(View.VISIBLE);
        selectedUsers = IMOApp.imoStorage.getUserInfos(ids);
        adapter = new SelectedUserAdapter();
        listView.setAdapter(adapter);

        mTitleBar.setLeftBtnListener(new SelectedDetailCloseListener(this));
        mTitleBar.setRightTextViewText(getString(R.string.complete));
        mTitleBar.setRightTextViewListener(new SelectedDetailConfirmListener(this));
    }

    /**
     * Does nothing; every listener is set in installViews.
     */
    @Override
    protected void registerEvents() {

    }

    /**
     * Reads selectedUsers from the enclosing activity on each call, so changing that list and
     * calling notifyDataSetChanged updates the rows.
     */
    public class SelectedUserAdapter extends BaseAdapter {

        final SelectedDetailActivity activity = SelectedDetailActivity.this;

        /**
         * Reassigned on every getView call, so it refers only to the row currently being bound.
         */
        private UserItemHolder holder = null;

        @Override
        public int getCount() {
            // Returns 0 for both a null and an empty list.
            return (selectedUsers != null && selectedUsers.size() != 0) ? selectedUsers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return selectedUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserBaseInfo user = (UserBaseInfo) selectedUsers.get(position);

            // New rows are inflated and their child views cached in a holder stored as the view
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectedDetailActivity.this).inflate(
                        R.layout.list_selected_item, null);
                holder = new UserItemHolder();
                holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.deleteButton = (Button) convertView.findViewById(R.id.bt_del);
                holder.nickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
                convertView.setTag(holder);
            } else {
                holder = (UserItemHolder) convertView.getTag();
            }

            holder.nickName.setText(user.getName());
            // 设置头像
            holder.headView.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(user.getUid(),
                    SelectedDetailActivity.this, user.getName(), user.isMale()));
            // A new listener is attached on each bind because a recycled row may now show a
            // different user.
            holder.deleteButton.setOnClickListener(new SelectedDetailRemoveListener(this, user));
            return convertView;
        }

    }

    /**
     * Caches a row's three child views so findViewById runs only when the row is first inflated.
     */
    private class UserItemHolder {
        ImageView headView;
        Button deleteButton;
        TextView nickName;

    }
}
