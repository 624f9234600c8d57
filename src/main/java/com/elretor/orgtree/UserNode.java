/*
 * Adapts a UserBaseInfo to NodeData, optionally with a MsgRoute detail, forwarding id, name,
 * department, sex and pinyin to the user record. toBundle packs the user into an Android Bundle
 * under fixed keys and adds the company name from the app's corp manager when one is found.
 */
package com.elretor.orgtree;

import android.os.Bundle;

import com.elretor.message.model.MsgRoute;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;

public class UserNode implements NodeData
{

	private UserBaseInfo userInfo = null;

	private MsgRoute userDetail = null;

	private String mobile;

	public UserNode(UserBaseInfo userInfo)
	{
		super();
		this.userInfo = userInfo;
	}

	public UserNode(UserBaseInfo userInfo, MsgRoute userDetail)
	{
		super();
		this.userInfo = userInfo;
		this.userDetail = userDetail;
	}

	public String getEmail()
	{
		// Returns the record's mobile field.
		return userInfo.getMobile();
	}

	public UserBaseInfo getUserInfo()
	{
		return userInfo;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getId()
	 */
	@Override
	public int getId()
	{
		return userInfo.getUid();
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getName()
	 */
	@Override
	public String getName()
	{
		return userInfo.getName();
	}

	public int getDeptId()
	{
		// The department id is the record's cid.
		return userInfo.getCid();
	}

	public int getSex()
	{
		return userInfo.getSex();
	}

	public boolean isMale()
	{
		int sex = userInfo.getSex();
		// Only sex value 1 counts as male; toBundle uses the same test for its "sex" flag.
		return sex == 1;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getSimplePinyin()
	 */
	@Override
	public String getSimplePinyin()
	{
		return userInfo.getSimplePYOrEmpty();
	}

	public String getFullPinyin()
	{
		return userInfo.getSpellingPY();
	}

	public String getAvatarUrl()
	{
		// Returns the record's space-spelling pinyin.
		return userInfo.getSpaceSpellingPY();
	}

	public boolean isDetailAvailable()
	{
		// With no detail the user counts as available; otherwise the detail's isOrdinary decides.
		// PhoneItem.isNodeChecked reads this.
		return (userDetail == null ? true : userDetail.isOrdinary());
	}

	public Bundle toBundle()
	{
		Bundle b = new Bundle();

		b.putInt("cid", getDeptId());
		b.putInt("uid", getId());

		CorpMaskItem corpOnly = IMOApp.getInstance().getCorpManager().getCorpMask(NetworkConstants.CORP_MASK_KEY);

		// corpName is added only when the corp mask lookup returns an item.
		if (null != corpOnly)
		{
			b.putString("corpName", corpOnly.getCnName());
		}

		// Keeps the part before the first em dash, but only when the dash is not the first
		// character: "Wang—Sales" becomes "Wang", while "—Sales" stays whole. getName must not be
		// null here.
		String ns = getName();
		// 只保留破折号前面的部分
		if (ns.indexOf("—") > 0)
		{
			ns = ns.split("—")[0];
		}
		b.putString("name", ns);
		b.putBoolean("sex", getSex() == 1);

		return b;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "CShowNodeDataUser{" + "m_user=" + userInfo + ", m_deptUser=" + userDetail + ", moblie='" + mobile
				+ '\'' + '}';
	}

	public int getUid()
	{
		return userInfo.getUid();
	}

	public Integer getUserId()
	{
		// Boxed uid, e.g. for use as a map key.
		return Integer.valueOf(userInfo.getUid());
	}
}
