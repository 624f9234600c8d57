/*
 * Mutable value object for one chat room: its name, its online count and an allNumber count. The
 * fields are set through the constructor or the setters and read back through the getters.
 */
package com.elretor.dto;

public class ChatListMainDto {
	private String chatRoomName; //房间名
	private int onlineNumber; //在线人数
	private int allNumber;
	
	
	/**
	 * Stores the values as given, with no check, so onlineNumber may exceed allNumber.
	 */
	public ChatListMainDto(String chatRoomName, int onlineNumber,
			int allNumber) {
		super();
		this.chatRoomName = chatRoomName;
		this.onlineNumber = onlineNumber;
		this.allNumber = allNumber;
	}
	
	@Override
	public String toString() {
		return "ChatListMainDto [chatRoomName=" + chatRoomName
				+ ", onlineNumber=" + onlineNumber + ", allNumber=" + allNumber
				+ "]";
	}

	public String getChatRoomName() {
		return chatRoomName;
	}
	public int getOnlineNumber() {
		return onlineNumber;
	}
	public int getAllNumber() {
		return allNumber;
	}
	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}
	public void setOnlineNumber(int onlineNumber) {
		this.onlineNumber = onlineNumber;
	}
	public void setAllNumber(int allNumber) {
		this.allNumber = allNumber;
	}
	
	
}
