package com.elretor.audio.util;

/**
 * One chunk of audio passed between the recorder, encoder, sender, receiver and player: the
 * samples or encoded bytes and how many of them are valid.
 */
public class AudioData {

	private int size;
	private byte[] realData;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public byte[] getRealData() {
		return realData;
	}

	public void setRealData(byte[] realData) {
		this.realData = realData;
	}
}
