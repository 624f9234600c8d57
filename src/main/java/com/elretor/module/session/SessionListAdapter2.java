/*
 * Lists session tree nodes in a ListView and splits them into two views that never overlap: task
 * discussions when the filter is on, all other sessions when it is off. setItems copies the
 * caller's nodes into items. notifyDataSetChanged rebuilds filteredItems from items before telling
 * the list to redraw. getCount, getItem and getView read only filteredItems. Every element passed
 * in must be a TreeNode whose data is a SessionNode, or the casts in the filter and in getView
 * throw ClassCastException.
 */
package com.elretor.module.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.AvatarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionListAdapter2 extends BaseAdapter implements
        View.OnClickListener, AbsListView.RecyclerListener {
    private LayoutInflater inflater;
    private Context context;
    private boolean filterEnabled; // only task discussions are listed when filterEnabled is true
    /**
     * Holds the full set of nodes last passed to setItems. filteredItems is the subset for the
     * current filter mode, and only notifyDataSetChanged rebuilds it.
     */
    private List items = new ArrayList();
    private List filteredItems = new ArrayList();

    public SessionListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * have no effect until setItems is called again. The class-wide lock is held while the list is
     * replaced and refiltered.
     */
    public void setItems(List items) {
        synchronized (SessionListAdapter2.class) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Changing the flag does not refilter by itself. The rows switch only on the next
     * notifyDataSetChanged or setItems call.
     */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * Refilters before calling super, so the ListView reads the new count when it redraws. For
     * example, with three nodes of which one is a task discussion, the filter on gives one row and
     * the filter off gives the other two.
     */
    public void notifyDataSetChanged() {
        filteredItems.clear();
        if (filterEnabled) {
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                TreeNode node = (TreeNode) i.next();
                if (((SessionNode) node.getData()).getSessionInfo().isTaskDiscussion())
                    filteredItems.add(node);
            }
        } else {
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                TreeNode node = (TreeNode) i.next();
                if (!((SessionNode) node.getData()).getSessionInfo().isTaskDiscussion())
                    filteredItems.add(node);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside 0..size-1, including -1, returns null instead of throwing.
        if (position > -1 && position < filteredItems.size()) {
            return (TreeNode) filteredItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same node can get a different id after a refilter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated without a parent and its child views are looked up once. The
        // holder kept in the view's tag lets a recycled row skip those lookups.
        if (convertView == null) {
            //获得converview对象
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.session_one_listitem, null);
            holder.imageFrame = (LinearLayout) convertView
                    .findViewById(R.id.session_image_frame);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.session_one_list);
            holder.stateImage = (ImageView) convertView
                    .findViewById(R.id.session_state_image);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.session_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TreeNode node = (TreeNode) filteredItems.get(position);
        SessionNode sessionNode = (SessionNode) node.getData();
        Bitmap img;
        // With the filter on, every row shows the task discussion icon. Otherwise session level 0
        // gets the group_open icon and any other level gets group_close.
        if (isFilterEnabled()) {
            img = AvatarUtil.getResourceAvatar(R.drawable.task_discussion);
        } else {
            if (sessionNode.getSessionLevel() == 0) {
                img = AvatarUtil.getResourceAvatar(R.drawable.group_open);
            } else {
                img = AvatarUtil.getResourceAvatar(R.drawable.group_close);
            }
        }
        holder.stateImage.setImageBitmap(img);

        holder.nameText.setText(node.getDataName());
        // The node's data id is stored on the image frame, so code that handles the frame can tell
        // which node the row shows.
        holder.imageFrame.setTag(node.getDataId());

        return convertView;
    }

    public void onClick(View view) {

    }

    private final class ViewHolder {
        public LinearLayout imageFrame;
        public RelativeLayout itemLayout;
        private ImageView stateImage;
        private TextView nameText;
    }

    /**
     * Leaves items null, so setItems and notifyDataSetChanged must not run after this call.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        view.findViewById(R.id.session_state_image).destroyDrawingCache();
    }
}
