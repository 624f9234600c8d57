/*
 * Backs a list of WorkRingRecentItem rows. It keeps its own copy of the items plus a map keyed by
 * rid, and getView renders each row from the item's fields together with user, group and session
 * names that it looks up through IMOApp at draw time. Because names and avatars come from those
 * lookups, the constructor binds onGetUsersInfo to a registry callback, which redraws the list on
 * the UI thread when user info arrives. getView fills the title, time, avatar, direction icon,
 * unread marker and a summary line whose form depends on chat type, item type and meeting status.
 */
package com.elretor.module.dialogue.recent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.QGroupUserInfoInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工作圈最近联系列表
 */
public class RecentWorkRingAdapter extends BaseAdapter {

    /**
     * The adapter's own ArrayList, created in the constructor and only cleared and refilled
     * afterwards, so it is never null after construction.
     */
    private List items;
    Context context;
    /**
     * Maps rid to item and is rebuilt whenever the list is replaced. When two items share a rid,
     * the later one wins here while the list keeps both.
     */
    private Map itemMap;
    /**
     * These three formatters are static, so every adapter instance shares them. The kk pattern
     * gives hours 1 to 24, so midnight shows as 24:xx. This one formats only the time shown in a
     * scheduled meeting's label, and the other two feed bindTime.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "MM-dd kk:mm", Locale.getDefault());
    /** 当前消息日期：yyyy-MM-dd */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
    /** 当前消息时间：kk:mm */
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(
            "kk:mm", Locale.getDefault());

    /**
     * Cached in the row view's tag so that a recycled row skips the findViewById calls.
     */
    private class ViewHolder {
        public ImageView headerImage;
        public ImageView directionImage;
        public TextView fromText;
        public TextView timeText;
        public TextView titleText;
        public TextView countText;
    }

    @Override
    public Object getItem(int position) {
        return getRecentItem(position);
    }

    /**
     * Copies the caller's list, so later changes to that list do not show until updateItems is
     * called. A null or empty argument leaves the adapter empty. Every instance registers itself
     * with delegate69.
     */
    public RecentWorkRingAdapter(Context context, List items) {
        super();
        this.items = new ArrayList();
        this.context = context;
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        itemMap = new HashMap();

        if (items != null) {
            // Builds the rid map from the same items that were just copied.
            for (WorkRingRecentItem item : (List<WorkRingRecentItem>) items) {
                itemMap.put(item.getRid(), item);
            }
        }

        // 回调按方法名查找
        DelegateRegistry.getInstance().delegate69.bind(this, "onGetUsersInfo");
    }

    /**
     * A null argument is ignored and the current rows stay. An empty list clears both the rows and
     * the map. The map is rebuilt from the new list before the redraw is requested.
     */
    public void updateItems(List items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            itemMap.clear();

            for (WorkRingRecentItem item : (List<WorkRingRecentItem>) this.items) {
                itemMap.put(item.getRid(), item);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A getItem or getRecentItem index outside 0 to getCount minus one throws from the list.
        return (items != null) ? items.size() : 0;
    }

    public WorkRingRecentItem getRecentItem(int pos) {
        return (items != null) ? (WorkRingRecentItem) items.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id points to a different item after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the row's root element
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.recent_workring_tab_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headerImage = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.directionImage = (ImageView) convertView.findViewById(R.id.iv_direction);
            viewHolder.fromText = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_wr_title);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkRingRecentItem item = getRecentItem(position);
        bindAvatar(item, viewHolder);
        // String concatenation turns a null title into the text "null". For chat types 1, 2 and 3
        // with item type 1, the title may be replaced further down.
        viewHolder.titleText.setText("" + item.getWorkringTitle());
        bindTime(item, viewHolder);

        // The count marker shows only when the summary is non-empty, the last message status is 1
        // and the last speaker is not the current user. For example, the user's own last message
        // with status 1 keeps it hidden.
        if (!TextUtils.isEmpty(item.getSummary()) && item.getLastMsgStatus() == 1
                && item.getLastSpokersUid() != NetworkConstants.myUid)
            viewHolder.countText.setVisibility(View.VISIBLE);
        else
            viewHolder.countText.setVisibility(View.GONE);

        // A missing flag of 1 turns the title red, and for incoming rows it also picks the missed
        // variant of the direction icon.
        if (item.getIsMissing() == 1) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.default_text_color_light));
        }

        String from = "";
        // Direction 1 counts as incoming. Any other value takes the outgoing label and icon.
        if (item.getDirection() == 1) {
            from = "来自";
            if (item.getIsMissing() == 1) {
                viewHolder.directionImage.setImageResource(R.drawable.wr_direction_in_missied);
            } else {
                viewHolder.directionImage.setImageResource(R.drawable.wr_direction_in_normal);
            }
        } else {
            from = "发于";
            viewHolder.directionImage.setImageResource(R.drawable.wr_direction_out);
        }

        // uname stays empty when no user info is found, and that empty name then reaches the title
        // and fromUser.
        UserBaseInfo baseInfo = IMOApp.getInstance().getUserManager().getUserInfo(item.getSenderCid(), item.getSenderUid());
        String uname = "";
        if (baseInfo != null) {
            uname = baseInfo.getName();
        } else {
            AppLog.debug("RecentWorkRingAdapter", "uname 没取到");
        }

        // fromUser is three spaces followed by the sender's name, or by the self label when the
        // sender is the current user.
        String fromUser = "   " + (item.getSenderUid() != NetworkConstants.myUid ? uname : "你");
        String workRingName = context.getString(R.string.txt_work_ring);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Chat type 1 sets only the title and from text, and only for item type 1. Type 2 draws
        // the summary with group names and type 3 with session names. Any other chat type leaves
        // the from text as the row last had it.
        switch (item.getChatType()) {
            case 1:
                if (item.getType() == 1) {
                    viewHolder.titleText.setText("" + uname);
                    viewHolder.fromText.setText(workRingName);
                }
                break;
            case 2:
                if (item.getType() == 1) {
                    if (item.getDirection() == 1) {
                        viewHolder.titleText.setText("" + uname);
                    } else {
                        if (item.getReceiversUid() != null) {
                            String receiverUnames = "";
                            int i = 0;
                            // The loop stops once six receivers have been counted, and receivers
                            // with empty names count too. The names are joined with commas, so
                            // names A, empty, B give "A,B".
                            for (int receiverUid : (List<Integer>) item.getReceiversUid()) {
                                if (i > 5)
                                    break;
                                String receiverUname = IMOApp.getInstance().getUserManager().getUserName(receiverUid);
                                if (!TextUtils.isEmpty(receiverUname))
                                    receiverUnames += receiverUname + ",";
                                i++;
                            }
                            // Strips the trailing comma. If no receiver had a name, the title is
                            // set to an empty string.
                            if (receiverUnames.endsWith(","))
                                receiverUnames = receiverUnames.substring(0, receiverUnames.length() - 1);
                            viewHolder.titleText.setText(receiverUnames);
                        }
                    }
                    spannableBuilder.append(workRingName);
                } else {
                    // Every ']' is removed from the resource text, then a status suffix and one
                    // closing ']' are added. Status 2 puts the formatted timestamp into the
                    // suffix. Any other status keeps the resource text as it is.
                    String workMeeting = context.getString(R.string.txt_work_meeting);
                    if (item.getWmStatus() == 0) {
                        workMeeting = workMeeting.replace("]", "") + "-进行中]";
                    } else if (item.getWmStatus() == 1) {
                        workMeeting = workMeeting.replace("]", "") + "已结束]";
                    } else if (item.getWmStatus() == 2) {
                        workMeeting = workMeeting.replace("]", "") + "预约 " + dateTimeFormat.format(new Date(item.getTimestamp())) + "]";
                    }

                    // A mention of the current user overrides the whole label, but only when the
                    // special type is 1, the status is 1 and the meeting status is 0.
                    if (item.getLastMsgSpecialType() == 1 && item.getLastMsgStatus() == 1 && item.getWmStatus() == 0) {
                        workMeeting = "[有人@我]";
                    }

                    SpannableString workSpanMeeting = new SpannableString(workMeeting);
                    // The colour follows the same order of precedence: the mention first, then
                    // meeting status 0, 1 or 2. Any other status gets no colour span.
                    if (item.getLastMsgSpecialType() == 1 && item.getLastMsgStatus() == 1 && item.getWmStatus() == 0) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.workring_at_txt_color)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (item.getWmStatus() == 0) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.titlebar_bg_color)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (item.getWmStatus() == 1) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.default_text_color_gray)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (item.getWmStatus() == 2) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.workring_bg_color)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannableBuilder.append(workSpanMeeting);
                }
                String spanString = "";

                // A non-null summary is prefixed with the last speaker's show name and ": ",
                // unless the current user spoke last.
                if (item.getSummary() != null) {
                    if (item.getLastSpokersUid() == NetworkConstants.myUid) {
                        spanString = item.getSummary();
                    } else {
                        spanString = IMOApp.getInstance().getUserManager().getShowName(item.getLastSpokersUid()) + ": " + item.getSummary();
                    }
                }

                // An empty or null summary is replaced by the sender, the from label and the group
                // name. Incoming rows put "-" before the label and others put it after, so with
                // label L, sender A and group G the result reads "   A-LG" or "   AL-G".
                if (item.getDirection() == 1) {
                    if (TextUtils.isEmpty(item.getSummary())) {
                        spanString = fromUser + "-" + from + IMOApp.getInstance().getQGroupManager().getGroupName(item.getChatId());
                    }
                    SpannableString workSpanSum = new SpannableString(spanString);
                    spannableBuilder.append(workSpanSum);
                    // The from text is the type or meeting label followed by the summary, built in
                    // one SpannableStringBuilder so the label keeps its colour span.
                    viewHolder.fromText.setText(spannableBuilder);

                } else {
                    if (TextUtils.isEmpty(item.getSummary())) {
                        spanString = fromUser + from + "-" + IMOApp.getInstance().getQGroupManager().getGroupName(item.getChatId());
                    }
                    SpannableString workSpanSum = new SpannableString(spanString);
                    spannableBuilder.append(workSpanSum);
                    viewHolder.fromText.setText(spannableBuilder);
                }
                break;
            // Same composition as chat type 2, except that the fallback summary names the session
            // through SessionManager instead of the group.
            case 3:
                if (item.getType() == 1) {
                    if (item.getDirection() == 1) {
                        viewHolder.titleText.setText("" + uname);
                    } else {
                        if (item.getReceiversUid() != null) {
                            String receiverUnames = "";
                            int i = 0;
                            for (int receiverUid : (List<Integer>) item.getReceiversUid()) {
                                if (i > 5)
                                    break;
                                String receiverUname = IMOApp.getInstance().getUserManager().getUserName(receiverUid);
                                if (!TextUtils.isEmpty(receiverUname))
                                    receiverUnames += receiverUname + ",";
                                i++;
                            }
                            if (receiverUnames.endsWith(","))
                                receiverUnames = receiverUnames.substring(0, receiverUnames.length() - 1);
                            viewHolder.titleText.setText(receiverUnames);
                        }
                    }
                    spannableBuilder.append(workRingName);
                } else {
                    String workMeeting = context.getString(R.string.txt_work_meeting);
                    if (item.getWmStatus() == 0) {
                        workMeeting = workMeeting.replace("]", "") + "-进行中]";
                    } else if (item.getWmStatus() == 1) {
                        workMeeting = workMeeting.replace("]", "") + "已结束]";
                    } else if (item.getWmStatus() == 2) {
                        workMeeting = workMeeting.replace("]", "") + "预约 " + dateTimeFormat.format(new Date(item.getTimestamp())) + "]";
                    }

                    if (item.getLastMsgSpecialType() == 1 && item.getLastMsgStatus() == 1 && item.getWmStatus() == 0) {
                        workMeeting = "[有人@我]";
                    }

                    SpannableString workSpanMeeting = new SpannableString(workMeeting);
                    if (item.getLastMsgSpecialType() == 1 && item.getLastMsgStatus() == 1 && item.getWmStatus() == 0) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                        context.getResources().getColor(R.color.workring_at_txt_color)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (item.getWmStatus() == 0) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                        context.getResources().getColor(R.color.titlebar_bg_color)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (item.getWmStatus() == 1) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                        context.getResources().getColor(R.color.default_text_color_gray)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (item.getWmStatus() == 2) {
                        workSpanMeeting.setSpan(new ForegroundColorSpan(
                                        context.getResources().getColor(R.color.workring_bg_color)),
                                0, workMeeting.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spannableBuilder.append(workSpanMeeting);
                }
                String spanStringSg = "";
                if (item.getSummary() != null) {
                    if (item.getLastSpokersUid() == NetworkConstants.myUid) {
                        spanStringSg = item.getSummary();
                    } else {
                        spanStringSg = IMOApp.getInstance().getUserManager().getShowName(item.getLastSpokersUid()) + ": " + item.getSummary();
                    }
                }

                if (item.getDirection() == 1) {
                    if (TextUtils.isEmpty(item.getSummary())) {
                        // Same ordering rule as the group case: for incoming rows the "-" comes
                        // before the from label.
                        spanStringSg = fromUser + "-" + from + IMOApp.getInstance().getSessionManager().getSessionName(item.getChatId());
                    }
                    SpannableString workSpanSum = new SpannableString(spanStringSg);
                    spannableBuilder.append(workSpanSum);
                    viewHolder.fromText.setText(spannableBuilder);

                } else {
                    if (TextUtils.isEmpty(item.getSummary())) {
                        spanStringSg = fromUser + from + "-" + IMOApp.getInstance().getSessionManager().getSessionName(item.getChatId());
                    }
                    SpannableString workSpanSum = new SpannableString(spanStringSg);
                    spannableBuilder.append(workSpanSum);
                    viewHolder.fromText.setText(spannableBuilder);
                }
                break;
        }
        if (item.getSummary() != null) {
        }
        return convertView;
    }

    /**
     * Turns the millisecond timestamp into a date string and an hour-minute string separately and
     * lets AppUtils.formatDisplayDate choose what to display. A null result would show as "null"
     * through the concatenation.
     */
    private void bindTime(WorkRingRecentItem recentItem, ViewHolder viewHolder) {
        long time = recentItem.getTimestamp();
        Date dt = new Date(time);
        String dateStr = dateFormat.format(dt);
        String timeStamp = hourMinuteFormat.format(dt);

        String showDateTime = AppUtils.formatDisplayDate(dateStr, timeStamp);

        viewHolder.timeText.setText("" + showDateTime);
    }

    /**
     * A null bitmap clears the ImageView, so a recycled row shows no earlier avatar.
     */
    private void bindAvatar(WorkRingRecentItem item, ViewHolder viewHolder) {
        // The avatar is looked up by the sender's uid and cid, not by the receivers'.
        Bitmap headerImg = loadAvatar(item.getSenderUid(), item.getSenderCid());
        if (headerImg != null) {
            AvatarUtil.setFaceBitmap(viewHolder.headerImage, headerImg, 1, -3487030);
        } else {
            viewHolder.headerImage.setImageDrawable(null);
        }
    }

    /**
     * Without user info, sex stays 1 and name stays null when HeadPicLoader is called. The boolean
     * passed is true exactly when sex is 1.
     */
    private Bitmap loadAvatar(int uid, int cid) {
        int sex = 1;
        String name = null;
        UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserInfo(cid, uid);
        if (user != null) {
            sex = user.getSex();
            name = user.getName();
        }
        return HeadPicLoader.getInstance().loadBitmap(uid, context, name, sex == 1);
    }

    /**
     * Its name must match the string bound in the constructor. The redraw is posted with
     * runOnUiThread because adapter changes must happen on the UI thread, which means context must
     * be an Activity or the cast fails.
     */
    public void onGetUsersInfo(QGroupUserInfoInPacket info) {
        AppLog.debug("RecentWorkRingAdapter", "-----------------onGetUsersInfo()--------------------");
        ((Activity) context).runOnUiThread(new UsersInfoRefreshTask(this));
    }

}
