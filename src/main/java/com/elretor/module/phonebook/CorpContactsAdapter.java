/*
 * Fills a list view of directory rows: label rows plus entry rows for groups, sessions and users,
 * held in one list that addAll replaces and removeContact shrinks. Entry rows read their name and
 * state at bind time from the app's group, session and user managers by node id, not from the
 * node's own data. The only exceptions are the user's activation flag and the cid and uid used for
 * the lookup. getView reuses entry rows through a ViewHolder kept as the view tag and resets the
 * inactive marker before each bind. A uid equal to EngineConst.uId gets a fixed picture and an
 * extra name suffix.
 */
package com.elretor.module.phonebook;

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

import com.elretor.dto.QGroupInfoDto;
import com.elretor.R;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CorpContactsAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	private Context mContext;

	/**
	 * Rows in display order; positions index straight into this list.
	 */
	private ArrayList<CShowNode> m_lsNodes = new ArrayList<CShowNode>();

	public CorpContactsAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Clears and refills without notifying the list; the caller must call notifyDataSetChanged to
	 * redraw.
	 */
	public void addAll(List<CShowNode> nodes) {
		m_lsNodes.clear();
		m_lsNodes.addAll(nodes);
	}

	class ViewHolder {
		ImageView img_head;
		TextView tv_name, tv_unactive;
		View list_divider;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only entry rows (type 1) can be selected; label rows cannot.
		return 1 == getItemViewType(position);
	}

	@Override
	public int getCount() {
		return m_lsNodes.size();
	}

	@Override
	public CShowNode getItem(int position) {
		return m_lsNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the 0 and 1 values of getItemViewType, so a reused convertView is
		// always of the row's own kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		CShowNode node = getItem(position);
		return node.getType() == CShowNode.eNodeType.eLabel ? 0 : 1;
	}

	/**
	 * ArrayList.remove(Object) drops the first element equal to node by CShowNode.equals and does
	 * nothing if there is none. It does not notify the list.
	 */
	public void removeContact(CShowNode node) {
		m_lsNodes.remove(node);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CShowNode node = m_lsNodes.get(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		// Label rows get no holder, so viewHolder stays null for them and the holder-based steps
		// below are skipped.
		if (convertView == null) {
			if (type == 0) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_label_phonebook, null);
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
				viewHolder.img_head = (ImageView) convertView.findViewById(R.id.item_iv_headpic);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item__tv_name);
				viewHolder.list_divider = convertView.findViewById(R.id.list_divider);
				viewHolder.tv_unactive = (TextView) convertView.findViewById(R.id.tv_unactive);
				convertView.setTag(viewHolder);
			}
		} else {
			if (type != 0) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}
		// A reused row may still show the inactive marker from an earlier user, so it is hidden
		// first and shown again only for an inactive user.
		if (null != viewHolder && null != viewHolder.tv_unactive) {
			viewHolder.tv_unactive.setVisibility(View.GONE);
		}
		CShowNode item = getItem(position);
		if (node.getType() == CShowNode.eNodeType.eLabel) {
			TextView tv_lebal = (TextView) convertView.findViewById(R.id.tv_lead_num);
			tv_lebal.setText(item.getName());
		} else if (node.getType() == CShowNode.eNodeType.eQGroup) {
			// The name comes from the group manager, not the node; an unknown group or empty name
			// leaves the row text empty.
			QGroupInfoDto group = IMOApp.getApp().getQGroupManager().getGroupById(item.getId());
			String name = "";
			if (null != group && !TextUtils.isEmpty(group.getName())) {
				name = group.getName();
			}
			Bitmap bitmap = null;
			// group_open when the group manager reports notices for this id, group_close
			// otherwise.
			if (IMOApp.getApp().getQGroupManager().isQGroupNotice(node.getId())) {
				bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
				viewHolder.img_head.setImageBitmap(bitmap);
			} else {
				bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
				viewHolder.img_head.setImageBitmap(bitmap);
			}
			viewHolder.tv_name.setText(name);
		} else if (node.getType() == CShowNode.eNodeType.eSession) {
			SessionInfoDto dto = IMOApp.getApp().getSessionManager().getSessionInfoDtoById(item.getId());
			String name = "";
			if (null != dto && !TextUtils.isEmpty(dto.getName())) {
				name = dto.getName();
			}
			Bitmap bitmap = null;
			// Bound-to-task sessions use the task_discussion pair and other sessions the group
			// pair; isSessionNotice then picks the first of each pair.
			if (IMOApp.getApp().getSessionManager().isBindTask(node.getId())) {
				if (IMOApp.getApp().getSessionManager().isSessionNotice(node.getId())) {
					bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion);
				} else {
					bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion_ban);
				}
				viewHolder.img_head.setImageBitmap(bitmap);
			} else {
				if (IMOApp.getApp().getSessionManager().isSessionNotice(node.getId())) {
					bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
					viewHolder.img_head.setImageBitmap(bitmap);
				} else {
					bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
					viewHolder.img_head.setImageBitmap(bitmap);
				}
			}
			viewHolder.tv_name.setText(name);
		} else if (node.getType() == CShowNode.eNodeType.eUser) {
			if (!((CShowNodeDataUser) node.getINodeData()).isActivated()) {
				viewHolder.tv_unactive.setVisibility(View.VISIBLE);
			}
			UserBaseInfo user = ((CShowNodeDataUser) node.getINodeData()).getM_user();
			// Name and picture are set only when the user manager returns info for this cid and
			// uid; otherwise they are cleared.
			UserBaseInfo useInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(user.getCid(), user.getUid());
			// Both views are always written, either with fresh values or cleared, so a reused row
			// never keeps the previous user's name or picture.
			if (null != useInfo) {
				viewHolder.tv_name.setText(getNameByInfo(useInfo));
				Bitmap bitmap = getUserHeadPic(useInfo);
				viewHolder.img_head.setImageBitmap(bitmap);
			} else {
				viewHolder.tv_name.setText("");
				viewHolder.img_head.setImageBitmap(null);
			}
		}
		// The divider shows on the last row only: with 5 rows, position 4 shows it and every other
		// row hides it.
		if (null != viewHolder) {
			if (position == getCount() - 1) {
				viewHolder.list_divider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_divider.setVisibility(View.GONE);
			}
		}
		return convertView;

	}

	/**
	 * Display name from the user manager, with the my_pc1 string appended when the uid equals
	 * EngineConst.uId.
	 */
	private String getNameByInfo(UserBaseInfo useInfo) {
		String name = IMOApp.getApp().getUserManager().getShowNameByUid(useInfo.getUid());
		if (useInfo.getUid() == EngineConst.uId) {
			name += IMOApp.getApp().getResources().getString(R.string.my_pc1);
		}
		return name;
	}

	/**
	 * A uid equal to EngineConst.uId gets the fixed icon_my_pc picture. Any other uid gets the
	 * loader's picture, with sex 1 passed as true and any other value as false.
	 */
	private Bitmap getUserHeadPic(UserBaseInfo useInfo) {
		Bitmap bitmap = null;
		if (useInfo.getUid() == EngineConst.uId) {
			bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.icon_my_pc);
		} else {
			String name = IMOApp.getApp().getUserManager().getShowNameByUid(useInfo.getUid());
			bitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(useInfo.getUid(), mContext, name, useInfo.getSex() == 1 ? true : false);
		}
		return bitmap;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
	}
	

}
