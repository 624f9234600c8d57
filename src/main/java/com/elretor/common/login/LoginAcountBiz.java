/*
 * Thin facade over PreferenceManager for saved login accounts. getLoginInfos turns the stored map
 * of account to packed string into LoginInfo objects and deletes entries that cannot be parsed.
 */
package com.elretor.common.login;

import android.text.TextUtils;

import com.elretor.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginAcountBiz
{

	/**
	 * 删除登录信息
	 * @param account 账号
	 */
	public void deleteLoginInfo(String account)
	{
		PreferenceManager.deleteLoginInfo(account);
	}

	public Map<String, String> selectLoginInfo()
	{
		return PreferenceManager.selectLoginInfo();
	}

	public void clearCurUserPwd()
	{
		PreferenceManager.clearCurUserPwd();
	}

	public void clearPwdByAccount(String account)
	{
		PreferenceManager.clearPwdByAccount(account);
	}

	public List<LoginInfo> getLoginInfos()
	{
		List<LoginInfo> wrapList = new ArrayList<LoginInfo>();
		Map<String, String> wrapMap = PreferenceManager.selectLoginInfo();
		Object[] acs = wrapMap.keySet().toArray();
		for (Object ac : acs)
		{
			try
			{
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setInputAcount((String) ac);
				String data = wrapMap.get(ac);
				if (!TextUtils.isEmpty(data))
				{
					// The value is comma separated as password, uid, user name, corp name. For
					// example "a,12,b,c" gives pwd a, uid 12, user b, corp c. Fields past the
					// fourth are ignored, and missing ones stay unset.
					String datas[] = data.split(",");
					for (int i = 0; i < datas.length; i++)
					{
						switch (i)
						{
						case 0:
							loginInfo.setPwd(datas[i]);
							break;
						case 1:
							// A non-numeric uid throws NumberFormatException here, which sends the
							// whole entry to the catch block.
							loginInfo.setUid(Integer.parseInt(datas[i]));
							break;
						case 2:
							loginInfo.setUserName(datas[i]);
							break;
						case 3:
							loginInfo.setCorpName(datas[i]);
							break;
						}
					}
				}
				wrapList.add(loginInfo);
			}
			catch (Exception e)
			{
				// A malformed entry is left out of the returned list and removed from storage, so
				// it is not parsed again next time.
				e.printStackTrace();
				deleteLoginInfo((String) ac);
			}
		}
		return wrapList;
	}

}
