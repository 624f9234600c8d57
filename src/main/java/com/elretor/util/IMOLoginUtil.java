/*
 * Static helpers for login state that read and write preference files through PreferenceManager.
 * They load the saved uid, cid and per-user settings into EngineConst and Globe, build a login
 * token and save credentials after a login that is not third-party. initLoginData sets
 * Globe.SP_FILE to "SP" plus the uid, the per-user file read by getToken and clearWordBenchData.
 * saveLoginData writes account data, then saveUId, then reruns initLoginData so the globals match
 * what was saved.
 */
package com.elretor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.elretor.R;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.network.net.EngineConst;

import imo.api.sxtea;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IMOLoginUtil {
	
	/**
	 * Resolved once when the class loads, so the application object must already exist.
	 */
	static String fileName = IMOApp.getApp().getResources().getString(R.string.init_file);
	/**
	 * 判断是否是第一次登录
	 * @return
	 */
	public static boolean isFirstLogin(Context context) {
		String stateTrue = context.getResources().getString(
				R.string.state_true);
		String stateFalse = context.getResources().getString(
				R.string.state_false);
		String fileName = context.getResources().getString(
				R.string.init_file);
		String isFirstLogin = context.getResources().getString(
				R.string.is_first_login);
		String curState = (String) PreferenceManager.get(fileName,
				new String[] { isFirstLogin, stateFalse });
		// A missing key defaults to state_false, so anything but a stored state_true counts as a
		// first login.
		return !stateTrue.equals(curState);
	}
	
	/**
	 * 判断最近一次退出是否正常退出
	 * @return true 正常退出， false 不正常退出
	 */
	public static boolean isUserExitByLoginStatus(Context context) {
		int loginStatus = (Integer) PreferenceManager.get(fileName,
				new Object[]{"UserLoginStatu", 0});
		// Key "UserLoginStatu" defaults to 0, so no record counts as a normal exit.
		return loginStatus == 0;
	}
	
	/**
	 * 保存用户的联系状态
	 * @param bExit 正常退出为true, 否则为false
	 */
	public static void savaLoginStatus(boolean bExit) {
		// Inverse mapping: a normal exit stores 0 and an abnormal one stores 1, the value
		// isUserExitByLoginStatus compares with 0.
		int iState = !bExit? 1:0;
		PreferenceManager.save(fileName, new Object[]{
				"UserLoginStatu", iState
		});
	}
	
	public static boolean initLoginData(Context context) {
		Globe.initSetting();
		// The uid must be read before SP_FILE is named from it: uid 1001 gives "SP1001", and no
		// stored uid gives "SP0".
		EngineConst.uId = (Integer) PreferenceManager.get(
				fileName,
				new Object[] { context.getResources().getString(R.string.uId),
						0 });
		EngineConst.cId = (Integer) PreferenceManager.get(
				fileName,
				new Object[] { context.getResources().getString(R.string.cId),
						0 });
		Globe.SP_FILE = "SP" + EngineConst.uId;
		// Each setting's default is its current Globe value, so a missing key leaves that setting
		// unchanged.
		Globe.is_shock = (Boolean) PreferenceManager.get(
				Globe.SP_FILE,
				new Object[] { "is_shock",
						Globe.is_shock });
		Globe.is_sound = (Boolean) PreferenceManager.get(
				Globe.SP_FILE,
				new Object[] { "is_sound",
						Globe.is_sound });
		Globe.is_notification = (Boolean) PreferenceManager.get(
				Globe.SP_FILE,
				new Object[] { "is_notification",
						Globe.is_notification });

		Globe.msg_notice_details = (Boolean) PreferenceManager.get(
				Globe.SP_FILE,
				new Object[] { "msg_notice",
						Globe.msg_notice_details });
		Globe.is_play_audio_speaker_close = (Boolean) PreferenceManager.get(
				Globe.SP_FILE,
				new Object[] { "is_play_audio_speaker_close",
						Globe.is_play_audio_speaker_close });
		Globe.is_downImg_notWifi = (Boolean) PreferenceManager.get(
				Globe.SP_FILE,
				new Object[] { "is_down_img_not_wifi",
						Globe.is_downImg_notWifi });
		IOUtil.initFilePath();
		
		EngineConst.initSerTime();
		
		return true;
	}
	
	private static void createNoMediaFile(){
		String file = Environment.getExternalStorageDirectory().getPath() +  File.separator
				+ "imo" + File.separator + ".nomedia"; 
		File newfile = new File(file);
		// Creates the empty file only when absent; a creation failure is printed and ignored.
		if(!newfile.exists()){
			try {
				IOUtil.createFile(newfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取token
	 * @param appKey
	 * @return
	 */
	public static String getToken(String appKey){
		// An empty stored password falls back to the MD5 of the password in the login cache.
		String password = (String) PreferenceManager.get(Globe.SP_FILE, new String[]{"login_pwd", new String()});
		String pwd = MD5Encoder.encode(password);
		if(TextUtils.isEmpty(password)){
			pwd = getUserPwdMd5();
		}
		if(appKey == null){
			appKey = "";
		}
		
		// Server time in whole seconds.
		long serTime = Functions.getSerGurTime() / 1000;
		int cid = EngineConst.cId;
		int uid = EngineConst.uId;
		
		String str = makeKey(serTime, cid, uid, appKey, pwd); 
		try {
			// makeKey already returns URL-encoded text, so this encodes it a second time; e.g. "+"
			// becomes "%2B", then "%252B".
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}
	
	/**
	 * 加密生成key
	 * @param serTime
	 * @param cid
	 * @param uid
	 * @param appKey
	 * @param pwd
	 * @return
	 */
	private static String makeKey(long serTime, int cid, int uid, String appKey, String pwd){
		// Fills a fixed 256-character buffer with '0' and copies the formatted key over its start.
		// For example, serTime 5, cid 2, uid 7, appKey "a" and pwd "p" give "5_2_7_a_p_" followed
		// by 246 '0' characters. A key longer than 256 characters makes arraycopy throw.
		char[] ckey = new char[256];
		for (int i = 0; i < 256; i++) {
			ckey[i] = '0';
		}
		
		String key = String.format("%d_%d_%d_%s_%s_", serTime, cid, uid, appKey, pwd);
		char[] tempchar = key.toCharArray();
		
		System.arraycopy(tempchar, 0, ckey, 0, tempchar.length);

		byte[] encryptedKey = new byte[256];

		sxtea msxtea = new sxtea();
		try {
			// If encipher throws, the error is printed and encoding continues with whatever
			// encryptedKey holds.
			msxtea.encipher("PLACEHOLDER_KEY_".getBytes(), (String.valueOf(ckey)).getBytes(), 
					(String.valueOf(ckey)).getBytes().length, encryptedKey, encryptedKey.length);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	
		
		// Base64.DEFAULT adds line breaks to the output, which URL encoding then escapes along
		// with "+", "/" and "=".
		byte[] mString2 = Base64.encode(encryptedKey, Base64.DEFAULT);
		String finalString = "";
		
		try {
			finalString = URLEncoder.encode(new String(mString2, "UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return finalString;
	}
	
	
	public static String getUserPwdMd5(){
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		return MD5Encoder.encode(loginHelper.getLoginPwd());
	}
	
	/**
	 * 获取企业账号
	 * @return 返回企业账号
	 */
	public static String getCorpAccount(){
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		return loginHelper.getCorpAccount();
	}
	
	/**
	 * 清除工作圈的数据，只在首次调用时执行
	 */
	public static void clearWordBenchData(){
		int status = (Integer) PreferenceManager.get(Globe.SP_FILE,
				new Object[]{"workBend_clear",-1});
		// Deletes only when the flag was never stored; writing 1 afterwards makes later calls skip
		// the delete.
		if(status == -1){
			IMOStorage.getInstance().deleteWorkBenchContent();
		}
		PreferenceManager.save(Globe.SP_FILE,
				new Object[]{"workBend_clear",1});
	}
	
	/**
	 * 保存自动登录相关的用户数据
	 */
	public static void saveLoginData() {
		saveLoginData(null);
	}
	
	public static void saveLocalCache() {
		Globe.SaveLocalCache(IMOApp.getApp());
	}
	
	/**
	 * 保存自动登录相关的用户数据
	 * @param name 昵称
	 */
	public static void saveLoginData(String name) {
		//保存用户数据
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		// Third-party logins skip all saving and the reload of login data.
		if(!loginHelper.isThirdLogin()){
			//保存本地数据
			saveLocalCache();
			
			String sLoginPwd = loginHelper.getLoginPwd();
			String sInputName = loginHelper.getInputAccount(); 
			
			PreferenceManager.save(Globe.USER_ACOUNT_LASK, new String[] {
					"login_pwd", sLoginPwd });

			PreferenceManager.save(Globe.USER_ACOUNT_LASK, new String[] {
					"login_name", sInputName });
			PreferenceManager.save(Globe.USER_ACOUNT_LASK, new String[] {
					"login_ip", EngineConst.hostIP });
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
			
			// The stored value is password, uid and name joined by commas, e.g. "pw,1001," when
			// the name is empty.
			PreferenceManager.setLoginInfo(sInputName, sLoginPwd + "," + EngineConst.uId + "," + name);  
				
			saveUId();
			initLoginData(IMOApp.getApp());
		}
	}
	
	public static void saveUId() {
		// Writes uid and cid under the same keys that initLoginData reads back.
		PreferenceManager.save(
				IMOApp.getApp().getResources().getString(R.string.init_file),
				new Object[] {
						IMOApp.getApp().getResources().getString(R.string.uId),
						EngineConst.uId });

		PreferenceManager.save(
				IMOApp.getApp().getResources().getString(R.string.init_file),
				new Object[] {
						IMOApp.getApp().getResources().getString(R.string.cId),
						EngineConst.cId });
	}

	public static void openDb(int uid){
		// Closes the current database before opening the one for uid; an open failure is printed
		// and leaves it closed.
		IMOStorage.getInstance().close();

		try {
			IMOStorage.getInstance().open(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
