/*
 * Turns group members found by a search into list rows, showing each member's avatar, a display
 * name with account suffix and a role tag. The list passed to the constructor or to a setter is
 * kept by reference, and getCount caps the rows shown at MAX_COUNT. UserBaseInfo objects pushed in
 * through userBaseInfo are cached by uid and take precedence over the row data for account and
 * sex. getView builds each row from these two sources, and dispose clears both and drops the
 * context and inflater.
 */
package com.elretor.adapter;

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
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.group.QGroupUserDto;
import com.elretor.network.net.EngineConst;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchResultQGroupUserListAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {

	private Context context;
	List<QGroupUserDto> dto = new ArrayList<QGroupUserDto>();
	private LayoutInflater inflater;
	/**
	 * Upper bound on visible rows; getCount never reports more than this even when the list is
	 * longer.
	 */
	private int MAX_COUNT = 50;
	Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();

	/**
	 * A null list keeps the empty ArrayList from the field initializer. A non-null list is stored
	 * as is, so a later setEmpty clears the caller's own list.
	 */
	public SearchResultQGroupUserListAdapter(Context context,
			List<QGroupUserDto> list) {
		if (null != list)
			this.dto = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Account comes from a cached UserBaseInfo when one exists, otherwise from the row. The shown
	 * name always comes from the user manager. The suffix depends on who the member is: the
	 * current user gets the my_pc1 string, a member of the current corp gets
	 * "(account@corpAccount)", and anyone else gets their corp account looked up by cId.
	 */
	private String getName(
			QGroupUserDto info) {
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
				// Example: account "li" with corpAccount "corp" gives "Name(li@corp)". This branch
				// needs a non-empty corpAccount, otherwise the storage lookup below is used.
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
			// Example: 73 results give 50 rows and 12 results give 12.
			return (dto.size() >= MAX_COUNT) ? MAX_COUNT : dto.size();
		} else {
			return 0;
		}
	}

	public void setData(List<QGroupUserDto> list) {
		if (null != list)
			this.dto = list;
	}

	public QGroupUserDto getItem(int position) {
		if (dto != null) {
			// Reads the list directly without the MAX_COUNT cap.
			return dto.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView item = null;
		// With an empty or null list no row is built, and convertView is returned exactly as
		// passed in.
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

			QGroupUserDto searchDto = dto.get(position);
			String name = getName(searchDto);
			int sex = searchDto.getSex();
			// A cached UserBaseInfo overrides the sex carried by the search row.
			UserBaseInfo ub = users.get(searchDto.getUId());
			if(ub != null) {
				sex = ub.getSex();
			}
			float height = IMOApp.getApp().getResources()
					.getDimension(R.dimen.titlebar_face_height);
			String firstChar = null;
			if (!TextUtils.isEmpty(name)) {
				firstChar = name.substring(0, 1);
			}

			if (item.groupImage != null && searchDto != null) {
				// The avatar is requested by uid, with the name and the flag sex == 1 passed to
				// the loader.
				item.groupImage.setImageBitmap(IMOLoadUserHeadPic.getInstance()
						.getUserHeadPicByUid(searchDto.getUId(), context, name,
								sex == 1));
			}
			item.name.setText(name);
			
			// Role type 4 shows the creator label and 3 the admin label. Any other value clears
			// the text so a recycled row keeps no stale label.
			if(searchDto.getRoleType() == 4){
				item.tv_identify.setText(context.getResources().getString(R.string.qgroup_role_creator));
			}else if(searchDto.getRoleType() == 3){
				item.tv_identify.setText(context.getResources().getString(R.string.qgroup_role_admin));
			}else{
				item.tv_identify.setText("");
			}
		}

		return convertView;
	}

	private String getNameByUid(int uid) {

		UserBaseInfo user = users.get(uid);
		if (user != null) {
			return user.getName();
		}
		return null;

	}

	private Bitmap getUserHeadPic(int uid, int cid) {
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}

	public class ListItemView {
		private ImageView groupImage;
		private TextView name;
		private TextView tv_identify;

	}

	/**
	 * Clears the stored list in place and refreshes the view. Because the list is shared by
	 * reference, the caller's list is emptied too.
	 */
	public void setEmpty() {
		dto.clear();
		notifyDataSetChanged();
	}

	/**
	 * Unlike setData, this accepts null, after which getCount returns 0. It does not call
	 * notifyDataSetChanged.
	 */
	public void setShowData(List<QGroupUserDto> list) {
		dto = list;
	}

	public void setSearchResults(List<QGroupUserDto> list) {
		dto = list;
	}

	public void onMovedToScrapHeap(View view) {

	}

	/**
	 * Cached by uid. A later call for the same uid replaces the earlier entry.
	 */
	public void userBaseInfo(UserBaseInfo userBaseInfo) {
		users.put(userBaseInfo.getUid(), userBaseInfo);
	}

	/**
	 * After this, getCount returns 0 because dto is null. The shared list is cleared before its
	 * reference is dropped.
	 */
	public void dispose() {
		context = null;
		inflater = null;
		if (dto != null) {
			dto.clear();
		}
		if(users != null) {
			users.clear();
		}
		users = null;
		dto = null;
	}

}
