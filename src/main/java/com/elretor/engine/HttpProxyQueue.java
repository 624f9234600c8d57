/*
 * Shared singleton holding the packet queues of the HTTP proxy path. Outgoing packets enter the
 * send queue through enqueueSend. flushPending moves pending tasks and unsent packets into the
 * ready queue, and enqueueRetry puts single packets there. Incoming packets enter the receive
 * queue through enqueueIncoming. Every queue and the pending map are concurrent collections.
 * enqueueIncoming, enqueueRetry and flushPending call resumeWork on the app so queued work gets
 * processed. parsePacket unpacks a response and removes its pending entry.
 */
package com.elretor.engine;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HttpProxyQueue {
   private static HttpProxyQueue instance;
   // Commands that flushPending drops instead of moving to the ready queue
   private static Set skipCodes;
   /**
    * Commands for which isSpecial returns true.
    */
   private static Set specialCodes;
   protected Map pendingTasks;
   protected Queue receiveQueue;
   protected Queue readyQueue;
   protected Queue sendQueue;
   private CProtocolUnpacker parser = new CProtocolUnpacker();

   static {
      (skipCodes = new HashSet()).add(0);
      (specialCodes = new HashSet()).add(31000);
      specialCodes.add(31001);
      specialCodes.add(40000);
   }

   private HttpProxyQueue() {
      this.sendQueue = new ConcurrentLinkedQueue();
      this.receiveQueue = new ConcurrentLinkedQueue();
      this.pendingTasks = new ConcurrentHashMap();
      this.readyQueue = new ConcurrentLinkedQueue();
   }

   /**
    * Synchronized lazy creation, so concurrent first callers all get the same instance.
    */
   public static synchronized HttpProxyQueue getInstance() {
      if(instance == null) {
         instance = new HttpProxyQueue();
      }

      return instance;
   }

   public void clearQueues() {
      this.sendQueue.clear();
      this.receiveQueue.clear();
      this.pendingTasks.clear();
      this.readyQueue.clear();
   }

   public Queue getSendQueue() {
      return this.sendQueue;
   }

   public Queue getReceiveQueue() {
      return this.receiveQueue;
   }

   public Map getPendingTasks() {
      return this.pendingTasks;
   }

   /**
    * Calls resumeWork only when the add succeeds. ConcurrentLinkedQueue is unbounded, so add
    * returns true for any non-null packet.
    */
   public boolean enqueueIncoming(BaseInPacket packet) {
      boolean added = this.receiveQueue.add(packet);
      if(added) {
         IMOApp.getInstance().resumeWork();
         AppLog.logDebug("http", " 收到的包加入 httpproxyInQueue调用 AppService.getService().NotifyHttpTask() 唤醒CHttpRunnable");
      }

      return added;
   }

   public Queue getReadyQueue() {
      return this.readyQueue;
   }

   /**
    * Unlike enqueueRetry, this does not call resumeWork.
    */
   public void enqueueReady(BaseOutPacket packet) {
      this.readyQueue.add(packet);
   }

   public boolean isNotSkipped(BaseOutPacket packet) {
      return !skipCodes.contains(Integer.valueOf(packet.getCommand()));
   }

   public boolean enqueueRetry(BaseOutPacket packet) {
      boolean added = this.readyQueue.add(packet);
      if(added) {
         IMOApp.getInstance().resumeWork();
      }

      return added;
   }

   /**
    * Pending tasks go to the ready queue first, then unsent packets in send order. Commands in
    * skipCodes (only 0) are dropped, and each packet is removed from the send queue as it is read.
    */
   public void flushPending() {
      this.readyQueue.addAll(this.pendingTasks.values());
      this.pendingTasks.clear();
      // The iterator of ConcurrentLinkedQueue is weakly consistent: packets offered while this
      // loop runs may or may not be moved in this pass.
      Iterator iterator = this.sendQueue.iterator();

      while(iterator.hasNext()) {
         BaseOutPacket packet = (BaseOutPacket)iterator.next();
         // The packet is removed before the check, so a skipped command is discarded rather than
         // left in the send queue.
         iterator.remove();
         if(this.isNotSkipped(packet)) {
            this.readyQueue.add(packet);
         }
      }

      IMOApp.getInstance().resumeWork();
   }

   public void removePending(int key) {
      this.pendingTasks.remove(Integer.valueOf(key));
   }

   public void enqueueSend(BaseOutPacket packet) {
      // Command-0 packets are counted in a shared static counter. flushPending later drops them,
      // but pollSend still returns them.
      if(packet.getCommand() == 0) {
         NetworkConstants.zeroCommandCount++;
      }

      this.sendQueue.offer(packet);
   }

   public boolean isSendQueueEmpty() {
      return this.sendQueue.isEmpty();
   }

   public BaseOutPacket pollSend() {
      return (BaseOutPacket)this.sendQueue.poll();
   }

   public boolean isSpecial(BaseOutPacket packet) {
      return specialCodes.contains(Integer.valueOf(packet.getCommand()));
   }

   public BaseInPacket parsePacket(ByteBuffer buffer, int size) {
      AppLog.logDebug("http", "httpproxyParseIn 解包开始");
      // The parser is given a start four bytes past the buffer's current position; a position of
      // 10 makes the start 14.
      int offset = buffer.position() + 4;
      BaseInPacket packet = this.parser.parseHttproxyIncoming(buffer, offset, size);
      if(packet == null) {
         packet = null;
      } else {
         // The pending entry is keyed by the parsed packet's getLength value. A null parse result
         // leaves the pending map untouched.
         this.removePending(packet.getLength());
      }

      return packet;
   }
}
