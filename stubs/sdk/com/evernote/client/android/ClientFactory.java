// Stand-in for the Evernote SDK's ClientFactory (com.evernote.client.android).
package com.evernote.client.android;

import com.evernote.thrift.transport.TTransportException;

public class ClientFactory {

    ClientFactory() {
    }

    public AsyncNoteStoreClient createNoteStoreClient() throws TTransportException {
        return new AsyncNoteStoreClient();
    }
}
