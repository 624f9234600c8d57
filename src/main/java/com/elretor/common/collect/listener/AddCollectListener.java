/*
 * Single-contact callbacks; AddCollectContact passes the first contact sent, and empty text to
 * onFail.
 */
package com.elretor.common.collect.listener;

public interface AddCollectListener {
    
    public void onAddCollect(int targetId, int type);
    
    public void onFail(int targetId, int type, int statusCode, String text);
    
    public void onTimeOut(int targetId, int type);
}
