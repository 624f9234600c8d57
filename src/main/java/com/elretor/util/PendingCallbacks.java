/*
 * Shares one token request among many callers. request queues the callback and starts
 * TokenModel.requestToken with a QueueResultForwarder only when the queue was empty. Callers
 * arriving meanwhile only queue. dispatchResult then calls onSuccess or onFail on each queued
 * callback under the lock and empties the queue.
 */
package com.elretor.util;

import com.elretor.common.token.TokenCallback;
import com.elretor.common.token.TokenModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingCallbacks {
	public static List pendingCallbacks = new ArrayList();
	
	private static final Object lock = new Object();
	
	private static boolean hasPending(){
		synchronized(lock)
        {
            if(pendingCallbacks.size() == 0)
            	return false;
        }  
		return true;
	}
	
	private static void enqueue(TokenCallback cb){
		synchronized(lock)
        {
			pendingCallbacks.add(cb);
        } 
	}	
	
	
	static void dispatchResult(int errorCode, String token,boolean b){
		synchronized(lock)
        {
            Iterator it = pendingCallbacks.iterator();			
			while(it.hasNext()) {
				TokenCallback cb=(TokenCallback) it.next();
			    if(cb == null)
			    	continue;
			    if(b)
			    	cb.onSuccess(token); 
			    else
			    	cb.onFail(errorCode);
			}
			
			// Cleared only after every callback has run, so the next request starts a fresh token
			// fetch.
			pendingCallbacks.clear();
        } 
	}
		
	public static void request(TokenCallback callback){
		synchronized(lock)
        {
            // hasPending and enqueue lock again inside this block, which Java's reentrant monitors
            // allow.
            if(hasPending())
            {
                enqueue(callback);
                return;
            }
        }   
        
        //write to pending queue
        enqueue(callback);
 
                
        TokenModel tm = new TokenModel();
        
        tm.requestToken(new QueueResultForwarder());
        
	}
}
