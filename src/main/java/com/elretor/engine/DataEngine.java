/*
 * Keeps the client's single set of packet queues and its connection state. Outgoing packets go
 * into requestQueue, sent packets awaiting a reply sit in pendingById, received packets wait in
 * incomingQueue, and deliveryQueue holds outgoing packets handed on for delivery. parseIncoming
 * turns buffered bytes into a packet through CProtocolUnpacker, then clears or keeps the matching
 * pending entry and queues any follow-up packet the unpacker returns. Static command sets sort
 * commands into local-only, ack and retry groups, and connection changes are reported to
 * statusListeners.
 */
package com.elretor.engine;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.util.LogUtil;
import com.elretor.util.ResponseFilter;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataEngine {

    public static enum ConnectionStatus {
        DISCONNECTED, CHECKING, CONNECTING, CONNECTED;

        public String toString() {
            String status = "Unknow";
            switch (this) {
                case DISCONNECTED:
                    status = "DISCONNECTED";
                    break;
                case CHECKING:
                    status = "CHECKING";
                    break;
                case CONNECTING:
                    status = "CONNECTING";
                    break;
                case CONNECTED:
                    status = "CONNECTED";
                    break;
            }
            return status;
        }
    }

    /**
     * Listeners receive one Boolean, true only when the new status is CONNECTED, so CHECKING and
     * CONNECTING both report false.
     */
    public CommonDelegate statusListeners = new CommonDelegate(new Class[]{Boolean.class});

    // 连接状态
    protected volatile ConnectionStatus logicStatus = ConnectionStatus.DISCONNECTED;

    private static DataEngine instance;

    private CProtocolUnpacker packetParser = new CProtocolUnpacker();

    private static Set localOnlyCmds = new HashSet();

    private static Set ackCmds = new HashSet();

    private static Set retryCmds = new HashSet();

    private static Set noLogCmds = new HashSet();

    public ConnectionStatus getLogicStatus() {
        synchronized (statusLock) {
            return logicStatus;
        }
    }

    public void clearQueues() {
        this.incomingQueue.clear();
        this.requestQueue.clear();
        this.pendingById.clear();
        this.deliveryQueue.clear();
    }

    /**
     * Listeners are called only on a change, before the field is updated and outside statusLock,
     * so a listener that calls getLogicStatus still sees the old status. A listener exception is
     * printed, and the update still happens. A change from CONNECTING to CHECKING notifies false
     * even though neither status is connected.
     */
    public void setLogicStatus(ConnectionStatus status) {
        LogUtil.logError("DataEngine", "setLogicStatus:" + status.toString());
        if (logicStatus != status) {
            try {
                statusListeners.invoke(new Object[]{status == ConnectionStatus.CONNECTED});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (statusLock) {
            logicStatus = status;
            // The parser is reset inside the lock on every switch to DISCONNECTED.
            if (ConnectionStatus.DISCONNECTED == status) {
                // if disconnected, reset packet parser
                packetParser.reset();
            }
        }
    }

    int retryLimit = 2;

    // 并发lock
    private Object statusLock = new Object();
    private Object queueLock = new Object();

    // 发送队列，将要发送的请求放进该队列
    protected Queue requestQueue = new ConcurrentLinkedQueue();

    protected Queue incomingQueue = new ConcurrentLinkedQueue();

    // 等待回包队列
    protected Map pendingById = new ConcurrentHashMap();

    // 等待进行交付的消息队列
    protected Queue deliveryQueue = new ConcurrentLinkedQueue();

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized DataEngine getInstance() {
        if (instance == null) {
            instance = new DataEngine();
        }
        return instance;
    }

    public Queue getRequestQueue() {
        return this.requestQueue;
    }

    /**
     * ConcurrentLinkedQueue.add always returns true, so pauseWork runs after every enqueue.
     */
    public boolean enqueueIncoming(BaseInPacket packet) {
        boolean result = incomingQueue.add(packet);
        if (result) {
            IMOApp.getInstance().pauseWork();
        }
        return result;
    }

    /**
     * Local-only commands are dropped without notice, and unlike enqueueDelivery this does not
     * call pauseWork.
     */
    public void enqueueIfDeliverable(BaseOutPacket packet) {
        if (isDeliverable(packet)) {
            deliveryQueue.add(packet);
        }

    }

    // delivery even if not deliverable
    public boolean enqueueDelivery(BaseOutPacket packet) {
        boolean result = deliveryQueue.add(packet);
        if (result) {
            IMOApp.getInstance().pauseWork();
        }
        return result;
    }

    /**
     * Moves every packet awaiting a reply into deliveryQueue, whatever its command. It then drains
     * requestQueue, keeping only deliverable packets, so local-only requests are discarded. Both
     * sources end empty apart from packets added concurrently, and pauseWork runs once at the end.
     */
    public void flushPending() {
        deliveryQueue.addAll(pendingById.values());
        pendingById.clear();
        for (Iterator it = requestQueue.iterator(); it.hasNext(); ) {
            BaseOutPacket packet = (BaseOutPacket) it.next();
            it.remove();
            if (isDeliverable(packet)) {
                deliveryQueue.add(packet);
            }
        }
        IMOApp.getInstance().pauseWork();
    }

    public Queue getIncomingQueue() {
        return this.incomingQueue;
    }

    public Map getPendingById() {
        return this.pendingById;
    }

    public Queue getDeliveryQueue() {
        return this.deliveryQueue;
    }

    /**
     * The int key is boxed to Integer, so an entry is found only if it was stored under an Integer
     * key.
     */
    public BaseOutPacket getPending(int key) {
        return (BaseOutPacket) pendingById.get(key);
    }

    public void removePending(int key) {
        pendingById.remove(key);
    }

    /**
     * Command 1001 raises NetworkConstants.requestCount each time it is queued, before the offer.
     */
    public void enqueueRequest(BaseOutPacket packet) {
        // 将需要发送的数据保存到发送队列
        if (packet.getCommand() == 1001) {
            NetworkConstants.requestCount++;
        }
        requestQueue.offer(packet);
    }

    public boolean isRequestQueueEmpty() {
        return requestQueue.isEmpty();
    }

    public BaseOutPacket pollRequest() {
        return (BaseOutPacket) requestQueue.poll();
    }

    /**
     * The minimum header offset is two bytes past the current position; for example, position 10
     * gives 12. Commands 1002, 1016 and 1015 only clear their pending entry by msgId and skip
     * handleResponse. Every other packet must be a CommonInPacket, or the cast throws.
     */
    public BaseInPacket parseIncoming(ByteBuffer incomingBuffer, int appendedPos) {
        BaseInPacket inPacket = null;
        int packetMinHeaderOffset = incomingBuffer.position() + 2;
        inPacket = packetParser.parseIncoming(incomingBuffer, packetMinHeaderOffset, appendedPos);
        if (inPacket != null) {
            if ((inPacket.getCommand() == 1002) || (inPacket.getCommand() == 1016)
                    || (inPacket.getCommand() == 1015)) {
                removePending(inPacket.getMsgId());
            } else {
                assert (inPacket instanceof CommonInPacket);
                CommonInPacket packet = (CommonInPacket) inPacket;
                // The condition reduces to a retry command whose end flag is not 1. Such a partial
                // reply keeps its pending entry and pushes that entry's timestamp 1000 later.
                // Example: command 2002 with end flag 0 extends the entry, while the same command
                // with end flag 1 takes the else branch and removes it.
                if (this.isRetryCommand(packet)
                        && ((!this.isRetryCommand(packet)) || (packet.getEndFlag() != 1))) {// part pack continue read don't remove pending
                    BaseOutPacket active = null;
                    // A non-zero transid is looked up in ResponseFilter. A mapping above 0 names
                    // the pending key; otherwise the msgId is used.
                    if (packet.getTransid() != 0) {
                        Integer tran = ResponseFilter.getMapping(packet.getTransid());
                        if (tran.intValue() > 0) {
                            active = getPending(tran.intValue());
                        } else {
                            active = getPending(inPacket.getMsgId());
                        }
                    } else {
                        active = getPending(inPacket.getMsgId());
                    }
                    if (active != null) {
                        active.setTimestamp(active.getTimestamp() + 1000L);
                    }
                } else {
                    // Final replies remove the pending entry, keyed the same way as above.
                    // noLogCmds gets no entries anywhere in this class, so isNoLogCommand is false
                    // and removal always happens. The transid mapping is removed whenever it was
                    // above 0.
                    if (packet.getTransid() != 0) {
                        Integer tran = ResponseFilter.getMapping(packet.getTransid());
                        if (tran.intValue() > 0) {//存在请求映射
                            if(!isNoLogCommand(packet)){
                                removePending(tran.intValue());
                            }
                            ResponseFilter.removeMapping(packet.getTransid());//删除映射

                        } else {
                            if(!isNoLogCommand(packet)){
                                removePending(inPacket.getMsgId());   //没有映射，按msgID机制
                            }
                        }
                    } else {
                        if(!isNoLogCommand(packet)){
                            removePending(inPacket.getMsgId());   //按msgID机制
                        }
                    }
                }
                // The follow-up packet the unpacker returns, if any, is queued for sending after
                // partial and final replies alike.
                CommonOutPacket outPacket = packetParser.handleResponse(packet);
                if (outPacket != null) {
                    enqueueRequest(outPacket);
                }
            }
        }

        return inPacket;
    }

    public boolean isDeliverable(BaseOutPacket packet) {
        return !localOnlyCmds.contains(packet.getCommand());
    }

    public boolean isAckCommand(BaseOutPacket packet) {
        return ackCmds.contains(packet.getCommand());
    }

    public boolean isRetryCommand(BaseInPacket packet) {
        return retryCmds.contains(packet.getCommand());
    }

    public boolean isNoLogCommand(BaseInPacket packet) {
        return noLogCmds.contains(packet.getCommand());
    }

    static {
        // localOnlyCmds holds the commands isDeliverable rejects, so enqueueIfDeliverable and
        // flushPending keep them out of deliveryQueue.
        localOnlyCmds.add(1001);
        localOnlyCmds.add(1007);
        localOnlyCmds.add(5008);
        localOnlyCmds.add(8041);
        localOnlyCmds.add(1100);
        localOnlyCmds.add(3903);
        localOnlyCmds.add(9041);
        localOnlyCmds.add(11001);
        localOnlyCmds.add(3901);
        localOnlyCmds.add(4014);
        localOnlyCmds.add(11000);
        localOnlyCmds.add(5011);
        localOnlyCmds.add(5028);

        // Some commands, such as 3011, 4019 and 20004, are in both ackCmds and retryCmds. 8021,
        // 9002 and 9021 are added twice, and the Set keeps each once.
        ackCmds.add(20310);
        ackCmds.add(2020);
        ackCmds.add(3011);
        ackCmds.add(3112);
        ackCmds.add(3905);
        ackCmds.add(4019);
        ackCmds.add(4010);
        ackCmds.add(8200);
        ackCmds.add(8029);
        ackCmds.add(8032);
        ackCmds.add(8080);
        ackCmds.add(8017);
        ackCmds.add(8019);
        ackCmds.add(8021);
        ackCmds.add(9046);
        ackCmds.add(9002);
        ackCmds.add(9003);
        ackCmds.add(9015);
        ackCmds.add(9017);
        ackCmds.add(9021);
        ackCmds.add(9029);
        ackCmds.add(9032);
        ackCmds.add(9080);
        ackCmds.add(20004);
        ackCmds.add(20002);
        ackCmds.add(20121);
        ackCmds.add(20102);
        ackCmds.add(20103);
        ackCmds.add(20231);
        ackCmds.add(20202);
        ackCmds.add(20203);
        ackCmds.add(20305);
        ackCmds.add(20105);
        ackCmds.add(20205);
        ackCmds.add(20391);
        ackCmds.add(20320);
        ackCmds.add(20110);
        ackCmds.add(20112);
        ackCmds.add(20210);
        ackCmds.add(20212);
        ackCmds.add(8302);
        ackCmds.add(8021);
        ackCmds.add(8015);
        ackCmds.add(9002);
        ackCmds.add(9021);
        ackCmds.add(9005);

        // parseIncoming keeps the pending entry for these commands until a reply arrives with end
        // flag 1.
        retryCmds.add(2002);
        retryCmds.add(2009);
        retryCmds.add(2021);
        retryCmds.add(3011);
        retryCmds.add(3012);
        retryCmds.add(4019);
        retryCmds.add(4015);
        retryCmds.add(8029);
        retryCmds.add(9029);
        retryCmds.add(20004);
        retryCmds.add(20121);
        retryCmds.add(20231);
        retryCmds.add(20102);
        retryCmds.add(20202);
        retryCmds.add(20305);
        retryCmds.add(20205);
        retryCmds.add(20105);
        retryCmds.add(20391);
        retryCmds.add(20112);
        retryCmds.add(20212);
        retryCmds.add(6025);
    }


    /** The same as setLogicStatus (AppMsgManager's name). */
    public void setConnectionStatus(ConnectionStatus status) {
        setLogicStatus(status);
    }
}
