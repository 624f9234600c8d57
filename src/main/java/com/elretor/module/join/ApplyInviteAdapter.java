/*
 * Backs a list of application and invitation records split into two groups, each under a separator
 * row. setItems sorts the records by type, highest first, through ApplyItemComparator, and
 * updateCounts tallies type 3 and type 2 records. getCount, getItemViewType, getApplyItem and
 * removeItem all use those two counts to map list positions to record indexes around the
 * separators. getView renders separators and record rows, sets each action button from the
 * record's type and status, and wires status 1 type 2 rows to ApplyItemClickListener, which stores
 * the chosen record in selectedItem for the activity.
 */
package com.elretor.module.join;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.corp.HRManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ApplyInviteAdapter extends BaseAdapter implements AbsListView.RecyclerListener
{
    @Override
    public Object getItem(int of)
    {
        return getApplyItem(of);
    }

    /**
     * Holds the child views of one record row so a recycled row skips findViewById; it is kept as
     * the row view's tag.
     */
    public final class ApplyInviteViewHolder
    {
        private ImageView avatar;

        /**
         * Written only when a recycled row is rebound in getView.
         */
        private int position;

        private TextView inviterView;

        private TextView corpView;

        private Button actionButton;
    }

    private static final Handler uiHandler = new Handler();

    /**
     * Number of type 3 records, recounted by updateCounts; after sorting these rows come first.
     */
    private int selfInviteCount;

    /**
     * Number of type 2 records; when both counts are above zero a second separator sits after the
     * type 3 rows.
     */
    private int applyCount;

    public static int ITEM_VIEW_TYPE = 0;

    public static int SEPARATOR_VIEW_TYPE = 1;

    private HashMap cache;

    /**
     * Read by ApplyItemClickListener to call onAddCorpClick.
     */
    ApplyInviteActivity activity;

    /**
     * Record whose join button was last tapped; set by ApplyItemClickListener and read through
     * getSelectedItem.
     */
    HRManager.ApplyRecord selectedItem;

    /**
     * Raw list cast to HRManager.ApplyRecord wherever it is read; it holds records only, never
     * separators.
     */
    private List items;

    private LayoutInflater inflater;

    private String logTag = "ApplyInviteAdapter";

    public ApplyInviteAdapter(ApplyInviteActivity activity)
    {
        super();
        items = new ArrayList();
        cache = new HashMap();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        initialize();
    }

    /**
     * Replaces the contents under a lock on the class object, so calls from several threads do not
     * interleave. Collections.sort reorders the caller's list in place before its records are
     * copied, and a null argument just empties the adapter. Counts are recomputed before
     * notifyDataSetChanged so the redraw sees matching positions.
     */
    @SuppressWarnings("unchecked")
    public void setItems(ArrayList items)
    {
        synchronized (ApplyInviteAdapter.class)
        {
            if (this.items == null)
                this.items = new ArrayList();
            this.items.clear();
            if (items != null)
            {
                Collections.sort(items, new ApplyItemComparator(ApplyInviteAdapter.this));
                this.items.addAll(items);
            }
            updateCounts(this.items);
            notifyDataSetChanged();
        }
    }

    /**
     * Counts only types 3 and 2; a record of any other type adds to items.size() and getCount but
     * to neither count.
     */
    @SuppressWarnings("unchecked")
    private void updateCounts(List items)
    {
        selfInviteCount = 0;
        applyCount = 0;
        for (HRManager.ApplyRecord temp : (List<HRManager.ApplyRecord>) items)
        {
            if (3 == temp.getType())
            {
                selfInviteCount += 1;
            }
            else if (2 == temp.getType())
            {
                applyCount += 1;
            }
        }
    }

    /**
     * Maps the list position to a record index the same way getApplyItem does, calls deleteRecord
     * for that record, removes it and recounts. It does not call notifyDataSetChanged; the caller
     * must.
     */
    public void removeItem(int position)
    {
        if (items != null)
        {
            int secondPos;
            if (selfInviteCount > 0 && applyCount > 0)
            {
                if (position <= selfInviteCount)
                    secondPos = position - 1;
                else
                    secondPos = position - 2;
            }
            else
            {
                secondPos = position - 1;
            }
            HRManager manager = new HRManager();
            manager.deleteRecord(((HRManager.ApplyRecord)items.get(secondPos)).getObjectId());
            items.remove(secondPos);
            updateCounts(items);
        }
    }

    public HRManager.ApplyRecord getSelectedItem()
    {
        return selectedItem;
    }

    /**
     * Status of the record at a list position; the position must be a record row, not a separator.
     */
    public int getInviteState(int position)
    {
        return getApplyItem(position).getStatus();
    }

    /**
     * True for type 3 records, which getView renders as the current user's own entries.
     */
    public boolean isSelfInvite(int position)
    {
        return getApplyItem(position).getType() == 3;
    }

    public boolean isEnabled(int position)
    {
        // Separator rows are not clickable.
        return SEPARATOR_VIEW_TYPE != getItemViewType(position);
    }

    /**
     * Records plus one separator per non-empty group. Example: 2 type 3 and 3 type 2 records give
     * 5 + 1 + 1 = 7 rows; a list of only type 2 records has one separator.
     */
    public int getCount()
    {
        if (items != null)
        {
            return items.size() + ((1 > this.selfInviteCount) ? 0 : 1) +
                    ((1 > applyCount) ? 0 : 1);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Turns a list position into an index in items by subtracting the separators above it; the
     * position must be a record row. Returns null only when items is null.
     */
    public HRManager.ApplyRecord getApplyItem(int position)
    {

        if (items != null)
        {
            int secondPos;
            // Example with counts 2 and 3: row 0 is a separator, rows 1 and 2 are indexes 0 and 1,
            // row 3 is a separator, and rows 4 to 6 are indexes 2 to 4. So position 2 maps to 1
            // and position 4 maps to 2. With one group only, every record row has exactly one
            // separator above it.
            if (selfInviteCount > 0 && applyCount > 0)
            {
                if (position <= selfInviteCount)
                    secondPos = position -1;
                else
                    secondPos = position - 2;
            }
            else
            {
                secondPos = position - 1;
            }
            return (HRManager.ApplyRecord)items.get(secondPos);
        }
        else
        {
            return null;
        }
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Builds or rebinds a row. ListView hands back a recycled view of the same view type, so its
     * tag is a TextView for separators and a holder for records. When there are no records, the
     * given view is returned untouched.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        TextView separatorView = null;
        ApplyInviteViewHolder holder = null;
        if (items != null && items.size() > 0)
        {
            if (view == null)
            {
                if (SEPARATOR_VIEW_TYPE == getItemViewType(position))
                {
                    view = inflater.inflate(R.layout.join_list_item_separator, null);
                    separatorView = (TextView)view.findViewById(R.id.join_list_item_separator);
                    view.setTag(separatorView);
                }
                else
                {
                    holder = new ApplyInviteViewHolder();
                    view = inflater.inflate(R.layout.join_list_item, null);
                    holder.avatar = (ImageView)view.findViewById(R.id.join_image);
                    holder.inviterView = (TextView)view.findViewById(R.id.invitor);
                    holder.corpView = (TextView)view.findViewById(R.id.invitor_corp);
                    holder.actionButton = ((Button)view.findViewById(R.id.btn_join));
                    view.setTag(holder);
                }
            }
            else
            {
                if (ITEM_VIEW_TYPE == getItemViewType(position))
                {
                    holder = (ApplyInviteViewHolder)view.getTag();
                    holder.position = position;
                }
                else
                {
                    separatorView = (TextView)view.getTag();
                }
            }
            if (SEPARATOR_VIEW_TYPE == getItemViewType(position))
            {
                // The top separator names the type 3 group when there is one; otherwise, and for
                // the second separator, the type 2 group text is used.
                if(position == 0 && selfInviteCount > 0){
                    separatorView.setText(R.string.org_apply_commit);
                }else{
                    separatorView.setText(R.string.org_invite_receive);
                }
            }
            else
            {
                HRManager.ApplyRecord record = getApplyItem(position);
                switch (record.getType())
                {
                    // Type 2 rows show the other party. The user is looked up by the record's cid;
                    // if none is found, a placeholder is built from the record's uid and cid and
                    // named with its corp name.
                    case 2:
                        UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserBaseInfo(record.getCid());
                        if (user == null)
                        {
                            user = new UserBaseInfo(record.getUid(), record.getCid());
                            user.setName(record.getCorpName());
                        }
                        holder.avatar.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(user.getUid()
                                , activity, user.getName(), user.isMale()));
                        holder.actionButton.setVisibility(View.VISIBLE);
                        // Status 1 shows org_join, 2 joined, 0 checking and 4 quited; any other
                        // status falls back to org_apply_unknow.
                        int stateId = R.string.org_apply_unknow;
                        switch (record.getStatus())
                        {
                            case 1:
                                stateId = R.string.org_join;
                                break;
                            case 2:
                                stateId = R.string.org_apply_joined;
                                break;
                            case 0:
                                stateId = R.string.org_apply_checking;
                                break;
                            case 4:
                                stateId = R.string.org_apply_quited;
                                break;
                        }
                        holder.inviterView.setText(user.getName());
                        holder.corpView.setText(IMOApp.getInstance().getResources().getString(R.string.org_invited_join_prefix)
                                .concat(record.getName()));
                        holder.actionButton.setText(stateId);
                        // Only status 1 gets an active button; every other status turns it gray
                        // with a transparent background. The listener is set or cleared on each
                        // bind, so a recycled row does not keep the listener of an earlier record.
                        if (1 != record.getStatus())
                        {
                            holder.actionButton.setTextColor(IMOApp.getInstance().getResources().getColor(R.color.gray_normal_color));
                            holder.actionButton.getBackground().setAlpha(0);
                            holder.actionButton.setOnClickListener(null);
                        }
                        else
                        {
                            holder.actionButton.setTextColor(IMOApp.getInstance().getResources().getColor(R.color.white));
                            holder.actionButton.getBackground().setAlpha(255);
                            holder.actionButton.setOnClickListener(new ApplyItemClickListener(this, record));
                        }
                        break;

                    // Type 3 rows show the current user, labelled org_me. The user is looked up by
                    // NetworkConstants.currentUserId, with a placeholder named after the record's
                    // corp name if none is found.
                    case 3:
                        UserBaseInfo selfUser = IMOApp.getInstance().getUserManager().getUserBaseInfo(NetworkConstants.currentUserId);
                        if (selfUser == null)
                        {
                            selfUser = new UserBaseInfo(NetworkConstants.currentCorpId, NetworkConstants.currentUserId);
                            selfUser.setName(record.getCorpName());
                        }
                        holder.avatar.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(selfUser.getUid()
                                , activity, selfUser.getName(), selfUser.isMale()));
                        HeadPicLoader.getInstance().requestHeadPic(selfUser.getUid(), Integer.MAX_VALUE);
                        holder.actionButton.setVisibility(View.VISIBLE);
                        // Here status 3 means refused, 2 joined, 1 checking and 4 quited; others
                        // show org_apply_unknow.
                        int showId = R.string.org_apply_unknow;
                        switch (record.getStatus())
                        {
                            case 3:
                                showId = R.string.org_apply_refused;
                                break;
                            case 2:
                                showId = R.string.org_apply_joined;
                                break;
                            case 1:
                                showId = R.string.org_apply_checking;
                                break;
                            case 4:
                                showId = R.string.org_apply_quited;
                                break;
                        }
                        holder.actionButton.setText(showId);
                        // The button is never active for type 3 rows, whatever the status.
                        holder.actionButton.getBackground().setAlpha(0);
                        holder.actionButton.setTextColor(IMOApp.getInstance().getResources().getColor(R.color.gray_normal_color));
                        holder.inviterView.setText(activity.getResources().getString(R.string.org_me));
                        holder.corpView.setText(IMOApp.getInstance().getResources().getString(R.string.org_apply_join_prefix)
                                .concat(record.getName()));
                        holder.actionButton.setOnClickListener(null);
                        break;
                }
            }
        }
        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view)
    {
    }

    private void initialize()
    {

    }

    private void releaseResources()
    {

    }

    /**
     * Clears and drops the cache; the null check lets release run more than once.
     */
    public void release()
    {
        releaseResources();
        if (cache != null)
        {
            cache.clear();
            cache = null;
        }
    }

    /**
     * Position 0 is always a separator. A second one sits at selfInviteCount + 1 only when both
     * groups are non-empty. Example: counts 2 and 3 make positions 0 and 3 separators.
     */
    public int getItemViewType(int position)
    {
        return (position == 0 || (selfInviteCount > 0 && applyCount > 0 && position == selfInviteCount + 1)) ? ApplyInviteAdapter.SEPARATOR_VIEW_TYPE : ApplyInviteAdapter.ITEM_VIEW_TYPE;
    }

    /**
     * One type for records and one for separators, so ListView recycles each kind separately.
     */
    public int getViewTypeCount()
    {
        return 2;
    }
}
