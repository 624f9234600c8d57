/*
 * Builds XML request strings that share one layout: an XML declaration, then root with a
 * FunctionType code and a Content element of version 1. Code 410 carries one profile field
 * (signature, mobile or head picture), 400 with FunctionId 1 carries a uid and md5, and 401
 * carries a group id, download URL and md5. sendRequest hands a finished string to NetFacade.
 */
package com.elretor.util;

import com.elretor.task.NetFacade;

public class XmlBuilder {
    /**
     * The signature text is escaped before it is inserted. buildQGroupUrlXml also escapes a
     * value before embedding it.
     */
    public static String buildSignatureXml(String signature){
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        xml += "<root>";
        xml += "<FunctionType>410</FunctionType>";
        xml += "<Content ver=\"1\">";
        xml += "<Signature>"+ServerConfig.escapeXml(signature)+"</Signature>";
        xml += "</Content>";
        xml += "</root>";
        return xml;
    }

    public static String buildMobileXml(String mobile){
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        xml += "<root>";
        xml += "<FunctionType>410</FunctionType>";
        xml += "<Content ver=\"1\">";
        xml += "<Mobile>"+ServerConfig.escapeXml(mobile)+"</Mobile>";
        xml += "</Content>";
        xml += "</root>";
        return xml;
    }

    /**
     * An int needs no escaping, so the id is inserted as is.
     */
    public static String buildHeadPicXml(int headPicId){
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        xml += "<root>";
        xml += "<FunctionType>410</FunctionType>";
        xml += "<Content ver=\"1\">";
        xml += "<HeadPic>"+headPicId+"</HeadPic>";
        xml += "</Content>";
        xml += "</root>";
        return xml;
    }

    public static String buildMd5Xml(int s,  int uid, String md5){
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        xml += "<root>";
        xml += "<FunctionType>400</FunctionType>";
        xml += "<FunctionId>1</FunctionId>";
        xml += "<Content ver=\"1\">";
        xml += "<Uid>"+uid+"</Uid>";
        xml += "<Md5>"+md5+"</Md5>";
        xml += "</Content>";
        xml += "</root>";
        return xml;
    }

    public static String buildQGroupUrlXml(int s,  int uid,  int qgroupId, String md5){
        // The download URL is built from the same group id and md5 that also appear as their own
        // elements.
        String url = ServerConfig.getQGroupFileDownloadUrl(s, uid, qgroupId, md5);
        url = ServerConfig.escapeXml(url);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        xml += "<root>";
        xml += "<FunctionType>401</FunctionType>";
        xml += "<Content ver=\"1\">";
        xml += "<QGroupId>"+qgroupId+"</QGroupId>";
        xml += "<Url>"+url+"</Url>";
        xml += "<Md5>"+md5+"</Md5>";
        xml += "</Content>";
        xml += "</root>";
        return xml;
    }


    /**
     * Building and sending are separate: the builders only return strings, and a caller passes one
     * here to send it.
     */
    public static void sendRequest(String requestString){
        NetFacade.getInstance().sendStringRequest(requestString);
    }
}
