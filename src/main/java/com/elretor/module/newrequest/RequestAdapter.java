/*
 * Binds a list of action messages to the rows of the verification-request list. getView fills a
 * recycled row from one ActionMsg: the type label, time, avatar and name, a description that
 * depends on the type, the message text, and an accept button whose look depends on the operate
 * state. Each bind attaches fresh click listeners that either open a detail screen through
 * openRequestDetail or send an accept while showing the shared waiting view. The owning activity
 * supplies the list through setItems and calls release when the screen is disposed.
 */
package com.elretor.module.newrequest;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.db.entity.ActionMsg;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class RequestAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView typeView;
        public TextView timeView;
        public RelativeLayout msgLayout;
        public ImageView headView;
        public TextView nameView;
        public TextView requestNameView;
        public TextView requestMsgView;
        public Button actionButton;
        /**
         * The button's original text colors, kept so a pending row can restore them after an
         * accepted or refused row has set them to black.
         */
        public ColorStateList actionTextColors;
    }

    private List items = null;
    private LayoutInflater inflater = null;
    /**
     * Package-visible so the click listeners can start activities and show toasts with it.
     */
    Context context = null;
    /**
     * The activity's waiting view; AcceptClickListener makes it visible before sending an accept.
     */
    View waitingView;

    @Override
    public Object getItem(int position) {
        return getRequest(position);
    }
    
    public RequestAdapter(Context context, View waitingView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList();
        this.waitingView = waitingView;
    }
    
    /**
     * Drops the list, inflater, context and waiting view, so the adapter must not be bound to a
     * list view afterwards.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        
        if (inflater != null) {
            inflater = null;
        }
        
        if (context != null) {
            context = null;
        }
        if (waitingView != null) {
            waitingView = null;
        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it show up on the next
     * notifyDataSetChanged.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ActionMsg getRequest(int position) {
        // Returns null for an empty or released list; otherwise an out-of-range position throws
        // from List.get.
        return (items != null && items.size() > 0) ? (ActionMsg) items
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout attributes on the row's root element are not
            // applied as layout params.
            convertView = inflater.inflate(R.layout.new_request_item, null);
            viewHolder.typeView = (TextView) convertView
                    .findViewById(R.id.tv_msg_type);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.msgLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_msg);
            viewHolder.headView = (ImageView) convertView
                    .findViewById(R.id.iv_head);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.actionButton = (Button) convertView
                    .findViewById(R.id.btn_accept_or_refuse);
            viewHolder.actionTextColors = viewHolder.actionButton.getTextColors();
            viewHolder.requestNameView = (TextView) convertView
                    .findViewById(R.id.tv_request_name);
            viewHolder.requestMsgView = (TextView) convertView
                  .findViewById(R.id.tv_request_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ActionMsg request = getRequest(position);

        // A target id of 0 labels the row as an outer request; any other value labels it as a
        // group message.
        if (request.getTargetId() == 0) {
            viewHolder.typeView.setText(context
                    .getString(R.string.outer_request));
        } else {
            viewHolder.typeView
                    .setText(context.getString(R.string.group_msg));
        }
        viewHolder.timeView.setText(AppUtils.formatDateTimeMinute(request
                .getTimestamp()));

        // Types 4 and 7 show the group notice icon and the group name instead of a user avatar.
        if (request.getType() == 4
                || request.getType() == 7) {
            if (TextUtils.isEmpty(request.getGroupName()) == false) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(request.getGroupName());
            } else {
                viewHolder.nameView.setVisibility(View.GONE);
            }            
            viewHolder.headView.setImageResource(R.drawable.qgroup_notice);
        } else {
            UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserInfo(request.getCid(), request.getUid());
            Bitmap bitmap = loadAvatar(request.getUid(), request.getCid());
            String name = "";
            String headerText = "";
            float headerLen = IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
            // Without cached user info the row shows a loading name; the activity rebinds the list
            // when user info or a head picture arrives.
            if (info == null) {
                name = context.getResources().getString(R.string.refresh_loading) + "...";
                
                if (bitmap != null) {
                    // Color.alpha(0x00) evaluates to 0, which is passed as the color argument of
                    // the rounding call.
                    int textColor = Color.alpha(0x00);
                    viewHolder.headView.setImageBitmap(AvatarUtil.roundWithScale(
                            bitmap,
                            CommonConfig.iconRoundCorner,
                             textColor, headerLen, headerLen));
                } else {
                    // Clearing the drawable stops a recycled row from keeping the previous user's
                    // picture.
                    viewHolder.headView.setImageDrawable(null);
                }
            } else {
                // A flag of 1 uses the user's name; otherwise the uid is shown, so uid 1205 gives
                // the name 1205 and the header text 1.
                if (info.getFlag() == 1) {
                    name = info.getName();
                    if (!TextUtils.isEmpty(name))
                        headerText = name.substring(0, 1);
                } else {
                    name = info.getUid() + "";
                    if (!TextUtils.isEmpty(name))
                        headerText = name.substring(0, 1);
                }
                // The header letter and sex are passed along with the cached bitmap, which can be
                // null.
                AvatarUtil.setAvatarImage(info.getSex() == 1, headerText,
                        viewHolder.headView,
                        context,
                        headerLen, headerLen,
                        bitmap, CommonConfig.iconRoundCorner);
            }

            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(name);
        }
        
        // Type 2 falls through to the final branch and gets no description line.
        if (request.getType() == 3) {
            viewHolder.requestNameView.setVisibility(View.VISIBLE);
            viewHolder.requestNameView.setText(context.getResources().getString(
                    R.string.ask_join_group) + request.getGroupName());
        } else if (request.getType() == 1) {
            viewHolder.requestNameView.setVisibility(View.VISIBLE);
            // Reuses the name already set on nameView in this call, so this block must stay after
            // the name block above.
            viewHolder.requestNameView.setText(viewHolder.nameView.getText().toString()
                    + context.getResources().getString(
                            R.string.inivte_join_group));
        } else if (request.getType() == 4) {
            viewHolder.requestNameView.setVisibility(View.VISIBLE);
            viewHolder.requestNameView.setText(context.getResources().getString(
                            R.string.remove_group));
        } else if (request.getType() == 5) {
            viewHolder.requestNameView.setVisibility(View.VISIBLE);
            viewHolder.requestNameView.setText(context.getResources().getString(
                    R.string.other_remove_group)
                    + request.getGroupName());
        } else if (request.getType() == 6) {
            viewHolder.requestNameView.setVisibility(View.VISIBLE);
            viewHolder.requestNameView.setText(context.getResources().getString(
                    R.string.quit_group)
                    + request.getGroupName());
        } else if (request.getType() == 7) {
            viewHolder.requestNameView.setVisibility(View.VISIBLE);
            viewHolder.requestNameView.setText(context.getResources().getString(R.string.dimiss_group));
        } else {
            viewHolder.requestNameView.setVisibility(View.GONE);
        }
        
        // A non-empty message takes priority; only when it is empty do types 7 and 4 show who
        // handled the notice instead.
        if (TextUtils.isEmpty(request.getMsg()) == false) {
            viewHolder.requestMsgView.setVisibility(View.VISIBLE);
            viewHolder.requestMsgView.setText(request.getMsg());
        } else if (request.getType() == 7
                || request.getType() == 4) {
            String name = "";
            UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserInfo(request.getCid(), request.getUid());
            if (info == null) {
                name = context.getResources().getString(R.string.refresh_loading) + "...";
            } else {
                name = info.getName();
            }            

            viewHolder.requestMsgView.setVisibility(View.VISIBLE);
            viewHolder.requestMsgView.setText(context.getResources().getString(R.string.who_deal) + name);
        } else {
            viewHolder.requestMsgView.setVisibility(View.GONE);
        }

        // Only types 1, 2 and 3 get the button, matching the types AcceptClickListener acts on.
        if (request.getType() == 2
                || request.getType() == 3
                || request.getType() == 1) {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            // Operate 1 shows accepted, 0 or 3 shows an enabled accept button, and any other
            // value, such as 2, shows refused.
            if (request.getOperate() == 1) {
                viewHolder.actionButton.setText(context
                        .getString(R.string.has_accept));
                // A transparent background and black text mark the state as final, and the button
                // is disabled so no accept is sent.
                viewHolder.actionButton.setBackgroundColor(0);
                viewHolder.actionButton.setTextColor(Color.BLACK);
                viewHolder.actionButton.setEnabled(false);
            } else if (request.getOperate() == 3
                    || request.getOperate() == 0) {
                viewHolder.actionButton.setText(context
                        .getString(R.string.accept));
                viewHolder.actionButton
                        .setBackgroundResource(R.drawable.btn_selector_bg);
                viewHolder.actionButton.setTextColor(viewHolder.actionTextColors);
                viewHolder.actionButton.setEnabled(true);
            } else {
                viewHolder.actionButton.setText(context
                        .getString(R.string.has_refused));
                viewHolder.actionButton.setBackgroundColor(0);
                viewHolder.actionButton.setTextColor(Color.BLACK);
                viewHolder.actionButton.setEnabled(false);
            }
        } else {
            viewHolder.actionButton.setVisibility(View.GONE);
        }
        
        // New listeners are made on every bind, because a recycled row would otherwise act on the
        // request it showed before.
        viewHolder.msgLayout.setOnClickListener(new ItemClickListener(this, request));
        viewHolder.actionButton.setOnClickListener(new AcceptClickListener(this, request));
        return convertView;
    }

    /**
     * Looks up the cached picture by uid only; cid does not affect the result.
     */
    private Bitmap loadAvatar(final int uid,
                              final int cid) {
        return HeadPicLoader.getInstance().getCachedHeadPic(uid);
    }

    /**
     * Every screen receives cid and uid. The extra keys here must match those read by the target
     * activity, such as vertifymsg and targetid in NewRequestQGroupDetailActivity. Types without a
     * case, including 4 and 7, open nothing.
     */
    void openRequestDetail(ActionMsg request) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", request.getCid());
        bundle.putInt("uid", request.getUid());
        switch (request.getType()) {
        case 3:
            bundle.putString("name", request.getGroupName());
            bundle.putString("vertifymsg", request.getMsg());
            bundle.putInt("groupSessionId", request.getGroupSessionId());
            bundle.putInt("targetid", request.getTargetId());
            bundle.putInt("operate", request.getOperate());
            bundle.putInt("type", request.getType());
            
            intent.putExtras(bundle);
            intent.setClass(context, NewRequestQGroupDetailActivity.class);
            context.startActivity(intent);
            break;
        case 2:
            // An accepted type 2 request opens the contact's details; a pending or refused one
            // opens the request screen with its message and state.
            if (request.getOperate() == 1) {
                intent.putExtras(bundle);
                intent.setClass(context, ContactDetailActivity.class);
                context.startActivity(intent);
            } else {
                bundle.putString("vertifymsg", request.getMsg());
                bundle.putInt("type", request.getType());
                bundle.putInt("operate", request.getOperate());
                
                intent.putExtras(bundle);
                intent.setClass(context, NewRequestOuterContactInfoActivity.class);
                context.startActivity(intent);
            }
            break;
        case 1:
            
            bundle.putString("name", request.getGroupName());
            bundle.putString("vertifymsg", request.getMsg());
            bundle.putInt("groupSessionId", request.getGroupSessionId());
            bundle.putInt("targetid", request.getTargetId());
            bundle.putInt("operate", request.getOperate());
            bundle.putInt("type", request.getType());
            
            intent.putExtras(bundle);
            intent.setClass(context, NewRequestQGroupDetailActivity.class);
            context.startActivity(intent);
            break;
        case 5:
            intent.putExtras(bundle);
            intent.setClass(context, ContactDetailActivity.class);
            context.startActivity(intent);
            break;
        case 6:
            intent.putExtras(bundle);
            intent.setClass(context, ContactDetailActivity.class);
            context.startActivity(intent);
            break;
        }       
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        View headView = view.findViewById(R.id.iv_head);
        headView.destroyDrawingCache();
    }

}
