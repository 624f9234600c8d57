package com.elretor.task;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.base.CIdGenerator;

import java.util.UUID;

public class IdGenerator {
    private static int counter;
    private static Object lock;

    public IdGenerator() {
    }

    /**
     * counter starts at 1, so the first value returned is 2.
     */
    public static int nextCounter() {
        return getNextCounter();
    }

    /** A new task id. */
    public static int nextId() {
        return getNextCounter();
    }

    public static int nextIntId() {
        return getNextId32();
    }

    /** A new client message id (server time in the high 32 bits, as the received messages' ids). */
    public static long nextLongId() {
        return getNextLongId64();
    }

    public static long nextSequence() {
        return getNextLongId64();
    }

    public static String randomUuid() {
        return getUuidValue();
    }

    public static int getNextCounter() {
        synchronized(lock) {
            return ++ counter;
        }
    }

    // Folds the high 16 bits of the prefix and the low 16 bits of the counter into one int
    public static int getNextId32() {
        long next=getNextLongId64();
        // Example: prefix 0x00AB1234 and counter 0x00010005 give 0x00AB0005.
        return ((int) (next>>32 & -65536L))|(int)(next & 65535L);
    }

    public static synchronized long getNextLongId64() {
        return CIdGenerator.GetNextClientMsgId();
    }

    /**
     * pri is not used. The counter is still incremented under lock.
     */
    public static long getNextLongId64(int pri) {
        long temp=NetworkConstants.idPrefix;
        temp=temp<<32;
        return temp|(long)getNextCounter();
    }

    public static String getUuidValue( ) {
        return UUID.randomUUID().toString();
    }

    static {
        counter=1;
        lock=new Object();
    }
}
