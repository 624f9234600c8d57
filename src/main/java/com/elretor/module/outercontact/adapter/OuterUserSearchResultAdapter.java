/*
 * Backs a list of outer-contact search results: each row shows the contact's name, short company
 * name and group name, plus a head image built from the cached bitmap for the uid, the first
 * character of the name and the gender. refresh swaps in the caller's list by reference and
 * setEmpty clears it in place; both make the list redraw. dispose nulls the inflater, context and
 * list, so getCount and getView can no longer be used after it.
 */
package com.elretor.module.outercontact.adapter;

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
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:外部联系人查询adapter
 */
public class OuterUserSearchResultAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list so getCount works before the first refresh.
	 */
	private List<OuterUserInfo> outerUserInfos = new ArrayList<OuterUserInfo>();
	private LayoutInflater mInflater;
	private Context context;

	public OuterUserSearchResultAdapter(Context c) {
		mInflater = LayoutInflater.from(c);
		// The context is kept for ImageUtil.setHeadImg when head images are drawn.
		this.context = c;
	}

	public void dispose() {
		if (mInflater != null) {
			mInflater = null;
		}
		// Clearing before nulling also empties any list a caller handed to refresh, because that
		// list is held by reference.
		if (outerUserInfos != null) {
			outerUserInfos.clear();
			outerUserInfos = null;
		}
		if (context != null) {
			context = null;
		}
	}

	/** 替换列表数据并刷新 */
	public void refresh(List<OuterUserInfo> outerUsers) {
		// Keeps the caller's list itself, so later changes made by the caller or by setEmpty are
		// seen on both sides.
		this.outerUserInfos = outerUsers;
		notifyDataSetChanged();
	}

	/** 清空列表 */
	public void setEmpty() {
		// The null check stops setEmpty from failing after dispose.
		if (outerUserInfos != null) {
			this.outerUserInfos.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return outerUserInfos.size();
	}

	@Override
	public OuterUserInfo getItem(int position) {
		return outerUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; recycled rows already
		// carry their holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.outersearchview, null);
		}
		ChildHolder holder = getChildHolder(convertView);
		OuterUserInfo outerUser = getItem(position);
		// Name and company views are set both visible and gone, because a recycled row may still
		// hold the state of an earlier contact.
		if (!TextUtils.isEmpty(outerUser.getName())) {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(outerUser.getName());
		} else {
			holder.name.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(outerUser.getCorpshortname())) {
			holder.corpName.setVisibility(View.VISIBLE);
			holder.corpName.setText(outerUser.getCorpshortname());
		} else {
			holder.corpName.setVisibility(View.GONE);
		}
		holder.groupName.setText(outerUser.getGroupName());
		String name = outerUser.getName();
		String firstname = "";
		// firstname stays empty when the name is empty, and it is passed on to ImageUtil as the
		// initial.
		if (!TextUtils.isEmpty(name)) {// 首个
			firstname = name.substring(0, 1);
		}
		Bitmap bitmap = getUserHeadPic(outerUser.getUid(), outerUser.getCid());
		// Only gender 1 counts as a boy; every other value, including 0, does not.
		boolean isBoy = outerUser.getGender() == 1 ? true : false;
		// The same dimension is used for width and height, so the head image is square.
		float width = IMOApp.getApp().getResources().getDimension(R.dimen.titlebar_face_height);
		ImageUtil.setHeadImg(isBoy, firstname, holder.sexIcon, context, width, width, bitmap, CommonConst.icon_roundCorner);
		return convertView;
	}

	/**
	 * The holder is built once per inflated view and cached in its tag, so findViewById runs only
	 * on first use.
	 */
	private ChildHolder getChildHolder(View view) {
		ChildHolder holder = (ChildHolder) view.getTag();
		if (holder == null) {
			holder = new ChildHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	private Bitmap getUserHeadPic(int uid, int cid) {
		// Only the uid is used to find the bitmap; cid is not read.
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}

	private class ChildHolder {
		TextView name;
		ImageView sexIcon;
		TextView corpName;
		TextView groupName;

		public ChildHolder(View view) {
			name = (TextView) view.findViewById(R.id.outer_name);
			sexIcon = (ImageView) view.findViewById(R.id.sex_icon);
			corpName = (TextView) view.findViewById(R.id.commpany_name);
			groupName = (TextView) view.findViewById(R.id.group_name);
		}
	}
}
