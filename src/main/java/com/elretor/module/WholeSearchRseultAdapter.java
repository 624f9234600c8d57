/*
 * Binds a list of search-result nodes to list rows, where each node is a user, a multi-person
 * session or a group. setList or the two-argument constructor supplies the list, setEmpty clears
 * it and refreshes, and dispose releases it. getView inflates a row once and keeps its child views
 * in a ViewHolder stored as the view tag. On reuse, each node type sets the name, the picture and
 * the visibility of every optional view, so a recycled row does not keep another type's layout.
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
import com.elretor.common.CommonConst;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class WholeSearchRseultAdapter extends BaseAdapter implements AbsListView.RecyclerListener{
	
	private Context mContext;
	
	/**
	 * Starts empty so getCount works before data arrives. setList and the constructor keep the
	 * caller's list by reference, so later changes the caller makes to that list show in the
	 * adapter.
	 */
	private List<CShowNode> contactsList = new ArrayList<CShowNode>();
	 

	public WholeSearchRseultAdapter(Context context){
		super();
		mContext = context;
		
	}

	
	
	public WholeSearchRseultAdapter(Context context, List<CShowNode> list){
		super();
		mContext = context;
		if(list != null)
			contactsList = list;
	}
	
	/**
	 * A null list is ignored and the old one is kept. This method does not call
	 * notifyDataSetChanged; the caller must do that.
	 */
	public void setList(List<CShowNode> list){
		
		if(list != null)
			contactsList = list;
	}
	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public CShowNode getItem(int position) {
		// Returns null when the list is empty, and getView checks for that before binding.
		return contactsList.size() == 0 ? null : contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		ImageView head;
		TextView name;
		TextView from;
		View right;
		TextView corpName;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated with no parent, and its holder is stored in the tag so later reuse
		// skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.whole_search_result_view, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.result_head);
			 
			holder.name = (TextView) convertView.findViewById(R.id.result_name);
			holder.from = (TextView) convertView.findViewById(R.id.result_from);
			holder.right = convertView.findViewById(R.id.right);
			holder.corpName = (TextView)convertView.findViewById(R.id.corp_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CShowNode itemContact = getItem(position);
        if(itemContact != null){
        if (itemContact.getType() == CShowNode.eNodeType.eUser) {
            CShowNodeDataUser userData = (CShowNodeDataUser) itemContact.getINodeData();
            String name = userData.getName();
            // setHeadImg receives the name's first character; a null or empty name passes the
            // empty string instead.
            String firstname = "";
            if(!TextUtils.isEmpty(name)) {
                firstname = name.substring(0, 1);
            }
            holder.name.setText(getName(userData));
            Bitmap bitmap = getUserHeadPic(userData.getId(), userData.getCid());
            float width = IMOApp.getApp().getResources().getDimension(R.dimen.titlebar_face_height);
			ImageUtil.setHeadImg(userData.getSex()==1, firstname, holder.head, mContext, width, width, bitmap, CommonConst.icon_roundCorner);

            // User rows have no source label or right-hand marker, so both are hidden here in case
            // the row last showed a session or group.
            holder.from.setVisibility(View.GONE);
            holder.right.setVisibility(View.GONE);
            
            String corpName = IMOApp.getApp().getCorpManager().getCropShortName(userData.getCid());
            
            if(!TextUtils.isEmpty(corpName))
            {
                // Users of the company EngineConst.cId get no company tag, so only users from
                // other companies show one; an empty short name also hides it.
                if(userData.getCid() == EngineConst.cId)
                {
                    holder.corpName.setVisibility(View.GONE);
                }
                else
                {
                    holder.corpName.setVisibility(View.VISIBLE);

                    holder.corpName.setText(corpName);
                }
            }
            else
            	holder.corpName.setVisibility(View.GONE);
        }
        else if(itemContact.getType() == CShowNode.eNodeType.eSession)
        {
        	CShowNodeDataSession session = (CShowNodeDataSession) itemContact.getINodeData();
        	holder.name.setText(session.getName());
        	holder.right.setVisibility(View.VISIBLE);
        	holder.from.setVisibility(View.VISIBLE);
        	holder.from.setText("多人会话");
        	holder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
        	holder.corpName.setVisibility(View.GONE);
        }
        else
        {
        	CShowNodeDataGroup group = (CShowNodeDataGroup) itemContact.getINodeData();
        	holder.name.setText(group.getName());
        	holder.right.setVisibility(View.VISIBLE);
        	holder.from.setVisibility(View.VISIBLE);
        	
        	holder.from.setText("群");
        	holder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
        	holder.corpName.setVisibility(View.GONE);
        }
        }
		return convertView;
	}
	
	/**
	 * Builds the row title. The current user (id EngineConst.uId) gets the my_pc1 string appended,
	 * and this is checked before the corporate account. Otherwise, when storage has an account for
	 * the user's cid, the title becomes name（userAccount@corpAccount） with full-width brackets.
	 * For example, name A, user account a and corp account c give A（a@c）. With neither condition
	 * the bare name is returned.
	 */
	private String getName(CShowNodeDataUser userData){
		String account = IMOStorage.getInstance().findCorpAccountByCid(userData.getCid());
		if(userData.getId() == EngineConst.uId){
			return userData.getName() + mContext.getString(R.string.my_pc1);
		}else if(!TextUtils.isEmpty(account)){
			return userData.getName() + "（" + userData.getM_user().getUser_account() + "@" + account + "）";
		}
		return userData.getName();
	}

	/**
	 * Clears the held list in place, which also empties any list the caller handed over, then
	 * redraws.
	 */
	public void setEmpty(){
		if(contactsList != null){
			contactsList.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
	}
	
	private Bitmap getUserHeadPic(int uid, int cid){
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}
	
	/**
	 * After this, contactsList and mContext are null, so the adapter must not be drawn or counted
	 * again unless setList supplies a new list.
	 */
	public void dispose() {
		mContext = null;
		contactsList.clear();
		contactsList = null;
	}


}
