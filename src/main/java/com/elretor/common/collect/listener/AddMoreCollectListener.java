/*
 * List callbacks; AddCollectContact passes the reply's items and extra items on success, and
 * otherwise every contact sent.
 */
package com.elretor.common.collect.listener;

import java.util.List;

public interface AddMoreCollectListener {
    
    public void onAddMoreCollect(List collectPersons, List collectGroups);
    
    public void onFail(List contactInfos, int statusCode, String text);
    
    public void onTimeOut(List contactInfos);
}
