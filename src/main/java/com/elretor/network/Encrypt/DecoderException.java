/*
 * Checked exception with a message, thrown when decoding input fails.
 */
package com.elretor.network.Encrypt;

public class DecoderException extends Exception {

	private static final long serialVersionUID = -1315051953604789788L;

	public DecoderException(String pMessage) {
		super(pMessage);
	}
}
