/*
 * Turns session members found by a search into list rows with an avatar, a display name with
 * account suffix and an initiator tag. Rows come from a list held by reference and capped at
 * MAX_COUNT by getCount. UserBaseInfo objects supplied through userBaseInfo are cached per uid and
 * override the row's account and sex. getView ties the two sources together for each visible row.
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
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchResultSessionUserListAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {

	List<SessionUserDto> dto = new ArrayList<SessionUserDto>();
	private Context context;
	private LayoutInflater inflater;
	private int MAX_COUNT = 50;
	Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();

	/**
	 * A null list keeps the empty ArrayList from the field initializer. Otherwise the caller's
	 * list is stored by reference.
	 */
	public SearchResultSessionUserListAdapter(Context context,
			List<SessionUserDto> list) {
		this.context = context;
		if (null != list)
			this.dto = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null when no UserBaseInfo is cached for the uid.
	 */
	private String getNameByUid(int uid) {

		UserBaseInfo user = users.get(uid);
		if (user != null) {
			return user.getName();
		}
		return null;

	}

	public void userBaseInfo(UserBaseInfo userBaseInfo) {
		users.put(userBaseInfo.getUid(), userBaseInfo);
	}

	/**
	 * Account is taken from the cached UserBaseInfo if present, else from the row, while the shown
	 * name always comes from the user manager. The suffix is the my_pc1 string for the current
	 * user. Members of the current corp with a non-empty corpAccount get "(account@corpAccount)".
	 * Everyone else gets their corp account looked up through IMOStorage by cId.
	 */
	private String getName(
			SessionUserDto info) {
		String name = null;
		String account = null;
			UserBaseInfo user = users.get(info.getUId());
			if (user != null) {
				name = user.getName();
				account = user.getUser_account();
			} else {
				name = info.getUserName();
				account = info.getUser_account();
			}

			name = IMOApp.getApp().getUserManager().getShowNameByUid(info.getUId());
			if (info.getUId() == EngineConst.uId) {
				name = name + IMOApp.getApp().getString(R.string.my_pc1);
			} else if (info.getCId() == EngineConst.cId && !TextUtils.isEmpty(EngineConst.corpAccount))
			{
				name = name + "(" + account + "@" + EngineConst.corpAccount + ")";
			} else
			{
				name = name + "(" + account + "@"
						+ getAccount(info.getCId()) + ")";
			}
		return name;
	}

	private String getAccount(int cId) {
		IMOStorage storage = IMOStorage.getInstance();
		return storage.findCorpAccountByCid(cId);
	}

	public int getCount() {
		if (dto != null) {
			// Example: 120 matches show 50 rows.
			return (dto.size() >= MAX_COUNT) ? MAX_COUNT : dto.size();
		} else {
			return 0;
		}
	}

	public void setData(List<SessionUserDto> list) {
		if (null != list)
			this.dto = list;
	}

	public SessionUserDto getItem(int position) {
		if (dto != null) {
			return dto.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView item = null;
		// An empty or null list leaves convertView untouched and returns it as given.
		if (dto != null && dto.size() > 0) {
			if (convertView == null) {
				item = new ListItemView();
				convertView = inflater.inflate(R.layout.group_search_listitem,
						null);
				item.groupImage = (ImageView) convertView
						.findViewById(R.id.group_search_list_face_frame);
				item.name = (TextView) convertView
						.findViewById(R.id.group_search_name);
				item.tv_identify = (TextView) convertView
						.findViewById(R.id.tv_identify);
				convertView.setTag(item);
			} else {
				item = (ListItemView) convertView.getTag();
			}

			SessionUserDto searchDto = dto.get(position);
			// Only role type 4 shows the hard-coded initiator tag. Other rows hide the view with
			// GONE so recycled rows don't keep it.
			if (searchDto.getRoleType() == 4) {
				item.tv_identify.setVisibility(View.VISIBLE);
				item.tv_identify.setText("【发起人】");
			} else {
				item.tv_identify.setVisibility(View.GONE);
			}
			String name = getName(searchDto);
			int uId = searchDto.getUId();
			int sex = searchDto.getSex();
			// A cached UserBaseInfo supplies the sex used to pick the avatar, replacing the row's
			// own value.
			UserBaseInfo ub = users.get(searchDto.getUId());
			if(ub != null) {
				sex = ub.getSex();
			}

			if (item.groupImage != null) {
				item.groupImage.setImageBitmap(IMOLoadUserHeadPic.getInstance()
						.getUserHeadPicByUid(uId, context, name, sex == 1));
			}
			item.name.setText(name);

		}

		return convertView;
	}

	public class ListItemView {
		private ImageView groupImage;
		private TextView name;
		private TextView tv_identify;
	}

	/**
	 * Null-guarded. It clears the shared list in place and then refreshes.
	 */
	public void setEmpty() {
		if (dto != null)
			dto.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without notifying. A null list makes getCount return 0.
	 */
	public void setShowData(List<SessionUserDto> list) {
		dto = list;
	}

	public void setSearchResults(List<SessionUserDto> list) {
		dto = list;
	}

	public void onMovedToScrapHeap(View view) {

	}

}
