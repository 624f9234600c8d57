// Stand-in for the Evernote SDK's FileData (com.evernote.client.conn.mobile): attachment data read from a
// file, identified by its MD5 hash.
package com.evernote.client.conn.mobile;

import com.evernote.edam.type.Data;

import java.io.File;

public class FileData extends Data {
    private final File file;

    public FileData(byte[] bodyHash, File file) {
        this.file = file;
        setBodyHash(bodyHash);
        setSize((int) file.length());
    }

    public File getFile() {
        return file;
    }
}
