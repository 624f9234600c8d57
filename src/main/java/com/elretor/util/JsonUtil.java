/*
 * Static helpers for chat message JSON. They read fields from it, build the JSON texts the client
 * sends, split a received message so each non-system image becomes its own message, and parse a
 * location search reply into PoiInfo2 objects. The methods share no state. Most catch parsing
 * errors and fall back to an empty string, zero or null, while spliteMessage lets them reach the
 * caller.
 */
package com.elretor.util;

import android.content.Context;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.module.location.LatLngPoint;
import com.elretor.module.location.PoiInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *Json解析 辅助类 
 */
public class JsonUtil {

	
	/**
	 * Builds the text by hand with every value written as a JSON string, so cnt and idx come out
	 * quoted, and a null argument becomes an empty string. time and svrmsgid go into a nested
	 * revert object, so time=null gives "revert":{"time":"","svrmsgid":...}.
	 */
	public static String buildRevertJsonString(String version,String app,
			String type,String time,String svrmsgid,String guid, String cnt,String idx){
		StringBuilder json=new StringBuilder();
		json.append("{");
		json.append("\"ver\":");
		if(version==null){
			json.append("\"\"");
		}
		else{
			json.append("\"").append(version).append("\"");
		}
		json.append(",");
		json.append("\"app\":");
		if(app==null){
			json.append("\"\"");
		}
		else{
		    json.append("\"").append(app).append("\"");
		}
		json.append(",");
		json.append("\"guid\":");
		if(guid==null){
			json.append("\"\"");
		}
		else{
		    json.append("\"").append(guid).append("\"");
		}
		json.append(",");
		json.append("\"cnt\":");
		if(cnt==null){
			json.append("\"\"");
		}
		else{
		    json.append("\"").append(cnt).append("\"");
		}
		json.append(",");
		json.append("\"idx\":");
		if(idx==null){
			json.append("\"\"");
		}
		else{
		    json.append("\"").append(idx).append("\"");
		}
		json.append(",");
		json.append("\"type\":");
		if(type==null){
			json.append("\"\"");
		}
		else{
		    json.append("\"").append(type).append("\"");
		}
		json.append(",");
		json.append("\"revert\":");
		json.append("{");
		json.append("\"time\":");
		if(time==null){
			json.append("\"\"");
		}
		else{
		    json.append("\"").append(time).append("\"");
		}
		json.append(",");
		json.append("\"svrmsgid\":");
		if(svrmsgid==null){
			json.append("\"\"");
		}
		else{
		    json.append("\"").append(svrmsgid).append("\"");
		}
		json.append("}");
		json.append("}");
		return json.toString();
	}
	/**     
	 *     
	 *@param type  消息的json文本
	 *@return    消息的guid，没有时为空串
	 */     
	public static String getMessageGuid(String type) {
		// Stays empty when the text is not valid JSON or has no guid key; the exception is only
		// printed.
		String strGuid = "";
		try {
			JSONObject jsonobject = new JSONObject(type);
			if (jsonobject.has("guid")) {
				strGuid = jsonobject.getString("guid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strGuid;
	}

	/**     
	 *     
	 *@param msg
	 *@return  消息类型，无法解析时为0
	 */ 
	
    public static int getMessageInfoType(String msg){
    	int messageInfoType = 0;
    	// Null or empty text skips parsing and yields 0, as does a type value that getInt cannot
    	// read as an int.
    	if(!TextUtils.isEmpty(msg)){
    		try {
				JSONObject jsonobject = new JSONObject(msg);
				if (jsonobject.has("type")) {
					messageInfoType = jsonobject.getInt("type");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
    	}
    	return messageInfoType;
    }

	/**     
	 *     
	 *@param type  消息的json文本
	 *@return    被撤回消息的guid，没有时为空串
	 */     
	public static String getRecallMsgGuid(String type) {
		String strGuid = "";
		try {
			JSONObject jsonobject = new JSONObject(type);
			// Reads the guid from the nested recall object, not the top-level guid that
			// getMessageGuid returns.
			if (jsonobject.has("recall")) {
				JSONObject jsonrecall = jsonobject.getJSONObject("recall");
			    if (jsonrecall.has("guid")) {
			    	strGuid = jsonrecall.getString("guid");
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strGuid;
	}

	/**     
	 *     
	 *@param type  消息的json文本
	 *@return    撤回消息者的名字，没有时为空串
	 */     
	public static String getWhoRecallMsg(String type) {
		String strName = "";
		try {
			JSONObject jsonobject = new JSONObject(type);
			// Same lookup as getRecallMsgGuid but reads recall.name; a recall value that is not an
			// object throws and leaves the name empty.
			if (jsonobject.has("recall")) {
				JSONObject jsonrecall = jsonobject.getJSONObject("recall");
			    if (jsonrecall.has("name")) {
			    	strName = jsonrecall.getString("name");
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strName;
	}

	/**
	 * 
	 * Function:分离收到的消息，图文混合拆分成纯图文和纯文本消息
	 * @param msg
	 * @param nState 收到消息的状态
	 * @param arrType 分拆以后的消息类型
	 * return ArrayList<String>
	 * @exception Exception
	 */
	public static ArrayList<String> spliteMessage(String msg,int nState, ArrayList<Integer> arrType) throws Exception {
		// The two output lists are parallel: each message added to arrMessage has its type
		// appended to the caller-owned arrType at the same step, so indexes line up only when
		// arrType starts empty. For dt [text, img t=sys, img t=x, img t=y] there are three
		// messages: [text, sys image] with type nState, then [x] and [y] with type 13 each.
		ArrayList<String> arrMessage = new ArrayList<String>();
		JSONObject jsonobj_body = new JSONObject(msg);
		String app = jsonobj_body.getString("app");
		String type = jsonobj_body.getString("type");
		String ver = jsonobj_body.getString("ver");

		JSONObject jsonobj_web = new JSONObject();
		if (app != null) {
			jsonobj_web.put("app", app);
		}
		if (type != null) {
			jsonobj_web.put("type", type);
		}
		if (ver != null){
			jsonobj_web.put("ver", ver);
		}
		
		JSONArray jsonarray_web = new JSONArray();
		// The cast throws ClassCastException if dt is not an array; like every error in this
		// method it reaches the caller.
		JSONArray jsonarray_body = (JSONArray) jsonobj_body.get("dt");
		for (int k = 0; k < jsonarray_body.length(); k++) {
			JSONObject jsonobj_img1 = (JSONObject) jsonarray_body.get(k);
			// The first pass collects items with no image plus system images; an image without a t
			// field is kept by neither pass.
			if (!jsonobj_img1.has("img")) {
				jsonarray_web.put(jsonobj_img1);
			} else {
				JSONObject jsonobj_img2 = jsonobj_img1.getJSONObject("img");
				if (jsonobj_img2.has("t")) {
					if(jsonobj_img2.getString("t").equals("sys"))
						jsonarray_web.put(jsonobj_img1);
				}
			}
		}
		// The combined message is added only when it has items, so a message made only of user
		// images yields just the per-image messages.
		if (jsonarray_web.length() > 0) {
			arrType.add(nState);
			jsonobj_web.put("dt", jsonarray_web);
			arrMessage.add(jsonobj_web.toString());
		}
		for (int k = 0; k < jsonarray_body.length(); k++) {
			JSONObject jsonobj_single = new JSONObject();
			if (app != null) {
				jsonobj_single.put("app", app);
			}
			if (type != null) {
				jsonobj_single.put("type", type);
			}
			if (ver != null) {
				jsonobj_single.put("ver", ver);
			}
			
			JSONArray jsonarray_single = new JSONArray();
			JSONObject jsonobj_img1 = (JSONObject) jsonarray_body.get(k);
			// The second pass emits one message per non-system image, each with the same app, type
			// and ver as the original.
			if (jsonobj_img1.has("img")) {
				JSONObject jsonobj_img2 = jsonobj_img1.getJSONObject("img");
				if (jsonobj_img2.has("t")){
					if (!jsonobj_img2.getString("t").equals("sys")) {
						arrType.add(13);
						jsonarray_single.put(jsonobj_img1);
						jsonobj_single.put("dt", jsonarray_single);
						arrMessage.add(jsonobj_single.toString());
					}
				}
			}
		}
		return arrMessage;
	}
	
	public static JSONObject buildSendRecallJsonObject(Context context, String msgGuid){
		String strSelfRecallMsgNotice = context.getResources().getString(R.string.self_recall_msg_notice);
		// Passes a new random UUID, the guid of the message being recalled and the localized
		// self-recall notice to FileUtils.buildReplyMessage.
		return FileUtils.buildReplyMessage(java.util.UUID.randomUUID().toString(), msgGuid, strSelfRecallMsgNotice);
	}
	
	public static String getImageType(String msg){
		String imageType = "";
		try {
			JSONObject jsonobject = new JSONObject(msg);
			if (jsonobject.has("dt")) {
				JSONArray jsonImgArrary = jsonobject.getJSONArray("dt");
				int size = jsonImgArrary.length();
				// Stops at the first dt item whose img has a src and returns that src; no match or
				// bad JSON leaves an empty string.
				for(int i=0; i<size; i++){
					JSONObject jsonArrayItem = jsonImgArrary.getJSONObject(i);
					if(jsonArrayItem.has("img")){
						JSONObject jsonImg = jsonArrayItem.getJSONObject("img");
						if(jsonImg.has("src")){
						    imageType = jsonImg.getString("src");
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageType;
		
	}
	
	/**
	 * Returns its argument unchanged; jsonDecode likewise does no conversion.
	 */
	public static String jsonEncode(String sContent){
		return sContent;
	}
	
	public static String jsonDecode(String sContent){
	    return sContent;

	}


	/**
	 * 
	 * Function:服务端返回消息地理位置信息的坐标
	 * @param  result
	 * @return ArrayList<PoiInfo2>，解析失败时为null
	 */
	public static ArrayList<PoiInfo2> getLocation(String result){
		ArrayList<PoiInfo2> location = new ArrayList<PoiInfo2>();
		try {
			JSONObject jsonobject = new JSONObject(result);
			
			// A missing or non-array result makes getJSONArray throw, which the catch below turns
			// into null.
			JSONArray jsonLocationArrary = jsonobject.getJSONArray("result");
			if(jsonLocationArrary == null){
				return null;
			}else{
				int size = jsonLocationArrary.length();
				for(int i=0; i<size; i++){
					PoiInfo2 resultBean = new PoiInfo2();
					LatLngPoint locationBean = new LatLngPoint();
					JSONObject jsonRet = jsonLocationArrary.getJSONObject(i);
					// location is optional per item, but name, city and district are required: one
					// item lacking any of them makes the whole call return null rather than a
					// partial list.
					if(jsonRet.has("location")){
						JSONObject jsonLocation = jsonRet.getJSONObject("location");
						double lat =  jsonLocation.getDouble("lat");
						double lng =  jsonLocation.getDouble("lng");
						locationBean.setLat(lat);
						locationBean.setLng(lng);
						resultBean.setLocation(locationBean);
					}
					String name = jsonRet.getString("name");
					String city = jsonRet.getString("city");
					String district = jsonRet.getString("district");
					resultBean.setName(name);
					resultBean.setCity(city);
					resultBean.setDistrict(district);
					location.add(resultBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return location;
	}
}
