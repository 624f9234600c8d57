/*
 * Fills a list view with rows built from CShowNode items of two kinds: label rows showing the node
 * name in upper case, and entry rows with a head picture, a name and a divider. addAll replaces
 * the backing list, and getItemViewType, isEnabled and getView all read that same list by
 * position. getView reuses entry rows through a ViewHolder stored as the view tag, then dispatches
 * on the node type to a show method that reads the node's data object and picks the picture. For
 * contacts and users, the picture comes from IMOLoadUserHeadPic, which is also asked to load the
 * picture for that uid and cid.
 */
package com.elretor.module.phonebook;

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
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contacts.Contact;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataContact;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Rows in display order; a list position indexes straight into this list.
	 */
	private List<CShowNode> mContacts = new ArrayList<CShowNode>();

	public ContactsAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Replaces rather than appends, because earlier rows are cleared first. It does not call
	 * notifyDataSetChanged, so the list shows the new rows only after that is called.
	 */
	public void addAll(List<CShowNode> contacts) {
		mContacts.clear();
		mContacts.addAll(contacts);
	}
	
	/**
	 * Cached child views of an entry row, kept as the row's tag so reused rows skip findViewById;
	 * label rows never get one.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		View list_divider;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only entry rows (type 1) can be selected; label rows (type 0) cannot.
		return 1 == getItemViewType(position);
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public CShowNode getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the 0 and 1 values of getItemViewType, so the list only hands back
		// a convertView of the same kind as the row being bound.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		CShowNode node = mContacts.get(position);
		return node.getType() == CShowNode.eNodeType.eLabel ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder vHolder = null;
		// A view is inflated only when none is passed in for reuse, and an entry row's holder is
		// filled once here. Label rows get no holder, so vHolder stays null for them and later
		// holder code is skipped.
		if (convertView == null) {
			if (type == 0) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_label_phonebook, null);
			} else {
				vHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_contact, null);
				vHolder.head = (ImageView) convertView.findViewById(R.id.item_iv_headpic);
				vHolder.name = (TextView) convertView.findViewById(R.id.item__tv_name);
				vHolder.list_divider = convertView.findViewById(R.id.list_divider);
				convertView.setTag(vHolder);
			}
		} else {
			if (type != 0) {
				vHolder = (ViewHolder) convertView.getTag();
			}
		}
		CShowNode node = mContacts.get(position);
		if (node.getType() == CShowNode.eNodeType.eLabel) {
			TextView tv_lebal = (TextView) convertView
					.findViewById(R.id.tv_lead_num);
			// Label text is upper-cased, so a name "a" shows as "A".
			tv_lebal.setText(node.getName().toUpperCase());		
		} else if (node.getType() == CShowNode.eNodeType.eContact) {
			showContact(vHolder,node);
		} else if (node.getType() == CShowNode.eNodeType.eQGroup) {
			showQGroup(vHolder,node);
		} else if (node.getType() == CShowNode.eNodeType.eSession) {
			showNGroup(vHolder,node);
		} else if (node.getType() == CShowNode.eNodeType.eUser){
			showCollectUser(vHolder, node);
		}
		// The divider shows on the last row only: with 5 rows, position 4 shows it. Every other
		// row hides it explicitly, because a reused view keeps whatever visibility it had before.
		if (vHolder != null) {
			if (position == getCount() -1) {
				vHolder.list_divider.setVisibility(View.VISIBLE);
			} else {
				vHolder.list_divider.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * The picture comes from two flags: a session bound to a task uses the task_discussion pair,
	 * otherwise the group pair, and isNotice then picks task_discussion or group_open over
	 * task_discussion_ban or group_close.
	 */
	private void showNGroup(ViewHolder vHolder, CShowNode node) {
		SessionInfoDto sessionInfoDto = ((CShowNodeDataSession)node.getINodeData()).getSessionDto();
		if (sessionInfoDto.isBindTask()) {
			if (sessionInfoDto.isNotice()) {
				vHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion));
			} else {
				vHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion_ban));
			}
		} else {
			if (sessionInfoDto.isNotice()) {
				vHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
			} else {
				vHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_close));
			}
		}
		// The being_loaded text shows only while the name is empty and loading is not finished;
		// once loading finishes, an empty name is shown as empty.
		if (TextUtils.isEmpty(node.getName()) && !node.isLoadFinish()) {
			vHolder.name.setText(IMOApp.getApp().getResources().getString(R.string.being_loaded));
		} else {
			vHolder.name.setText(node.getName());
		}
	}
	
	/**
	 * Uses the same picture rule as a session not bound to a task: group_open when isNotice is
	 * true, group_close otherwise.
	 */
	private void showQGroup(ViewHolder vHolder, CShowNode node) {
		QGroupInfoDto qGroupInfoDto = ((CShowNodeDataGroup)node.getINodeData()).getGroupInfo();
		if (qGroupInfoDto.isNotice()) {
			vHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
		} else {
			vHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_close));
		}
		if (TextUtils.isEmpty(node.getName()) && !node.isLoadFinish()) {
			vHolder.name.setText(IMOApp.getApp().getResources().getString(R.string.being_loaded));
		} else {
			vHolder.name.setText(node.getName());
		}
	}
	
	private void showCollectUser(ViewHolder vHolder, CShowNode node){
		UserBaseInfo userBaseInfo = ((CShowNodeDataUser)node.getINodeData()).getM_user();
		
		// Without user info, a fresh UserBaseInfo is built with the node id as uid and cid set to
		// Integer.MAX_VALUE, so the picture lookup and load still get ids; its name and sex are
		// left unset.
		if (null == userBaseInfo) {
			userBaseInfo = new UserBaseInfo();
			userBaseInfo.setUid(node.getId());
			userBaseInfo.setCid(Integer.MAX_VALUE);
		}
		
		// Shows the picture the loader returns right now, then asks it to load the picture for
		// this uid and cid.
		Bitmap headBitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(
				userBaseInfo.getUid(), 
				mContext, 
				userBaseInfo.getName(), 
				userBaseInfo.isBoy());
		vHolder.head.setImageBitmap(headBitmap);
		IMOLoadUserHeadPic.getInstance().loadImage(userBaseInfo.getUid(), userBaseInfo.getCid());
		if (TextUtils.isEmpty(node.getName()) && !node.isLoadFinish()) {
			vHolder.name.setText(IMOApp.getApp().getResources().getString(R.string.being_loaded));
		} else {
			vHolder.name.setText(node.getName());
		}
	}
	
	/**
	 * Unlike showCollectUser, this passes the node's name to the picture lookup, not the name in
	 * the user info.
	 */
	private void showContact(ViewHolder vHolder,CShowNode node) {
		Contact contact = ((CShowNodeDataContact)node.getINodeData()).getContact();
		if (TextUtils.isEmpty(node.getName()) && !node.isLoadFinish()) {
			vHolder.name.setText(IMOApp.getApp().getResources().getString(R.string.being_loaded));
		} else {
			vHolder.name.setText(node.getName());
		}
		
		UserBaseInfo userBaseInfo = contact.getUserBaseInfo();
		if (null == userBaseInfo) {
			userBaseInfo = new UserBaseInfo();
			userBaseInfo.setUid(node.getId());
			userBaseInfo.setCid(Integer.MAX_VALUE);
		}
		
		Bitmap headBitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(
				userBaseInfo.getUid(), 
				mContext, 
				node.getName(), 
				userBaseInfo.isBoy());
		vHolder.head.setImageBitmap(headBitmap);
		IMOLoadUserHeadPic.getInstance().loadImage(userBaseInfo.getUid(), userBaseInfo.getCid());
		
	}
}
