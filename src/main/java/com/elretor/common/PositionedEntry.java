/*
 * Extends BaseEntry with a position offset, an elapsed time and the sender's cid and uid, all
 * public fields starting at zero; the two setters assign the offsets and the sender ids in pairs.
 */
package com.elretor.common;

public class PositionedEntry extends BaseEntry {

	public PositionedEntry(String firstText, String secondText, int firstValue, String thirdText, int secondValue, boolean flag, int thirdValue, int fourthValue) {
		super(firstText, secondText, firstValue, thirdText, secondValue, flag, thirdValue, fourthValue);
	}

	public int	offsetX	= 0;

	public int	offsetY	= 0;

	public long	elapsedTime	= 0L;

	public void setPosition(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public int senderCid = 0;
	public int senderUid = 0;

	/** The sender of the message this entry belongs to. */
	public void setSender(int cid, int uid) {
		senderCid = cid;
		senderUid = uid;
	}
}
