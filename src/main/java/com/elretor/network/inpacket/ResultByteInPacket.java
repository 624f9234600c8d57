/*
 * Reads one signed byte as the whole status, so a byte 0xFF becomes -1; no transaction id comes
 * before it.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

/**
 * 一个状态码结果包
 *
 */
public class ResultByteInPacket
extends CommonInPacket
{
public ResultByteInPacket(ByteBuffer in, int len)
{
super(in, len);
setStatus(bodyBuffer.get());
}
}
