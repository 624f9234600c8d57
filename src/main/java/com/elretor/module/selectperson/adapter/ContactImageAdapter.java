/*
 * Supplies one avatar image per ListItem and reuses inflated views through an ImageViewHolder kept
 * in the view's tag. User entries of type 1 get an avatar drawn by AvatarUtil from the cached head
 * picture, the sex flag and the first letter of the name. Types 2 and 3 get the fixed group_open
 * bitmap.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.List;

public class ContactImageAdapter extends BaseAdapter {
    private Context context;
    private List items;

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public List getItems() {
        return items;
    }

    /**
     * A null list is ignored, so the previous list stays in place.
     */
    public void setItems(List items) {
        if (items != null)
            this.items = items;

    }

    public ContactImageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ListItem getContact(int position) {
        return (ListItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when the list holds a null entry at this position.
        ListItem item = getContact(position);
        return item != null ? item.getId() : -1;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        ListItem item = getContact(position);
        ImageViewHolder viewHolder;
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.contact_select_image_item, null);
            viewHolder = new ImageViewHolder();
            viewHolder.avatarView = (ImageView) convertview.findViewById(R.id.iv_avatar);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertview.getTag();
        }
        // Only types 1, 2 and 3 set the image; a type 1 entry is cast to UserBaseInfo.
        if (item.getObjBizType() == 1){
            UserBaseInfo info = (UserBaseInfo) item;
            String name = info.getName();
            // A null or empty name passes no initial to AvatarUtil.
            String nickWord = "";
            if (!TextUtils.isEmpty(name)) {
                nickWord = name.substring(0, 1);
            }
            Bitmap bm = loadAvatar(info.getUid(), info.getCid());
            // The same dimension is used for width and height, so the avatar is square.
            float with = context.getResources().getDimension(R.dimen.horizontal_hegiht);
            AvatarUtil.setAvatarImage(info.getSex() == 1, nickWord, viewHolder.avatarView, context, with, with, bm, CommonConfig.iconRoundCorner);
        }else if (item.getObjBizType() == 3 || 2 == item.getObjBizType()) {
            viewHolder.avatarView.setImageBitmap(IMOApp.getInstance().getBitmapById(R.drawable.group_open));
        }
        return convertview;
    }

    static class ImageViewHolder {
        ImageView avatarView;
    }

    /**
     * Only uid is used for the head picture cache lookup; ucid is not read.
     */
    private Bitmap loadAvatar(int uid, int ucid) {
        return HeadPicLoader.getInstance().getCachedHeadPic(uid);
    }
}
