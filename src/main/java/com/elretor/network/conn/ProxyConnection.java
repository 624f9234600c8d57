/*
 * Non-blocking TCP client for the HTTP proxy link, driven through handler callbacks. onConnectable
 * completes the connect and switches interest to reads, onReadable drains the socket and splits it
 * into length-prefixed frames, and onTick runs sendPending. Outgoing packets come from the
 * HttpProxyQueue send queue and are written in full. They then wait in its pending map until a
 * deadline, after which they are resent or moved to the retry queue. Inbound packets other than
 * heartbeats go to the queue's incoming side, and any parsed packet resets
 * ProxyConfig.missedHeartbeats. Only the instance whose name matches ProxyConfig.activeName acts
 * on errors.
 */
package com.elretor.network.conn;

import com.elretor.engine.HttpProxyQueue;
import com.elretor.global.LocalCache;
import com.elretor.network.httpproxy.HeartbeatOutPacket;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.network.packet.PacketException;
import com.elretor.task.DelegateRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ResponseFilter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.Set;

public class ProxyConnection extends BaseConnection {
    private final SocketChannel channel;
    /**
     * Set at construction and each time a heartbeat is queued. sendPending compares it against a
     * 30 s idle limit.
     */
    private long lastHeartbeat;
    protected String name;
    boolean connected;
    
    private final String logTag = "HttpproxyConnection";
    /**
     * Any length header below this value makes getFrameLength return -2.
     */
    private int minFrameLength = 12;
    /**
     * connecting and connectStartTime exist only so isStalled can spot a connect that hangs.
     */
    private boolean connecting = false;
    private long connectStartTime = 0;
    /**
     * Guards disconnect only; no other method takes this lock.
     */
    Object lock = new Object();

    /**
     * 连接
     */
    public ProxyConnection(String name, InetSocketAddress address)
            throws IOException {
        this.connected = false;
        // The socket is opened unconnected and non-blocking, so connect() must be called and then
        // completed through onConnectable.
        this.writeBuffer = ByteBuffer
                .allocateDirect(65535);
        this.name = name;
        this.remoteAddress = address;
        this.channel = SocketChannel.open();
        this.channel.configureBlocking(false);
        this.lastHeartbeat = System.currentTimeMillis();
    }
    
    @Override
	public void connect() {
    	// Dials the address from ProxyConfig.getProxyAddress(), not remoteAddress. On a
    	// non-blocking channel the call usually returns before the connection exists.
    	InetSocketAddress address = ProxyConfig.getProxyAddress();
		AppLog.logDebug(logTag, "开始连接httpproxy地址:"+address);
		try {
			connecting = true;
			channel.configureBlocking(false);
			channel.connect(address);
			connectStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			connecting = false;
			connected = false;
		}
	}

    @Override
    public void disconnect() {
        // The socket is closed only if it is still open, so repeated calls are harmless. Any
        // failure still clears connected.
        synchronized (lock) {
            try {
                if (!channel.socket().isClosed()) {
                    channel.close();
                    connected = false;
                }
            } catch (Exception e) {
                connected = false;
            }
        }
    }

    @Override
    public SelectableChannel getChannel() {
        return channel;
    }

    /**
     * Returns the byte count, -1 at end of stream, or 0 after reporting any exception. A 0
     * therefore stops the drain loop in processInput.
     */
    private int readFromChannel() {// 从通道读取数据
        try {
            return this.channel.read(readBuffer);
        } catch (SocketException e) {
            onError(e, (short) -10);
        } catch (IOException e) {
            onError(e, (short) -10);
        } catch (Exception e) {
            onError(e, (short) -10);
        }
        return 0;
    }

    /**
     * Absolute read of the 4-byte header at the current position, in the buffer's byte order; the
     * position does not move.
     */
    protected int readLength(ByteBuffer readBuffer) {
        return readBuffer.getInt(readBuffer.position());
    }

    /**
     * Returns the frame length, -1 if the frame is incomplete, or -2 if the
     * length header is smaller than the minimum frame length.
     */
    private int getFrameLength(ByteBuffer buffer) {
        int remaining = buffer.limit() - buffer.position();
        int readLength = -1;
        if (remaining >= 4) {
        	int result = readLength(buffer);
        	if (result < minFrameLength)
        		return -2;
        	else if (result <= remaining)
        		return result;
        }
        return readLength;
    }

    private boolean isHeartbeat(BaseInPacket inpack) {
        return inpack.getCommand() == 0;
    }

    public void processInput() {
        if (!connected)
            return;
        BaseInPacket inPkg = null;
        int start = readBuffer.position();
        int readBytes = readFromChannel();
        // 将通道中所有数据读完
        while (readBytes > 0) {
            int readTotal = readBuffer.position() - start;
            if (readTotal >= 2) {
                int frameLength = readBuffer.getInt(start);
                if (readTotal >= frameLength) {// 组包满足包要求
                } else {
                }
            }
            readBytes = readFromChannel();
        }
        int parseEndPos = readBuffer.position();// 返回缓冲指针
        if (start != parseEndPos) {// 当前的buffer的值有过读取
            // Switches to reading from index 0, so leftover bytes from a previous call are parsed
            // ahead of the new ones.
            readBuffer.flip();
            int frameInfo;
            while (true) {
                frameInfo = getFrameLength(readBuffer);// 从socket读到的buffer中解出包头length
                inPkg = null;
                if (frameInfo > 0) {
                    try {
                    	AppLog.logDebug("http","httpproxye  recevie= "+hexDump(readBuffer.array(),frameInfo));  
                        inPkg = HttpProxyQueue
                                .getInstance().parsePacket(readBuffer, frameInfo);

                    } catch (Exception ex) {
                    	// Keeps the unparsed bytes before reporting, so the error handling does
                    	// not discard them.
                    	compactBuffer(parseEndPos);
                    	onError(ex, (short) -10);
                    	break;
                    }
                }
                
                // A header below the minimum length ends parsing without compacting, after the
                // error is reported.
                if (-2 == frameInfo) {
                    onError(
                            new Exception("receive exception!"),
                            (short) -10);
                    break;
                }
                if (inPkg != null) {
                	ProxyConfig.missedHeartbeats=0;
                	// Command 0 marks a heartbeat, which only serves to reset the miss counter and
                	// is not queued.
                	if (!isHeartbeat(inPkg)) {
                		AppLog.logDebug("http","httpproxyParseIn 解包不为null command =  " + inPkg.getCommand()+ "解的包调用RecvInPackAndNotify");
	                       HttpProxyQueue.getInstance().enqueueIncoming(inPkg);
                	} 
                }
                // This also covers frameInfo -1, where the frame is still incomplete. Compacting
                // keeps its bytes for the next read.
                if (inPkg == null) {// 接收到的数据不够一个包
                    compactBuffer(parseEndPos);

                    break;
                }
            }
        }
        // Only a -1 from the last read gets here; exceptions during reading were already reported
        // and gave 0.
        if (readBytes < 0) {
            onError(new IOException("end of stream"), (short) -10);
            disconnect();
        }
    }

    private void compactBuffer(int parseEndPos) {
        // If bytes were consumed, compact moves the rest to the front. For example, with
        // parseEndPos 40 and 30 bytes consumed, 10 bytes end up at index 0 with position 10. If
        // nothing was consumed, position returns to parseEndPos so that new data is appended after
        // the kept bytes.
        if (readBuffer.position() > 0) {
            readBuffer.compact();
            readBuffer.limit(readBuffer.capacity());
        } else {
            readBuffer.limit(readBuffer.capacity());
            readBuffer.position(parseEndPos);
        }
    }

    public void sendPending() {
        long now = System.currentTimeMillis();
        // The pending scan and the heartbeat check run at most once every 500 ms, while the send
        // loop below runs on every call.
        if (now - lastCheckTime > 500) {
            if (!HttpProxyQueue.getInstance()
                    .getPendingTasks().isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) HttpProxyQueue
                        .getInstance().getPendingTasks()
                        .entrySet()) {
                    int transactionId = (Integer) entry.getKey();
                    BaseOutPacket outPkg = (BaseOutPacket) entry.getValue();
                    // A packet expires once its deadline, set when it was sent, is earlier than
                    // now.
                    if (outPkg.getTimestamp() - now < 0) {
                        int mode = outPkg.getMode();
                        // Mode counts the sends left, since each send decrements it. A positive
                        // mode means the packet is resent; otherwise it is dropped from pending,
                        // its identifiers are recorded in LocalCache.pendingList, and it goes to
                        // the retry queue.
                        if (mode > 0) {
                            // 重试
                        	HttpProxyQueue.getInstance()
                                    .enqueueSend(outPkg);
                        	HttpProxyQueue.getInstance()
                                    .removePending(transactionId);
                        } else {
                        	HttpProxyQueue.getInstance()
                                    .removePending(transactionId);
                            if (outPkg.getSeqId() > 0) {
                                LocalCache.pendingList.add(outPkg.getSeqId());
                                ResponseFilter.removeMapping(
                                		outPkg.getSeqId());
                            }
                            LocalCache.pendingList.add(outPkg
                                    .getLength());
                            HttpProxyQueue.getInstance()
                                    .enqueueRetry(outPkg);
                        }
                    }
                }
            }

            // 长时间没有交互,且超过容忍时间发送心跳包
            if (HttpProxyQueue.getInstance()
                    .isSendQueueEmpty()
                    && isConnected()
                    && System.currentTimeMillis() - lastHeartbeat > 30000) {
            	// Nothing in this method increments missedHeartbeats; parsed packets reset it. At
            	// 3 or more misses the counter is cleared and error -11 is reported instead of
            	// sending.
            	if(ProxyConfig.missedHeartbeats<3)
            	{
                HeartbeatOutPacket outPkg = new HeartbeatOutPacket(
                        ByteBuffer.wrap("".getBytes()),
                        0);
                outPkg.setTimestamp(10000L);
                HttpProxyQueue.getInstance()
                        .enqueueSend(outPkg);
                lastHeartbeat = System.currentTimeMillis();
            	}else
            	{
            		ProxyConfig.missedHeartbeats=0;
            		onError(
            				new Exception("HeartBeat times > 5"),
            				(short) -11);
            	}
            }
            lastCheckTime = System.currentTimeMillis();
        }

        // Drains the whole send queue on each call. Each packet is sent as its encoded header
        // bytes followed by its body bytes in a single buffer.
        while (!HttpProxyQueue.getInstance().isSendQueueEmpty()) {
            writeBuffer.clear();
            final BaseOutPacket outPkg = HttpProxyQueue
                    .getInstance()
                    .pollSend();
            byte[] servDatas = outPkg.getEncodedBytes();
            byte[] clientDatas = outPkg.getBodyBytes();
            
            ByteBuffer resultBuffer = ByteBuffer.allocate(servDatas.length+clientDatas.length);
            resultBuffer.put(servDatas);
            resultBuffer.put(clientDatas);
            resultBuffer.flip();
            
            try {
              
                int sendedLen = 0;
                // A non-blocking write can send fewer bytes than requested, so the loop repeats
                // until the whole buffer has gone out.
                while (sendedLen < resultBuffer.limit()) {
                    sendedLen += channel.write(resultBuffer);
                    AppLog.logError(
                            logTag,
                            "command :" + outPkg.getCommand() + ", bodyLength :"
                                    + resultBuffer.limit() + ", remaining :"
                                    + resultBuffer.remaining() + ", sendedLen :"
                                    + sendedLen + ", seq :"
                                    + outPkg.getLength() + ", transId:"
                                    + outPkg.getSeqId());
                }
            } catch (SocketException e) {
                onError(e, (short) -10);
            } catch (IOException e) {
                onError(e, (short) -10);
            } catch (Exception e) {
                onError(e, (short) -10);
            } finally {
                // Runs even when the write failed, so a failed attempt still uses up one send.
                outPkg.setMode(outPkg.getMode() - 1);
            }
            // Sets the deadline the pending scan checks: 15 s on Wi-Fi and 20 s otherwise. A
            // packet sent at time t over Wi-Fi expires after t+15000.
            if (AppUtils.isWifiConnected()) {
                outPkg.setTimestamp(System.currentTimeMillis()
                        + 15000L);
            } else {
                outPkg.setTimestamp(System.currentTimeMillis()
                        + 20000L);
            }
            if (HttpProxyQueue.getInstance()
                    .isNotSkipped(outPkg)) {
                if (HttpProxyQueue.getInstance()
                        .isSpecial(outPkg)) {
                    ResponseFilter.putMapping(outPkg.getSeqId(),
                            outPkg.getLength());
                }
                // Pending entries are keyed by getLength(), and the scan above removes them by
                // that key.
                HttpProxyQueue.getInstance()
                        .getPendingTasks()
                        .put(outPkg.getLength(), outPkg);
            }
        }
    }

    public boolean isConnected() {
        // Checks the channel itself, independently of the connected field that processInput and
        // onError use.
        return channel != null && channel.isConnected();
    }

    public boolean isReady() {
        return isConnected();
    }

    @Override
    public void onConnectable(SelectionKey key) {
        connecting = false;
        try {
            // The state delegate receives the result of finishConnect. On an exception the key is
            // cancelled and the error is reported, and read interest is never set.
            connected = channel.finishConnect();
            DelegateRegistry.getInstance().proxyStateDelegate
            .invoke(new Object[] {connected});
            AppLog.logDebug(logTag, "processConnect,成功连接服务器:"
					+ channel.socket().getInetAddress());
        } catch (Exception e) {
            key.cancel();
            onError(new IOException("connect server fail"),
                    (short) -10);
            return;
        }
        // From here on the key watches only for reads, so onConnectable is not called again for
        // this key.
        key.interestOps(SelectionKey.OP_READ);
        AppLog.logDebug(logTag, "have connected to server");
    }

    @Override
    public void onReadable(SelectionKey key) {
        processInput();
    }

    @Override
    public void onTick() {
        // Sending and heartbeat checks are skipped entirely while the channel is not connected.
        if (isConnected())
            sendPending();
    }

    @Override
    public void onError(Exception ex, short errorCode) {
    	// Errors from an instance whose name is not the active one are ignored. The active
    	// instance marks itself disconnected, notifies the delegate with false and flushes the
    	// queue's pending packets, but the channel stays open.
    	if(name.equals(ProxyConfig.activeName))
    	{
	    	try {
			AppLog.logDebug("http","httpproxy服务 连接异常");
			connected = false;
				DelegateRegistry.getInstance().proxyStateDelegate.invoke(new Object[] {connected});
		   		 HttpProxyQueue.getInstance().flushPending();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    }

    /**
     * True once a connect started more than 3 s ago is still pending. A connect started at 1000 ms
     * counts as stalled at 4500 ms.
     */
    public boolean isStalled() {
        return connecting && channel.isConnectionPending()
                && System.currentTimeMillis() - connectStartTime > 3000;
    }
    

	/**
	 * Prints at most length bytes, capped at the array size, with a newline before every group of
	 * 16. Each byte shows as two uppercase hex digits and a space, so -1 gives "FF " and 10 gives
	 * "0A ".
	 */
	public static String hexDump(byte[] buf, final int length) {
		StringBuilder sb = new StringBuilder(""); // 缓冲区
		int m = 0xff;
		String t = "";
		for (int i = 0; i < length && i < buf.length; i++) {
			if (i % 16 == 0) {
				sb = sb.append("\n");
			}
			
			t = Integer.toHexString(buf[i] & m);
			if (t.length() == 1) {
				t = "0" + t;
				sb.append(t + " ");
			} else {
				sb.append(t + " ");
			}
		}
		return sb.toString().toUpperCase();
	}

	@Override
	public String getName() {
		return this.name;
	}
}
