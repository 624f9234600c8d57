/*
 * List adapter for the group list that keeps the raw nodes apart from the rows it shows. It
 * rebuilds the shown rows, labels included, each time notifyDataSetChanged runs. In task mode it
 * lists only task sessions behind one shared blank label. Otherwise it splits non-task sessions
 * and QGroups into those the own user created or owns and all others, each under its own label.
 * setItems only stores the nodes, so notifyDataSetChanged must follow before anything changes on
 * screen.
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
import com.elretor.orgtree.PlaceholderNode;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AvatarUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GroupListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    /**
     * One static blank label shared by every instance; task mode adds it once at the head of its
     * list.
     */
    private static TreeNode headerItem = new TreeNode(TreeNode.NodeType.eLabel,new PlaceholderNode(""));
    
    /**
     * items holds what setItems supplied; displayItems holds the rows built from it, labels
     * included, and is what getCount, getItem and getView read.
     */
    private ArrayList items = new ArrayList();
    private ArrayList displayItems = new ArrayList(); 
    private Context context;
    private LayoutInflater inflater;
    /**
     * Two view types: 0 for label rows, 1 for group and session rows.
     */
    private final int viewTypes = 2;

    /**
     * When true, only task sessions are listed and icons switch to the discussion set.
     */
    private boolean onlineOnly;
    
    /**
     * Id sets used during a rebuild to skip nodes whose id was already added in that pass.
     */
    private HashSet addedSessionIds = new HashSet();
    private HashSet addedGroupIds = new HashSet();
    
    public GroupListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }

    /**
     * Rebuilds displayItems from items before the base refresh; clearing all three work
     * collections makes each rebuild start from scratch.
     */
    public void notifyDataSetChanged() {
        displayItems.clear();
        addedSessionIds.clear();
        addedGroupIds.clear();
        // Task mode: for each eSession node whose session is a task, add the shared header once,
        // then add the node unless its id was already added. Example: nodes [task A id 5, task B
        // id 5, group C] give [header, A].
        if(onlineOnly){
            for(Iterator ite = items.iterator();ite.hasNext();){
                TreeNode item = (TreeNode) ite.next();
                if(item.getType() == TreeNode.NodeType.eSession  && ((SessionNode) item.getData()).getSessionInfo().isTask()){
                    if(item.getType() != TreeNode.NodeType.eLabel){
                        if(!displayItems.contains(headerItem)){
                            displayItems.add(headerItem);
                        }
                        if(!addedSessionIds.contains(item.getId())){
                            displayItems.add(item);
                            addedSessionIds.add(item.getId());
                        }
                    }
                }
            }
        }else{
            // Normal mode: nodes go into created and joined lists in input order, and any node
            // whose id was already seen is dropped.
            ArrayList sysGrpItems = new ArrayList();
            ArrayList groupItems = new ArrayList();
            //先用addedGroupIds过滤有相同id的item
            for(Iterator ite = items.iterator();ite.hasNext();){
                TreeNode item = (TreeNode) ite.next();
                if(addedGroupIds.contains(item.getId())){
                    continue;
                }
                if(item.getType() == TreeNode.NodeType.eSession){
                    SessionNode session = (SessionNode) item.getData();
                    // Task sessions are skipped here, and label nodes match neither branch, so
                    // both stay out of normal mode.
                    if (!session.getSessionInfo().isTask()){
                        // Rows the own user created go under the my_created_group label, and
                        // every other row goes under my_joined_group.
                        if(session.getCreatorUid() == NetworkConstants.selfUid){
                            sysGrpItems.add(item);
                            addedGroupIds.add(item.getId());
                        }else{
                            groupItems.add(item);
                            addedGroupIds.add(item.getId());
                        }
                    }
                }else if(item.getType() == TreeNode.NodeType.eQGroup){
                    QGroupNode group = (QGroupNode) item.getData();
                    // A QGroup counts as the own user's when its owner uid equals the own uid.
                    if(group.getGroupInfo().getOwnerUid() == NetworkConstants.selfUid){
                        sysGrpItems.add(item);
                    }else{
                        groupItems.add(item);
                    }
                    addedGroupIds.add(item.getId());
                    
                }
            }
            // The created label is inserted at index 0; displayItems is still empty here, so the
            // section reads label, then created rows.
            if(!sysGrpItems.isEmpty()){
                TreeNode sysGroupHead = new TreeNode(TreeNode.NodeType.eLabel,
                        new PlaceholderNode(context.getResources().getString(R.string.my_created_group)));
                displayItems.add(0,sysGroupHead);
                addedGroupIds.add(sysGroupHead.getId());
                displayItems.addAll(sysGrpItems);
                
            }else{//重置标志位
                addedGroupIds.remove(-11);
            }
            // The joined section is appended after the created one. Example: created [X] and
            // joined [Y, Z] give [created label, X, joined label, Y, Z]; with no created rows the
            // joined label sits at index 0.
            if(!groupItems.isEmpty()){
                TreeNode groupHead = new TreeNode(TreeNode.NodeType.eLabel,
                        new PlaceholderNode(context.getResources().getString(R.string.my_joined_group)));
                displayItems.add(groupHead);
                addedGroupIds.add(-12);
                displayItems.addAll(groupItems);
                
            }else{//重置标志位
                addedGroupIds.remove(-12);
            }
            
            
        }
        // The base class tells the list to redraw only after the rebuild, so getCount already
        // reports the new size.
        super.notifyDataSetChanged();
    }
    
    /**
     * 设置所有的群列表
     * 
     * @param data
     */
    public void setItems(List data) {
        // Locks on the class object and copies the nodes into items; displayItems is untouched
        // until notifyDataSetChanged runs.
        synchronized (GroupListAdapter.class) {
            items.clear();
            items.addAll(data);
        }
    }

    public int getCount() {
        return displayItems.size();
    }

    public Object getItem(int position) {
        // Null only when nothing is displayed; otherwise the position must lie within
        // displayItems.
        return displayItems.size() > 0 ? (TreeNode) displayItems.get(position)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return viewTypes;
    }

    @Override
    public int getItemViewType(int position) {
        // Label rows are type 0 and every other row is type 1, matching the two layouts getView
        // inflates, so recycled views never cross between them.
        return ((TreeNode) getItem(position)).getType() == TreeNode.NodeType.eLabel ? 0
                : 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GroupViewHolder holder = null;
        if (displayItems != null && displayItems.size() > 0) {
            if (view == null) {
                holder = new GroupViewHolder();
                // Only group rows get a holder tag; label views carry none, and their holder stays
                // null and is never read.
                if(getItemViewType(position) == 1){
                    view = inflater.inflate(R.layout.group_one_listitem, null);
                    holder.imageFrame = (LinearLayout) view.findViewById(R.id.group_image_frame);
                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.group_one_list);
                    holder.image = (ImageView) view.findViewById(R.id.group_img);
                    holder.name = (TextView) view.findViewById(R.id.group_name);
                    view.setTag(holder);
                }else{
                    view = inflater.inflate(R.layout.group_chat_tag_item, null);
                }
            } else {
                if(getItemViewType(position) == 1){
                    holder = (GroupViewHolder) view.getTag();
                }
            }
            Bitmap bitmap = null;
            TreeNode item = (TreeNode) displayItems.get(position);
            // Label rows only set their text in the hint TextView, which is looked up on each
            // call.
            if(item.getType()== TreeNode.NodeType.eLabel){
                String text = item.getDataName();
                TextView label = (TextView) view.findViewById(R.id.group_hint_tag);
                label.setText(text);
            }else{
            
                // The icon follows level and mode: level 0 gives task_discussion in task mode or
                // group_open otherwise; any other level gives task_discussion_ban or group_close.
                if(item.getType() == TreeNode.NodeType.eQGroup){
                    QGroupNode itemObj = (QGroupNode) item.getData();
                    if (itemObj.getGroupLevel() == 0)
                        if (onlineOnly)
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.task_discussion);
                        else
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_open);
                    else
                        if (onlineOnly)
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.task_discussion_ban);
                        else
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_close);
                    
                }else{
                    // Non-label rows that are not QGroups are cast to SessionNode and follow the
                    // same level-and-mode rule.
                    SessionNode itemObj = (SessionNode) item.getData();
                    if(itemObj.getSessionLevel() == 0)
                        if (onlineOnly)
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.task_discussion);
                        else
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_open);
                    else
                        if (onlineOnly)
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.task_discussion_ban);
                        else
                            bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_close);
                }
                holder.image.setImageBitmap(bitmap);
                holder.name.setText(item.getDataName());
                // The tag here is the node's id, not its data id as in GroupIconAdapter.
                holder.imageFrame.setTag(Integer.valueOf(item.getId()));
            }
        }

        return view;
    }

    public final class GroupViewHolder {
        private ImageView image;

        private TextView name;

        public LinearLayout imageFrame;

        public RelativeLayout itemLayout;
    }

    public void onMovedToScrapHeap(View view) {
    }

    /**
     * Clears and drops every collection plus the context, so it must be the last call on the
     * adapter.
     */
    public void release() {
        context = null;
        inflater = null;
        if(items != null){
            items.clear();
            items = null;
        }
        if(displayItems != null){
            displayItems.clear();
            displayItems = null;
        }
        if(addedSessionIds != null){
            addedSessionIds.clear();
            addedSessionIds = null;
        }
        if(addedGroupIds != null){
            addedGroupIds.clear();
            addedGroupIds = null;
        }
        
    }

    /** Task-session mode (same as setOnlineOnly). */
    public void setTaskModel(boolean taskModel) {
        setOnlineOnly(taskModel);
    }

    /** Replaces the items (same as setItems; notifyDataSetChanged shows them). */
    public void ClearAndAddNodes(List data) {
        setItems(data);
    }

    /** Same as release(). */
    public void dispose() {
        release();
    }
}
