/*
 * Shows a picked list of users in a swipe-menu list, with a finish button and the add-executor row
 * hidden. The activity's executors list and the adapter's items are one and the same list object,
 * so whatever is put in executors is what the rows show. Each row looks up fresh user details by
 * cid and uid to draw the avatar and the name, and its remove icon gets a listener that knows the
 * row's position. Both views are looked up in installViews, which has to run before
 * registerEvents.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.AvatarUtil;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ApproveSelectActivity extends AbsBaseActivity {
    SwipeMenuListView executorList;
    /**
     * Starts empty here, and the adapter reads this same list object as its items.
     */
    private List executors = new ArrayList();
    private ApproveSelectAdapter adapter;
    /**
     * Built when the field is set up, holding this activity, and attached to the list in
     * installViews.
     */
    private OnMenuCreateListener menuCreator = new ApproveSelectSwipeMenuCreator(this);

    private Button finishButton;

    @Override
    protected void installViews() {
        setContentView(R.layout.select_executor);

        finishButton = (Button) findViewById(R.id.btn_finish);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.select_contact);

        LinearLayout addExecutorButton = (LinearLayout) findViewById(R.id.ll_add_executor);
        // This screen uses the shared executor layout but offers no add row.
        addExecutorButton.setVisibility(View.GONE);

        executorList = (SwipeMenuListView) findViewById(R.id.task_executor_list);
        executorList.setMenuCreator(menuCreator);

        // Passes executors by reference, so the rows reflect that list and are not a copy of it.
        adapter = new ApproveSelectAdapter(executors, ApproveSelectActivity.this);
        executorList.setAdapter(adapter);
    }

    @Override
    protected void registerEvents() {
        // finishButton stays null until installViews assigns it, so installViews must run first.
        finishButton.setOnClickListener(new ApproveSelectCloseListener(this));
    }


    class ApproveSelectAdapter extends BaseAdapter {
        private List items;
        Context context;

        public ApproveSelectAdapter(List items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ApproveViewHolder itemViews;
            if (view == null) {
                itemViews = new ApproveViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.executor_info_item,null);
                itemViews.removeView = (ImageView) view.findViewById(R.id.iv_remove);
                itemViews.iconView = (ImageView) view.findViewById(R.id.iv_executorIcon);
                itemViews.nameView = (TextView) view.findViewById(R.id.tv_executorName);
                view.setTag(itemViews);
            } else {
                itemViews = (ApproveViewHolder) view.getTag();
            }
            // A fresh listener is made on every bind, because a recycled row may now stand for a
            // different position; a stale one would remove the wrong entry.
            itemViews.removeView.setOnClickListener(new ApproveSelectItemClickListener(this,position));//点击删除
            if(items != null) {
                UserBaseInfo info = (UserBaseInfo) items.get(position);
                // The display data comes from this lookup, not from the stored entry, which only
                // supplies cid and uid; a null result leaves the loading text as the name.
                UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(info.getCid(), info.getUid());
                AvatarUtil.setUserAvatar(userInfo, itemViews.iconView, context);
                if(userInfo == null) {
                    itemViews.nameView.setText("加载中...");
                } else {
                    // Adding "" makes a null name show as the text "null".
                    itemViews.nameView.setText(userInfo.getName() + "");
                }
            }
            return view;
        }
        private  class ApproveViewHolder {
            ImageView iconView;//头像
            TextView nameView;//姓名
            ImageView removeView;
        }
    }

}
