/*
 * Produces lowercase 32-character hex MD5 digests of strings, byte arrays and files; files go
 * through DigestUtil.
 */
package com.elretor.util;

import com.elretor.network.codec.DigestUtil;

import java.io.File;
import java.security.MessageDigest;

public class Md5Util {
	public static String md5Hex(String origin) { 
		String result = origin; 
		try { 
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			// getBytes() uses the platform default charset; if hashing throws, the input string
			// itself is returned.
			byte[] b = md.digest(origin.getBytes()); 
			StringBuffer hex = new StringBuffer(); 
			for (int i = 0; i < b.length; i++) { 
			// Masking with 0xff turns a negative byte such as -1 into 255 ("ff"); one-digit values
			// get a leading zero, so 10 becomes "0a".
			String h = Integer.toHexString(b[i] & 0xff); 
			if (h.length() == 1) { 
			h = "0" + h; 
			} 
			hex.append(h); 
			} 
			result = hex.toString(); 
			} catch (Exception e) { 
			} 
			return result; 
	}
	public static String md5Hex(byte[] origin) { 
		// Here a failure yields the empty string rather than the input.
		String result = ""; 
		try { 
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			byte[] b = md.digest(origin); 
			StringBuffer hex = new StringBuffer(); 
			for (int i = 0; i < b.length; i++) { 
			String h = Integer.toHexString(b[i] & 0xff); 
			if (h.length() == 1) { 
			h = "0" + h; 
			} 
			hex.append(h); 
			} 
			result = hex.toString(); 
			} catch (Exception e) { 
			} 
			return result; 
	}
	
	public static String md5OfFile(File file)
	{
		String result = "";
		result = DigestUtil.fileMd5Hex(file);
		return result;
	}
}
