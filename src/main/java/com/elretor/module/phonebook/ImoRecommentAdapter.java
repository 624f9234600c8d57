/*
 * Backs a list of recommended contacts. Each row shows a head picture, a shortened name, a reason
 * line chosen by the item's type, and an add button whose look follows the item's button state.
 * Rows sit in an ordered list that drives positions, while a separate uid map serves getByUid
 * lookups. Tapping the add button checks the network, marks the item as waiting, hands its uid to
 * the contact manager and redraws. This adapter only ever sets state 1 and only reads states 2 and
 * 3. addAll and addHeadAll do not refresh the view, so callers call notifyDataSetChanged
 * afterwards.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImoRecommentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NewRecommentNotice> mNewRecomments = new ArrayList<NewRecommentNotice>();
    /**
     * Keyed by uid, so a later item with the same uid replaces the earlier one. Only addAll and
     * addHeadAll put entries here.
     */
    private Map<Integer, NewRecommentNotice> contactNumToObj = new HashMap<Integer, NewRecommentNotice>();
    
    /**
     * Names longer than this are cut to one character fewer plus an ellipsis, so the shown text is
     * at most 8 characters long.
     */
    private int MAX_SHOW_NAME_LEN = 6;
    
    public ImoRecommentAdapter(Context context){
        mContext = context;
    }
    
    /**
     * A null list is skipped because addAll would throw on it.
     */
    public ImoRecommentAdapter(Context context, ArrayList<NewRecommentNotice> contacts) {
        mContext = context;
        if (contacts != null) {
            addAll(contacts);
        }
    }
    
    /**
     * Replaces the row list as a whole, but only adds to the uid map and leaves earlier map
     * entries in place.
     */
    public void addAll(List<NewRecommentNotice> newRecomments) {
        if (mNewRecomments != null) {
            mNewRecomments.clear();
            mNewRecomments.addAll(newRecomments);
            
            for (NewRecommentNotice newRecomment : newRecomments) {
                contactNumToObj.put(newRecomment.getUid(), newRecomment);
            }
        }
    }
    
    /**
     * Prepends the new items in their given order, so the first of them becomes position 0. A null
     * list is ignored.
     */
    public void addHeadAll(ArrayList<NewRecommentNotice> newRecomments) {
        if (newRecomments != null) {
            for (NewRecommentNotice newRecomment : newRecomments) {
                contactNumToObj.put(newRecomment.getUid(), newRecomment);
            }
            
            mNewRecomments.addAll(0, newRecomments);
        }
    }
    
    /**
     * The position must lie between 0 and getCount()-1 or the list throws. The view is refreshed
     * right away.
     */
    public void removeItemByPos(int nPosition){
        if (mNewRecomments != null) {
            mNewRecomments.remove(nPosition);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Removal matches by equals on NewRecommentNotice. Unlike removeItemByPos, it does not call
     * notifyDataSetChanged.
     */
    public void removeItemWhenAddSuccess(NewRecommentNotice contact) {
        if (contact != null && mNewRecomments != null) {
            if (mNewRecomments.contains(contact)) {
                mNewRecomments.remove(contact);
            }
        }
    }
    
    public NewRecommentNotice getByUid(int uid) {
        return contactNumToObj.get(uid);
    }

    @Override
    public int getCount() {
        return mNewRecomments.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewRecomments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it shifts when items are prepended or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        // View-holder recycling: child views are looked up once per inflated row and cached in the
        // row's tag.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.imo_recomment_item, null);
            vHolder.rl_item = (RelativeLayout) convertView
                    .findViewById(R.id.rl_new_recomment_item);
            vHolder.head = (ImageView) convertView
                    .findViewById(R.id.iv_new_recomment_head);
            vHolder.name = (TextView) convertView
                    .findViewById(R.id.tv_new_recomment_name);
            vHolder.recommentReason = (TextView) convertView
                    .findViewById(R.id.tv_recomment_reason);
            vHolder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
            vHolder.imgWating = (ImageView) convertView
                    .findViewById(R.id.waitting_img);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        
        final NewRecommentNotice item = mNewRecomments.get(position);
        
        // Types 2 and 3 put the count from getNum into a format string, while type 1 uses a fixed
        // string.
        if (item.getType() == 1){// 1：[你的关注] | 2: [你的手机联系人] | 3: [你的朋友可能认识]
            vHolder.recommentReason.setText(IMOApp.getApp().getResources().getString(R.string.added_fans));
        }
        else if (item.getType() == 2) {
            String sFormat = IMOApp.getApp().getString(R.string.added_by_phone);
            String sText = String.format(sFormat, item.getNum());
            vHolder.recommentReason.setText(sText);
        }
        else if (item.getType() == 3) {
            String sFormat = IMOApp.getApp().getString(R.string.added_by_imo);
            String sText = String.format(sFormat, item.getNum());
            vHolder.recommentReason.setText(sText);
        }
        
        String name = item.getName();
        // Example: a 9-character name becomes its first 5 characters plus "...", while a
        // 6-character name is shown whole.
        if (name != null && name.length() > MAX_SHOW_NAME_LEN) {
            name = name.substring(0, MAX_SHOW_NAME_LEN - 1) + "...";
        }
        vHolder.name.setText(name);
        
        vHolder.rl_item.setBackgroundResource(R.drawable.item_default_bg);

        // The bitmap returned now is shown at once, then loadImage is called with the same user's
        // uid and cid.
        Bitmap headBitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(item.getUid(), mContext, item.getName(), true);
        vHolder.head.setImageBitmap(headBitmap);
        IMOLoadUserHeadPic.getInstance().loadImage(item.getUid(), item.getCid());
        
        // The listener is cleared because a recycled row may still carry the previous item's
        // listener. Only showAddBtn attaches a new one, so rows in state 2 (added) or 1 (waiting)
        // are not clickable. Any state other than 1, 2 or 3 falls through to the plain add button.
        vHolder.btn_add.setOnClickListener(null);
        // 用于显示添加等信息 2 已添加 ，3添加失败 ，默认添加 0
        if (item.getBtnState() == 2) {
            vHolder.btn_add.setText(mContext.getResources().getString(R.string.has_added));
            vHolder.imgWating.setVisibility(View.GONE);
            vHolder.btn_add.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_orange_selector_bg));
        } else if (item.getBtnState() == 3) {
            showAddBtn(vHolder, item);
            vHolder.btn_add.setText(mContext.getResources().getString(R.string.add_fail));
            vHolder.btn_add.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_orange_selector_bg));
        } else if (item.getBtnState() == 1) {
            vHolder.btn_add.setText("");
            vHolder.imgWating.setVisibility(View.VISIBLE);
        } else {
            showAddBtn(vHolder, item);
        }
        
        return convertView;
    }
    
    /**
     * Sets the idle look (green button, no spinner) and binds the click to this row's item. State
     * 3 calls it and then overrides the text and background.
     */
    private void showAddBtn(ViewHolder vHolder, final NewRecommentNotice item) {
        vHolder.imgWating.setVisibility(View.GONE);
        vHolder.btn_add.setText(mContext.getResources().getString(R.string.add_button));
        vHolder.btn_add.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_green_selector_bg));
        vHolder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(
                        CommonConst.UmengEvent.contact_tab_friends_you_may_know_add_click));
                // An offline tap only shows a toast and leaves the state unchanged, so the button
                // stays clickable.
                if (!ConnectUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.designToast(mContext, R.string.err,
                            R.string.wrong_net, 0, false);
                } else {
                    // Setting state 1 before notifyDataSetChanged makes the redraw show the
                    // spinner and drop the listener, which blocks repeated taps.
                    item.setBtnState(1);
                    // The contact manager takes a map keyed by uid, here with a single entry.
                    Map<Integer, String> phones = new HashMap<Integer, String>();
                    phones.put(item.getUid(), "");
                    IMOApp.getApp().getContactManager()
                            .addContact(phones);

                    notifyDataSetChanged();
                    
                    // The second event name is chosen by VersionHelper.isPersonChat after the add
                    // request has been issued.
                    if (VersionHelper.isPersonChat()) {
                        // Personality
                        IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(
                                CommonConst.UmengEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_add_click));
                    } else {
                        // Hierarchical
                        IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(
                                CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_add_click));
                    }
                }
            }
        });
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        RelativeLayout rl_item;
        ImageView head;
        TextView name;
        TextView recommentReason;
        Button btn_add;
        ImageView imgWating;
    }

}
