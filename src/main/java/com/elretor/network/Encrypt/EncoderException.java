/*
 * Checked exception with a message, thrown when encoding input fails.
 */
package com.elretor.network.Encrypt;

public class EncoderException extends Exception {

	private static final long serialVersionUID = 6722812237474429716L;

	public EncoderException(String pMessage) {
		super(pMessage);
	}

}
