/*
 * Subclass of InPacket that adds no fields or behavior.
 */
package com.elretor.network.packages;

public class ErrorPacket extends InPacket
{
}
