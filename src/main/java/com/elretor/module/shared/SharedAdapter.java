/*
 * List adapter that draws recent contacts as rows with a name and a round avatar, choosing how to
 * resolve each entry by its type: 3 is a group, 5 is a session and 1 is a single user. Names are
 * looked up at draw time from the app's group, session and user managers and written back into the
 * RecentContactInfo, so an entry's name reflects the last time its row was drawn. Rows reuse
 * convertView through a ViewHolder stored as the view's tag.
 */
package com.elretor.module.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SharedAdapter extends BaseAdapter {
    private Context context;
    private List<RecentContactInfo> list;

    public SharedAdapter(Context context, List<RecentContactInfo> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getItem work before any data arrives.
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<RecentContactInfo>();
        }
    }

    /**
     * Unlike the constructor, this does no null replacement, so the list passed in must be
     * non-null; the view redraws only after notifyDataSetChanged.
     */
    public void setList(List<RecentContactInfo> list) {
        this.list = list;
    }

    public RecentContactInfo getUserBaseInfo(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecentContactInfo getItem(int position) {
        return list.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's item key rather than its position, so ids stay tied to
        // contacts when the order changes.
        return list.get(position).getItemKey();

    }

    private boolean isBoy(int sex) {
        // Only sex code 1 counts as a boy; 0 and any other value choose the other default avatar.
        return 1 == sex;
    }

    private Bitmap getHeadBitmap(int uid, String name, int sex) {
        return IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(uid, context, name, isBoy(sex));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        RecentContactInfo user = getUserBaseInfo(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_shared_recent_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its ViewHolder as its tag, so the lookups with
            // findViewById are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // type 3: group, 5: session, 1: single user
        if (user.getType() == 3) {
            com.elretor.dto.QGroupInfoDto group = IMOApp.getApp().getQGroupManager().getGroupById(user.getTargetId());
            String groupName = "";
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                // A message setting of 0 shows the open group icon, and any other value shows the
                // closed icon.
                if (group.getMsgSetting() == 0) {
                    viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                } else {
                    viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_close));
                }
                groupName = group.getName();
            } else {
                // A group that is not yet known, or has an empty name, shows a loading placeholder
                // name and the open icon.
                groupName = "加载中...";
                viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
            }
            // Writing the resolved name back lets later readers of this RecentContactInfo see what
            // the row displayed.
            user.setName(groupName);
            viewHolder.tv_name.setText(groupName);
        } else if (user.getType() == 5) {
            SessionInfoDto dto = IMOApp.getApp().getSessionManager().getSessionInfoDtoById(user.getTargetId());
            String sessionName = "";
            if (dto != null && !TextUtils.isEmpty(dto.getName())) {
                // Sessions use the same icon rule as groups: a setting of 0 shows the open icon,
                // and anything else shows the closed one.
                if (dto.getMsgSetting() == 0) {
                    viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                } else {
                    viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_close));
                }
                sessionName = dto.getName();
            } else {
                sessionName = "加载中...";
                viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
            }
            user.setName(sessionName);
            viewHolder.tv_name.setText(sessionName);
        } else if (user.getType() == 1) {
            int uid = user.getUid();
            int cid = user.getCid();
            // When no stored info exists, sex falls back to 0, which gives the non-boy default
            // avatar.
            UserBaseInfo info = IMOStorage.getInstance().getUserBaseInfo(uid);
            String name = IMOApp.getApp().getUserManager().getUserNamaByUidAndCid(uid, cid);
            user.setName(name);
            viewHolder.iv_head.setImageBitmap(getHeadBitmap(uid, name, info != null ? info.getSex() : 0));
            // The suffix from getName appears only in the row text; the name stored back on the
            // entry stays plain.
            viewHolder.tv_name.setText(getName(uid, name));
        }

        return convertView;
    }

    private String getName(int uid, String name) {
        // When uid equals EngineConst.uId, the my_pc1 string is appended to the name.
        if (uid == EngineConst.uId)
            name += IMOApp.getApp().getString(R.string.my_pc1);
        return name;
    }

    /**
     * Holds the row's views so a recycled convertView can be refilled without looking them up
     * again.
     */
    class ViewHolder {
        TextView tv_name;
        ImageView iv_head;
    }
}
