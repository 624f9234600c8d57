/*
 * Click handler for a member row's toggle button. It slides in that row's remove button, or hides
 * the one currently expanded. It finds the row's holder three parents up from the button and
 * records the expanded row in the adapter, so only one remove button is tracked at a time.
 */
package com.elretor.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elretor.R;

class ToggleDeleteClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;

    ToggleDeleteClickListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View layout = (View) v.getParent().getParent().getParent();
        GroupMemberAdapter.MemberViewHolder holder = (GroupMemberAdapter.MemberViewHolder) layout
                .getTag();
        // Rows whose name still shows the loading text are ignored.
        if (holder.name.getText().equals("加载中...")) {
            return;
        }
        // When nothing is tracked or the tracked button is hidden, this row becomes the tracked
        // one and its button slides in. Otherwise the tracked button is hidden, even when it
        // belongs to another row, and this row stays collapsed.
        if (adapter.expandedHolder == null
                || adapter.expandedHolder.deleteUserButton.getVisibility() != View.VISIBLE) {
            adapter.expandedHolder = holder;
            holder.deleteUserButton.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(adapter.context,
                    R.anim.push_right_in);
            holder.deleteUserButton.startAnimation(slideIn);
        } else {
            adapter.expandedHolder.deleteUserButton.setVisibility(View.GONE);
        }
    }

}
