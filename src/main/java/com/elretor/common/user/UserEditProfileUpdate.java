/*
 * Sends a profile edit over the packet connection and reports the outcome once to a listener.
 * editUserProfile keeps the info, binds the reply and timeout events, sends the request and keeps
 * the returned transaction id. The first reply, or a timeout whose transaction id matches, unbinds
 * both events. On success it pushes the sign, mobile and head changes to other devices, refreshes
 * the user's ext info, and then notifies the listener.
 */
package com.elretor.common.user;

import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packages.EditProfileInPacket;
import com.elretor.util.ServerMutiDevices;

public class UserEditProfileUpdate
{

	private int mTansId;
	private UserEditInfo info;
	private IEditProfileListener editProfileListener;

	public void setEditProfileListener(IEditProfileListener l)
	{
		editProfileListener = l;
	}

	private void bindEvet()
	{
		// The handlers are bound by method name, so renaming onModifyUserExtInfo or
		// onSendPackTimeout breaks delivery without a compile error.
		CEventContainer.GetInst().evt_OnModifyUserExtInfo.Bind(this, "onModifyUserExtInfo");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeout");
	}

	private void unBindEvent()
	{
		CEventContainer.GetInst().evt_OnModifyUserExtInfo.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	public void onModifyUserExtInfo(EditProfileInPacket inPacket)
	{
		unBindEvent();
		// Error code 0 is success. Any other code goes to onFail with an empty message.
		if (inPacket.getErrCode() == 0)
		{
			if (info.isEditSign())
			{
				String data = ServerMutiDevices.buildXmlForModifyPersonalInfo(info.getSign());
				ServerMutiDevices.sendServerMutiDevices(data);
			}
			if (info.isEditMobile())
			{
				String data = ServerMutiDevices.buildXmlForModifyPersonalMobile(info.getMobile());
				ServerMutiDevices.sendServerMutiDevices(data);
			}
			if (info.isEditHead_pic())
			{
				String data = ServerMutiDevices.buildXmlForModifyPersonalHead(0xFF);
				ServerMutiDevices.sendServerMutiDevices(data);
			}

			// The ext info is refreshed before the listener runs, so the listener is called after
			// the refresh has been requested.
			IMOApp.getApp().getUserManager().updateUserExtInfo(EngineConst.uId, EngineConst.cId);

			if (editProfileListener != null)
			{
				editProfileListener.onEditProfile(info);
			}

		}
		else
		{
			if (editProfileListener != null)
			{
				editProfileListener.onFail(info, inPacket.getErrCode(), "");
			}
		}
	}

	/**
	 * 超时
	 * 
	 * @param outPacket
	 */
	public void onSendPackTimeout(CommonOutPacket outPacket)
	{
		// Timeouts for other packets also arrive here, so only the request this object sent is
		// handled.
		if (mTansId == outPacket.getTransId())
		{
			unBindEvent();
			if (editProfileListener != null)
			{
				editProfileListener.onTimeOut(info);
			}
		}
	}

	/**
	 * 修改个人信息
	 * 
	 * @param info
	 */
	public int editUserProfile(UserEditInfo info)
	{

		this.info = info;
		// The events are bound before sending so the handlers are already attached when the reply
		// or timeout comes back.
		bindEvet();
		mTansId = CNetFacade.GetInst().requestEditUpdateUserProfile(info);
		return mTansId;
	}
}
