package com.elretor.network.packages;

/** An in-packet could not be parsed from the received bytes. */
public class PacketParseException extends Exception {

    public PacketParseException() {
    }

    public PacketParseException(String message) {
        super(message);
    }
}
