/*
 * Feeds a list view with member search results, showing at most fifty rows, each with a head
 * picture, a composed display name and an initiator label for role 4. Extra user info pushed in
 * through putUserInfo is kept per uid and, when present, supplies the account and sex used for
 * that row instead of the member's own values.
 */
package com.elretor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupSearchAdapter  extends BaseAdapter implements AbsListView.RecyclerListener{
	private Context context;
	/**
	 * Starts empty and is only ever replaced by a non-null list, so a null passed to the
	 * constructor or setResults keeps the previous list.
	 */
	List<UserInfoDto> results = new ArrayList<UserInfoDto>();
	private LayoutInflater inflater;
	private int maxCount = 50;
	/**
	 * Keyed by uid; a later putUserInfo for the same uid replaces the earlier entry.
	 */
	Map<Integer, UserBaseInfo> infoCache =new ConcurrentHashMap<Integer, UserBaseInfo>();
	public GroupSearchAdapter(Context c, List<UserInfoDto> members) {
		context = c;
		if(members != null)
		{
			results = members;
		}
		inflater = LayoutInflater.from(context);
	}
	public void putUserInfo(UserBaseInfo info){
		infoCache.put(info.getUid(), info);
	}
	private String buildDisplayName(UserInfoDto member){
		UserBaseInfo ext = infoCache.get(member.getUid());
		String name;
		// the account comes from the cached info when present, else from the member itself
		if(ext != null)
		{
			ext.getName();
			name = ext.getUserAccount();
		}else
		{
			member.getName();
			name = member.getUserAccount();
		}
		String userName = IMOApp.getInstance().getUserManager().getUserName(member.getUid());
		// The current user gets a fixed string suffix. Members of the own corp use the stored corp
		// name when one is set, and anyone else gets the name looked up by corp id; e.g. name Ann
		// with account ann01 in corp Sales gives Ann(ann01@Sales).
		if(member.getUid() == NetworkConstants.myUid)
		{
			name = userName+IMOApp.getInstance().getString(R.string.my_pc1);
		}else if(member.getCorpId() == NetworkConstants.myCorpId && !TextUtils.isEmpty(NetworkConstants.myCorpName))
		{
			name = userName+"(" + name+"@"+ NetworkConstants.myCorpName+")";
		}else
		{
			name = userName+"(" + name+"@"+ resolveServerName(member.getCorpId())+")";
		}
		return name;
	}
    private String resolveServerName(int serverId){
    	return ChatDataManager.getInstance().getCorpName(serverId);
    }
	@Override
	public int getCount() {
		if(results != null)
		{
			// Caps the row count: with 80 results only the first 50 rows are shown, though
			// getMember still reaches every entry by index.
			if(results.size() >= maxCount)
			{
				return maxCount;
			}else
			return results.size();
		}
		return 0;
	}
	public void setResults(List<UserInfoDto> results)
	{
		if(results != null)
		{
			this.results = results;
		}
	}
	@Override
	public Object getItem(int postion) {
		return getMember(postion);
	}

	public UserInfoDto getMember(int postion) {
		if (results != null) {
			return results.get(postion);
		}
		return null;
	}

	@Override
	public long getItemId(int postion) {

		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		if (results == null || results.size()<=0) {
			return convertView;
		}

		GroupSearchViewHolder holder= null;
		// Inflates only when no recycled view is given; recycled rows reuse the holder in their
		// tag, so each field below is set again on every binding.
		if (convertView == null) {
			holder = new GroupSearchViewHolder();
			convertView = inflater.inflate(R.layout.group_search_listitem, null);
			holder.faceView = (ImageView)convertView.findViewById(R.id.group_search_list_face_frame);
			holder.nameView= (TextView) convertView.findViewById(R.id.group_search_name);
			holder.identifyView = (TextView)convertView.findViewById(R.id.tv_identify);
			convertView.setTag(holder);
		} else {
			holder = (GroupSearchViewHolder) convertView.getTag();
		}
		UserInfoDto member = results.get(postion);
		if(member.getRole() == 4){
			holder.identifyView.setVisibility(View.VISIBLE);
			holder.identifyView.setText("【发起人】");
			
		}else{
			holder.identifyView.setVisibility(View.GONE);
		}
		
		
		String name = buildDisplayName(member);
		int uid = member.getUid();
		int sex = member.getFlag();
		// Sex comes from the cached info when present, else from the member's flag; a value of 1
		// is passed to the head-picture loader as true.
		UserBaseInfo ext = infoCache.get(member.getUid());
		if(ext != null)
			sex = ext.getSex();
		if (holder.faceView != null) {
			holder.faceView.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(uid, context, name, sex == 1));
		}

		holder.nameView.setText(name);
		return convertView;
	}
	public class GroupSearchViewHolder {
		private ImageView faceView;
		private TextView nameView;
		private TextView identifyView;
	}

	public void clearResults()
	{
		results.clear();
		this.notifyDataSetChanged();
	}
	@Override
	public void onMovedToScrapHeap(View view) {
		
	}
}
