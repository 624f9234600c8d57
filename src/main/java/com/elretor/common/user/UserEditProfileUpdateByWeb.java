/*
 * Sends one profile field change to a web endpoint as JSON and reports the result to a listener.
 * editUserProfile keeps the info and starts the task through execute. sendRequest builds the JSON
 * from the token, and onGetHttpResult parses the response. Only one field goes per request:
 * getEditType picks the first edited field in the order name, gender, pos, mobile, sign.
 */
package com.elretor.common.user;

import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UserEditProfileUpdateByWeb extends AbsBizHttpTask
{
	private static final String TAG = "UserEditProfileUpdateByWeb";

	private UserEditInfo mInfo;

	private IEditProfileListener editProfileListener;
	/**
	 * These values are sent as "type" and choose which field getEditContent reads.
	 */
	public static final int EDIT_NAME = 1;

	public static final int EDIT_GENDER = 2;

	public static final int EDIT_POS = 3;

	public static final int EDIT_MOBILE = 4;

	public static final int EDIT_SIGN = 5;

	public void setEditProfileListener(IEditProfileListener l)
	{
		editProfileListener = l;
	}

	@Override
	public void initParams(Object... params)
	{

	}

	@Override
	public int sendRequest(String sToken)
	{
		String reqData = "";
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("token", sToken);
			obj.put("reqId", "" + System.currentTimeMillis());
			// The type is 0 when none of the five fields is edited. The request is still sent,
			// with empty content.
			obj.put("type", getEditType());
			obj.put("uid", EngineConst.uId);
			// The content is URL-encoded on its own. The JSON text around it is appended to the
			// URL as it is.
			obj.put("content", getEditContent(getEditType()));
			reqData = obj.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// If building the JSON threw, reqData is still empty here and the request goes out with an
		// empty reqData parameter.
		reqData = VersionHelper.getUpdateUserInfoUrl() + "&reqData=" + reqData;
		// the request data carries the login token, so only the base URL is logged
		LogFactory.e(TAG, "URL =" + VersionHelper.getUpdateUserInfoUrl());
		return CLogicApi.doHttpRequestByJson(reqData, false, null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data)
	{
		// Any non-zero ret is reported as a timeout, whatever errorCode says. If the response
		// cannot be parsed, the exception is printed and it is also reported as a timeout.
		if (ret == 0)
		{
			try
			{
				String rspStr = new String(data, "UTF-8");
				rspStr = rspStr.trim();
				JSONObject obj = new JSONObject(rspStr);
				int retCode = obj.getInt("retCode");
				// optString gives an empty string when errMsg is absent, so onFail can receive an
				// empty message.
				String errMsg = obj.optString("errMsg");
				if (retCode == 0)
				{
					IMOApp.getApp().getUserManager().updateUserExtInfo(EngineConst.uId, EngineConst.cId);
					if (editProfileListener != null)
					{
						editProfileListener.onEditProfile(mInfo);
					}

				}
				else
				{
					if (editProfileListener != null)
					{
						editProfileListener.onFail(mInfo, retCode, errMsg);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (editProfileListener != null)
				{
					editProfileListener.onTimeOut(mInfo);
				}
			}
		}
		else
		{
			if (editProfileListener != null)
			{
				editProfileListener.onTimeOut(mInfo);
			}
		}
	}

	/**
	 * Returns the chosen field as text; for example, gender 1 gives "1". An unknown type leaves it
	 * as "", which encodes to "".
	 */
	private String getEditContent(int type)
	{
		String content = "";
		switch (type)
		{
		case EDIT_NAME:
			content = mInfo.getName();
			break;
		case EDIT_GENDER:
			content = String.valueOf(mInfo.getGender());
			break;
		case EDIT_POS:
			content = mInfo.getPos();
			break;
		case EDIT_MOBILE:
			content = mInfo.getMobile();
			break;
		case EDIT_SIGN:
			content = mInfo.getSign();
			break;
		default:
			break;
		}
		try
		{
			content = URLEncoder.encode(content, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Only one field is chosen. For example, with both name and sign set, EDIT_NAME wins and sign
	 * is not sent in this request.
	 */
	private int getEditType()
	{
		return mInfo.isEditName() ? EDIT_NAME : mInfo.isEditGender() ? EDIT_GENDER : mInfo.isEditPos() ? EDIT_POS : mInfo.isEditMobile() ? EDIT_MOBILE: mInfo.isEditSign() ? EDIT_SIGN : 0;
	}

	/**
	 * 修改个人信息
	 * 
	 * @param info
	 */
	public int editUserProfile(UserEditInfo info)
	{
		mInfo = info;
		return this.execute();
	}
}
