package com.elretor.network.net;

/**
 * Reply of a sliced-upload query: result code, number of pieces and the next piece to send.
 */
public class QueryData {

    public int ret = -1;
    public int pieceCount = 0;
    public int nextPieceIndex = 0;
}
