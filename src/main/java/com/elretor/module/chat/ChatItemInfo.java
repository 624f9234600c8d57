package com.elretor.module.chat;

/**
 * sendState 1 means sent; a msgFlowId of 0 or less means no id has been assigned.
 */
public class ChatItemInfo {
	public String rightBitmap;// 右边的bitmap
	public String rightText;// 右边的text
	public String sendStatus;// 发送状态
	public String sendTime;// 发送时间
	public long msgFlowId;// 息流Id
	public int sendState = 1;// 消息的发送状态
	public int timeDiff;// 时间差
	public int status;// 行的状态（2 = 助手行）
	public int count;// 行图标的资源 id

	public boolean hasMsgFlowId() {
		return msgFlowId > 0;
	}

	public boolean isSent() {
		return sendState == 1;
	}
}
