/*
 * Keeps login state and ids in shared preferences and builds encoded request parameters.
 * loadInitData reads uid and cid from "init_file" into NetworkConstants; when both are non-zero it
 * derives per-user storage names and loads user settings into LocalCache. saveLoginInfo stores
 * credentials, writes the ids with saveInitIds and then calls loadInitData, so NetworkConstants
 * must hold the ids first. buildSignedQuery and encodeParam pad text to 256 characters, encipher
 * it with sxtea, then Base64- and URL-encode the result.
 */
package com.elretor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.network.conn.NetworkConstants;

import imo.api.sxtea;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginUtil {

  static String prefsName = "init_file";

  /**
   * A missing value reads as 0, so with nothing stored this returns true.
   */
  public static boolean isLoggedOut(Context ctx) {
    int loginStatus = (Integer) PrefsUtil.getPref(prefsName,
        new Object[] { "UserLoginStatu", Integer.valueOf(0) });
    return loginStatus == 0;
  }

  public static void setLoggedIn(boolean loggedIn) {
    PrefsUtil.savePref(prefsName, new Object[] { "UserLoginStatu", Integer.valueOf(
        !loggedIn ? 1 : 0) });
  }

  public static boolean loadInitData() {
    LocalCache.resetFlags();

    AppLog.logError("IMOLoginUtil", "loadInitDataFromPreference begin");

    SharedPreferences prefs =
        IMOApp.getInstance().getSharedPreferences("init_file", Context.MODE_APPEND);

    // Both flags become true unless the stored is_first_login value is exactly "state_true"; a
    // missing value defaults to "state_false", which also makes them true.
    NetworkConstants.liteLogin = NetworkConstants.notFirstLogin = !PrefsUtil.readPrefValue(prefs,
        new String[] { "is_first_login", "state_false" }).equals(
        "state_true");

    NetworkConstants.uid = (Integer) PrefsUtil.readPrefValue(prefs,
        new Object[] { IMOApp.getInstance().getResources().getString(R.string.uId), 0 });
    NetworkConstants.cid = (Integer) PrefsUtil.readPrefValue(prefs,
        new Object[] { IMOApp.getInstance().getResources().getString(R.string.cId), 0 });

    // If either id is 0, the per-user names keep their previous values and no user settings are
    // read.
    if (NetworkConstants.uid != 0 && NetworkConstants.cid != 0) {
      // For example, uid 42 and cid 7 give "SP42", "corpLogo7" and "selfHeadPic42"; CorpLogoLoader
      // reads the logo stored under primaryAccount.
      LocalCache.cacheFileName = "SP" + NetworkConstants.uid;
      LocalCache.primaryAccount = "corpLogo" + NetworkConstants.cid;
      LocalCache.secondaryAccount = "selfHeadPic" + NetworkConstants.uid;

      SharedPreferences prefs2 =
          IMOApp.getInstance().getSharedPreferences(LocalCache.cacheFileName, Context.MODE_APPEND);

      // Each setting defaults to its current LocalCache value, so a missing key leaves that field
      // unchanged.
      LocalCache.isInitialized = (Boolean) PrefsUtil.readPrefValue(prefs2,
          new Object[] { "is_shock", LocalCache.isInitialized });

      LocalCache.shouldRefresh = (Boolean) PrefsUtil.readPrefValue(prefs2,
          new Object[] { "is_sound", LocalCache.shouldRefresh });

      LocalCache.allowPush = (Boolean) PrefsUtil.readPrefValue(prefs2,
          new Object[] { "is_notification", LocalCache.allowPush });

      LocalCache.noticeAppsConfig = (String) PrefsUtil.readPrefValue(prefs2,
          new Object[] { "json_app_list", LocalCache.noticeAppsConfig });

      LocalCache.isSyncing = (Boolean) PrefsUtil.readPrefValue(prefs2,
          new Object[] { "is_play_audio_speaker_close", LocalCache.isSyncing });

      LocalCache.showNotification = (Boolean) PrefsUtil.readPrefValue(prefs2,
          new Object[] { "is_down_img_not_wifi", LocalCache.showNotification });

      NetworkConstants.refreshConfig();
    }

    FileStorage.refreshPaths();
    NetworkConstants.refreshConfig();
    AppLog.logError("IMOLoginUtil", "loadInitDataFromPreference end"
        + ",cid:"
        + NetworkConstants.cid
        + ",uid:"
        + NetworkConstants.uid);

    return true;
  }

  public static String buildLoginQuery(String param) {
    return buildSignedQuery(param, NetworkConstants.uid, NetworkConstants.cid);
  }

  /**
   * Hashes the saved login_pwd, or, when none is saved, the login cache's device info; a null
   * param becomes an empty string. The time passed on is server time in whole seconds.
   */
  public static String buildSignedQuery(String param, int uid, int cid) {
    String pwd = (String) PrefsUtil.getPref(LocalCache.cacheFileName,
        new String[] { "login_pwd", new String() });
    String md5Pwd = Md5Util.md5Hex(pwd);
    if (TextUtils.isEmpty(pwd)) {
      md5Pwd = getDefaultPwdHash();
    }
    String extra = (param == null) ? "" : param;
    return encryptPayload(AppUtils.getServerTimeMillis() / 1000, cid, uid, extra, md5Pwd);
  }

  /**
   * The text overwrites the start of a buffer of 256 '0' characters. For example, time 1000, cid
   * 7, uid 42 and extra "a" give "1000_7_42_a_" plus the 32-character md5 and "_", followed by
   * zeros up to 256. Text longer than 256 characters makes arraycopy throw.
   */
  private static String encryptPayload(long serverTime, int cid, int uid, String extra,
      String pwdMd5) {
    final char C0 = '0';
    char[] padded = new char[256];
    for (int i = 0; i < 256; i++) {
      padded[i] = C0;
    }

    char[] signChars =
        String.format("%d_%d_%d_%s_%s_", serverTime, cid, uid, extra, pwdMd5).toCharArray();

    System.arraycopy(signChars, 0, padded, 0, signChars.length);

    byte[] bArray = new byte[256];
    sxtea sx = new sxtea();
    try {
      sx.encipher("REPLACE_WITH_KEY".getBytes(),
          String.valueOf(padded).getBytes(), String.valueOf(padded).getBytes().length, bArray,
          bArray.length);
    } catch (Exception e) {
      e.printStackTrace();
    }
    byte[] data = Base64.encode(bArray, Base64.DEFAULT);
    String res = "";
    String enc = "UTF-8";
    try {
      res = URLEncoder.encode(new String(data, enc), enc);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return res;
  }

  // 参数前加两位长度，补0到256位后加密
  public static String encodeParam(String param) throws UnsupportedEncodingException {
    String message = "";
    int length = param.length();
    // Lengths 0 to 9 get a leading zero, so "abc" becomes "03abc". Lengths of 100 or more produce
    // three digits, and once the message passes 256 characters no padding is added.
    if (length <= 9) {
      message += "0" + length;
    } else {
      message += "" + length;
    }
    message += param;
    String extra = "";
    int remainingLen = 256 - message.length();
    for (int i = 1; i <= remainingLen; i++) {
      extra += "0";
    }
    message += extra;

    byte[] bArray;
    // The output buffer is sized from the default-charset byte length of the message, which is 256
    // only when every character encodes to one byte.
    bArray = new byte[message.getBytes().length];
    sxtea sx = new sxtea();
    sx.encipher("REPLACE_WITH_KEY".getBytes(), message.getBytes(),
        message.getBytes().length, bArray, bArray.length);
    byte[] data = Base64.encode(bArray, Base64.DEFAULT);
    String result = URLEncoder.encode(new String(data), "UTF-8");

    return result;
  }

  public static String getDefaultPwdHash() {
    return Md5Util.md5Hex(
        LocalCacheHelper.getInstance().getLoginCache().getDeviceInfo());
  }

  public static void initGlobalData() {
    LocalCache.saveLocalCache(IMOApp.getInstance());
  }

  /***
   * 保存登录信息并重新加载本地数据
   */
  public static void saveLoginInfo(String pwd) {
    LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
    // Mobile logins store nothing here.
    if (!loginCache.isMobileLogin()) {
      LoginUtil.initGlobalData();
      String uPwd = loginCache.getDeviceInfo();
      String uName = loginCache.getInputAccount();
      // The device info is saved as login_pwd, the value buildSignedQuery later hashes.
      PrefsUtil.savePref(LocalCache.lastUserAccountKey, new String[]{"login_pwd",uPwd});
      PrefsUtil.savePref(LocalCache.lastUserAccountKey, new String[]{"login_name",uName});
      if (!TextUtils.isEmpty(NetworkConstants.loginIp)) {
        PrefsUtil.savePref(LocalCache.lastUserAccountKey, new String[]{"login_ip",NetworkConstants.loginIp});
      }
      // save login user account
      if (TextUtils.isEmpty(pwd)) {
        pwd = "";
      }
      // For example, device info "d", uid 42 and pwd "p" give "d,42,p"; a null pwd gives "d,42,".
      uPwd = uPwd + "," + NetworkConstants.uid + "," + pwd;
      PrefsUtil.setLoginInfo(uName,uPwd);
      // The ids are written before loadInitData reads them back from init_file and rebuilds the
      // per-user names.
      saveInitIds();
      loadInitData();
    }
  }

  //保存用户ID等信息相关的ID
  public static void saveInitIds() {
    PrefsUtil.savePref("init_file",
        new Object[] { IMOApp.getInstance().getResources().getString(R.string.uId),
            NetworkConstants.uid });
    PrefsUtil.savePref("init_file",
        new Object[] { IMOApp.getInstance().getResources().getString(R.string.cId),
            NetworkConstants.cid });
  }

  /**
   * 清理指定企业的数据
   */
  public static void logoutWithCid(int logoutCid) {
    // The cache is cleared first; if deleteCorpData fails the error is only printed and the cache
    // stays cleared.
    ChatDataManager.getInstance().clearCache();
    try {
      ChatDataManager.getInstance().deleteCorpData(
          Integer.valueOf(logoutCid));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
