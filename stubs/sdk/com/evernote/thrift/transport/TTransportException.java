// Stand-in for the Evernote SDK's Thrift TTransportException (com.evernote.thrift.transport).
package com.evernote.thrift.transport;

public class TTransportException extends Exception {
    public TTransportException(String message) {
        super(message);
    }
}
