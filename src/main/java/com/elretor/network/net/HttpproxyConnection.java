/*
 * Maintains one non-blocking TCP link to the HTTP proxy server, driven by a selector through the
 * INIOHandler callbacks. start begins the connect, and processConnect completes it and switches
 * the key to read interest. processRead feeds receive, which splits length-prefixed packets out of
 * the inherited receiveBuf and passes them to HttpproxyDataEngine. processWrite runs send, which
 * drains that engine's outgoing queue and tracks written packets for timeout, resend and
 * heartbeat. The isConnected field gates receive, while the isConnected() method, based on channel
 * state, gates sending; processError clears that state and notifies listeners and the data engine,
 * but only when this connection's name equals EngineConst.IMO_HTTPPROXY_CONNECTION_ID.
 */
package com.elretor.network.net;

import com.elretor.base.CEventContainer;
import com.elretor.dataengine.HttpproxyDataEngine;
import com.elretor.global.Globe;
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.PacketParseException;
import com.elretor.network.packages.httpproxypacket.HttpprxyHeartBeatOutPacket;
import com.elretor.util.Functions;
import com.elretor.util.HeadSequenceUtil;
import com.elretor.util.LogFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;

public class HttpproxyConnection extends ConnectionImp {
    private final String TAG = "HttpproxyConnection";

    /**
     * Milliseconds a pending connect may last before isConnectingTimeout reports true.
     */
    private final static long lConnTimeout = 3000;
    /**
     * checkTCP treats any declared packet length below this as corrupt (-2), which receive turns
     * into a connection error.
     */
    private int nHeaderLen = 12; // 最小报文头长度
    private final SocketChannel channel;
    protected String name;

    /**
     * Time the last heartbeat was queued, starting at construction; send queues another only after
     * more than 30000 ms.
     */
    private long heartControlTime;
    /**
     * True from start until processConnect runs; isConnectingTimeout only fires while it is set.
     */
    private boolean bConnecting = false;
    private long lBeginConnectTime = 0;
    /**
     * Set by processConnect and cleared by processError or dispose; receive does nothing while it
     * is false, unlike isConnected(), which reads the channel state.
     */
    boolean isConnected = false;
    /**
     * Serializes dispose so two callers do not close the channel at the same time.
     */
    Object lock_dispose = new Object();

    /**
     * The channel is opened in non-blocking mode so connect and I/O never block the selector
     * thread; addr is stored as remoteAddress, while start connects to the address from
     * EngineConst.
     */
    public HttpproxyConnection(String name, InetSocketAddress addr)
            throws IOException {
        this.name = name;
        this.remoteAddress = addr;
        channel = SocketChannel.open();
        channel.configureBlocking(false);
        heartControlTime = System.currentTimeMillis();
    }

    @Override
    public void start() {
        InetSocketAddress addr = EngineConst
                .getHttpproxyConnectionSocketAddress();

        LogFactory.d(TAG, "开始连接httpproxy地址:" + addr);
        try {
            // The flag is raised before connect so the failure path can reset it; a non-blocking
            // connect normally returns while still pending and finishes in processConnect.
            bConnecting = true;
            channel.configureBlocking(false);
            channel.connect(addr);
            // Start of the window measured by isConnectingTimeout.
            lBeginConnectTime = System.currentTimeMillis();
        } catch (Exception e) {
            bConnecting = false;
            isConnected = false;
            processError(e, (short) -10);
        }
    }

    @Override
    public void dispose() {
        synchronized (lock_dispose) {

            try {

                // An already closed socket is skipped, so dispose can be called more than once.
                if (!channel.socket().isClosed()) {
                    channel.close();
                    isConnected = false;
                }

            } catch (Exception e) {
                isConnected = false;
            }
        }
    }

    @Override
    public SelectableChannel channel() {
        return this.channel;
    }

    /**
     * Returns the byte count from read, or -1 at end of stream; any exception is routed to
     * processError and reported as 0 so receive stops reading.
     */
    private int readBuffer() {

        try {
            return channel.read(this.receiveBuf);

        } catch (SocketException se) {
            processError(se, (short) -10);
        } catch (IOException e) {
            processError(e, (short) -10);
        } catch (Exception e) {
            processError(e, (short) -10);
        }
        return 0;

    }

    /**
     * Absolute read of the 4-byte length prefix at the current position; the position does not
     * move, so the parser still sees the whole packet.
     */
    protected int readLength(ByteBuffer buf) {
        int pos = buf.position();
        return buf.getInt(pos);
    }

    /**
     * Returns the declared packet length when a whole packet is buffered, -1 when more bytes are
     * needed, or -2 for a length too small to be valid. With 20 bytes remaining, a prefix of 16
     * gives 16, 24 gives -1 and 8 gives -2; fewer than 4 bytes gives -1. The length counts the
     * prefix itself, since it is compared with all remaining bytes.
     */
    private int checkTCP(ByteBuffer buf) {
        int packageLen = 0;
        int l = buf.limit() - buf.position();
        if (l < 4) {
            packageLen = -1;
        } else {
            packageLen = this.readLength(buf);
            if (packageLen < nHeaderLen) {
                packageLen = -2;
            } else {
                if (packageLen > l) {
                    packageLen = -1;
                }
            }
        }
        return packageLen;
    }

    /**
     * Command 0 marks a heartbeat reply, which receive consumes without forwarding.
     */
    private boolean HandleHeartBeat(InPacket in) {
        return (in.getCommand() == 0);
    }

    @Override
    public void receive() throws IOException {

        if (!isConnected)
            return;
        int oldPos = this.receiveBuf.position();
        // Reads until the channel has no more data (0) or is closed (-1); new bytes are appended
        // after oldPos, behind any partial packet kept from the last call.
        int i = readBuffer();
        for (; i > 0; i = readBuffer()) {

            int l = this.receiveBuf.position() - oldPos;

            if (l >= 2) {

                int packageLen = this.receiveBuf.getInt(oldPos);
            }
        }
        // A read of -1 means the peer closed the stream.
        if (i < 0) {
            processError(new IOException("connection closed"), (short) -10);
            return;
        }
        int pos = this.receiveBuf.position();
        // With no new bytes the buffer stays in write mode untouched.
        if (oldPos == pos)
            return;
        // Switches to read mode: position 0, limit at the end of all buffered bytes including
        // leftovers.
        this.receiveBuf.flip();
        // 最少应该是两个字节
        while (true) {

            // Each pass handles one packet; the loop exits only through a return.
            int packageLen = checkTCP(this.receiveBuf);
            InPacket in = null;
            if (packageLen > 0) {
                try {
                    LogFactory.d("http","httpproxye  recevie= "+bytes2HexString(this.receiveBuf.array(), packageLen));
                    
                    in = HttpproxyDataEngine.getInstance().httpproxyParseIn(
                            receiveBuf, packageLen);

                } catch (PacketParseException e) {
                    // On a parse failure the unread bytes are kept and parsing waits for the next
                    // read event.
                    adjustBuffer(pos);
                    return;
                }
            }
            // A too-small length leaves the stream unframeable, so the connection is failed
            // without restoring the buffer.
            if (-2 == packageLen) {
                processError(new Exception("receive exception!"),
                        (short) -10);
                return;
            }
            // 通知java层处理
            if (in != null) {
            	// Any parsed packet shows the link is alive, so the heartbeat count that send
            	// checks against 3 starts over.
            	EngineConst.HTTPPROXY_HEARTBEAT_SEND_COUNT = 0;
                // Heartbeat replies stop here; every other parsed packet goes to the data engine's
                // listeners.
                if (HandleHeartBeat(in)) {
                    continue;
                }
                LogFactory.d("http","httpproxyParseIn 解包不为null command =  "+in.getCommand()+"解的包调用RecvInPackAndNotify");
                HttpproxyDataEngine.getInstance().RecvInPackAndNotify(in);
            }

            // Covers an incomplete packet. Unread bytes are kept for the next
            // receive.
            if (in == null) {
                adjustBuffer(pos);
                return;
            }

        }

    }

    /**
     * Returns receiveBuf to write mode while keeping unread bytes. If packets were consumed,
     * compact moves the rest to the front: with limit 30 and position 12, 18 bytes go to 0..17 and
     * position becomes 18. If nothing was consumed, position is set back to pos, the end of data
     * before the flip, and limit to capacity.
     */
    private void adjustBuffer(int pos) {
        if (this.receiveBuf.position() > 0) {
            this.receiveBuf.compact();
            this.receiveBuf.limit(this.receiveBuf.capacity());
        } else {
            this.receiveBuf.limit(this.receiveBuf.capacity());
            this.receiveBuf.position(pos);
        }
    }

    /**
     * Runs from processWrite. At most every 500 ms it expires or resends tracked packets and
     * queues a heartbeat, then it writes every queued packet.
     */
    @Override
    public void send() {
        long lCurTime = System.currentTimeMillis();
        // 每隔500ms检查一遍发送列表
        if (lCurTime - m_lLastCheckTimeOut > 500) {
            // 检查发送列表中是否有超时的包
            if (!HttpproxyDataEngine.getInstance().getTimeoutCheckQueue()
                    .isEmpty()) {
                Iterator<Map.Entry<Integer, OutPacket>> iter = HttpproxyDataEngine
                        .getInstance().getTimeoutCheckQueue().entrySet()
                        .iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, OutPacket> entry = iter.next();
                    int seq = entry.getKey();
                    OutPacket out = entry.getValue();
                    // getTimeout holds an absolute deadline set after the packet was written. The
                    // resend count drops by one per write, so a packet starting at 2 is written
                    // twice: after the first write 1 remains and it is requeued, after the second
                    // 0 remains and it fails.
                    if (out.getTimeout() - lCurTime < 0) {
                        // 超时后，检测重试次数

                        // 如果还有重发次数，不超时，重发
                        if (out.getResendCountDown() > 0) {
                            // 重新加入发送队列
                            HttpproxyDataEngine.getInstance().add(out);
                            // 将原包超时list中移除
                            HttpproxyDataEngine.getInstance()
                                    .removePacketFromTimeoutCheckQueue(seq);
                        }
                        // 重发次数用完，超时，认为发送失败
                        else {
                            // The final failure untracks the packet, lists its transaction id
                            // (when positive) and header sequence in Globe.noReceiveMsgID, and
                            // reports it through AddTimeoutOutPackAndNotify.
                            HttpproxyDataEngine.getInstance()
                                    .removePacketFromTimeoutCheckQueue(seq);
                            if (out.getTransId() > 0) // 如果是编辑性质的东西，加入不再监听的队列（转圈或消息）
                            {
                                Globe.noReceiveMsgID
                                        .add(Integer.valueOf(out.getTransId()));
                                HeadSequenceUtil.removeSequenceFromMap(out
                                        .getTransId());
                            }
                            Globe.noReceiveMsgID.add(out.get_header_seq());
                            HttpproxyDataEngine.getInstance()
                                    .AddTimeoutOutPackAndNotify(out);
                        }

                    }
                }
            }

            // Heartbeats are queued only when nothing else is waiting to go out and the channel is
            // connected.
            if (HttpproxyDataEngine.getInstance().isEmpty() && this.isConnected()) {

                if (System.currentTimeMillis() - heartControlTime > 30000) {
                    // The counter is reset whenever receive parses a packet; once it reaches 3 the
                    // link is failed with code -11 and the counter reset.
                    if (EngineConst.HTTPPROXY_HEARTBEAT_SEND_COUNT < 3) {
                    	HttpprxyHeartBeatOutPacket heartbeat = new HttpprxyHeartBeatOutPacket(
                                ByteBuffer.wrap("".getBytes()),
                                0);
                    	heartbeat.setTimeout(10000);
                        HttpproxyDataEngine.getInstance().add(heartbeat);
                        heartControlTime = System.currentTimeMillis();
                    
                    } else {
                    	EngineConst.HTTPPROXY_HEARTBEAT_SEND_COUNT = 0;
                        processError(new Exception("HeartBeat times > 5"), (short) -11);
                    }
                }
            }
            // Stamped only after a check pass, so the 500 ms interval runs between passes.
            m_lLastCheckTimeOut = System.currentTimeMillis();
        }
        while (!HttpproxyDataEngine.getInstance().isEmpty()) {
            sendBuf.clear();
            int sendedLen = 0;
            OutPacket out = HttpproxyDataEngine.getInstance().remove();
            // Header and body are copied into one buffer so each packet goes out as one contiguous
            // write.
            ByteBuffer b = ByteBuffer.allocate(out.getHeader().length
                    + out.getBody().length);
            b.put(out.getHeader());
            b.put(out.getBody());
            b.flip();
            try {
                // A non-blocking write may take only part of the buffer, so it repeats until
                // sendedLen reaches the limit.
                while (sendedLen < b.limit()) {
                    sendedLen += channel.write(b);
                    LogFactory.e(
                            TAG,
                            "command :" + out.getCommand() + ", bodyLength :"
                                    + b.limit() + ", remaining :"
                                    + b.remaining() + ", sendedLen :"
                                    + sendedLen + ", seq :"
                                    + out.get_header_seq() + ", transId:"
                                    + out.getTransId());
                }

            } catch (SocketException se) {
                processError(se, (short) -10);
            } catch (IOException e) {
                processError(e, (short) -10);
            } catch (Exception e) {
                processError(e, (short) -10);
            } finally {
                // The resend count drops even when the write failed; the packet still gets a
                // deadline below and can be tracked and resent later.
                out.setResendCountDown(out.getResendCountDown() - 1);
            }

            // Deadline of 15 s on Wi-Fi and 20 s on other networks.
            if (Functions.isWifi()) {
                out.setTimeout(System.currentTimeMillis() + 15 * 1000);
            } else {
                out.setTimeout(System.currentTimeMillis() + 20 * 1000);
            }

            // 是否添加到超时集合
            if (HttpproxyDataEngine.getInstance().isTimeoutCheckNeeded(out)) {
                if (HttpproxyDataEngine.getInstance().canCheckTimeoutWithTransId(out)) {
                    HeadSequenceUtil
                            .addHeadSequenceToMap(out.getTransId(), out.get_header_seq());
                }
                // Keyed by header sequence, so a resent packet replaces its own entry.
                HttpproxyDataEngine.getInstance().getTimeoutCheckQueue()
                        .put(out.get_header_seq(), out);
            }
        }
    }

    /**
     * Does nothing; outgoing data goes through the data engine queue and send().
     */
    @Override
    public void send(ByteBuffer data) {

    }

    @Override
    public void send(OutPacket out) {

    }

    @Override
    public boolean isConnected() {
        return (channel != null && channel.isConnected());
    }

    /**
     * finishConnect may return false while the connect is still pending, in which case false is
     * announced but the key still switches to read interest.
     */
    @Override
    public void processConnect(SelectionKey key) throws IOException {
        bConnecting = false;
        try {
            isConnected = channel.finishConnect();
            CEventContainer.GetInst().evt_OnHttpProxyConnectedStatusChange
                    .invoke(this.isConnected);
            LogFactory.d(TAG,
                    "processConnect,成功连接服务器:"
                            + channel.socket().getInetAddress());
        } catch (Exception e) {
            processError(new IOException("connect server fail"),
                    (short) -10);
            return;
        }
        key.interestOps(SelectionKey.OP_READ);

        LogFactory.d(TAG, "have connected to server");

    }

    @Override
    public void processRead(SelectionKey key) throws IOException {
        receive();

    }

    /**
     * Writes only when the channel reports connected.
     */
    @Override
    public void processWrite() {
        if (isConnected()) {
            send();
        }

    }

    /**
     * The exception and error code are not inspected; connections with any other name ignore
     * errors entirely.
     */
    @Override
    public void processError(Exception e, short aErrorCode) {
        if (name.equals(EngineConst.IMO_HTTPPROXY_CONNECTION_ID)) {
            try {
                LogFactory.d("http", "httpproxy服务 连接异常");
                isConnected = false;
                CEventContainer.GetInst().evt_OnHttpProxyConnectedStatusChange
                        .invoke(this.isConnected);
                HttpproxyDataEngine.getInstance().handleNetworkDisconn();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * True only when start began a connect that is still pending after more than lConnTimeout ms.
     */
    public boolean isConnectingTimeout() {
        if (bConnecting && channel.isConnectionPending()
                && System.currentTimeMillis() - lBeginConnectTime > lConnTimeout) {
            return true;
        } else {
            return false;
        }

    }



    /**
     * getId and getConnectionID both return the name given at construction.
     */
    @Override
    public String getId() {
        return this.name;
    }

    @Override
    public String getConnectionID() {
        return this.name;
    }

    /**
     * Formats up to len bytes, stopping at the array end, as upper-case two-digit hex each
     * followed by a space, with a newline before bytes 0, 16, 32 and so on; {0x0A, 0xFF} gives
     * "\n0A FF ".
     */
    public static String bytes2HexString(byte[] b, int len) {
        StringBuilder ret = new StringBuilder();   
        int i = 0;   
        for (i = 0; i < len&&i<b.length; i++) { 
        	if(i%16==0){
        		ret.append("\n");
        	}
            String hex = Integer.toHexString(b[i] & 0xFF);   
            if (hex.length() == 1) {   
                hex = '0' + hex;   
            }   
            ret.append(hex+" ");   
        }   
        return ret.toString().toUpperCase();   
    } 
    
}
