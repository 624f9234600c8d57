/*
 * List adapter for a group's members that draws each member's name, avatar, role label and online
 * icon, and drives member removal. updateUserStatus stores presence by row position for getView to
 * read. Cached user details can replace the gender passed to the avatar loader. In delete mode a
 * row's toggle button slides in that row's remove button; only one row is tracked as expanded, and
 * touching any row hides it. Confirming a removal shows a waiting dialog and sends the request
 * through the app's group manager.
 */
package com.elretor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserDto;
import com.elretor.global.IMOApp;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.HeadPicLoader;
import com.elretor.view.WaitingDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMemberAdapter extends BaseAdapter implements AbsListView.RecyclerListener{

    private LayoutInflater inflater;

    /**
     * ToggleDeleteClickListener reads this to load the slide-in animation.
     */
    Context context;

    private List members;
    
    /**
     * Online status keyed by row position, not by uid, so an entry belongs to the position the
     * member had when it was stored.
     */
    Map avatars = new HashMap();
    
    /**
     * UserBaseInfo keyed by uid and filled by cacheUserInfo; a concurrent map, so concurrent puts
     * and reads do not corrupt it.
     */
    Map userInfos = new ConcurrentHashMap();
    
    private boolean deleteMode;

    private WaitingDialog2 dialog;

    /**
     * Holder of the row whose remove button was last slid in; ToggleDeleteClickListener and
     * hideDeleteButton read it.
     */
    MemberViewHolder expandedHolder;
    
    /**
     * Group id copied into every removal request.
     */
    int groupId;

    /**
     * A null list becomes an empty one; otherwise the caller's list is used as given, not copied.
     */
    public GroupMemberAdapter(Context context, List members,int groupId){
        if(members == null){
            this.members = new ArrayList();
        }else{
            this.members = members;
        }
        this.context = context;
        this.groupId = groupId;
        inflater = LayoutInflater.from(context);
    }

    public void setMembers(List members){
        if(members == null){
            members = new ArrayList();
        }else{
            this.members = members;
        }
    }
    
    /**
     * The name comes from the user manager; the own user's entry gets a string-resource suffix
     * appended.
     */
    private String buildMemberName(GroupMemberInfo member){
        String result = IMOApp.getInstance().getUserManager().getUserName(member.getUid());
        if (member.getUid() == NetworkConstants.selfUid) {
            result += IMOApp.getInstance().getString(R.string.my_pc1);
        }

        return result;
    }
    
    public void cacheUserInfo(UserBaseInfo userInfo) {
        userInfos.put(userInfo.getUid(), userInfo);
    }

    public void putAvatar(int position, UserStatusInfo userStatusInfo) {
        avatars.put(position, userStatusInfo);
    }

    /**
     * 返回当前数据的个数
     */
    public int getCount(){
        return members != null ? members.size() : 0;
    }

    public Object getItem(int position){
        return getMember(position);
    }

    /**
     * Casts the element at the position; an out-of-range position throws from the list.
     */
    public GroupMemberInfo getMember(int position){
        return members != null ? (GroupMemberInfo) members.get(position) : null;
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MemberViewHolder holder = null;
        if (members.size() > 0) {
            if (view == null) {
                holder = new MemberViewHolder();
                view = inflater.inflate(R.layout.group_user_listitem, null);
                holder.faceFrame = (ImageView) view
                        .findViewById(R.id.group_user_list_face_frame);
                holder.name = (TextView) view.findViewById(R.id.group_user_name);
                holder.identify = (TextView) view.findViewById(R.id.tv_identify);
                holder.deleteButton = (Button) view.findViewById(R.id.btn_delete);
                holder.deleteUserButton = (Button) view.findViewById(R.id.btn_delete_user);
                holder.onlineState = (ImageView) view.findViewById(R.id.onlineState);
                holder.triangleImage = (ImageView) view.findViewById(R.id.triangle_img);
                // Position is set both on create and on reuse, so the remove listeners always act
                // on the member currently shown.
                holder.position = position;
                view.setTag(holder);
            } else {
                holder = (MemberViewHolder) view.getTag();
                holder.position = position;
            }
            GroupMemberInfo info = (GroupMemberInfo) members.get(position);
            if (info != null) {
                String itemName = buildMemberName(info);
                holder.name.setText(itemName);
                // Gender starts as the member's type and is replaced by the cached sex when
                // details are cached; the avatar loader gets true only when the value is 1.
                int gender = info.getType();
                UserBaseInfo userInfo = (UserBaseInfo) userInfos.get(info.getUid());
                if (userInfo != null)
                    gender = userInfo.getSex();
                if (holder.faceFrame != null) {
                    HeadPicLoader.getInstance().showHeadPic(holder.faceFrame,
                            info.getUid(),
                            itemName,
                            gender == 1);
                }

                // 群成员标识
                if (info.getRole() == 4) {
                    // Role 4 maps to the creator label and role 3 to the admin label; other roles
                    // get empty text, so a recycled row drops its old label.
                    holder.identify.setText(context.getResources().getString(R.string.qgroup_role_creator));
                } else if (info.getRole() == 3) {
                    holder.identify.setText(context.getResources().getString(R.string.qgroup_role_admin));
                } else {
                    holder.identify.setText("");
                }
            }
            // The status updateUserStatus stored for this row: the icon shows while it is online.
            UserStatusInfo status = (UserStatusInfo) avatars.get(position);
            holder.onlineState.setVisibility(status != null && !status.isOfflineType() ? View.VISIBLE : View.GONE);
            // The remove button is hidden on every bind, so a recycled view never carries a
            // slid-in button to another member.
            holder.deleteUserButton.setVisibility(View.GONE);
            // The toggle shows only in delete mode, and never on the first row or for the own
            // user. For example, deleteMode true with position 0 gives GONE whatever the member.
            if (deleteMode && position != 0 && info.getUid() != NetworkConstants.selfUid) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            if (deleteMode) {
                // 删除模式下隐藏三角按钮
                holder.triangleImage.setVisibility(View.GONE);
            } else {
                holder.triangleImage.setVisibility(View.VISIBLE);
            }
            // New listeners are attached on every bind; each one resolves its row at click time
            // through the holder.
            holder.deleteUserButton.setOnClickListener(new DeleteMemberClickListener(
                    this));
            
            holder.deleteButton.setOnClickListener(new ToggleDeleteClickListener(
                    this));
            // Any touch on a row hides the expanded remove button; the listener returns false, so
            // the row still gets its normal touch handling.
            view.setOnTouchListener(new HideDeleteTouchListener(this));
        }

        return view;
    }
    
    public void hideDeleteButton(){
        // Only the tracked row is changed, and it stays tracked after hiding;
        // ToggleDeleteClickListener treats a hidden button as nothing expanded.
        if(expandedHolder != null && expandedHolder.deleteUserButton.getVisibility() == View.VISIBLE){
            expandedHolder.deleteUserButton.setVisibility(View.GONE);
        }
    }

    public final class MemberViewHolder {

        private ImageView faceFrame;

        TextView name;

        private TextView identify;

        private Button deleteButton;

        Button deleteUserButton;

        private ImageView onlineState;

        private ImageView triangleImage;

        int position;
        
    }

    public void onMovedToScrapHeap(View view){
    }

    public void showLoading(){
        // Each call creates a new dialog, and hideLoading dismisses only the latest one.
        dialog = new WaitingDialog2(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void hideLoading(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * The positive button starts the removal through ConfirmRemoveClickListener; the negative
     * button only closes the dialog.
     */
    void showRemoveConfirm(String content,final UserDto removeRequest){
        new AlertDialog.Builder(context).setTitle("删除群成员")
                .setMessage(content)
                .setPositiveButton("确定",
                        new ConfirmRemoveClickListener(this,removeRequest))
                .setNegativeButton("取消",new CancelRemoveClickListener(this))
                .show();
    }

    /**
     * Read only in getView, so rows change after the list next redraws.
     */
    public void setDeleteMode(boolean deleteMode){
        this.deleteMode = deleteMode;
    }

    /**
     * Clears and drops all state, after which the adapter must not be used.
     */
    public void release(){
        context = null;
        members.clear();
        members = null;
        inflater = null;
        avatars.clear();
        avatars = null;
        userInfos.clear();
        userInfos = null;
        dialog = null;
        expandedHolder = null;
    }

    /** The presence of a member changed: its row shows the new status. */
    public void updateUserStatus(int uid, UserStatusInfo status) {
        // Linear scan for the first member with the uid; its index keys the stored status, then
        // the list redraws. Example: a match at index 3 stores the status under position 3. An
        // unknown uid changes nothing.
        for (int i = 0; i < members.size(); i++) {
            Object m = members.get(i);
            if (m instanceof GroupMemberInfo && ((GroupMemberInfo) m).getUid() == uid) {
                putAvatar(i, status);
                notifyDataSetChanged();
                return;
            }
        }
    }
}
