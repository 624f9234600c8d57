/*
 * List adapter for the invite-from-contacts screen. Rows are TreeNodes that are either letter
 * labels or contacts, and each contact row shows an avatar, a name and an invite control. Per-user
 * FriendState objects sit in a map keyed by the uid as a decimal string. They are filled by
 * addFriendStates, by InviteButtonClickListener on tap, and by results that InviteResultCallback
 * posts through the adapter's Handler. A state's count picks the row look, and its active flag
 * overlays a waiting image. Callers must call notifyDataSetChanged after setItems or any state
 * change.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.friend.bean.FriendState;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.orgtree.ContactNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNode.NodeType;
import com.elretor.task.IntPair;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter {
    Context context;
    /**
     * Maps a uid string such as "42" to its FriendState. The button listener and the result
     * runnables read and update it directly.
     */
    Map friendStates;
    /**
     * Built without a looper argument, so it uses the looper of the thread that creates the
     * adapter, and posted results run there.
     */
    Handler handler;
    /**
     * Owned list of TreeNodes; setItems copies entries in rather than keeping the caller's list.
     */
    private List items;

    /**
     * Caches one contact row's views for recycled rows; label rows get no holder.
     */
    class ContactViewHolder {
        ImageView avatar;
        ImageView waitingImage;
        TextView nameText;
        TextView stateText;
        TextView inviteStateText;
        Button inviteButton;

        ContactViewHolder() {
        }
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ContactsAdapter(Context context) {
        this.items = new ArrayList();
        this.friendStates = new HashMap();
        this.handler = new Handler();
        this.context = context;
    }

    /**
     * Replaces the contents without notifying the list view.
     */
    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
    }

    public int getCount() {
        return this.items.size();
    }

    public TreeNode getItemAt(int position) {
        return (TreeNode) this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Only view type 1, meaning non-label rows, can be clicked.
     */
    public boolean isEnabled(int position) {
        return 1 == getItemViewType(position);
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Labels are type 0 and every other node type is 1, matching the two types from
     * getViewTypeCount so recycled views keep the matching layout.
     */
    public int getItemViewType(int position) {
        return ((TreeNode) this.items.get(position)).getType() == NodeType.eLabel ? 0 : 1;
    }

    /**
     * Merges into the existing map, later entries overwrite same keys, and a null map is ignored.
     */
    public void addFriendStates(Map map) {
        if (map != null) {
            this.friendStates.putAll(map);
        }
    }

    public void putFriendState(FriendState friendState) {
        this.friendStates.put(friendState.getName(), friendState);
    }

    /**
     * Stores a fresh FriendState instead of editing the old one, so every field besides name and
     * count takes FriendState's defaults.
     */
    public void setInviteState(int uid, int state) {
        FriendState friendState = new FriendState();
        friendState.setName("" + uid);
        friendState.setCount(state);
        putFriendState(friendState);
    }

    /**
     * Builds the key the same way as setInviteState, so uid 42 looks up "42".
     */
    final FriendState findFriendState(int uid) {
        return (FriendState) this.friendStates.get("" + uid);
    }

    /**
     * Returns ids of contact rows between positions start and end, inclusive. If start is out of
     * range the list is empty. end is clamped, so with 10 items, (3, 20) covers 3 to 9.
     */
    public List collectContacts(int start, int end) {
        List arrayList = new ArrayList();
        if (start > getCount() - 1 || start < 0) {
            return arrayList;
        }
        if (end > getCount() - 1) {
            end = getCount() - 1;
        }
        while (start <= end) {
            TreeNode treeNode = (TreeNode) this.items.get(start);
            if (treeNode.getType() == NodeType.eContact) {
                // Each pair has Integer.MAX_VALUE first. Labels are skipped, so a range of two
                // labels and three contacts gives three pairs.
                arrayList.add(new IntPair(Integer.MAX_VALUE, treeNode.getDataId()));
            }
            start++;
        }
        return arrayList;
    }

    /**
     * Removes only the first contact row with that uid and does not notify.
     */
    public void removeContactItem(int uid) {
        TreeNode contactItem = findContactItem(uid);
        if (contactItem != null) {
            this.items.remove(contactItem);
        }
    }

    public TreeNode findContactItem(int uid) {
        // Linear scan that skips label rows even if their data id equals uid.
        for (Object item : this.items) {
            TreeNode treeNode = (TreeNode) item;
            if (treeNode.getType() == NodeType.eContact && uid == treeNode.getDataId()) {
                return treeNode;
            }
        }
        return null;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ContactViewHolder contactViewHolder;
        int itemViewType = getItemViewType(position);
        // A recycled view is reused as it is, which relies on the list passing back a view of the
        // same type, so a non-label view carries a ContactViewHolder tag.
        if (view == null) {
            if (itemViewType == 0) {
                contactViewHolder = null;
                // The label layout keeps no holder, so its text view is found again on every bind.
                view = LayoutInflater.from(this.context).inflate(R.layout.item_label_phonebook, null);
            } else {
                contactViewHolder = new ContactViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.item_invite_colleague_by_friend, null);
                contactViewHolder.avatar = (ImageView) view.findViewById(R.id.iv_friend_headpic);
                contactViewHolder.waitingImage = (ImageView) view.findViewById(R.id.waitting_img);
                contactViewHolder.nameText = (TextView) view.findViewById(R.id.tv_friend_name);
                contactViewHolder.stateText = (TextView) view.findViewById(R.id.txt_state);
                contactViewHolder.inviteStateText = (TextView) view.findViewById(R.id.tv_invite_state);
                contactViewHolder.inviteButton = (Button) view.findViewById(R.id.btn_invite);
                view.setTag(contactViewHolder);
            }
        } else if (itemViewType == 0) {
            contactViewHolder = null;
        } else {
            contactViewHolder = (ContactViewHolder) view.getTag();
        }
        TreeNode treeNode = (TreeNode) this.items.get(position);
        // A non-label node that is not a contact gets the contact layout but is left unbound.
        if (treeNode.getType() == NodeType.eLabel) {
            ((TextView) view.findViewById(R.id.tv_lead_num)).setText(treeNode.getDataName().toUpperCase());
        } else if (treeNode.getType() == NodeType.eContact) {
            bindContactView(contactViewHolder, treeNode);
        }
        return view;
    }

    private void bindContactView(ContactViewHolder contactViewHolder, TreeNode treeNode) {
        // Clears the listener first so a recycled row never keeps another contact's handler. Only
        // the add and invite-again cases set a new one.
        contactViewHolder.inviteButton.setOnClickListener(null);
        contactViewHolder.inviteButton.setEnabled(true);
        Contact contact = ((ContactNode) treeNode.getData()).getContact();
        UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().getUserBaseInfo(contact.getUid());
        // User info comes from the user manager, then from the contact's own copy, and otherwise
        // is a stub holding the node id and the placeholder cid.
        if (userInfo == null) {
            userInfo = contact.getUbInfo();
        }
        if (userInfo == null) {
            userInfo = new UserBaseInfo();
            userInfo.setUid(treeNode.getDataId());
            userInfo.setCid(Integer.MAX_VALUE);
        }
        HeadPicLoader.getInstance().showHeadPic(contactViewHolder.avatar, userInfo.getUid(), treeNode.getDataName(), userInfo.isMale());
        if (TextUtils.isEmpty(treeNode.getDataName())) {
            contactViewHolder.nameText.setText(IMOApp.getInstance().getResources().getString(R.string.being_loaded));
        } else {
            contactViewHolder.nameText.setText(treeNode.getDataName());
        }
        FriendState friendState = findFriendState(userInfo.getUid());
        // The current user always counts as 1, so they never get a button. With no stored state
        // the count is 0, which takes the default add button.
        int count = userInfo.isCurrentUser() ? 1 : friendState != null ? friendState.getCount() : 0;
        // Everything is hidden first, then the state shows what applies.
        contactViewHolder.waitingImage.setVisibility(View.GONE);
        contactViewHolder.stateText.setVisibility(View.GONE);
        contactViewHolder.inviteStateText.setVisibility(View.GONE);
        contactViewHolder.inviteButton.setVisibility(View.GONE);
        switch (count) {
            case 1:
                contactViewHolder.inviteStateText.setVisibility(View.VISIBLE);
                break;
            case 4:
                contactViewHolder.inviteButton.setVisibility(View.VISIBLE);
                contactViewHolder.inviteButton.setText(this.context.getResources().getString(R.string.invite_myfriend_invite_again));
                contactViewHolder.stateText.setVisibility(View.VISIBLE);
                bindInviteButton(contactViewHolder, contact);
                break;
            default:
                contactViewHolder.inviteButton.setVisibility(View.VISIBLE);
                contactViewHolder.inviteButton.setText(this.context.getResources().getString(R.string.add));
                bindInviteButton(contactViewHolder, contact);
                break;
        }
        // This check must run after the switch, because bindInviteButton hides the waiting image.
        // An active request blanks the button text and shows the waiting image, except in state 1
        // where no button is visible.
        if (friendState != null && friendState.isActive() && count != 1) {
            contactViewHolder.inviteButton.setText("");
            contactViewHolder.waitingImage.setVisibility(View.VISIBLE);
        }
    }

    private void bindInviteButton(ContactViewHolder contactViewHolder, Contact contact) {
        contactViewHolder.waitingImage.setVisibility(View.GONE);
        contactViewHolder.inviteButton.setBackgroundResource(R.drawable.btn_green_selector_bg);
        contactViewHolder.inviteButton.setOnClickListener(new InviteButtonClickListener(this, contactViewHolder, contact));
    }

    /**
     * Each request gets its own InviteResultCallback, which posts the result back onto this
     * adapter's Handler.
     */
    final void sendFriendRequest(int uid) {
        IMOApp.getInstance().getCorpBizManager().fetchWithListener(uid, new InviteResultCallback(this));
    }
}
