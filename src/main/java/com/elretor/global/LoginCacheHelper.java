/*
 * Holds the account, server address, domain, password and token state for one login and sorts the
 * typed account into an account type and a login type. SaveLoginParam stores the raw input and
 * calls paserLoginType, which splits the account and picks both types. LoadLoginCache feeds
 * SaveLoginParam from stored preferences. getLoginCenterUrl then builds the login-center address
 * from the server address and the login type. The token is kept both as raw bytes and as a Base64
 * string, and setStrToken keeps the two in step under this object's monitor.
 */
package com.elretor.global;

import android.text.TextUtils;
import android.util.Base64;

import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;

import java.io.Serializable;

public class LoginCacheHelper implements Serializable{

	public static final String LOGIN_CENTER_KEY = "<LOGIN_CENTER_KEY>";
	private static final long serialVersionUID = 1L;
	public static class AccountType {
		public static final byte CORPACCOUNT = 0;
		public static final byte DOMAIN = 1;
		public static final byte MOBLIE = 2;
		public static final byte THIRD = 3;
		public static final byte ERROR_LOGIN_PARAM = -1;
	}
	
	public static class ThirdLoginType {
		public static final byte QQ = 0;
		public static final byte VXIN = 1;
	}
	
	public static class LoginType {
		public static final byte CORE_LOGIN = 0;
		
		public static final byte LOGIN_CENTER_LOGIN = 3;
		public static final byte AD_LOGIN = 4;
	}

	private final String TAG = "LoginCacheHelper";
	/**
	 * Starts as LOGIN_CENTER_LOGIN, but SaveLoginParam resets it to CORE_LOGIN before parsing, so
	 * CORE_LOGIN remains only when parsing finds no valid account type.
	 */
	private byte _nLoginType = LoginType.LOGIN_CENTER_LOGIN;
	/**
	 * Holds one of the AccountType bytes; ERROR_LOGIN_PARAM marks input that paserLoginType could
	 * not classify.
	 */
	private byte _accountType = AccountType.CORPACCOUNT; 
	private String _sSvrip = "";
	private String _sLoginAccount = ""; // 有可能传过来的是账号名@域名,那么_sLoginAccount内只存用户名,域名存到_sDomain
	private String _sDomain = "";// 有可能传过来的是账号名@域名,那么域名存到_sDomain
	private String _sLoginPwd = "";
	private byte[] _byToken = new byte[0];	
	public String retCorpAccount;
	public String retUserAccount;
	private String _sInputAccount ="";
	private String _moblie;
	
	private int _nCid = -1;
	private int _nUid = -1;
	private String strToken;
	
	private String thirdUid ;
	private byte thirdLoinType ;
	private String thirdToken;
	private String nickName;
	
	/**
	 * Maps the account type to a flag byte: corporate 0, domain 1, mobile 2. For third-party
	 * logins thirdLoinType 1 gives 3 and 0 gives 4, and any other third-party kind or account type
	 * gives 0.
	 */
	public byte getLoginFlag(){
		int out=0;
		switch(_accountType){
		case AccountType.CORPACCOUNT:
			break;
		case AccountType.DOMAIN:
			out = 1;
			break;
		case AccountType.MOBLIE:
			out = 2;
			break;
		case AccountType.THIRD:
			if(thirdLoinType == 1){ 
				out = 3;
			}else if(thirdLoinType == 0){
				out = 4;
			}
			break;
		default:
			break;
		}
		return (byte) out;
	}
	
	public boolean isThirdLogin(){
		return this._accountType == AccountType.THIRD;
	}
	
	/**
	 * Switches this object to third-party mode, so a direct paserLoginType call skips parsing and
	 * only sets LOGIN_CENTER_LOGIN.
	 */
	public void setThirdLoginInfo(String openID, byte type, String token){
		_accountType = AccountType.THIRD;
		thirdLoinType = type;
		thirdToken = token;
		thirdUid = openID;
	}
	
	public void setThirdNickname(String name){
		nickName = name;
	}
	
	public String getThirdUid(){
		return thirdUid;
	}
	
	public String getThirdToken(){
		return thirdToken;
	}
	
	public String getThirdNickname(){
		return nickName;
	}
	
	public byte getThirdType(){
		return thirdLoinType;
	}
	
	
	/**
	 * Starts both ids at 0, overriding the -1 field initializers.
	 */
	public LoginCacheHelper() {
		this._nCid = 0;
		this._nUid = 0;
	}

	/**
	 * <br>功能简述: 加载缓存用户 进程被KILL了，才显示这个
	 */
	public void LoadLoginCache() {
		// Each stored value defaults to the empty string when no preference is saved.
		String sLoginName = (String) PreferenceManager.get(Globe.SP_FILE,
				"login_name", "");
		String sLoginPsw = (String) PreferenceManager.get(Globe.SP_FILE,
				"login_pwd", "");
		String sLoginIp = (String) PreferenceManager.get(Globe.SP_FILE,
				"login_ip", "");
		SaveLoginParam(sLoginIp, sLoginName, sLoginPsw);

		// SaveLoginParam has already parsed the account; this second pass sees the account type it
		// set and reaches the same account, domain and types.
		paserLoginType();
	}

	public short SaveLoginParam(String sSvrip, String sLoginAccount,
			String sLoginPwd) {
		_nLoginType = LoginType.CORE_LOGIN;
		_accountType = AccountType.ERROR_LOGIN_PARAM;
		// The account is lowercased before parsing, so the stored parts and the mobile check see
		// lowercase text; a null account throws here.
		_sInputAccount = sLoginAccount.toLowerCase();
		// Outside private builds the passed server address is ignored in favour of
		// VersionHelper.getIp().
		_sSvrip = (!VersionHelper.isPrivate()) ? VersionHelper.getIp() : sSvrip;
		_sLoginPwd = sLoginPwd;
	    paserLoginType();
	    return _nLoginType;
	}

	/**
	 * 
	 * <br>功能简述: 设置密码
	 * @param pwd
	 */
	public void setPwd(String pwd){
		_sLoginPwd = pwd;
	}
	
	/**
	 * <br>功能简述: 根据输入的账号解析出账号、域名、账号类型和登录类型
	 */
	public void paserLoginType() {
		synchronized (this) {
			//如果为第三方登陆类型则单独返回第三方
			if(this._accountType == AccountType.THIRD){
				this._nLoginType = LoginType.LOGIN_CENTER_LOGIN;
				return;
			}
			String sLoginAccount = _sInputAccount;
			int nLength = sLoginAccount.length();
			int nIndex = sLoginAccount.indexOf("\\");
			if (nIndex != -1) {
				this._nLoginType = LoginType.AD_LOGIN;
				this._sDomain = sLoginAccount.substring(0, nIndex);
				this._sLoginAccount = sLoginAccount
						.substring(nIndex + 1, sLoginAccount.length());
			} else {
				// 判断用户的格式是否符合邮箱形式: 先判断@符号是否存在,如果存在,则进一步判断@后面是否有.号存在
				int nIndex1 = sLoginAccount.indexOf("@");
				if (nIndex1 != -1) {
					this._sLoginAccount = sLoginAccount.substring(0, nIndex1);
					this._sDomain = sLoginAccount.substring(nIndex1 + 1, nLength);

					if (_sDomain.indexOf(".") != -1) {
						this._accountType = AccountType.DOMAIN;
					} else {
						this._accountType = AccountType.CORPACCOUNT;
					}
				}
				
				// Private builds replace both parts: the account becomes the whole input and the
				// domain becomes the configured corporate account.
				if(VersionHelper.isPrivate()){
					this._sLoginAccount = sLoginAccount;
					this._sDomain = VersionHelper.getCorpAccount();
				}
				
				// A mobile number overrides whatever account type was chosen above.
				if(Functions.checkMoblie(sLoginAccount)){
					this._moblie = sLoginAccount;
					this._accountType = AccountType.MOBLIE;
				}
				

				// Every classified type leads to LOGIN_CENTER_LOGIN. Unclassified input keeps the
				// login type the caller set, which is CORE_LOGIN after SaveLoginParam.
				if (this._accountType != AccountType.ERROR_LOGIN_PARAM) {
					switch (this._accountType) {
					case AccountType.CORPACCOUNT:
					case AccountType.DOMAIN:
					case AccountType.MOBLIE:
						this._nLoginType = LoginType.LOGIN_CENTER_LOGIN;
						break;
					default:
						this._nLoginType = LoginType.LOGIN_CENTER_LOGIN;
						break;
					}
				}
			}
		}
	}
	
	public byte getLoginType(){
		synchronized (this) {
			return _nLoginType;
		}
	}

	/**
	 * @return the _sSvrip
	 */
	public String getSvrip() {
		return _sSvrip;
	}

	/**
	 * @return the _sDomain
	 */
	public String getLoginDomain() {
		synchronized (this) {
			return TextUtils.isEmpty(_sDomain) ? "" : _sDomain;
		}
	}

	/**
	 * @return the _sLoginAccount
	 */
	public String getLoginAccount() {
		// The account is lowercased on read, and null or empty gives an empty string.
		return TextUtils.isEmpty(_sLoginAccount) ? "" : _sLoginAccount.toLowerCase();
	}
	public boolean getIsAdmin(){
		if(!TextUtils.isEmpty(retUserAccount)&&"admin".equals(retUserAccount.toLowerCase())){
			return true;
		}else{
			return false;
		}
	}

	public String getLoginPwd() {
		return _sLoginPwd;
	}

	/**
	 * <br>功能简述:拼接登陆中心url
	 * 
	 * @return
	 */
	public String getLoginCenterUrl() {
		String sUrl = "";
		// A host name is resolved and the result replaces _sSvrip, so later calls reuse the
		// address. A failed lookup is swallowed and leaves the name in place.
		if(!Functions.checkip(_sSvrip)){ //域名貌似
			try {
				_sSvrip=EngineConst.performDNSLookup(_sSvrip);
			} catch (Exception e) {}
		}
		
		// Both branches use port 7300. Non-private builds always use URL mode 2; private builds
		// use 0 for AD_LOGIN, 1 for LOGIN_CENTER_LOGIN, and return an empty string for any other
		// login type.
		if(!VersionHelper.isPrivate()){
			String url = _sSvrip + ":7300";
			sUrl = EngineConst.getDomainURL(url,2);
		}
		else{
			String url = _sSvrip + ":7300";
			switch (_nLoginType) {
			case LoginType.AD_LOGIN:
				sUrl = EngineConst.getDomainURL(url,0);
				break;
			case LoginType.LOGIN_CENTER_LOGIN:
				sUrl = EngineConst.getDomainURL(url,1);
				break;
			}
		}
		
		return sUrl;
	}

	/**
	 * <br>功能简述: 设置TOKEN
	 * 
	 * @param byToken
	 */
	public void setToken(byte[] byToken) {
		synchronized (this) {
			this._byToken = byToken;
		}
	}

	/**
	 * <br>功能简述: 获得TOKEN
	 * 
	 * @return
	 */
	public byte[] getToken() {
		synchronized (this) {
			return _byToken;
		}
	}
	  public String getStrToken(){
		synchronized (this){
		  return this.strToken;
		 }
	   }

	public String getInputAccount() {
		return _sInputAccount;
	}

	public void setid(int nCid, int nUid) {
		this._nCid = nCid;
		this._nUid = nUid;
	}

	public int getCid() {
		return _nCid;
	}

	public int getUid() {
		return _nUid;
	}
	
	/**
	 * Null or empty values are ignored and the previous account is kept; getIsAdmin and
	 * getUserAccount read it lowercased.
	 */
	public void setUserAccount(String account){
	    LogFactory.e(TAG, "setUserAccount,account ="+account);
		if(!TextUtils.isEmpty(account)){
			this.retUserAccount = account;
		}
	}
	
	public void setCorpAccount(String corpaccount){
		if(!TextUtils.isEmpty(corpaccount))
		         this.retCorpAccount = corpaccount;
	}
	
	public String getUserAccount(){
		return TextUtils.isEmpty(retUserAccount)?"":retUserAccount.toLowerCase();
	}
	
	public String getCorpAccount(){
		return retCorpAccount ;
	}
	
	public String getMoblie(){
		return _moblie;
	}
	
	public void setMoblie(String _moblie){
		if(!TextUtils.isEmpty(_moblie))
		   this._moblie = _moblie;
	}

	public void setLoginType(byte loginType) {
		this._nLoginType = loginType;
	}
	
	/***
	 * <br>功能简述:是否TOKEN登陆
	 * <br>功能详细描述: 检测用户是否是TOKEN方式登陆
	 * @return
	 */
	public boolean isTakenLogin(){
		// True only for a non-null, non-empty byte token, so cleanToken makes this false.
		return this._byToken!=null && this._byToken.length>0?true:false;
	}

	/**
	 * 
	 * <br>功能简述:清除TOKEN
	 */
	public void cleanToken() {
		synchronized (this) {
			// Both calls re-enter the monitor already held here, and setStrToken(null) also nulls
			// the byte token.
			setToken(null);
			setStrToken(null);
		}
	}

	public byte getAccountType() {
		return _accountType;
	}

	public void setAccountType(byte accountType) {
		this._accountType = accountType;
	}

	/**
	 * <br>功能简述:设置字符串TOKEN
	 * @param strToken
	 */
	public void setStrToken(String strToken) {
		synchronized (this) {
			  if(strToken!=null){
    			  // Decodes the string into the byte token so that getToken and getStrToken stay
    			  // in step; input that Base64.decode rejects throws before either field changes.
    			  byte[] mString2 =Base64.decode(strToken.getBytes(), Base64.DEFAULT); 
    			  _byToken = mString2;
				  this.strToken =  strToken;
			  }else{
    			  _byToken = null;
    			  this.strToken =  null;
			  }
		}
	}

	public void setThirdUid(String id){
		thirdUid = id;
	}

}
