/*
 * Holds send-size limits for outgoing messages; both checks compare String.length, which counts
 * UTF-16 code units, against a fixed limit.
 */
package com.elretor.util;

public class MessageDataPackup {

	
    private static String TAG = MessageDataPackup.class.getSimpleName();
    
    public final static int MAX_MESSAGE_DATA_PACKAGE_COUNT = 20;
    
    private final static boolean supportCombineMessagePacket_Single = true;
    private final static boolean supportCombineMessagePacket_QGroup = false;
    private final static boolean supportCombineMessagePacket_NGroup = false;
    
	/**
	 * 
	 * Function:判断输入的消息是否大于发送的限制
	 * @param msg
	 * @return boolean 
	 */
	public static boolean isSendTextMessageOverLength(String msg){
		int nSendLenLimit = 8400;
        // Strictly greater: exactly 8400 units is allowed and 8401 is over; a null msg throws
        // NullPointerException.
        if(msg.length() > nSendLenLimit ){
        	return true;
        }else{
        	return false;
        }
	}
	
	/**
	 * 
	 * Function:判断输入的消息是否大于发送的限制
	 * @param msg
	 * @return boolean 
	 */
	public static boolean isSendUrlMessageOverLength(String msg){
		// Evaluates to 420, so 420 units passes and 421 is over.
		int nSendLenLimit = 200*2+20;
        if(msg.length() > nSendLenLimit ){
        	return true;
        }else{
        	return false;
        }
	}
	
}
