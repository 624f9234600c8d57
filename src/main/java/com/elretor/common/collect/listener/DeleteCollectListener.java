/*
 * Callbacks for one delete; DeleteCollectContact passes the stored target and empty failure text.
 */
package com.elretor.common.collect.listener;

public interface DeleteCollectListener {
    
    public void onDelete(int targetId, int type);
    
    public void onFail(int targetId, int type, int statusCode, String text);
    
    public void onTimeOut(int targetId, int type);
}
