package com.elretor.module.forward;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the forward screen's recent list. Each row shows a name and head image, resolved by
 * item type from the group, session or user managers. getView also writes the resolved name back
 * onto the item with setName, which the forward screen's click handler later reads. Row ids come
 * from RecentContactInfo.getItemKey.
 */
public class ForWardRecentAdapter extends BaseAdapter{
	private Context context;
	private List<RecentContactInfo> list;

	public ForWardRecentAdapter(Context context,List<RecentContactInfo> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		if(list !=null)
			this.list = list;
		else
			this.list = new ArrayList<RecentContactInfo>();

	}

	public void setList(List<RecentContactInfo> list) {
		this.list = list;
	}

	public RecentContactInfo getUserBaseInfo(int position) {
		return getItem(position);
	}
	@Override
	public RecentContactInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// Uses the packed 64-bit key, so a single-user row with uid 1005 gets id 4294968301.
		RecentContactInfo node = list.get(position);
		return node.getItemKey();
	}
	
	private boolean isBoy(int sex) {
		return sex == 1;
	}

	private Bitmap getHeadBitmap(int uid ,String name,int sex) {
		Bitmap bitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(
				uid, context, name, isBoy(sex));
		return bitmap;
	}
	
	class ViewHolder{
		TextView tv_name;
		ImageView iv_head;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RecentContactInfo user = getUserBaseInfo(position); 
		
		ViewHolder viewHolder;

		// Standard holder reuse: a new row is inflated and its two views are cached in the tag,
		// while recycled rows read them back from it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_forward_recent_item, null);

			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(user.getType() == 3){
			com.elretor.dto.QGroupInfoDto group = IMOApp.getApp().getQGroupManager()
					.getGroupById(user.getTargetId());
			// Fallback text, kept when the group is missing or has an empty name; in that case the
			// open-group icon is shown.
			String name ="\u9354\u72ba\u6d47\u6d93?..";
			if(group != null&& !TextUtils.isEmpty(group.getName())){
				name = group.getName();
				// A message setting of 0 selects the group_open icon and any other value selects
				// group_close; the session branch below follows the same rule.
				if(group.getMsgSetting() == 0)
				{
					viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
				}
				else
				{
					viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_close));
				}
			}
			else
				viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));

			user.setName(name);
			viewHolder.tv_name.setText(name);
		}else if(user.getType() == 5){
			SessionInfoDto session = IMOApp.getApp().getSessionManager().getSessionInfoDtoById(user.getTargetId());
			String name ="\u9354\u72ba\u6d47\u6d93?..";
			if(session!=null&&!TextUtils.isEmpty(session.getName())){
				name = session.getName();
				if(session.getMsgSetting() == 0)
				{
					viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
				}
				else
				{
					viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_close));
				}
			}
			else
			{
				viewHolder.iv_head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
			}
			user.setName(name);
			viewHolder.tv_name.setText(name);
		}else if(user.getType() == 1){
			int uid = user.getUid();
			int cid = user.getCid();
			
			UserBaseInfo userBaseInfo = IMOStorage.getInstance().getUserBaseInfo(uid);
			String name = IMOApp.getApp().getUserManager().getUserNamaByUidAndCid(uid, cid);
			user.setName(name);
			// Sex comes from local storage. With no stored record it defaults to 0, which isBoy
			// treats as not a boy because only 1 counts.
			viewHolder.iv_head.setImageBitmap( getHeadBitmap(uid,name,userBaseInfo != null ? userBaseInfo.getSex() : 0));
			// The displayed text may carry a suffix, while the name stored on the item stays
			// plain.
			viewHolder.tv_name.setText(getName(uid,name));
		}
		
		return convertView;
	}
	
	private String getName(int userId ,String name) {
		// Appends the my_pc1 string only when the uid equals EngineConst.uId; any other uid
		// returns the name unchanged.
		if (userId == EngineConst.uId) {
			name = name+IMOApp.getApp().getString(R.string.my_pc1);
		}
		return name;
	}
}
