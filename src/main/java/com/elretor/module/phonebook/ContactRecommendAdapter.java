/*
 * Backs the list of recommended people the user may know. setNotices copies a notice list into two
 * structures: an ordered list that supplies the rows, and a uid-keyed map that getNotice uses for
 * lookups. For each row, getView sets the reason text from the notice type, a shortened name and
 * the avatar. It also styles the add button from the notice's button state. In the default and
 * failed states, a click hands that row's notice to RecommendAddClickListener, which changes the
 * state and calls notifyDataSetChanged on this adapter so the row redraws.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可能认识的人的适配器
 */
public class ContactRecommendAdapter extends BaseAdapter {

    private ArrayList<NewRecommentNotice> notices;
    /**
     * Maps uid to notice for getNotice; if one list holds the same uid twice, the later notice
     * wins because put overwrites.
     */
    private Map<Integer, NewRecommentNotice> noticeMap;
    /**
     * getView cuts names longer than this many characters; see the worked example there.
     */
    private int maxNameLength = 6;
    Context context;

    public ContactRecommendAdapter(final Context context) {
        notices = new ArrayList<NewRecommentNotice>();
        noticeMap = new HashMap<Integer, NewRecommentNotice>();
        this.context = context;
    }

    /**
     * 方法的用途：设置消息
     */
    public void setNotices(final List<NewRecommentNotice> list) {
        // The list and the map are both rebuilt from the argument, so row positions and uid
        // lookups describe the same notices.
        if (notices != null) {
            notices.clear();
            notices.addAll(list);
            noticeMap.clear();
            // 更新uid和消息对象的对应关系
            for (NewRecommentNotice notice : list) {
                noticeMap.put(notice.getUid(), notice);
            }
        }
    }

    /**
     * 方法的用途：根据uid获取NewRecommentNotice对象
     */
    public NewRecommentNotice getNotice(final int uid) {
        // Returns null when no notice with this uid was in the last list passed to setNotices.
        return noticeMap.get(uid);
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(final int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so an id names a different notice after setNotices
        // reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates the row with no parent, so the row root's layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.imo_recomment_item, null);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_new_recomment_item);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_new_recomment_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_new_recomment_name);
            holder.reasonView = (TextView) convertView.findViewById(R.id.tv_recomment_reason);
            holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
            holder.waitingIcon = (ImageView) convertView.findViewById(R.id.waitting_img);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its old holder, so every view below must be set again for the
            // new notice.
            holder = (ViewHolder) convertView.getTag();
        }

        final NewRecommentNotice notice = notices.get(position);

        // 关注
        if (notice.getType() == NewRecommentNotice.ADDED_FANS) {
            holder.reasonView.setText(IMOApp.getInstance().getResources().getString(R.string.added_fans));
            // 电话连接人
        } else if (notice.getType() == NewRecommentNotice.ADDED_BY_PHONE) {
            String messageText = IMOApp.getInstance().getString(R.string.added_by_phone);
            // getNum fills the placeholder in the localized reason string.
            holder.reasonView.setText(String.format(messageText, notice.getNum()));
            // imo好友
        } else if (notice.getType() == NewRecommentNotice.ADDED_BY_IMO_FRIEND) {
            String messageText = IMOApp.getInstance().getString(R.string.added_by_imo);
            holder.reasonView.setText(String.format(messageText, notice.getNum()));
        }

        String nameText = notice.getName();
        // Example with the limit of 6: "Alexandra" (9 chars) becomes substring(0, 5) plus "...",
        // giving "Alexa..."; a name of exactly 6 characters is left whole.
        if (nameText != null && nameText.length() > maxNameLength) {
            nameText = nameText.substring(0, maxNameLength - 1) + "...";
        }
        holder.nameView.setText(nameText);

        // The background is reset on every bind because recycled rows carry over their old look.
        holder.root.setBackgroundResource(R.drawable.item_default_bg);
        HeadPicLoader.getInstance().showHeadPic(holder.avatar, notice.getUid(), notice.getName(), true);
        // The avatar is first drawn from uid and name, and then a fetch of the head picture is
        // requested by uid and cid.
        HeadPicLoader.getInstance().requestHeadPic(notice.getUid(), notice.getCid());

        // The button is re-enabled first because a recycled row may have been disabled by the
        // added or adding state; those branches disable it again.
        holder.addButton.setEnabled(true);

        // Button states: 2 (added) is disabled orange, 3 (failed) is orange and still clickable, 1
        // (adding) shows the spinner, and any other value, including the default 0, gets the green
        // add button.
        if (notice.getBtnState() == NewRecommentNotice.BUTTON_STATE_ADDED) {

            holder.addButton.setText(context.getResources().getString(R.string.has_added));
            holder.addButton.setEnabled(false);
            holder.waitingIcon.setVisibility(View.GONE);
            holder.addButton.setBackgroundResource(R.drawable.btn_orange_selector_bg);

        } else if (notice.getBtnState() == NewRecommentNotice.BUTTON_STATE_FAILED) {

            holder.addButton.setText(context.getResources().getString(R.string.add_fail));
            holder.waitingIcon.setVisibility(View.GONE);
            holder.addButton.setBackgroundResource(R.drawable.btn_orange_selector_bg);
            // The failed state keeps the button enabled with a fresh listener, so the user can
            // click to try the add again for this notice.
            holder.addButton.setOnClickListener(new RecommendAddClickListener(this, notice));

        } else if (notice.getBtnState() == NewRecommentNotice.BUTTON_STATE_ADDING) {

            // The adding state changes only the text, the enabled flag and the spinner, so the
            // background and listener from the row's previous binding stay as they were.
            holder.addButton.setText("");
            holder.addButton.setEnabled(false);
            holder.waitingIcon.setVisibility(View.VISIBLE);

        } else {

            // Only state 0 (not yet added) gets the green button.
            bindAddButton(holder, notice);
        }

        return convertView;
    }

    /**
     * Applies the default add look and binds a new listener to this notice, so a click acts on the
     * row's current notice and not on the one a recycled view last showed.
     */
    private void bindAddButton(final ViewHolder holder, final NewRecommentNotice notice) {
        holder.waitingIcon.setVisibility(View.GONE);
        holder.addButton.setText(context.getResources().getString(R.string.add_button));
        holder.addButton.setBackgroundResource(R.drawable.btn_green_selector_bg);

        holder.addButton.setOnClickListener(new RecommendAddClickListener(this, notice));
    }

    /**
     * Caches each row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        RelativeLayout root;
        ImageView avatar;// 头像
        ImageView waitingIcon;// 进度
        TextView nameView;// 昵称
        TextView reasonView;// 原因
        Button addButton;// 添加

    }
}
