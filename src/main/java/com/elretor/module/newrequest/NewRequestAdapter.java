/*
 * List adapter for friend and group request notices. refresh swaps in the caller's list and
 * redraws. getView chooses the row label, head image, name, summary line and accept button from
 * the message's type and operate codes, and looks up users through the app's user manager. Tapping
 * a row opens a detail screen chosen by type. Tapping accept shows the waiting view and sends the
 * matching acceptance through the request manager. dispose clears and nulls the list, so no row
 * may be drawn afterwards.
 */
package com.elretor.module.newrequest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConst;
import com.elretor.db.entity.ActionMsg;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewRequestAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * The list starts empty. refresh replaces it with the caller's list by reference.
     */
    private List<ActionMsg> actionMsgList = null;
    private LayoutInflater inflater = null;
    private Context mContext = null;
    /**
     * Shown when an accept request is sent; this class never hides it again.
     */
    private View waittingRefresh;

    public NewRequestAdapter(Context context, View view) {
        this.inflater = LayoutInflater.from(context);
        mContext = context;
        actionMsgList = new ArrayList<ActionMsg>();
        waittingRefresh = view;
    }

    /**
     * After dispose, getCount would dereference a null list, so the adapter must not be bound to a
     * list view any more.
     */
    public void dispose() {

        if (actionMsgList != null) {
            // clear() empties the list passed to refresh, which the caller may still hold.
            actionMsgList.clear();
            actionMsgList = null;
        }
        if (inflater != null) {
            inflater = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (waittingRefresh != null) {
            waittingRefresh = null;
        }
    }

    /**
     * The list must be non-null, because getCount reads its size directly.
     */
    public void refresh(List<ActionMsg> actionMsg) {
        this.actionMsgList = actionMsg;
        notifyDataSetChanged();
    }

    public int getCount() {
        return actionMsgList.size();
    }

    public ActionMsg getItem(int position) {
        // Returns null for an empty list. getView dereferences the result, which is only reached
        // for positions below getCount.
        return (actionMsgList != null && actionMsgList.size() > 0) ? actionMsgList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder kept
        // in their tag.
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = inflater.inflate(R.layout.new_request_item, null);
            viewHolder.msgType = (TextView) contentView.findViewById(R.id.tv_msg_type);
            viewHolder.msgTime = (TextView) contentView.findViewById(R.id.tv_time);
            viewHolder.msgItem = (RelativeLayout) contentView.findViewById(R.id.rl_msg);
            viewHolder.head = (ImageView) contentView.findViewById(R.id.iv_head);
            viewHolder.name = (TextView) contentView.findViewById(R.id.tv_name);
            viewHolder.operateBtn = (Button) contentView.findViewById(R.id.btn_accept_or_refuse);
            viewHolder.buildNameInfo = (TextView) contentView.findViewById(R.id.tv_request_name);
            viewHolder.msgInfo = (TextView) contentView.findViewById(R.id.tv_request_msg);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        final ActionMsg mActionMsg = getItem(position);

        // A targetid of 0 marks an outer request. Any other value labels the row as a group
        // message.
        if (mActionMsg.getTargetid() == 0) {
            viewHolder.msgType.setText(mContext.getString(R.string.outer_request));
        } else {
            viewHolder.msgType.setText(mContext.getString(R.string.group_msg));
        }
        // The timestamp is formatted without seconds.
        viewHolder.msgTime.setText(Functions.getFullTimeNoSecond(mActionMsg.getTimestamp()));

        // Types 4 and 7 show the group name and the fixed group-notice icon instead of a user.
        if (mActionMsg.getType() == 4 || mActionMsg.getType() == 7) {
            // 被踢出Q群和解散Q群，显示群名和群通知头像
            if (!TextUtils.isEmpty(mActionMsg.getGroupName())) {
                viewHolder.name.setVisibility(View.VISIBLE);
                viewHolder.name.setText(mActionMsg.getGroupName());
            } else {
                // The name view is hidden for an empty group name, because a recycled row would
                // otherwise keep the earlier name.
                viewHolder.name.setVisibility(View.GONE);
            }
            viewHolder.head.setImageResource(R.drawable.qgroup_notice);
        } else {
            // Every other type looks up the sender by cid and uid. The cached head bitmap, looked
            // up by uid, is used whether or not the user is loaded.
            UserBaseInfo userInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(mActionMsg.getCid(),
                    mActionMsg.getUid());
            String name = "";
            Bitmap bitmap = getUserHeadPic(mActionMsg.getUid(), mActionMsg.getCid());
            float width = IMOApp.getApp().getResources()
                    .getDimension(R.dimen.titlebar_face_height);
            if (userInfo == null) {
                // 有缓存头像，则设置成缓存头像，否则设置成正在加载更新
                name = mContext.getResources().getString(R.string.refresh_loading) + "...";
                // While the user is not loaded, the head shows a cached bitmap if one exists;
                // otherwise the image is cleared.
                if (bitmap != null) {//有头像
                    // Color.alpha(0) takes the alpha byte of 0, which gives 0, a fully transparent
                    // border colour.
                    int borderColor = Color.alpha(0);//产生空的颜色
                    viewHolder.head.setImageBitmap(ImageUtil.generalCornerBitmapByBitmap(bitmap,
                            CommonConst.icon_roundCorner, borderColor, width, width));
                } else {
                    viewHolder.head.setImageDrawable(null);
                }
            } else {
                String firstName = "";//获取姓名的第一个字用来显示无头像时用户的头像
                // Flag 1 shows the user's name. Otherwise the uid is shown, so uid 1234 displays
                // "1234" with the initial "1".
                if (userInfo.getFlag() == 1) {
                    name = userInfo.getName();
                    if (!TextUtils.isEmpty(name)) {
                        firstName = name.substring(0, 1);
                    }
                } else {
                    name = userInfo.getUid() + "";
                    if (!TextUtils.isEmpty(name)) {
                        firstName = name.substring(0, 1);
                    }
                }
                // Sex 1 selects the boy placeholder. The cached bitmap, possibly null, is passed
                // along with the initial.
                ImageUtil.setHeadImg(userInfo.getSex() == 1, firstName, viewHolder.head, mContext, width, width,
                        bitmap, CommonConst.icon_roundCorner);
            }
            // Made visible for these types because a recycled type 4 or 7 row may have left the
            // view gone.
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.name.setText(name);
        }

        // type == 3
        // 接受别的n用户加入Q群
        // type == 1
        // 接受Q群主邀请加入Q群
        // type == 4
        // 被踢出Q群
        // type == 7
        // 解散Q群
        if (mActionMsg.getType() == 3) {
            // Type 3 appends the group name to the ask-to-join text.
            viewHolder.buildNameInfo.setVisibility(View.VISIBLE);
            viewHolder.buildNameInfo.setText(mContext.getResources().getString(
                    R.string.ask_join_group)
                    + mActionMsg.getGroupName());
        } else if (mActionMsg.getType() == 1) {
            viewHolder.buildNameInfo.setVisibility(View.VISIBLE);
            // Type 1 reads the name view, so this must run after the name block above. For a user
            // not yet loaded, it picks up the loading text.
            viewHolder.buildNameInfo.setText(viewHolder.name.getText().toString()
                    + mContext.getResources().getString(R.string.inivte_join_group));
        } else if (mActionMsg.getType() == 4) {
            viewHolder.buildNameInfo.setVisibility(View.VISIBLE);
            viewHolder.buildNameInfo.setText(mContext.getResources().getString(
                    R.string.remove_group));
        } else if (mActionMsg.getType() == 5) {
            // Types 5 and 6 append the group name to their text, and types 4 and 7 use fixed
            // texts. Every type not listed hides the line.
            viewHolder.buildNameInfo.setVisibility(View.VISIBLE);
            viewHolder.buildNameInfo.setText(mContext.getResources().getString(
                    R.string.other_remove_group)
                    + mActionMsg.getGroupName());
        } else if (mActionMsg.getType() == 6) {
            viewHolder.buildNameInfo.setVisibility(View.VISIBLE);
            viewHolder.buildNameInfo.setText(mContext.getResources().getString(
                    R.string.quit_group)
                    + mActionMsg.getGroupName());
        } else if (mActionMsg.getType() == 7) {
            viewHolder.buildNameInfo.setVisibility(View.VISIBLE);
            viewHolder.buildNameInfo.setText(mContext.getResources().getString(
                    R.string.dimiss_group));
        } else {
            viewHolder.buildNameInfo.setVisibility(View.GONE);
        }

        // A non-empty verify message takes priority. Without one, types 4 and 7 show who handled
        // the request, and all other types hide the line.
        if (!TextUtils.isEmpty(mActionMsg.getMsg())) {
            viewHolder.msgInfo.setVisibility(View.VISIBLE);
            viewHolder.msgInfo.setText(mActionMsg.getMsg());
        } else {// 如果没有验证信息，则显示处理者
            if (mActionMsg.getType() == 7 || mActionMsg.getType() == 4) { // 当为解散Q
                // 或者被踢出Q群时， 显示
                UserBaseInfo userInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(mActionMsg.getCid(),
                        mActionMsg.getUid());
                String name = "";
                if (userInfo == null) {
                    name = mContext.getResources().getString(R.string.refresh_loading) + "...";
                } else {
                    // Unlike the row name above, this uses getName whatever the flag is, with no
                    // uid fallback.
                    name = userInfo.getName();
                }
                viewHolder.msgInfo.setVisibility(View.VISIBLE);
                viewHolder.msgInfo.setText(mContext.getResources().getString(R.string.who_deal) + name);
            } else {
                viewHolder.msgInfo.setVisibility(View.GONE);
            }
        }

        // Only types 1, 2 and 3 get the button. Its label follows the operate code: 1 shows
        // accepted and is disabled, 0 or 3 offers accept and is enabled, and any other value shows
        // refused.
        if (mActionMsg.getType() == 2 || mActionMsg.getType() == 3 || mActionMsg.getType() == 1) {
            viewHolder.operateBtn.setVisibility(View.VISIBLE);
            // 1代表已经接受
            // 0或3可以接受
            // 其他代表拒绝
            if (mActionMsg.getOperate() == 1) {
                viewHolder.operateBtn.setText(mContext.getString(R.string.has_accept));
                viewHolder.operateBtn.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.operateBtn.setTextColor(Color.BLACK);
                // Disabled so that a request already handled cannot be sent again from this row.
                viewHolder.operateBtn.setEnabled(false);
            } else if (mActionMsg.getOperate() == 3) {
                viewHolder.operateBtn.setText(mContext.getString(R.string.accept));
                viewHolder.operateBtn.setBackgroundResource(R.drawable.btn_selector_bg);
                viewHolder.operateBtn.setEnabled(true);
            } else if (mActionMsg.getOperate() == 0) {
                viewHolder.operateBtn.setText(mContext.getString(R.string.accept));
                viewHolder.operateBtn.setBackgroundResource(R.drawable.btn_selector_bg);
                viewHolder.operateBtn.setEnabled(true);
            } else {
                viewHolder.operateBtn.setText(mContext.getString(R.string.has_refused));
                viewHolder.operateBtn.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.operateBtn.setTextColor(Color.BLACK);
                viewHolder.operateBtn.setEnabled(false);
            }
        } else {
            viewHolder.operateBtn.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so a click acts on the message bound now and
        // not the one the recycled view first held.
        viewHolder.msgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanuchActivity(mActionMsg);
            }
        });

        viewHolder.operateBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a network only a toast appears, and the waiting view stays hidden.
                if (!ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp())) {
                    ToastUtil.designToast(mContext, "出错了", "当前网络不佳", 0, false);
                } else {
                    // The waiting view is shown before the request is sent.
                    waittingRefresh.setVisibility(View.VISIBLE);

                    switch (mActionMsg.getType()) {
                    // Type 1 sends only the target id, type 2 sends cid and uid, and type 3 sends
                    // cid, uid and target id.
                    case 1: {
                        IMOApp.getApp().getNewRequestContactorManager()
                                .sendAcceptInivteJoinQgroup(mActionMsg.getTargetid());
                        break;
                    }
                    case 2: {
                        IMOApp.getApp().getNewRequestContactorManager()
                                .sendAcceptInviteContactor(mActionMsg.getCid(), mActionMsg.getUid());
                        break;
                    }
                    case 3: {
                        IMOApp.getApp().getNewRequestContactorManager()
                                .sendAcceptAskJoinQgroup(mActionMsg.getCid(), mActionMsg.getUid(), mActionMsg.getTargetid());
                        break;
                    }
                    }
                }
            }
        });
        return contentView;
    }

    private Bitmap getUserHeadPic(int uid, int cid) {
        // Looks up the head bitmap in the shared loader by uid.
        return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
    }

    // 通知启动哪个界面，按类型启动不同的界面。
    /*
     * 1表示邀请加入Q群 3表示： 申请加入Q群
     */
    private void lanuchActivity(final ActionMsg mActionMsg) {
        // Every type gets cid and uid in the bundle. Types 1 and 3 add the group details and open
        // the group-request detail screen. Type 2 opens the contact detail when operate is 1, and
        // otherwise the outer-contact request screen. Types 5 and 6 open the contact detail. Any
        // other type starts nothing.
        Intent mIntent = new Intent();
        Bundle mbundle = new Bundle();
        mbundle.putInt("cid", mActionMsg.getCid());
        mbundle.putInt("uid", mActionMsg.getUid());
        switch (mActionMsg.getType()) {
        case 1: {
            mbundle.putString("name", mActionMsg.getGroupName());
            mbundle.putString("vertifymsg", mActionMsg.getMsg());
            mbundle.putInt("groupSessionId", mActionMsg.getGroupsessionid());
            mbundle.putInt("targetid", mActionMsg.getTargetid());
            mbundle.putInt("operate", mActionMsg.getOperate());
            mbundle.putInt("type", mActionMsg.getType());

            mIntent.putExtras(mbundle);
            mIntent.setClass(mContext, NewRequestQGroupDetailActivity.class);
            mContext.startActivity(mIntent);
            break;
        }
        case 2:
            // Operate 1 is the state the button labels as accepted, so the contact's details are
            // shown instead of the pending request.
            if (mActionMsg.getOperate() == 1) {
                mIntent.putExtras(mbundle);
                mIntent.setClass(mContext, ContactDetailActivity.class);
                mContext.startActivity(mIntent);
            } else {
                mbundle.putString("vertifymsg", mActionMsg.getMsg());
                mbundle.putInt("type", mActionMsg.getType());
                mbundle.putInt("operate", mActionMsg.getOperate());
                mIntent.putExtras(mbundle);
                mIntent.setClass(mContext, NewRequestOuterContactInfoActivity.class);
                mContext.startActivity(mIntent);
            }
            break;
        case 3: {
            mbundle.putString("name", mActionMsg.getGroupName());
            mbundle.putString("vertifymsg", mActionMsg.getMsg());
            mbundle.putInt("groupSessionId", mActionMsg.getGroupsessionid());
            mbundle.putInt("targetid", mActionMsg.getTargetid());
            mbundle.putInt("operate", mActionMsg.getOperate());
            mbundle.putInt("type", mActionMsg.getType());

            mIntent.putExtras(mbundle);
            mIntent.setClass(mContext, NewRequestQGroupDetailActivity.class);
            mContext.startActivity(mIntent);
            break;
        }
        case 5: {
            mIntent.putExtras(mbundle);
            mIntent.setClass(mContext, ContactDetailActivity.class);
            mContext.startActivity(mIntent);
            break;
        }
        case 6: {
            mIntent.putExtras(mbundle);
            mIntent.setClass(mContext, ContactDetailActivity.class);
            mContext.startActivity(mIntent);
            break;
        }
        }
    }

    class ViewHolder {
        public TextView msgType;
        public TextView msgTime;
        public RelativeLayout msgItem;
        public ImageView head;
        public TextView name;
        public TextView msgInfo;
        public Button operateBtn;
        public TextView buildNameInfo;
    }

    /**
     * The list calls this as a row is moved to the scrap heap for reuse, and it drops the head
     * image's drawing cache. It only runs when this adapter is set as the list's recycler
     * listener.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ((ImageView) view.findViewById(R.id.iv_head)).destroyDrawingCache();
    }
}
