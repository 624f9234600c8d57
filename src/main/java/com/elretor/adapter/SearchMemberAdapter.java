/*
 * List adapter for member search results that shows at most fifty members. Each row gets an avatar
 * bitmap, a name with an account and company or area suffix, and a role label. Cached user details
 * keyed by uid supply the account text and the avatar gender when present; otherwise the member's
 * own fields are used. The member list may be the caller's own list, so clear empties that list
 * too.
 */
package com.elretor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群聊成员列表过滤
 */
public class SearchMemberAdapter extends BaseAdapter implements AbsListView.RecyclerListener{

    private LayoutInflater inflater;

    private Context context;

    /**
     * The constructor or setMembers may replace this with the caller's list; null arguments leave
     * the current list in place.
     */
    List members = new ArrayList();

    Map userInfos = new ConcurrentHashMap();
    
    /**
     * Row cap: getCount never reports more than this, so members past index 49 are never drawn.
     */
    private int maxCount = 50;

    public SearchMemberAdapter(Context context, List members){
        if(members != null){
            this.members = members;
        }
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The own user gets the resource suffix. A member of the own company gets (account@own corp
     * name) when that name is set. Anyone else gets (account@area name for their company id).
     * Example: account 123, company id 7 not the own one, area name X gives Name(123@X).
     */
    private String buildMemberName(GroupMemberInfo member){
        UserBaseInfo userBaseInfo = (UserBaseInfo) userInfos.get(member.getUid());
        
        String phone;
        // The account comes from cached details when present, otherwise from the member's phone.
        if(userBaseInfo != null){
            userBaseInfo.getName();
            phone = userBaseInfo.getUserAccount();
        }else{
            member.getName();
            phone = member.getPhone();
        }
        
        String name = IMOApp.getInstance().getUserManager().getUserName(member.getUid());
        if (member.getUid() == NetworkConstants.selfUid) {
            name += IMOApp.getInstance().getString(R.string.my_pc1);
        }else if (member.getCid() == NetworkConstants.selfCid && !TextUtils.isEmpty(NetworkConstants.selfCorpName)) {
            name += "(" + phone + "@" + NetworkConstants.selfCorpName + ")";
        } else {
            name += "(" + phone + "@" + getAreaName(member.getCid()) + ")";
        }
        return name;
    }

    /**
     * Looks up the area name for a company id through ChatDataManager.
     */
    private String getAreaName(int cid){
        return ChatDataManager.getInstance().getAreaName(cid);
    }

    /**
     * 返回当前数据的个数
     */
    public int getCount(){
        // Example: 120 members give 50, 12 members give 12, and a null list gives 0.
        return members != null ? (members.size() >= maxCount ? maxCount : members.size()) : 0;
    }
    
    public void setMembers(List members){
        if(members != null){
            this.members = members;
        }
    }

    public Object getItem(int position){
        return getMember(position);
    }

    public GroupMemberInfo getMember(int position){
        // Casts the element at the position; an out-of-range position throws from the list.
        return members != null ? (GroupMemberInfo) members.get(position) : null;
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SearchViewHolder holder = null;
        // With no members, the recycled or null view is returned untouched.
        if (members != null && members.size() > 0) {
            if (view == null) {
                holder = new SearchViewHolder();
                view = inflater.inflate(R.layout.group_search_listitem, null);
                holder.faceFrame = (ImageView) view
                        .findViewById(R.id.group_search_list_face_frame);
                holder.name = (TextView) view.findViewById(R.id.group_search_name);
                holder.identify = (TextView) view.findViewById(R.id.tv_identify);
                view.setTag(holder);
            } else {
                holder = (SearchViewHolder) view.getTag();
            }
            GroupMemberInfo info = (GroupMemberInfo) members.get(position);
            String itemName = buildMemberName(info);
            int gender = info.getType();
            UserBaseInfo userInfo = (UserBaseInfo) userInfos.get(info.getUid());
            if (userInfo != null)
                gender = userInfo.getSex();
            IMOApp.getInstance().getResources()
                    .getDimension(R.dimen.titlebar_face_height);
            if (!TextUtils.isEmpty(itemName)) {
                itemName.substring(0, 1);
            }
            // The avatar is set from the bitmap HeadPicLoader.loadBitmap returns, with true passed
            // only when gender is 1.
            if (holder.faceFrame != null && info != null)
                holder.faceFrame.setImageBitmap(HeadPicLoader
                        .getInstance()
                        .loadBitmap(info.getUid(),
                                context,
                                itemName,
                                gender == 1));
            holder.name.setText(itemName);

            // 群成员标识
            if (info.getRole() == 4) {
                // Role 4 maps to the creator label and role 3 to the admin label; other roles get
                // empty text, so recycled rows drop old labels.
                holder.identify.setText(context.getResources().getString(R.string.qgroup_role_creator));
            } else if (info.getRole() == 3) {
                holder.identify.setText(context.getResources().getString(R.string.qgroup_role_admin));
            } else {
                holder.identify.setText("");
            }
        }
        return view;
    }

    /**
     * Empties the current list, which may be the caller's own list, then redraws with zero rows.
     */
    public void clear(){
        members.clear();
        this.notifyDataSetChanged();
    }
    
    /**
     * Later getView calls use this entry's account and sex for the member with that uid.
     */
    public void cacheUserInfo(UserBaseInfo userInfo) {
        userInfos.put(userInfo.getUid(), userInfo);
    }

    public class SearchViewHolder {

        private ImageView faceFrame;

        private TextView name;

        private TextView identify;

    }

    public void onMovedToScrapHeap(View view){
    }

    /**
     * Clears and drops every field, so the adapter must not be used afterwards.
     */
    public void release(){
        context = null;
        inflater = null;
        if(members != null){
            members.clear();
        }
        if(userInfos != null){
            userInfos.clear();
        }
        userInfos = null;
        members = null;
    }
}
