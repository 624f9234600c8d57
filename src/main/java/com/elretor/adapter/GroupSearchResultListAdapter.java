/*
 * List adapter that shows group and session nodes as rows with a name and a round-cornered icon,
 * chosen by node type, message setting and task binding. Callers fill the list with AddNodes or
 * ClearAndAddNodes, which notify the list view after changing the nodes. getView reuses rows
 * through a ListItemView holder kept in each row's tag. dispose sets the node list, context and
 * inflater to null, so getCount, getView and the add methods must not be called after it.
 */
package com.elretor.adapter;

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
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchResultListAdapter extends BaseAdapter implements View.OnClickListener, AbsListView.RecyclerListener {
    private Context context;
    /**
     * The adapter's own list; callers' lists are copied into it element by element, so later
     * changes to a caller's list do not affect the rows.
     */
    private List<CShowNode> m_lsNodes = new ArrayList<>();
    private LayoutInflater inflater;

    public GroupSearchResultListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void AddNodes(List<CShowNode> lsNodes) {
        // Locks on the class object, so every instance of this adapter shares the same lock.
        synchronized (GroupSearchResultListAdapter.class) {
            this.m_lsNodes.addAll(lsNodes);
            notifyDataSetChanged();
        }
    }

    public void ClearAndAddNodes(List<CShowNode> lsNodes) {
        synchronized (GroupSearchResultListAdapter.class) {
            this.m_lsNodes.clear();
            this.m_lsNodes.addAll(lsNodes);
            notifyDataSetChanged();
        }
    }

    public void setEmpty() {
        // The null check lets setEmpty run after dispose without throwing.
        if (this.m_lsNodes != null) {
            this.m_lsNodes.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.m_lsNodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        if (this.m_lsNodes.size() > 0) {
            return this.m_lsNodes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView item;
        // With no nodes, the recycled view is returned unchanged, which may be null.
        if (this.m_lsNodes == null || this.m_lsNodes.size() <= 0) {
            return convertView;
        }
        if (convertView == null) {
            item = new ListItemView();
            // Inflates with no parent; the holder is stored as the tag so recycled rows skip the
            // findViewById lookups.
            convertView = this.inflater.inflate(R.layout.group_one_listitem, (ViewGroup) null);
            item.imageViewLayout = (LinearLayout) convertView.findViewById(R.id.group_image_frame);
            item.wholeView = (RelativeLayout) convertView.findViewById(R.id.group_one_list);
            item.groupImage = (ImageView) convertView.findViewById(R.id.group_img);
            item.groupName = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(item);
        } else {
            item = (ListItemView) convertView.getTag();
        }
        CShowNode node = this.m_lsNodes.get(position);
        Bitmap bitmap = null;
        // Only eQGroup nodes are read as group data; every other node type is cast to
        // CShowNodeDataSession.
        if (node.getType() == CShowNode.eNodeType.eQGroup) {
            CShowNodeDataGroup groupData = (CShowNodeDataGroup) node.getINodeData();
            // A message setting of 0 selects the open icon, and any other value selects the closed
            // icon.
            if (groupData.getMsgSetting() == 0) {
                bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
            } else {
                bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
            }
        } else {
            CShowNodeDataSession sessionData = (CShowNodeDataSession) node.getINodeData();
            boolean isTaskTab = sessionData.isBindTask();
            // Example: a task-bound session with setting 0 shows task_discussion, and the same
            // session with setting 1 shows task_discussion_ban.
            if (sessionData.getMsgSetting() == 0) {
                bitmap = ImageUtil.generateRoundCornerBitmap(isTaskTab ? R.drawable.task_discussion : R.drawable.group_open);
            } else {
                bitmap = ImageUtil.generateRoundCornerBitmap(isTaskTab ? R.drawable.task_discussion_ban : R.drawable.group_close);
            }
        }
        item.groupImage.setImageBitmap(bitmap);
        item.groupName.setText(node.getName());
        // The node id is stored as an Integer on the image frame, so code that gets this view can
        // find which node the row shows.
        item.imageViewLayout.setTag(Integer.valueOf(node.getId()));
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Resolves a string resource through the context given to the constructor, so it must be
     * called before dispose.
     */
    public String geStringById(int resId) {
        return this.context.getResources().getString(resId);
    }

    public void dispose() {
        if (this.m_lsNodes != null) {
            this.m_lsNodes.clear();
        }
        this.m_lsNodes = null;
        this.context = null;
        this.inflater = null;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    /**
     * Row view holder; the outer adapter can reach its private fields because it is a nested
     * class.
     */
    public final class ListItemView {
        public LinearLayout imageViewLayout;
        public RelativeLayout wholeView;
        private ImageView groupImage;
        private TextView groupName;
    }
}
