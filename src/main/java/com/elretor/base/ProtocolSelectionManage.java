/*
 * Tracks whether the HTTP proxy socket is disconnected, connecting or connected, and asks the app
 * service to reconnect when the socket is not usable. The singleton binds to the proxy status
 * event when it is created; that event sets the state through onHttpProxyConnectedStatusChange,
 * while callers poll isConnectedHttpproxySocket. Both methods lock on the instance, so a check and
 * a state update cannot interleave. dispose unbinds and clears the singleton, so the next
 * getInstance builds and binds a fresh one.
 */
package com.elretor.base;

import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.LogFactory;

/**
 * @Description: 具体的协议策略管理器
 */
public class ProtocolSelectionManage {


    enum eConnState{
        eDisconnected, eConnecting, eConnected,
    };

    private static ProtocolSelectionManage mInstance = null;

    private volatile eConnState m_eConnState = eConnState.eDisconnected;

    /**
     * The string passed to Bind names the callback method of this class, so it must match
     * onHttpProxyConnectedStatusChange.
     */
    private ProtocolSelectionManage() {
        //绑定httpproxy通道连接状态
        CEventContainer.GetInst().evt_OnHttpProxyConnectedStatusChange.Bind(this, "onHttpProxyConnectedStatusChange");
    }

    public void dispose() {
        CEventContainer.GetInst().evt_OnHttpProxyConnectedStatusChange.UnBind(this);
        mInstance = null;
    }

    /**
     * 协议管理器的单例
     */
    public static ProtocolSelectionManage getInstance() {
        synchronized (ProtocolSelectionManage.class) {
            if (mInstance == null) {
                mInstance = new ProtocolSelectionManage();
            }
            return mInstance;
        }
    }

    /**
     * 是否链接httpproxy socket通道
     */
    public boolean isConnectedHttpproxySocket() {
    	// Returns true only in the connected state, and only when the network, the connection id
    	// and the TCP connection all check out; every other path returns false.
    	boolean bIfConnect = false;
        synchronized (this) {
            if (m_eConnState == eConnState.eDisconnected) {
                // The state moves to connecting before the refresh, so repeated calls during the
                // wait only log instead of starting more reconnects.
                m_eConnState = eConnState.eConnecting;
                AppService.getService().RefreshHttpproxyConnection(true);
            }else if (m_eConnState == eConnState.eConnecting) {
                LogFactory.e("ProtocolSelectionManage", "isConnectedHttpproxySocket, connecting...");
            }else{//Connected
                if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp())
                    && AppService.getService().hasConnection(EngineConst.IMO_HTTPPROXY_CONNECTION_ID)
                    && AppService.getService().getHttpproxyTcpConnection() != null
                    && AppService.getService().getHttpproxyTcpConnection().isConnected()) {
                	bIfConnect = true;  //如果链接不可用，则重连。
                }else{
                    // The state says connected but the link fails a check, so the state falls back
                    // to connecting and a reconnect is requested.
                    m_eConnState = eConnState.eConnecting;
                    AppService.getService().RefreshHttpproxyConnection(true);
                }
            }
        }
        return bIfConnect;
    }

    public void onHttpProxyConnectedStatusChange(Boolean connected) {
        synchronized (this) {
        	// A false status sets the state back to disconnected, so the next check starts a new
        	// reconnect.
        	m_eConnState = connected ? eConnState.eConnected : eConnState.eDisconnected;
        }
    }
}
