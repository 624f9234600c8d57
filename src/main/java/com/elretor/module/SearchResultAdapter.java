/*
 * List adapter that renders mixed search results, where each item is a TreeNode wrapping a user, a
 * multi-person session or a group. getView inflates a row or reuses one through a ViewHolder, then
 * fills it by node type. Users get an avatar, a name with an account and corporation suffix, and
 * an optional corporation label. Sessions and groups get a fixed group icon and a fixed source
 * tag. Items sit in a raw List, so each one is cast to TreeNode when read.
 */
package com.elretor.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.UserNode;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
	/**
	 * Starts as an empty list, so getCount is zero before any items are supplied; null arguments
	 * never replace it.
	 */
	private List items = new ArrayList();
	private Context context;
	@Override
	public Object getItem(int position) {
		return getSearchItem(position);
	}
    public SearchResultAdapter(Context context, List items) {
    	this.context = context;
		if(items!=null) {
			this.items=items;
		}
        
    }
    
    public void setItems(List items) {
		if(items!=null) {
			this.items=items;
		}
	}
    @Override
    public int getCount() {
    	return items.size();
    }
    
    public TreeNode getSearchItem(int position) {
    		// An empty list yields null instead of throwing, but a non-empty list with an
    		// out-of-range position still throws from List.get.
    		if(items.size()==0) {
    			return null;
    		}
    		return (TreeNode)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =convertView;
		ViewHolder holder;		
		// A null convertView means no recycled row, so the layout is inflated and its child views
		// are cached in the tag; recycled rows reuse that holder.
		if(convertView==null) {
			LayoutInflater inflater=LayoutInflater.from(context);
			view=inflater.inflate(R.layout.whole_search_result_view, null);
			holder=new ViewHolder();
			holder.head=(ImageView)view.findViewById(R.id.result_head);
			holder.name=(TextView)view.findViewById(R.id.result_name);
			holder.from=(TextView)view.findViewById(R.id.result_from);
			holder.right=view.findViewById(R.id.right);
			holder.corpName = (TextView)view.findViewById(R.id.corp_name);
			view.setTag(holder);
		}
		else {
			holder=(ViewHolder)view.getTag();
		}
		TreeNode node=getSearchItem(position);
		if(node!=null){
			if(node.getType()==TreeNode.NodeType.eUser) {
				UserNode userNode = (UserNode)node.getData();
				String userName=userNode.getName();
				// The avatar placeholder is the first character of the name, or empty when the
				// name is null or empty; for example, "Ann" gives "A".
				String icon="";
				if(!TextUtils.isEmpty(userName)) {
					icon=userName.substring(0, 1);
				}
				holder.name.setText(buildDisplayName(userNode));
				
				// The cached head picture can be null when nothing is cached, and it is passed to
				// the avatar helper as is, together with the placeholder letter and a size taken
				// from the title-bar face dimension.
				Bitmap b = loadAvatar(userNode.getId(), userNode.getDeptId());
				float defaultFaceWidth= IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
				AvatarUtil.setAvatarImage(userNode.getSex()==1,icon,holder.head, context, defaultFaceWidth, defaultFaceWidth , b, CommonConfig.iconRoundCorner);
				// User rows hide the source tag and right-hand view that session and group rows
				// show, so a recycled row must reset both.
				holder.from.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
				
				String corpName = IMOApp.getInstance().getCorpManager().getCorpName(userNode.getDeptId());
				// The corporation label appears only when a name is found and the department is
				// not the default corporation id.
				if (!TextUtils.isEmpty(corpName)) {
					if (userNode.getDeptId() == NetworkConstants.DEFAULT_CORP_ID) {
						holder.corpName.setVisibility(View.GONE);
					} else {
						holder.corpName.setVisibility(View.VISIBLE);
						holder.corpName.setText(corpName);
					}
				} else {
					holder.corpName.setVisibility(View.GONE);
				}
				
			}else if (node.getType()==TreeNode.NodeType.eSession){
				SessionNode sessionNode = (SessionNode)node.getData();
				holder.name.setText(sessionNode.getName());
				holder.right.setVisibility(View.VISIBLE);
				holder.from.setVisibility(View.VISIBLE);
				holder.from.setText("多人会话");
				holder.head.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));
				holder.corpName.setVisibility(View.GONE);
			}else{
				QGroupNode qNode = (QGroupNode)node.getData();
				holder.name.setText(qNode.getName());
				holder.right.setVisibility(View.VISIBLE);
				holder.from.setVisibility(View.VISIBLE);
				holder.from.setText("群");
				holder.head.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));
				holder.corpName.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	/**
	 * Builds the row title. The own-PC uid gets the my-PC suffix. Otherwise, a non-empty
	 * corporation short name adds the account and corporation in full-width brackets, so name Ann,
	 * account ann and corp Acme give Ann（ann@Acme）. With no short name, only the name is returned.
	 * The short name is looked up before the PC check.
	 */
	private String buildDisplayName(UserNode user){
		
		String corp = ChatDataManager.getInstance().getCorpShortName(user.getDeptId());
		
		if(user.getId() == NetworkConstants.MY_PC_UID){
			return user.getName()+context.getString(R.string.my_pc1);
		}
		
		if (!TextUtils.isEmpty(corp)) {
			return user.getName() +  "（" +   user.getUserInfo().getAccount()+ "@" + corp + "）" ;
		}
		
		return user.getName();
	}
	
	/**
	 * Only the uid is used: the corporation id parameter is ignored, and the result is whatever
	 * the head-picture cache holds.
	 */
	private Bitmap loadAvatar(int uid,int userCoprId) {
		return HeadPicLoader.getInstance().getCachedHeadPic(uid);
    }
	@Override
	public void onMovedToScrapHeap(View arg0) {
	}
	
	 /**
	  * Caches a row's child views so that recycled rows skip repeated findViewById lookups.
	  */
	 class ViewHolder{
		ImageView head;
		TextView name;
		TextView from;
		TextView corpName;
		View right;
	}
}
