/*
 * Runs reconnect logic after network loss or a failed login, using a lazily created singleton.
 * Bound events call onNetworkException, onLogin or onNetWorkStatusChange, which stop any running
 * Timer. They then either schedule probing every 30 seconds or make an immediate attempt. Each
 * timer tick goes through connecting, which skips the attempt whenever canIgnoreReconnect allows.
 * The timer and the tick counter are shared and guarded by the singleton's monitor.
 */
package com.elretor.global;

import com.elretor.base.CEventContainer;
import com.elretor.base.CLoginRet;
import com.elretor.dataengine.DataEngine;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <br>Description:  网络切换处理类
 */
public class NetworkProTask {
	
	 private static final String TAG = "NetworkProTask";
	 private  static  NetworkProTask networkProTask=null;
	 private NetworkProTask(){}
	 /**
	  * Used both as the first delay of probing reconnects and as the period of every reconnect
	  * timer.
	  */
	 private long mConnectingTimeOut=30*1000;//30秒
	 /**
	  * Time when connecting last started an attempt, used to space attempts at least 10 seconds
	  * apart.
	  */
	 private long lastTime = 0;
	 
	 
	 /**
	  * Counts timer ticks and is reset only by an immediate reconnect, so probing after an
	  * exception continues the earlier count.
	  */
	 private int mConnectCount= 0;
	 
	 private volatile Timer mTimer = null;
	 
	 /**
	  * Starts true, so every reconnect is ignored until setLogOuting(false) is called.
	  */
	 private volatile  boolean  bLogOuting=true; //是否在登出当中
 
	 /**
	  * 是否在注销当中
	  * @param bVal
	  */
	 public void  setLogOuting(boolean bVal){
		 bLogOuting=bVal; 
	 }
	 
	 public boolean getLogOuting(){
		 return bLogOuting;
	 }
	 
	 public void dispose(){
		 CEventContainer.GetInst().evt_OnNetWorkException.UnBind(this);
		 CEventContainer.GetInst().evt_OnNetWorkStatusChange.UnBind(this);
		 CEventContainer.GetInst().evt_OnLoginRet.UnBind(this);
	 }
	 
	 
	 
	public void bindEvents(){
		 // Handlers are named by string, so the method names below must match these strings.
		 CEventContainer.GetInst().evt_OnNetWorkException.Bind(this, "onNetworkException"); 
		 CEventContainer.GetInst().evt_OnNetWorkStatusChange.Bind(this, "onNetWorkStatusChange");    
	 }
	public void ObserveLoginFail(){
		CEventContainer.GetInst().evt_OnLoginRet.Bind(this, "onLogin");
	}
	public void StopObserveLoginFail(){
		CEventContainer.GetInst().evt_OnLoginRet.UnBind(this);
	}
	/**
	 * 获取唯一实例
	 * @return
	 */
	 public synchronized  static NetworkProTask  getInstance(){
	        if(networkProTask==null){
	        	networkProTask= new NetworkProTask();
	       }
	     return networkProTask;
	}
	  public void onLogin(CLoginRet lr){
		  // Any non-zero result counts as a failed login and restarts probing.
		  if (lr.nRet!=0){
			  this.stopTimer();
			  reconnectionDetection();
		  }
	  }
	 public  void onNetworkException(Integer nErrcode){
		  LogFactory.e(TAG,"onNetworkException");
		  IMOApp.getApp().clearTaskInQueues();
		  stopTimer();//停止已有的重连定时器,定时器若存在以当前的网络状态用原有的定时器再来处理
		  reconnectionDetection();//重连探测
	  }
	
	 /**
	  * <br>功能简述: 检测间隔 30秒。检测10次，如果都不成功。就不再重连。
	  * <br>注意: 这里要考虑两种情况。
	  *         一个是网络在变化， 网络已经改变 , 这种状态应该立即重连，
	  *         一个是原来网络就时断开的， 重连这里就不应该做相应。以免增加服务器压力。
	  */
	  public  void onNetWorkStatusChange(Integer nNetStatus) {
		  LogFactory.e(TAG,"onNetWorkStatusChange");
		// 网络状态改变的时候 启动定时器。
	    if(nNetStatus.intValue() == 1){
	    	  
	    	if(canIgnoreReconnect()){ //忽略重连
	    		return;
	    	} 
	    	  
	    	stopTimer();//停止已有的重连定时器,定时器若存在则在当前的网络状态(缓解)下用原有的定时器再来处理
	    	reconnectinImmediate(false);
	    	return;
	      } 
	  }
	
	  /**
	   *  判断当前是否存在一个连接线程
	   * @return
	   */
	  public  boolean isReconnectEnable(){
		  boolean isExist = false;
		  // Locks the singleton, which getInstance has created before any instance method can run.
		  synchronized (networkProTask) {
			  if(mTimer != null)isExist=true;
		  }
		  return isExist;
	  }
	/**
	 * <br>功能简述:  判断是否需要重连
	 */
	private boolean canIgnoreReconnect(){
		boolean bOut = false;		
		LogFactory.e("NetworkProTask.canIgnoreReconnect", "当前在 "+IMOApp.getApp().getLastActivity()+" loginStatus: "+DataEngine.getInstance().getLogicStatus()+" network aviliable: "+ConnectUtil.isNetworkAvailable(IMOApp.getApp()) + " bLogOuting:"+bLogOuting );
		
		if(bLogOuting){
			bOut = true;
		}else{
			// In share mode the checks below are skipped, so reconnecting is not ignored.
			if(IMOApp.getApp().getSharedManager().getSharedMode()){//分享模式
				LogFactory.e("NetworkProTask.canIgnoreReconnect", "NetworkProTask.canIgnoreReconnect,now is share mode~~");
			 }else{
				 
				 // Reconnecting is ignored when no screen is shown, on the welcome or login
				 // screen, with no network, or when already connected.
				 if(IMOApp.getApp().getLastActivity() == null/*无界面*/ || 
					IMOApp.getApp().getLastActivity() instanceof WelcomeActivity/*欢迎界面*/|| 
					IMOApp.getApp().getLastActivity() instanceof LoginActivity/*登陆界面*/
					 || 
					!ConnectUtil.isNetworkAvailable(IMOApp.getApp()) /*当前无网络*/
							
					|| DataEngine.getInstance().getLogicStatus() == DataEngine.LOGICSTATUS.CONNECTED
						){ 
					 
					 bOut = true;
			
				 }
			}
		}
		
		return bOut;
	}
	
	/**
	 * 尝试重连
	 * <br>功能简述: 这里分立即重连和非立即重连'
	 * <br>1，立即重连， 就是网络状态发生改变的时候。 会立即尝试重连
	 * <br>2， 探测式重连， 就是网络在发生了异常以后。然后让他尝试重连。看能否连接成功。
	 */
	public void  reconnectionDetection(){
		synchronized (networkProTask) {
			if(mTimer==null){
				mTimer= new Timer();
			}
			// If a timer already exists, the new task is added to it; the first attempt runs after
			// 30 seconds, then every 30 seconds.
			mTimer.schedule(new ConnectTimeTask(false), mConnectingTimeOut, mConnectingTimeOut);
			return;
		}
	}
	
	private  void reconnectinImmediate(boolean bLiteLogin){
		if(canIgnoreReconnect()){
			LogFactory.e(TAG,"reconnectinImmediate,忽略了");
			stopTimer();
			return;
		}else{
			stopTimer();
			LogFactory.e(TAG,"执行了立即连接");
			// Resets the count so that an immediate reconnect gets a full 10 attempts.
			mConnectCount=0;
			synchronized (networkProTask) {
			 stopTimer();
			 mTimer=	new Timer();
		    	// The first attempt comes after 100 ms, then every 30 seconds.
		    	mTimer.schedule(new ConnectTimeTask( bLiteLogin), 100, mConnectingTimeOut);
			}
	    }
	}
	
	public void scheduleLiteLogin(){
		reconnectinImmediate(true);
	}

	

	
	/**
	 * 
	 * <br>功能简述: 停止超时重连和定时器
	 * <br>功能详细描述: 主要是停止定时器，防止时间到达后执行重连动作。锁住该定时器，因为怕多个线程可以同时操作这个线程。
	 */
	public  void stopTimer(){
		     synchronized (networkProTask) {
		      if(mTimer!=null){
		    	  mTimer.cancel();
		    	  mTimer.purge();
		    	  mTimer=null;
		      }
		}
	}
	
	class ConnectTimeTask extends TimerTask {
		private boolean m_bLiteLogin = false;
		public ConnectTimeTask(boolean bLiteLogin) {
			m_bLiteLogin = bLiteLogin;
		}

		@Override
		public void run() {
			LogFactory.e(TAG, "timeout...."+"第"+(++mConnectCount)+"次检测结果"+  (DataEngine.getInstance().getLogicStatus()==DataEngine.LOGICSTATUS.CONNECTED)+ " LiteLogin: " + m_bLiteLogin);
			// From a reset count, ticks 1 to 10 try to connect and the 11th stops the timer. At
			// 30-second spacing that is about five minutes of attempts.
			if (mConnectCount > 10) {
				LogFactory.e(TAG, "不再重连");
				stopTimer();
				return;
			} else
				connecting(m_bLiteLogin);

			//设置false 通知pc端设置成非共享模式
			IMOApp.getApp().getSharedManager().evt_OnSetMod.invoke(false);
		}
	}
	
	
	/**
	 * Synchronized on the singleton itself, the same monitor that stopTimer and the timer code
	 * lock.
	 */
	private synchronized void connecting(boolean bLiteLogin){
		  if(canIgnoreReconnect()){
			  	LogFactory.e(TAG,"connecting,忽略了");
			  	stopTimer();
				return;
		  }else{
			  LogFactory.e(TAG,"开始连接");
			  long lCurTime = System.currentTimeMillis();  
			  // Skips the attempt if the previous one started within 10 seconds, for example last
			  // at 100000 ms and now at 105000 ms. A clock set backwards, with lastTime ahead of
			  // now, lets the attempt through.
			  if(lCurTime - lastTime > 10*1000 || lastTime > lCurTime){//至少保持10秒 
			  lastTime = lCurTime;
			  // Tasks from scheduleLiteLogin run a lite login, and all other tasks run a full
			  // relogin.
			  if(bLiteLogin){	  
				  IMOApp.getApp().getConnectLogic().startLiteLogin(false); 
			  }else{
				  IMOApp.getApp().getConnectLogic().startReLoginNoFilter(false);
			  }
		  }}
	}	
}
