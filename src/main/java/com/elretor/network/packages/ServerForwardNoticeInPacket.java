/*
 * Decodes a notice forwarded by the server, then reads FunctionType, FunctionId and Content out of
 * its main content. The constructor reads cid, uid, a length-prefixed guid and a length-prefixed
 * content block. Content that starts with "{" is parsed as JSON and anything else as XML. Parse
 * errors are printed and do not propagate, so the fields keep whatever was set before the failure
 * or their defaults of 0 and null. Byte-length errors are different: checkLength throws before any
 * array is allocated.
 */
package com.elretor.network.packages;

import android.util.Xml;

import com.elretor.network.Encrypt.StringUtils;

import java.io.ByteArrayInputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ServerForwardNoticeInPacket extends CommonInPacket {
	private static final String TAG = "ServerForwardNoticeInPacket";
	private int unCid = 0; 
	private int unUid = 0;
	private int unFunctionType = 0;
	private int unFunctionId = 0;
	private String strGuid;
	private String strContent;
	private String strMainContent ;
	public ServerForwardNoticeInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int unGuidlen = 0;
		int unContentlen = 0;
		
		unCid = body.getInt();
		unUid = body.getInt();
		unGuidlen = body.getInt();
		// Guards the array allocation and the get below against a negative or oversized length
		// taken from the wire.
		checkLength(body, unGuidlen);
		byte[] guidbuffer = new byte[unGuidlen];
		body.get(guidbuffer);
		strGuid = StringUtils.UNICODE_TO_UTF8(guidbuffer);

		unContentlen = body.getInt();
		checkLength(body, unContentlen);
		byte[] strContenctbuffer = new byte[unContentlen];
		body.get(strContenctbuffer);
		strMainContent = StringUtils.UNICODE_TO_UTF8(strContenctbuffer);
		//Json格式的消息体
		if(strMainContent != null)
		{
			// A leading "{" alone picks the JSON branch. XML, plain text and an empty string all
			// go to the pull parser.
			if(strMainContent.startsWith("{"))
			{
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strMainContent);
					// Keys absent from the object are never read, so their fields stay 0 or null.
					Iterator<String> iterator = jsonObject.keys();
					String key = null;
					while(iterator.hasNext())
					{
						key = iterator.next();
						if("FunctionType".equals(key))
							unFunctionType  = jsonObject.getInt("FunctionType");
						else if("FunctionId".equals(key))
							unFunctionId  = jsonObject.getInt("FunctionId");
						else if("Content".equals(key))
							strContent = jsonObject
									.getString("Content");
					}
				} catch (JSONException e) {
					// A non-numeric FunctionType or FunctionId ends up here. Keys handled before
					// it keep their parsed values.
					e.printStackTrace();
				}
			}else
			{    //XML格式的消息体
				XmlPullParser parser = Xml.newPullParser();        
				try {        
					parser.setInput(new ByteArrayInputStream(strMainContent.getBytes()), "UTF-8"); 
					int eventType = parser.getEventType();
					while(eventType != XmlPullParser.END_DOCUMENT){        
						switch(eventType){          
						case XmlPullParser.START_DOCUMENT:           
							break;
						case XmlPullParser.START_TAG:       
							if(parser.getName().equals("FunctionType"))
							{
								// Steps from the start tag to its text event, so getText returns
								// the element's inner text. For an empty element it returns null
								// or whitespace.
								parser.next();
								unFunctionType = Integer.parseInt(parser.getText());
							}
							else if(parser.getName().equals("FunctionId"))
							{
								parser.next();
								unFunctionId = Integer.parseInt(parser.getText());
							}			
							else if(parser.getName().equals("Content")){
								parser.next();
								strContent = parser.getText();
							}
							break;
							
						case XmlPullParser.END_TAG:
							break;  
						}  
						eventType = parser.next();   
					}           
				} catch (Exception e) {
					// Catches parser errors and NumberFormatException from parseInt alike, which
					// stops the loop with the earlier values kept.
					e.printStackTrace();
				}   
			}
		}
	}

	/**
	 * Throws BufferUnderflowException when len is negative or exceeds the bytes left in buf. Zero
	 * passes.
	 */
	private static void checkLength(ByteBuffer buf, int len) {
		if (len < 0 || len > buf.remaining()) {
			throw new BufferUnderflowException();
		}
	}

	public int getCid() {
		return unCid;
	}

	public int getUid() {
		return unUid;
	}

	public int getFunctionType() {
		return unFunctionType;
	}
	
	public int getFunctionId() {
		return unFunctionId;
	}
	
	public String getGuid() {
		return strGuid;
	}
	public String getContent() {
		return strContent;
	}
	/**
	 * Returns the raw main content whichever format it was in, not only XML.
	 */
	public String getXMLContent() {
		return strMainContent;
	}
	
	@Override
	public String toString() {
		// Leaves out strMainContent, so the raw JSON or XML does not appear in logs.
		return "ServerForwardNoticeInPacket [unCid=" + unCid + ", unUid="
				+ unUid + ", unFunctionType=" + unFunctionType
				+ ", unFunctionId=" + unFunctionId + ", strGuid=" + strGuid
				+ ", strContent=" + strContent + "]";
	}

	
}
