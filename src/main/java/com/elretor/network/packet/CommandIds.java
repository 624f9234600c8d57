/*
 * Supplies the fixed command id 4010.
 */
package com.elretor.network.packet;

public class CommandIds {
	public static short getCommandId() {
		return 4010;
	}
}
