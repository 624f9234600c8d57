package com.elretor.data.cache;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.CorpMaskItem;

/**
 * Reads corp details and keeps user details the profile screen learns, on top of what the app
 * already holds: the corp list of CorpManager and the user table of the chat database.
 */
public class CorpInfoCache {
	private static CorpInfoCache instance;

	public static synchronized CorpInfoCache getInstance() {
		if (instance == null) {
			instance = new CorpInfoCache();
		}
		return instance;
	}

	/** The corp's domain (the part after "@" of its accounts), or "" when the corp is not known yet. */
	public String getDomain(int cid) {
		CorpMaskItem corp = IMOApp.getInstance().getCorpManager().getCorp(cid);
		return corp == null ? "" : corp.getDomain();
	}

	/**
	 * Stores the user's mobile number in the user table, and in the user already held in memory,
	 * where UserManager.getMobile / UserBaseInfo.getDisplayMobile read it back.
	 */
	public void saveMobile(int uid, String mobile) {
		IMOApp.userInfoDao.updateUserBaseInfoMoblie(uid, mobile);
		UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserBaseInfo(uid);
		if (info != null) {
			info.setMobile(mobile);
		}
	}
}
