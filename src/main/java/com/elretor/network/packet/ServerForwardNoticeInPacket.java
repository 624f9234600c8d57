/*
 * Reads cid, uid and two length-prefixed UTF-16 strings, a guid and a payload, then extracts
 * FunctionType, FunctionId and Content from the payload, parsing it as JSON when it starts with a
 * brace and as XML otherwise. Parse failures are printed and swallowed, so the constructor still
 * completes, keeping whatever values were set before the failure.
 */
package com.elretor.network.packet;

import android.util.Xml;

import com.elretor.network.codec.StringCodec;

import java.io.ByteArrayInputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ServerForwardNoticeInPacket extends CommonInPacket {
	// uint32 cid;
	// uint32 uid;
	// string guid;
	// string content;
	private int cid = 0;
	private int uid = 0;
	private int functionType = 0;
	private int functionId = 0;
	private String guid;
	private String content;
	private String content2;

	public ServerForwardNoticeInPacket(ByteBuffer buf, int length) {
		super(buf, length);
		cid = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
		int luguid = bodyBuffer.getInt();
		if (luguid < 0 || luguid > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] pguid = new byte[luguid];
		bodyBuffer.get(pguid, 0, luguid);
		guid = StringCodec.decodeUtf16Bytes(pguid);
		int lucontent = bodyBuffer.getInt();
		if (lucontent < 0 || lucontent > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] pcontent = new byte[lucontent];
		bodyBuffer.get(pcontent, 0, lucontent);
		// The raw payload stays in content2, while content receives only the extracted Content
		// value, or stays null if none is found.
		content2 = StringCodec.decodeUtf16Bytes(pcontent);
		//解析内容信息
		if(content2 != null){
			// Only the first character picks the format: {"FunctionType":3} takes the JSON path
			// and sets functionType to 3 while functionId stays 0.
			if(content2.startsWith("{")){
				try {
					JSONObject jsonObject = new JSONObject(content2);
					Iterator<String>  iterator = jsonObject.keys();
					// Keys other than the three recognised names are ignored; a non-integer
					// FunctionType makes getInt throw JSONException, which ends the loop.
					while (iterator.hasNext()){
						String key = iterator.next();
						if("FunctionType".equals(key)){
							functionType = jsonObject.getInt("FunctionType");
						}else if("FunctionId".equals(key)){
							functionId = jsonObject.getInt("FunctionId");
						}else if("Content".equals(key)){
							content = jsonObject.getString("Content");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(new ByteArrayInputStream(content2.getBytes()), "UTF-8");
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT){
						switch(eventType){
						case XmlPullParser.START_TAG:
							String name = parser.getName();
							if(name.equals("FunctionType")){
								// next() moves from the start tag to its text, which getText then
								// returns; for <FunctionId>7</FunctionId> that is 7.
								parser.next();
								functionType = Integer.parseInt(parser.getText());
							}else if(name.equals("FunctionId")){
								parser.next();
								functionId = Integer.parseInt(parser.getText());
							}else if(name.equals("Content")){
								parser.next();
								content = parser.getText();
							}
							break;
						}
						eventType = parser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	public int getFunctionType(){
		return functionType;
	}
	@Override
	public String toString() {
		return "ServerForwardNoticeInPacket [unCid=" + cid + ", unUid="
				+ uid + ", unFunctionType=" + functionType
				+ ", unFunctionId=" + functionId + ", strGuid=" + guid + ", strContent="
				+ content + "]";
	}

}
