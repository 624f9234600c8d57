/*
 * Holds one login attempt and its session: the typed account and how it parsed, the server host,
 * device info, the session key and token, user ids, and the authType, loginId, password and
 * verifyCode fields used in mode 3. prepareLogin resets state and calls resolveAccount, which sets
 * mode, state, domain and loginAccount from the typed account; setAuthInfo switches to mode 3
 * instead. serialize and the ByteBuffer constructor share one field order so LocalCacheHelper can
 * persist it. Some getters synchronize on the instance; others do not.
 */
package com.elretor.global;

import android.text.TextUtils;
import android.util.Base64;

import com.elretor.network.codec.DigestUtil;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class LoginCache implements Serializable{
    private final String tag  = "LoginCacheHelper";

	/**
	 * 0 before or without a resolved account; resolveAccount sets 3 for a parsed account and 4 for
	 * the domain\account form.
	 */
	private byte loginState;
	/**
	 * By the case comments in getLoginType: 1 email, 2 mobile, 3 auth. resolveAccount also uses 0
	 * for an @ form with no dot in the domain, and prepareLogin starts at -1 to mean not yet
	 * parsed.
	 */
	private byte loginMode;
	/**
	 * 0 after reset, and whenever resolveAccount finds neither an extra token nor a key;
	 * setAuthInfo sets 2; isPending checks for 1.
	 */
	private byte secureFlag = 0;
	private String account="";
	private String loginAccount="";
	private String domain="";
	private String deviceInfo="";
	private byte[] keyData;
	private String encodedToken="";
	private String inputAccount="";
	private byte authType;
	private String loginId="";
	private String password="";
	private String verifyCode="";
	private String extraInfo="";
	private String extraToken="";
	private String mobile="";
	/**
	 * -1 only from the initialisers, which the buffer constructor keeps; the no-argument
	 * constructor calls reset, which sets 0.
	 */
	private int userId=-1;
	private int userType=-1;
	public String userAccount="";
	public String domainName="";

	public LoginCache(){
		reset();
	}

	/**
	 * Reads fields in exactly the order serialize writes them. Field initialisers apply first and
	 * reset is not called, so a field not reached keeps its initial value. readInt and readBytes
	 * absorb a short buffer, but keyData is read directly: an underflow there ends parsing through
	 * the outer catch, leaving every later field at its initial value.
	 */
	public LoginCache(ByteBuffer buffer){
		try{
			loginState = buffer.get();
			loginMode = buffer.get();

			int len = readInt(buffer);
			byte[] bytes = new byte[len];
			readBytes(bytes,buffer);
			account = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			loginAccount = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			domain = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			deviceInfo = StringCodec.decodeUtf16Bytes(bytes);

			keyData = new byte[readInt(buffer)];
			buffer.get(keyData);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			encodedToken = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			inputAccount = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			mobile = StringCodec.decodeUtf16Bytes(bytes);

			userId = readInt(buffer);
			userType = readInt(buffer);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			userAccount = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			domainName = StringCodec.decodeUtf16Bytes(bytes);

			authType = buffer.get();
			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			loginId = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			password = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			verifyCode = StringCodec.decodeUtf16Bytes(bytes);

			len = readInt(buffer);
            bytes = new byte[len];
            readBytes(bytes,buffer);
			extraInfo = StringCodec.decodeUtf16Bytes(bytes);

			// extraToken and secureFlag are read only if bytes remain, so a shorter record without
			// them still loads, with extraToken "" and secureFlag 0.
			if(buffer.limit()>buffer.position()){
				len = readInt(buffer);
                bytes = new byte[len];
                readBytes(bytes,buffer);
				extraToken = StringCodec.decodeUtf16Bytes(bytes);
			}
			if(buffer.limit()>buffer.position()){
				secureFlag = buffer.get();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Null strings are written as empty. len adds a 4-byte prefix plus the bytes of each of the 14
	 * strings, 8 for userId and userType, 2 for state and mode, 1 for authType, 4 plus the key
	 * length for keyData, and 1 for secureFlag. Example: if every string encodes to no bytes and
	 * keyData is empty, len is 56+8+2+1+4+1 = 72.
	 */
	public ByteBuffer serialize(){
		String account = this.account==null?"":this.account;
		String loginAccount = this.loginAccount==null?"":this.loginAccount;
		String domain = this.domain==null?"":this.domain;
		String deviceInfo = this.deviceInfo==null?"":this.deviceInfo;
		String encodedToken = this.encodedToken==null?"":this.encodedToken;
		String inputAccount = this.inputAccount==null?"":this.inputAccount;
		String mobile = this.mobile==null?"":this.mobile;

		String userAccount = this.userAccount==null?"":this.userAccount;
		String domainName = this.domainName==null?"":this.domainName;

		String loginId = this.loginId==null?"":this.loginId;
		String password = this.password==null?"":this.password;
		String verifyCode = this.verifyCode==null?"":this.verifyCode;
		String extraInfo = this.extraInfo==null?"":this.extraInfo;

		String extraToken = this.extraToken==null?"":this.extraToken;

		int len = 0;
		int[] lens = new int[16];
		lens[0] = StringCodec.toUtf16Bytes(account).length;
		lens[1] = StringCodec.toUtf16Bytes(loginAccount).length;
		lens[2] = StringCodec.toUtf16Bytes(domain).length;
		lens[3] = StringCodec.toUtf16Bytes(deviceInfo).length;
		lens[4] = StringCodec.toUtf16Bytes(encodedToken).length;
		lens[5] = StringCodec.toUtf16Bytes(inputAccount).length;
		lens[6] = StringCodec.toUtf16Bytes(mobile).length;

		lens[7] = StringCodec.toUtf16Bytes(userAccount).length;
		lens[8] = StringCodec.toUtf16Bytes(domainName).length;

		lens[9] = StringCodec.toUtf16Bytes(loginId).length;
		lens[10] = StringCodec.toUtf16Bytes(password).length;
		lens[11] = StringCodec.toUtf16Bytes(verifyCode).length;
		lens[12] = StringCodec.toUtf16Bytes(extraInfo).length;

		lens[13] = StringCodec.toUtf16Bytes(extraToken).length;

		for(int i = 0;i<14;i++){
			//length prefix and bytes of each string
			len += 4;
			len += lens[i];
		}

		// A null key becomes an empty array on the object itself, so hasKey stays false but
		// getKeyData no longer returns null.
		if(keyData == null){
			keyData = new byte[0];
		}
		len += (4+4);//userId, userType

		len += (1 + 1); //loginState, loginMode
		//authType
		len += 1;
		//key data
		len += (4 + keyData.length);

		len += 1; //secureFlag
		// The allocation is exact, which LocalCacheHelper.saveToFile relies on when it writes
		// buffer.array() whole.
		ByteBuffer buffer = ByteBuffer.allocate(len);
		buffer.put(loginState);
		buffer.put(loginMode);
		buffer.putInt(lens[0]);
		buffer.put(StringCodec.toUtf16Bytes(account));
		buffer.putInt(lens[1]);
		buffer.put(StringCodec.toUtf16Bytes(loginAccount));
		buffer.putInt(lens[2]);
		buffer.put(StringCodec.toUtf16Bytes(domain));

		buffer.putInt(lens[3]);
		buffer.put(StringCodec.toUtf16Bytes(deviceInfo));
		buffer.putInt(keyData.length);
		buffer.put(keyData);
		buffer.putInt(lens[4]);
		buffer.put(StringCodec.toUtf16Bytes(encodedToken));
		buffer.putInt(lens[5]);
		buffer.put(StringCodec.toUtf16Bytes(inputAccount));
		buffer.putInt(lens[6]);
		buffer.put(StringCodec.toUtf16Bytes(mobile));

		buffer.putInt(userId);
		buffer.putInt(userType);
		buffer.putInt(lens[7]);
		buffer.put(StringCodec.toUtf16Bytes(userAccount));
		buffer.putInt(lens[8]);
		buffer.put(StringCodec.toUtf16Bytes(domainName));

		buffer.put(authType);
		buffer.putInt(lens[9]);
		buffer.put(StringCodec.toUtf16Bytes(loginId));
		buffer.putInt(lens[10]);
		buffer.put(StringCodec.toUtf16Bytes(password));
		buffer.putInt(lens[11]);
		buffer.put(StringCodec.toUtf16Bytes(verifyCode));

		buffer.putInt(lens[12]);
		buffer.put(StringCodec.toUtf16Bytes(extraInfo));
		buffer.putInt(lens[13]);
		buffer.put(StringCodec.toUtf16Bytes(extraToken));

		buffer.put(secureFlag);
		return buffer;
	}

	/**
	 * Maps mode to type: 1 → 1, 2 → 2, 3 with authType 1 → 3, 3 with authType 0 → 4, and anything
	 * else → 0.
	 */
	public byte getLoginType() {
		byte type = 0;
		switch (loginMode) {
			case 1:// EMAIL_MODE
				type = 1;
				break;
			case 2:// MOBILE_MODE
				type = 2;
				break;
			case 3:// AUTH_MODE
				if (this.authType == 1)
					type = 3;
				else if (this.authType == 0)
					type = 4;
			default:
				break;
		}
		return type;
	}

	/**
	 * True for mode 3, the mode setAuthInfo sets.
	 */
	public boolean isMobileLogin() {
		return loginMode == 3;
	}

	public boolean isPending() {
		if (loginMode == 2 && secureFlag == 1)
			return true;
		return false;
	}

	/**
	 * Clears the parsed login first, then marks mode 3; resolveAccount then sees mode 3 and sets
	 * state 3 without parsing the account.
	 */
	public void setAuthInfo(String account, byte authType, String pwd) {
		reset();
		this.loginMode = 3;
		this.authType = authType;
		this.password = pwd;
		this.loginId = account;
		this.secureFlag = 2;
		this.extraToken = "";
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getPassword() {
		return password;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public byte getAuthType() {
		return authType;
	}

	/**
	 * account must be non-null, since it is lowercased. Mode -1 marks the account as unparsed so
	 * resolveAccount can tell whether any rule matched; the returned state is 0 when none did,
	 * otherwise 3 or 4.
	 */
	public short prepareLogin(String host,String account,String deviceInfo){
		reset();
		loginState = 0;
		loginMode = -1;
		inputAccount = account.toLowerCase();
		this.account = ServerConfig.isOverseasEnv()?host:ServerConfig.getDefaultHost();
		this.deviceInfo=deviceInfo;
		resolveAccount();
		return (short)loginState;
	}

	/**
	 * Leaves authType, loginId, password, verifyCode, extraInfo, mobile, userAccount and
	 * domainName as they were; encodedToken becomes null, not empty.
	 */
	private void reset(){
		loginState = 0;
		loginMode = 0;
		secureFlag = 0;
		account="";
		loginAccount="";
		domain="";
		deviceInfo="";
		keyData=null;
		encodedToken=null;
		inputAccount="";
		userId=0;
		userType=0;
		extraToken="";
	}

	public void setDeviceInfo(String deviceInfo){
		this.deviceInfo=deviceInfo;
	}

	/**
	 * Resolves the login state, mode, account and domain from the input account.
	 */
	public void resolveAccount() {
		if(TextUtils.isEmpty(extraToken)&&!hasKey()){
			secureFlag = 0;
		}

		synchronized (this) {
			if (loginMode == 3) {
				loginState = 3;
				return;
			}
			String account = inputAccount;
			int len = account.length();
			int idx = account.indexOf("\\");
			if (idx != -1) {
				loginState = 4;
				this.domain = account.substring(0, idx);
				this.loginAccount = account.substring(idx + 1, account.length());
				return;
			}
			idx = account.indexOf("@");
			if (idx != -1) {
				this.loginAccount = account.substring(0, idx);
				this.domain = account.substring(idx + 1, len);
				if (this.domain.indexOf(".") != -1)
					this.loginMode = 1;
				else
					this.loginMode = 0;
			} else if (ServerConfig.isOverseasEnv()){
				this.loginAccount = account;
				this.domain = ServerConfig.getPortSuffix();
			}
			if (AppUtils.isPhoneNumber(account)) {
				this.mobile = account;
				this.loginMode = 2;
			}
			// Every matched mode ends in state 3. A mode still at -1 (no @, and not a phone
			// number) leaves the state as it was, which is 0 after prepareLogin.
			if (loginMode != -1) {
				switch (loginMode) {
					case 0:
					case 1:
					case 2:
						loginState = 3;
						break;
					default:
						loginState = 3;
						break;
				}
			}
		}
	}

	public void setSecureFlag(byte secureFlag){
		this.secureFlag=secureFlag;
	}

	/**
	 * True only for flag 0, which resolveAccount sets when no extra token or key is held.
	 */
	public boolean isSecure(){
		return secureFlag==0;
	}

	public byte getLoginState() {
		synchronized (this) {
			return loginState;
		}
	}

	public String getAccount() {
		return account;
	}

	public String getDomain() {
		synchronized (this) {
			return (TextUtils.isEmpty(domain)?"":domain);
		}
	}

	public String getLoginAccount()
	{
		return (TextUtils.isEmpty(loginAccount)?"":loginAccount.toLowerCase());
	}

	public boolean isAdmin(){
		return !TextUtils.isEmpty(userAccount)&&"admin".equals(userAccount.toLowerCase());
	}

	public String getDeviceInfo(){
		return deviceInfo;
	}

	/**
	 * Replaces account with its decrypted form unless it is an IP address. A failed decrypt keeps
	 * the stored value, and the URL is built from whichever value remains.
	 */
	public String getAccountDisplay() {
		if (!AppUtils.isIpAddress(account)) {
			try {
				this.account = NetworkConstants.decrypt(account);
			} catch (Exception ex) {

			}
		}
		return ServerConfig.getOpenPlatformTokenUrl(account);
	}

	public void setKeyData(byte[] data){
		synchronized (this) {
            keyData = data;
        }
	}

	public boolean hasKeyData(){
		synchronized (this) {
            return !(keyData==null||keyData.length<=0);
        }
	}

	public byte[] getKeyData(){
		synchronized (this){
			return keyData;
		}
	}

	public String getEncodedToken(){
		synchronized (this) {
            return encodedToken;
        }
	}

	public String getInputAccount() {
		return inputAccount;
	}

	public void setUserIds(int uid, int ust) {
		userId = uid;
		userType = ust;
	}

	public int getUserId()
	{
		return userId;
	}

	public int getUserType() {
		return userType;
	}

	/**
	 * Empty or null input is ignored, so a known account is not erased; setDomainName and
	 * setMobile behave the same way.
	 */
	public void setUserAccount(String key)
	{
        AppLog.logError(tag, "setUserAccount,account =" + key);
		if(!TextUtils.isEmpty(key))
			userAccount = key;
	}

	public void setDomainName(String key)
	{
		if(!TextUtils.isEmpty(key))
			domainName = key;
	}

	public String getUserAccountLower()
	{
		return (TextUtils.isEmpty(userAccount)?"":userAccount.toLowerCase());
	}

	public String getDomainName()
	{
		return domainName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile){
		if(!TextUtils.isEmpty(mobile)){
			this.mobile = mobile;
		}
	}

	public boolean hasKey(){
		return !(keyData==null||keyData.length<=0);
	}

	public void clearSession(){
		synchronized (this) {
			this.setKeyData(null);
			this.setEncodedToken(null);
		}
	}

	public byte getLoginMode(){
		return loginMode;
	}

	public void setEncodedToken(String token){
		synchronized (this) {
            if (token != null) {
                // keyData is the Base64-decoded token, so here the two change together; null
                // clears both.
                keyData = Base64.decode(token.getBytes(),
                        Base64.DEFAULT);
                encodedToken = token;
            } else {
                keyData = null;
                encodedToken = null;
            }
        }
	}

	public void setPhone(String phone)
	{
		loginId = phone;
	}

	public void setExtraInfo(String info)
	{
		extraInfo = info;
	}

	public String getExtraInfo()
	{
		return extraInfo;
	}

	/**
	 * Returning 0 lets the constructor go on: the next array has zero length, so a truncated
	 * record reads as empty strings rather than failing.
	 */
	public int readInt(ByteBuffer buffer)
	{
		int result = 0;
		try {
			result = buffer.getInt();
		}catch (Exception e){
			e.printStackTrace();
			AppLog.logError("UserProfileItem", "本地数据无该字段");
		}

		return result;
	}

	public void readBytes(byte[] bytes,ByteBuffer buffer)
	{
		try {
			buffer.get(bytes);
		}catch (Exception e){
			e.printStackTrace();
			AppLog.logError("UserProfileItem", "本地数据无该字段");
		}
	}

	public String getExtraToken()
	{
		return extraToken;
	}

	public void setExtraToken(String token)
	{
		extraToken = token;
	}

	/**
	 * MD5 digest of deviceInfo, with null or empty hashed as the empty string.
	 */
	public byte[] getDeviceInfoBytes()
	{
		String info = deviceInfo;
		return DigestUtil.md5DigestOfString((TextUtils.isEmpty(info)?"":info));
	}

	// ---- the same fields under the names other callers use ----

	public String getAccountName() {
		return getAccount();
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getToken() {
		return getEncodedToken();
	}

	public String getStrToken() {
		return getEncodedToken();
	}

	public String getUserToken() {
		return getEncodedToken();
	}

	public byte getAccountType() {
		return getLoginType();
	}

	public String getPhoneNumber() {
		return getMobile();
	}

	public void saveMobile(String mobile) {
		setMobile(mobile);
	}

	/** No password is kept (login by code): changing it does not ask for the old one. */
	public boolean isSkipOldPassword() {
		return !hasPassword();
	}

	/** No password is kept: the new one is set with the reset request, not the modify one. */
	public boolean isResetPassword() {
		return !hasPassword();
	}

	/**
	 * Decided by deviceInfo being non-empty; the password field is not read.
	 */
	public boolean hasPassword() {
		return deviceInfo != null && deviceInfo.length() > 0;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void savePassword(String password) {
		this.password = password;
	}

	/** A session (its key) is held. */
	public boolean hasSession() {
		return hasKey();
	}

	/** Forgets the session, as after a change of corporation. */
	public void resetLoginInfo() {
		clearSession();
	}

	public String getPhoneNum() {
		return getMobile();
	}

	/** The corporation part of the account. */
	public String getCompanyAccount() {
		return getDomain();
	}

	/**
	 * Passes an empty token rather than null, so encodedToken becomes "" and keyData is decoded
	 * from it; clearSession instead sets both to null.
	 */
	public void cleanToken() {
		setEncodedToken("");
	}

	public void resetCorpInfo() {
		clearSession();
	}
}
