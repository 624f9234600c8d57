/*
 * Pulls single fields out of message JSON strings. On malformed JSON or an absent field the
 * parsers return a default, "" or 0, or null for the location list, instead of throwing. The get…
 * methods are thin aliases over them.
 */
package com.elretor.util;

import android.text.TextUtils;

import com.elretor.module.location.LatLngPoint;
import com.elretor.module.location.PoiInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonParser {
	
	public static String identity(String input){
		return input;
	}
	
	public static String identity2(String input){
		return input;
	}
	
	/**
	 * Example: {"guid":"a1"} gives "a1"; a missing key or unparsable text gives "".
	 */
	public static String parseGuid(String message) {
		String res = "" ;
		try {
			JSONObject jsonObj = new JSONObject( message ) ;
			if ( jsonObj.has("guid")){
				res = jsonObj.getString("guid") ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static int parseType(String message){
		int type = 0;
		// Empty or null input skips parsing and returns type 0, the same as a missing key.
		if ( !TextUtils.isEmpty(message) ){
			try {
				JSONObject jsonObj = new JSONObject(message);
				if ( jsonObj.has("type") ){
					type = jsonObj.getInt("type");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return type;
	}
	
	public static String parseRecallGuid(String jsonStr){
		String res = "" ;
		try {
			JSONObject jsonObj = new JSONObject( jsonStr ) ;
			// The guid is read from the nested recall object, so {"recall":{"guid":"a1"}} gives
			// "a1".
			if ( jsonObj.has("recall")){
				JSONObject recallObj = jsonObj.getJSONObject("recall");
				if ( recallObj.has("guid")){
					res = recallObj.getString("guid");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static String parseImageSrc(String stringResponse) {
		String str = "";
		try {
			JSONObject jsonObject = new JSONObject(stringResponse);
			if (jsonObject.has("dt")){
				JSONArray jsonarray = jsonObject.getJSONArray("dt");
				int len = jsonarray.length();
				// Returns the src of the first dt element that has img.src, so
				// {"dt":[{},{"img":{"src":"p.jpg"}}]} gives "p.jpg". An error before any match
				// ends the scan with "".
				for ( int i=0; i<len; i++ ){
					JSONObject jsonObject2 = jsonarray.getJSONObject(i);
					if ( jsonObject2.has("img")){
						JSONObject imgObj = jsonObject2.getJSONObject("img");
						if ( imgObj.has("src")){
							str = imgObj.getString("src");
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public static ArrayList parseLocationList( String content ){
		ArrayList ll = new ArrayList();
		try {
			JSONObject jsonObj = new JSONObject( content );
			// getJSONArray throws when result is absent, so that case returns null, not an empty
			// list.
			JSONArray jsonarray = jsonObj.getJSONArray("result");
			if( jsonarray != null ) {
				int len = jsonarray.length() ;

				for ( int i=0; i<len ; i++){
					PoiInfo2 info = new PoiInfo2();
					LatLngPoint lat = new LatLngPoint();
					JSONObject jsonObject = jsonarray.getJSONObject( i );
					// location is optional per entry, but name, city and district are required,
					// and one missing field makes the whole call return null.
					if( jsonObject.has("location")){
						JSONObject locationObj = jsonObject.getJSONObject("location");
						lat.setLat( locationObj.getDouble("lat"));
						lat.setLng( locationObj.getDouble("lng"));
						info.setLocation( lat );
					}
					info.setName( jsonObject.getString("name"));
					info.setCity( jsonObject.getString( "city") );
					info.setDistrict( jsonObject.getString( "district") );
					ll.add( info );
				}
			}else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ll;
	}

	public static String getGuid(String message) {
		return parseGuid(message);
	}

	public static String getRecalledMsgId(String message) {
		return parseRecallGuid(message);
	}

	/** The name of the message's image (the src of its first image). */
	public static String getPicName(String message) {
		return parseImageSrc(message);
	}

	/** The url (src) of the message's first picture. */
	public static String getImageUrl(String message) {
		return parseImageSrc(message);
	}

	/**
	 * The file extension (with its dot) of the message's picture; the senders pass it as the
	 * last argument of FileStorage.buildImagePath.
	 */
	public static String parseUserName(String message) {
		// Example: "png" becomes ".png", ".gif" stays as it is, and a null or empty extension
		// falls back to ".jpg".
		String ext = FileUtils.getImageExt(FileUtils.parseJson(message));
		if (ext == null || ext.length() == 0) {
			return ".jpg";
		}
		return ext.startsWith(".") ? ext : "." + ext;
	}
}
