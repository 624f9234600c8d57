/*
 * Keeps a single registry of ICommunication receivers and delivers each IMOInternalMsg to them in
 * registration order until one returns true. Adding and removing hold the instance lock. Sending
 * copies the list under that lock and then calls receivers outside it, so a receiver can register
 * or unregister during a callback without changing the current pass.
 */
package com.elretor.common;

import java.util.ArrayList;
import java.util.List;

public class CommunicationManage {

    private static CommunicationManage communicationManage;
    private List<ICommunication> communicationQueue;//注册类
    
    private CommunicationManage(){
        communicationQueue = new ArrayList<>();
    }
    //单例模式
    public static synchronized CommunicationManage getInstance(){
        if(communicationManage == null){
            communicationManage = new CommunicationManage();
        }
        return communicationManage;
    }
    
    //所有需要接收MESSAGE的对象
    public synchronized void addCommunication(ICommunication ic){
    	// communicationManage is this same instance, so this is the lock the synchronized method
    	// already holds, and Java monitors are reentrant.
    	synchronized (communicationManage) {
    		// Duplicates are ignored, so a receiver is called at most once per send.
    		if (communicationQueue != null && !communicationQueue.contains(ic)) {
                communicationQueue.add(ic);
            }
        }
    }

    public synchronized void removeCommunication(ICommunication ic){
    	synchronized (communicationManage) {
    		if (communicationQueue != null) {
                communicationQueue.remove(ic);
            }
        }
    }
    //消息的发送处理
    public void sendIMOMessge(com.elretor.common.IMOInternalMsg msg) {
    	// The exception is thrown before any receiver is called.
    	if (msg.where == null) {
			throw new IllegalArgumentException("警告，msg.where不能为null值");
		}
        if (communicationQueue != null) {
            List<ICommunication> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(communicationQueue);
            }
            for (ICommunication ic : snapshot) {
                // A true result stops delivery to later receivers, and receivers added after the
                // copy miss this message.
                if (ic.receiverIMOMessge(msg)) {//处理完消息之后，退出循环
                    break;
                }
            }
        }
    }
}
