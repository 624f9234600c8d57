/*
 * Reads FunctionType, FunctionId and Content from a message string when the object is constructed.
 * The string is read as JSON when it starts with "{" and as XML otherwise, and the values are
 * exposed through getters. Fields that are not found keep their defaults of 0 or null.
 */
package com.elretor.common.appnotice;

import android.util.Xml;

import com.elretor.util.LogFactory;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MsgFunctionData {
	private int unFunctionType = 0;
	private int unFunctionId = 0;
	private String strGuid;
	private String strContent;
	//xml消息内容
	private String strMainContent;
	
	private void paser(String strXml){
		LogFactory.d("MsgFunctionData", strXml);

		if(strXml != null){
			try {
				// A string such as {"FunctionType":2} is taken as JSON. The length check sends a
				// lone "{" to the XML branch.
				if(strXml.length() > 1 && "{".equals(strXml.substring(0, 1))){
					JSONObject jsonObject = new JSONObject(strXml);
					Iterator<String> it = jsonObject.keys();
					while(it.hasNext()){
						String strKey = it.next();
						// Other keys are ignored. getInt throws if the value is not numeric, which
						// ends the loop through the catch below.
						if("FunctionType".equals(strKey)){
							unFunctionType = jsonObject.getInt("FunctionType");
						}else if("FunctionId".equals(strKey)){
							unFunctionId = jsonObject.getInt("FunctionId");
						}else if("Content".equals(strKey)){
							strContent = jsonObject.getString("Content");
						}
					}
				}else{
					XmlPullParser parser = Xml.newPullParser(); 
					parser.setInput(new ByteArrayInputStream(strXml.getBytes()), "UTF-8");    
					int eventType = parser.getEventType();    
					while(eventType != XmlPullParser.END_DOCUMENT){
						switch(eventType){
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								// Tags are matched by name at any depth. nextText returns the
								// element's text and leaves the parser on its end tag, so the
								// next() below moves past it.
								if(parser.getName().equals("FunctionType")){
									unFunctionType = Integer.parseInt(parser.nextText());
								}else if(parser.getName().equals("FunctionId")){
									unFunctionId = Integer.parseInt(parser.nextText());
								}else if(parser.getName().equals("Content")){
									strContent = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								break;
						}
						
						eventType = parser.next();
					}
				}
							
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public MsgFunctionData(String strXml){
		paser(strXml);
	}
	
	public int getFunctionType(){
		return unFunctionType;
	}
	
	public int getFunctionId(){
		return unFunctionId;
	}
	
	public String getGuid(){
		return strGuid;
	}
	
	public String getContent(){
		return strContent;
	}
	
	public String getXMLContent(){
		return strMainContent;
	}
}
