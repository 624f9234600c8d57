/*
 * Message receiver; returning true stops CommunicationManage from passing the message on.
 */
package com.elretor.common;

public interface ICommunication {
    boolean receiverIMOMessge(com.elretor.common.IMOInternalMsg msg);
}
