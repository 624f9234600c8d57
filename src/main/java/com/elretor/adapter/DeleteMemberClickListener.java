/*
 * Click handler for a member row's remove button. It finds the row's view holder by climbing from
 * the button to the row view, and builds a removal request from that member's company id and user
 * id plus the adapter's group id. It then asks the adapter to show the confirmation dialog.
 */
package com.elretor.adapter;

import android.view.View;

import com.elretor.dto.UserDto;
import com.elretor.module.group.GroupMemberInfo;

class DeleteMemberClickListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;

    DeleteMemberClickListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        UserDto removeRequest = new UserDto();
        // Three parent steps reach the view that getView tagged with the holder, so the button
        // must sit exactly three levels deep in the row layout.
        View layout = (View) v.getParent().getParent().getParent();
        GroupMemberAdapter.MemberViewHolder holder = (GroupMemberAdapter.MemberViewHolder) layout
                .getTag();
        // The holder's position is refreshed on every bind, so this resolves the member the row
        // shows now.
        GroupMemberInfo info = adapter.getMember(holder.position);
        removeRequest.setCid(info.getCid());
        removeRequest.setUid(info.getUid());
        removeRequest.setGroupId(adapter.groupId);
        adapter.showRemoveConfirm("确定要将该用户从本群中移除？", removeRequest);
    }

}
