package com.elretor.network.packet;

/**
 * 数据包异常
 * 
 */
public class PacketException extends Exception {

}
