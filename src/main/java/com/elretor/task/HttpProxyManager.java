/*
 * Tracks whether the HTTP proxy link is usable with a three-state machine, and starts a reconnect
 * when it is not. The singleton binds its status callback to httpProxyStatusDelegate when it is
 * built, so status reports set the state. The query method answers the question and can also
 * request a UDP refresh. release unbinds the callback and clears the singleton, so the next
 * getInstance binds a new one.
 */
package com.elretor.task;

import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;

public class HttpProxyManager {
	private static HttpProxyManager instance = null;
	
	private volatile HttpProxyState state = HttpProxyState.eDisconnected;
	
	public void release() {
		DelegateRegistry.getInstance().httpProxyStatusDelegate.unbind(this);
		instance = null;
	}
	
	private HttpProxyManager() {
		DelegateRegistry.getInstance().httpProxyStatusDelegate.bind(this, "onHttpProxyConnectedStatusChange");
	}
	
	public static HttpProxyManager getInstance() {		
		synchronized (HttpProxyManager.class) {
			if (instance == null) {
				instance = new HttpProxyManager();
			}
			return instance;
		}
	}

	/**
	 * Returns true only when the state is connected and the network, the proxy connection and the
	 * UDP connection all check out. From disconnected, or after a failed check, it moves to
	 * connecting and requests a refresh. While connecting it only logs, so repeated calls do not
	 * queue more refreshes.
	 */
	public boolean isHttpProxyConnected() {
		synchronized(this) {
			if (state == HttpProxyState.eDisconnected) {
				state = HttpProxyState.eConnecting;
				AppService.getInstance().refreshUdpConnection(true);
				return false;
			} else if (state == HttpProxyState.eConnecting) {
				AppLog.logError("ProtocolSelectionManage", "isConnectedHttpproxySocket, connecting...");
				return false;
			}  else if (!ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance())
					|| !AppService.getInstance().hasConnection(NetworkConstants.HTTP_PROXY)
					|| AppService.getInstance().getUdpConnection() == null
					|| AppService.getInstance().getUdpConnection().isConnected() == false) {
				state = HttpProxyState.eConnecting;
				AppService.getInstance().refreshUdpConnection(true);
				return false;
			}  else {
				return true;
			}
		}
	}

	/**
	 * A false report sets disconnected, so the next query requests a refresh.
	 */
	public void onHttpProxyConnectedStatusChange(Boolean connected) {
		synchronized(this) {
			state = connected ? HttpProxyState.eConnected : HttpProxyState.eDisconnected;
		}
	}
	
	enum HttpProxyState {
		eDisconnected,
		eConnecting,
		eConnected,
	}
}
