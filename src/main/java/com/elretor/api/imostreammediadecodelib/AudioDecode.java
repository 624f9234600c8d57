/*
 * Wraps a natively loaded audio codec in one shared instance. Creating that instance loads the
 * library and calls the native init with 20, so this happens before any encode or decode call. The
 * array-returning encode and decode run the native call into a 960-byte scratch buffer. They then
 * return a copy cut to the byte count the native call reports.
 */
package com.elretor.api.imostreammediadecodelib;

public class AudioDecode  {

	private AudioDecode(){
		System.loadLibrary("imoAudioDecode");
		init(20);
	}
	
	private static final AudioDecode INSTANCE = new AudioDecode();
	
	public static AudioDecode instance(){
		return INSTANCE;
	}
	
	public byte[] encode(byte[] buffer, int offset, int len){
		byte[] encodeData = new byte[960];
		int bytesEncoded = encode(buffer, offset, len, encodeData, 0);
		byte[] data = new byte[bytesEncoded];
		System.arraycopy(encodeData, 0, data, 0, bytesEncoded);
		return data;
	}
	
	public native int encode(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset);

	
	public byte[] decode(byte[] buffer, int offset, int len){
		byte[] decodeData = new byte[960];
		int bytesEncoded = decode(buffer, offset, len, decodeData, 0);
		byte[] data = new byte[bytesEncoded];
		System.arraycopy(decodeData, 0, data, 0, bytesEncoded);
		return data;
	}
	
	private native int init(int frameDuration);
	
	public native int decode(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset);
}
