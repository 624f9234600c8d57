// Stand-in for the Evernote API's Data (com.evernote.edam.type): an attachment's body hash and size.
package com.evernote.edam.type;

public class Data {
    private byte[] bodyHash;
    private int size;

    public Data() {
    }

    public byte[] getBodyHash() {
        return bodyHash;
    }

    public void setBodyHash(byte[] bodyHash) {
        this.bodyHash = bodyHash;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
