/*
 * Pulls FunctionType, FunctionId and Content from a message that is either JSON or XML. The
 * constructor parses at once, and fields not found keep 0, 0 and null. Parse errors are only
 * printed, so a caller can't tell a failed parse from a message without these fields.
 */
package com.elretor.common.msgsync;

import android.util.Xml;

import com.elretor.util.AppLog;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MsgFunctionData {
    private int functionType = 0;
    private int functionId = 0;
    private String content;

    public MsgFunctionData(String xmlString) {
        this.parse(xmlString);
    }

    public int getFunctionType() {
        return functionType;
    }

    public int getFunctionId() {
        return functionId;
    }

    public String getContent() {
        return content;
    }

    private void parse(String mmString) {
        AppLog.logDebug("MsgFunctionData", mmString);
        if(mmString != null) {
            try {
                //判断是XML还是json
                if(mmString.length() > 1 && "{".equals(mmString.substring(0, 1))) {
                    JSONObject jsonObj = new JSONObject(mmString);
                    Iterator<String> it = jsonObj.keys();
                    // Keys are matched exactly, including case, and other keys are skipped. getInt
                    // also accepts a numeric string, so "FunctionType":"3" gives 3.
                    while(it.hasNext()) {
                        String key = it.next();
                        if("FunctionType".equals(key)) {
                            this.functionType = jsonObj.getInt("FunctionType");
                        } else if("FunctionId".equals(key)) {
                            this.functionId = jsonObj.getInt("FunctionId");
                        } else if("Content".equals(key)) {
                            this.content = jsonObj.getString("Content");
                        }
                    }
                } else {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new ByteArrayInputStream(mmString.getBytes()), "UTF-8");
                    int eventType = parser.getEventType();
                    while(eventType != XmlPullParser.END_DOCUMENT) {
                        switch(eventType) {
                            case XmlPullParser.START_TAG:
                                // Tags are matched at any depth. nextText reads the element's text
                                // and moves to its end tag, so the following next() continues
                                // after it.
                                if(parser.getName().equals("FunctionType")) {
                                    // A non-number throws NumberFormatException, which ends
                                    // parsing: values already read stay, and later ones are
                                    // skipped.
                                    this.functionType = Integer.parseInt(parser.nextText());
                                } else if(parser.getName().equals("FunctionId")) {
                                    this.functionId = Integer.parseInt(parser.nextText());
                                } else if(parser.getName().equals("Content")) {
                                    this.content = parser.nextText();
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
