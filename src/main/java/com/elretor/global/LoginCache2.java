/*
 * Holds the cached login record (account name, session key, ticket, an extra string and an int of
 * flags) and turns it into and out of a ByteBuffer. toBuffer writes each string as a 4-byte length
 * followed by the StringCodec UTF-16 bytes, then the flags int, and the ByteBuffer constructor
 * reads the same fields back in the same order. readInt and readBytes log and carry on when the
 * buffer runs short, so a shorter record still loads. isWhiteListed picks one comma-separated
 * entry of the account name by network type and treats "1" as allowed.
 */
package com.elretor.global;

import android.text.TextUtils;

import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;
import com.elretor.util.FileSizeFormatter;
import com.elretor.util.NetworkUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class LoginCache2 implements Serializable {
	
	private String accountName;
	private String sessionKey;
	private String ticket;
	private String extra;
	private int flags;
	
	/**
	 * The flags field is left at its default of 0.
	 */
	public LoginCache2() {
		//字段创建后赋初值
		this.accountName = "";
		this.sessionKey = "";
		this.ticket = "";
		this.extra = "";
	}

	/**
	 * Field order must match toBuffer exactly; if the buffer ends early, readInt yields 0, so each
	 * missing string becomes a zero-length array and a missing flags value becomes 0.
	 */
	public LoginCache2(ByteBuffer buffer) {
		byte[] temp;
		
		temp=new byte[readInt(buffer)];
		readBytes(temp, buffer);
		accountName = StringCodec.decodeUtf16Bytes(temp);
		
		temp=new byte[readInt(buffer)];
		readBytes(temp, buffer);
		sessionKey = StringCodec.decodeUtf16Bytes(temp);
		
		temp=new byte[readInt(buffer)];
		readBytes(temp, buffer);
		ticket = StringCodec.decodeUtf16Bytes(temp);
		
		temp=new byte[readInt(buffer)];
		readBytes(temp, buffer);
		extra = StringCodec.decodeUtf16Bytes(temp);
		
        flags = readInt(buffer);
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	
	public boolean isWhiteListed() {
		if (hasPermission(accountName)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The account name is read as comma-separated switches, such as "1,0,1": index 0 applies on
	 * Wi-Fi, index 1 on a slow mobile network and index 2 on any other available network. With
	 * "1,0,1", Wi-Fi gives true and a slow mobile network gives false. With no network, no comma,
	 * too few entries or a non-integer entry, the result is false.
	 */
	private boolean hasPermission(String accountName) {
		boolean flag = false;
		if ((!TextUtils.isEmpty(accountName)) && accountName.contains(",")) {
			String pid[] = accountName.split(",");
			try {
			// Slow mobile is tested before Wi-Fi, so it wins if both checks report true.
			if (NetworkUtils.isSlowMobileNetwork(IMOApp.getInstance())) {
				if (Integer.parseInt(pid[1]) == 1) {
					flag = true;
				}
			} else if (NetworkUtils.isWifiConnected(IMOApp.getInstance())) {
				if (Integer.parseInt(pid[0]) == 1) {
					flag = true;
				}
			} else if (NetworkUtils.isNetworkAvailable(IMOApp.getInstance())) {
				if (Integer.parseInt(pid[2]) == 1) {
					flag = true;
				}
			}
			} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
				flag = false;
			}
		}
		return flag;
	}
	
	public void setFlags(int flags) {
	   this.flags = flags;
	}

	public String getFormattedFlags() {
		// The int multiplication runs before the division, so flags = 30 passes 2448 and flags = 1
		// passes 81 (2448 / 30 truncated).
		return FileSizeFormatter.formatSize(flags * 2448 / 30);
	}

	/** The corp data size shown before loading the corp tree on mobile data (= getFormattedFlags()). */
	public String getCorpDataSize() {
		return getFormattedFlags();
	}
	

	public ByteBuffer toBuffer(){
		// Null fields are written as empty strings so every field still gets a length prefix.
		String accountNameTemp = accountName;				if(accountName==null)accountNameTemp="";	
		String sessionKeyTemp = sessionKey;					if(sessionKey==null)sessionKeyTemp="";
		String ticketTemp = ticket;							if(ticket==null)ticketTemp="";
		String extraTemp=extra;                				if(extra==null)extraTemp="";
		
    	int len0=StringCodec.toUtf16Bytes(accountNameTemp).length;
    	int len1=StringCodec.toUtf16Bytes(sessionKeyTemp).length;
    	int len2=StringCodec.toUtf16Bytes(ticketTemp).length;
    	int len3=StringCodec.toUtf16Bytes(extraTemp).length;
    	
    	// Four strings with four length ints, plus one int for flags, gives five 4-byte slots on
    	// top of the string bytes.
    	ByteBuffer buffer = ByteBuffer.allocate(len0+4+len1+4+len2+4+len3+4+4);
    	
    	buffer.putInt(len0);
        buffer.put(StringCodec.toUtf16Bytes(accountNameTemp));
        buffer.putInt(len1);
        buffer.put(StringCodec.toUtf16Bytes(sessionKeyTemp));
        buffer.putInt(len2);
        buffer.put(StringCodec.toUtf16Bytes(ticketTemp));
        buffer.putInt(len3);
        buffer.put(StringCodec.toUtf16Bytes(extraTemp));
        buffer.putInt(flags);
        
        // The buffer's position is left at the end after the puts, so a caller must flip or rewind
        // it before reading.
        return buffer;
	}
	
    /**
     * Returns 0 instead of throwing when fewer than four bytes remain.
     */
    public int readInt(ByteBuffer buffer){
    	int num = 0;
    	try {
			num = buffer.getInt();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logError("LoginCacheHelper", "本地数据无该字段");
			num = 0;
		}
    	return num;
    }
    
    /**
     * On failure the exception is logged and the array keeps whatever it held.
     */
    public void readBytes(byte[] strbuffer, ByteBuffer buffer){
	    	try {
				buffer.get(strbuffer);
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.logError("LoginCacheHelper", "本地数据无该字段");
			}
    }
	
}
