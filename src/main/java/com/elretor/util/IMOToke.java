/*
 * Merges concurrent token requests. The first caller starts one TokenModl fetch, and callers
 * arriving while it is pending are only registered. The result goes to every registered listener
 * once, and the list is then emptied so the next call starts a new fetch.
 */
package com.elretor.util;

import com.elretor.common.token.OnGetTokenListener;
import com.elretor.common.token.TokenModl;

import java.util.ArrayList;
import java.util.List;

public class IMOToke {

	public static List<OnGetTokenListener> listeners = new ArrayList<OnGetTokenListener>();
	private static final Object obj_toke_lock = new Object();
	
	private static boolean isLoadToken(){
		synchronized (obj_toke_lock) {
			return (listeners.size() == 0) ? false : true;
		}
	}
	
	private static void addTokenListener(OnGetTokenListener getTokenListener){
		synchronized (obj_toke_lock) {
			listeners.add(getTokenListener);
		}
	}
	
	private static void notifyTokenListeners(int ret, String token, boolean sucessflag){
		List<OnGetTokenListener> pending;
		synchronized (obj_toke_lock) {
			// Copies and clears under the lock, then calls listeners outside it, so a listener
			// that calls getLoginToken starts a new fetch.
			pending = new ArrayList<OnGetTokenListener>(listeners);
			listeners.clear();
		}
		for(OnGetTokenListener listener : pending){
			if(sucessflag){
				listener.onSuccess(token);
			}else{
				listener.onFail(ret);
			}
		}
	}
	
	public static void getLoginToken(OnGetTokenListener getTokenListener){
		synchronized (obj_toke_lock) {
			// Checking and adding under one lock lets only the caller that finds the list empty
			// start the fetch.
			boolean loading = isLoadToken();
			addTokenListener(getTokenListener);
			if(loading){
				return;
			}
		}
		TokenModl modl = new TokenModl();
		modl.getToken(new OnGetTokenListener() {
			
			@Override
			public void onSuccess(String token) {
				notifyTokenListeners(0, token, true);
			}
			
			@Override
			public void onFail(int ret) {
				notifyTokenListeners(ret, null, false);
			}
		});
	}
}
