/*
 * Wraps one JSONObject and reads typed values from it. Every getter catches any exception, whether
 * from a missing key, a wrong type or a null wrapped object, and returns a fixed default instead
 * of throwing. Callers therefore cannot tell an absent key from a stored value that equals the
 * default.
 */
package com.elretor.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *Json 类 
 */
public class Json{
	
	private JSONObject json;
	
	public Json(JSONObject json){
		this.json = json;
	}
	
	public String getString(String key){
       String r = "";
		try{
			r = json.getString(key);
			
		}catch (Exception e) {
		}
		return r;
	}
	
	public Integer getInt(String key){
       int r = 0;
		try{
			r = json.getInt(key);
		}catch (Exception e) {
		}
		return r;
	}
	
	public Boolean getBoolean(String key){
       boolean r = false;
		try{
			r = json.getBoolean(key);
		}catch (Exception e) {
		}
		return r;
	}
	
	public Double getDouble(String key){
		double r = 0;
		try{
			r = json.getDouble(key);
		}catch (Exception e) {
		}
		return r;
	}
	
	public Date getDate(String key){
       // Fallback returned when the key is missing or its text is not in a form Date.valueOf
       // accepts.
       Date r = new Date(109, 2, 9);
		try{
			r = Date.valueOf(json.getString(key));
		}catch (Exception e) {
		}
		return r;
	}
	
	public BigInteger getBigInteger(String key){
		BigInteger r = BigInteger.ZERO;
		try{
			// Goes through BigDecimal so decimal or exponent text also parses, with the fraction
			// dropped: 12.7 gives 12 and -3.9 gives -3.
			r = new BigDecimal(json.get(key).toString()).toBigInteger();
		}catch (Exception e) {
		}
		return r;
	}
	
	public String[] getStrings(String key){
		String[] r = new String[0];
		try{
			JSONArray a = json.getJSONArray(key);
			r = new String[a.length()];
			for(int i=0;i<a.length();i++){
				r[i] = a.getString(i);
			}
		}catch (Exception e) {
			// A failure partway through discards the items already copied.
			r = new String[0];
		}
		return r;
	}
	
	public String getStringByArray(String key){
		String str = "";
		try{
			JSONArray a = json.getJSONArray(key);
			for(int i=0;i<a.length();i++){
				// Each item gets a trailing comma, so [a, b] gives a,b, and an empty array gives
				// an empty string.
				str = str + a.getString(i) + ",";
			}
		}catch (Exception e) {
			str = "";
		}
		return str;
	}
	
}
