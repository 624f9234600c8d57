/*
 * Adapter for a horizontal strip of chosen items that shows a head picture for users and a group
 * icon for groups. It keeps the list reference given to it, so addSelectedItem and
 * removeSelectItem change the caller's list and the caller sees the changes. Rows reuse recycled
 * views through a ViewHolder that caches the avatar ImageView.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.common.CommonConst;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.List;

public class HorizontalAdapter extends BaseAdapter
{
	private Context context;
	private List<IBaseDto> selectContactLists = null;

	public List<IBaseDto> getListDatas()
	{
		return selectContactLists;
	}

	public void setListDatas(List<IBaseDto> selectContactLists)
	{
		// A null list is ignored and the current list is kept.
		if (selectContactLists == null)
		{
			return;
		}
		else
		{
			this.selectContactLists = selectContactLists;
		}
	}

	public HorizontalAdapter(Context context, List<IBaseDto> contactLists)
	{
		super();
		this.context = context;
		this.selectContactLists = contactLists;
	}

	public void addSelectedItem(IBaseDto item)
	{
		// Adding does nothing when either the list or the item is null.
		if (selectContactLists == null || item == null)
		{
			return;
		}
		selectContactLists.add(item);
	}

	public void removeSelectItem(long lId)
	{
		// Only the first entry with the id is removed.
		for (int i = 0; i < selectContactLists.size(); ++i)
		{
			if (lId == selectContactLists.get(i).getId())
			{
				selectContactLists.remove(i);
				break;
			}
		}
	}

	@Override
	public int getCount()
	{
		return selectContactLists.size();
	}

	@Override
	public IBaseDto getItem(int position)
	{
		return selectContactLists.get(position);
	}

	public UserBaseInfo getUserBaseInfo(int position)
	{
		return (UserBaseInfo) getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		IBaseDto obj = getItem(position);
		// Returns -1 when the position holds a null item.
		return obj != null ? obj.getId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IBaseDto item = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_select_image_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headPic = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 用户显示头像，群和讨论组显示群图标
		if (item.getObjBizType() == 1)
		{
			UserBaseInfo userBaseInfo = (UserBaseInfo) item;
			String name = userBaseInfo.getName();
			String firstname = "";
			if (!TextUtils.isEmpty(name))
			{
				// The first character of the name is passed to setHeadImg along with sex == 1 as a
				// boolean; an empty name passes "".
				firstname = name.substring(0, 1);
			}

			Bitmap bitmap = getUserHeadPic(userBaseInfo.getUid(), userBaseInfo.getCid());
			// The same dimension is used for both width and height, giving a square image.
			float width = context.getResources().getDimension(R.dimen.horizontal_hegiht);
			ImageUtil.setHeadImg(userBaseInfo.getSex() == 1, firstname, viewHolder.headPic, context, width, width, bitmap, CommonConst.icon_roundCorner);
		}
		else if (item.getObjBizType() == 3
				|| 2 == item.getObjBizType())
		{
			viewHolder.headPic.setImageBitmap(
					IMOApp.getApp().getBitmapByResId(R.drawable.group_open));
		}

		return convertView;
	}

	private Bitmap getUserHeadPic(int uid, int cid)
	{
		// Only the uid is used for the lookup; cid is ignored.
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}

	static class ViewHolder
	{
		ImageView headPic;
	}
}
