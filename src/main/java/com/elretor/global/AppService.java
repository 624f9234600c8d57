/*
 * Android service that owns the network layer and the background workers. A NioRunnable holds the
 * main TCP connection and a UDP proxy connection, and a task scheduler, a retryable worker and an
 * HTTP task loop each run on their own thread; a retry timer runs beside them. registerInstance,
 * reached from onCreate, onStart, start() and the first onBind, records the static instance and
 * starts any thread that is not alive. resetServices, called from onDestroy and reset(), closes
 * and drops all of this again. Connections are made lazily under connectionLock, and the delegates
 * call back into onNetWorkStatusChange and onLoginRet.
 */
package com.elretor.global;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elretor.engine.DataEngine;
import com.elretor.engine.HttpProxyQueue;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.LoginResult;
import com.elretor.task.TaskLoop;
import com.elretor.task.TaskScheduler;
import com.elretor.task.TaskWorker;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.connection.NioRunnable;
import com.elretor.network.conn.ProxyConnection;
import com.elretor.network.connection.TcpConnection;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

import java.net.InetSocketAddress;
import java.util.Timer;

public class AppService extends Service
{
	/**
	 * Set by the first registerInstance and cleared at the end of resetServices. A different
	 * service object registering while it is set only logs an error.
	 */
	private static AppService instance = null;
	/**
	 * Built eagerly, set to null by resetServices and rebuilt by startNetThread. Every connection
	 * is created and closed through it.
	 */
	private NioRunnable nioRunnable = new NioRunnable();
	private TcpConnection tcpConnection = null;
	private ProxyConnection udpConnection = null;
	private Thread nioThread = null;

	private TaskScheduler workerRunnable = new TaskScheduler();
	private Thread workerThread = null;

	private TaskWorker retryableWorker = new TaskWorker();
	private TaskLoop httpWorker = new TaskLoop();

	private Thread retryableThread = null;
	private Thread httpThread = null;
	//定时任务
	private RetryTimerTask timerTask = null;
	/**
	 * A cancelled java.util.Timer rejects new tasks, so stopTimeTask drops it and startTimeTask
	 * builds a new one.
	 */
	Timer timer = null;

	private LocalBinder binder = new LocalBinder();

	/**
	 * Guards nioRunnable, nioThread and both connections. resetLock is taken only by
	 * resetServices, around the worker teardown.
	 */
	private Object connectionLock = new Object();
	private Object resetLock = new Object();

	/**
	 * Registers the static instance, by method name, so the delegates later call
	 * onNetWorkStatusChange and onLoginRet on it. This runs on every registerInstance and is
	 * undone in onDestroy and finalize.
	 */
	private void bindEvents()//在作为OnCreate函数每次启动服务都会调用并注册
	{
		AppLog.logError("AppService" , this.toString() + " bindEvts");
		//监听网络状态回调
		ConnectionChangeReceiver.getInstance().statusDelegate.register(instance , "onNetWorkStatusChange");
		DelegateRegistry.getInstance().loginDelegate.register(instance , "onLoginRet");
	}

	public boolean isNioAlive()
	{
		return (nioRunnable != null && nioThread != null && nioThread.isAlive());
	}

	public boolean isWorkerAlive()
	{
		return (workerRunnable != null && workerThread != null && workerThread.isAlive());
	}

	/**
	 * Every caller shown holds connectionLock. The existing Thread object is reused unless it has
	 * finished, and resetServices clears nioThread so a later call builds a new one.
	 */
	private void startNetThread()
	{
		if (nioRunnable == null)
		{
			setNioRunnable(new NioRunnable());
		}

		if (nioThread == null || nioThread.getState() == Thread.State.TERMINATED)
		{
			nioThread = new Thread(nioRunnable);
		}

		if (!nioThread.isAlive())
		{
			AppLog.logError("AppService" , this.toString() + " start net thread");
			nioThread.start();
		}
	}

	/**
	 * Takes connectionLock itself. Both callers already hold it, which works because Java monitors
	 * are reentrant. Dropping the runnable while DataEngine reports CONNECTED logs the calling
	 * stack.
	 */
	private void setNioRunnable(NioRunnable r)
	{
		synchronized (connectionLock)
		{
			this.nioRunnable = r;
			AppLog.logError("AppService", "AppService-> setNioRunnable m_nioRunnable = " + nioRunnable);
			if (r == null)
			{
				AppLog.logError("AppService" , this.toString() + " setNioRunnable, set to null");
				if (DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.CONNECTED)
				{
					AppLog.logError("AppService" , AppUtils.getStackTraceString(new Exception("setNioRunnable to null")));
				}
			}
		}
	}

	/**
	 * Called by startServices without any lock. After resetServices both fields are null, so the
	 * next call builds a fresh TaskScheduler and thread.
	 */
	private void startWorkerThread()
	{
		if (workerRunnable == null)
		{
			workerRunnable = new TaskScheduler();
		}

		if (workerThread == null)
		{
			workerThread = new Thread(workerRunnable);
		}

		if (!workerThread.isAlive())
		{
			AppLog.logError("AppService" , this.toString() + " start worker thread");
			workerThread.start();
		}
	}

	private void startRetryableWorkerThread()
	{
		if (retryableWorker == null)
		{
			retryableWorker = new TaskWorker();
		}

		if (retryableThread == null)
		{
			retryableThread = new Thread(retryableWorker);
		}

		if (!retryableThread.isAlive())
		{
			AppLog.logError("AppService" , this.toString() + " start retryable worker thread");
			retryableThread.start();
		}
	}

	/**
	 * Reached from onLoginRet on success. It stops any earlier schedule first, so only one retry
	 * task exists; the task first runs after 1000 ms and then every 60000 ms with fixed delay.
	 */
	private void startTimeTask()
	{
		stopTimeTask();

		if (timer == null)
		{
			timer = new Timer();
		}
		timerTask = new RetryTimerTask();
		timer.schedule(timerTask, 1000, 60000);
		AppLog.logError("AppService", "startTimeTask :"+timer.toString()+timerTask.toString());
	}

	/**
	 * Null fields are skipped, so a second call does nothing more. purge removes cancelled tasks
	 * from the timer's queue.
	 */
	private void stopTimeTask()
	{
		if(timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}

		if(timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	/**
	 * Like the other start methods, this one recreates its runnable if resetServices dropped it.
	 */
	private void startHttpWorkerThread()
	{
		if (httpWorker == null)
		{
			httpWorker = new TaskLoop();
		}

		if (httpThread == null)
		{
			httpThread = new Thread(httpWorker);
		}

		if (!httpThread.isAlive())
		{
			AppLog.logError("AppService" , "start http "+" worker thread");
			httpThread.start();
		}
	}

	public boolean hasConnection(String id)
	{
		if (nioRunnable == null)
		{
			return false;
		}

		return nioRunnable.containsConnection(id);
	}

	/**
	 * With no runnable it falls back to getTcpConnection, which restarts the net thread.
	 * Otherwise, under connectionLock, it switches NetworkConstants.connectionId to a new id,
	 * closes the old id and creates the replacement under the new one, so getTcpConnection returns
	 * it.
	 */
	public void refreshConnection()
	{
		if (nioRunnable == null)
		{
			AppLog.logError("AppService", "AppService-> RefreshConnection m_nioRunnable == null");
			getTcpConnection();
		}
		else
		{
			synchronized (connectionLock)
			{
				updateConnectionAddress();
				AppLog.logError("AppService", "AppService-> RefreshConnection new connection id generated!!!");
				String oldConnection = NetworkConstants.connectionId;
				NetworkConstants.connectionId = NetworkConstants.newConnectionId();
				nioRunnable.closeConnection(oldConnection, false);
				AppLog.logError("ERROR_NETWORK", "new connection id :" + NetworkConstants.connectionId + ",old connectionID :" + oldConnection);
				tcpConnection = null;
				tcpConnection = (TcpConnection) nioRunnable.createConnection(NetworkConstants.connectionId, NetworkConstants.serverAddress, true);
			}
		}
	}

	private void updateConnectionAddress()
	{
		if(ServerConfig.isOverseasEnv())
		{
			NetworkConstants.serverHost = ServerConfig.getLoginHost();
			NetworkConstants.serverAddress = new InetSocketAddress(NetworkConstants.serverHost , ServerConfig.getServerPort());
		}
	}


	/**
	 * The check-and-create runs under connectionLock, so concurrent callers share one connection.
	 * If resetServices dropped the runnable, the net thread is rebuilt first.
	 */
	public TcpConnection getTcpConnection()
	{
		synchronized (connectionLock)
		{
			AppLog.logError("AppService", "AppService-> getTcpConnection m_nioRunnable =" + nioRunnable + "tcpConnection = " + tcpConnection + "EngineConst.IMO_CONNECTION_ID = " + NetworkConstants.connectionId);
			if (nioRunnable == null)
			{
				startNetThread();
			}
			if (tcpConnection == null)//创建个TCP连接
			{
				tcpConnection = (TcpConnection) nioRunnable.createConnection(NetworkConstants.connectionId, NetworkConstants.serverAddress, true);
			}
			return tcpConnection;
		}
	}

	public static AppService getInstance()
	{
		return instance;
	}

	/** The service object created last; unlike getInstance() it stays set after reset(). */
	private static volatile AppService lastService = null;

	/** The running service, or after reset() the one that ran (so reset(); start() restarts it). */
	public static AppService getService()
	{
		AppService s = instance;
		return s != null ? s : lastService;
	}

	/** Registers this object again and starts the net, worker and HTTP threads (those alive are kept). */
	public void start()
	{
		registerInstance();
	}

	/** Closes every connection and stops the workers and queues (start() brings them back). */
	public void reset()
	{
		resetServices();
	}

	/** Drops the queued tasks but keeps connections and workers. */
	public void clear()
	{
		HttpProxyQueue.getInstance().clearQueues();
		DataEngine.getInstance().clearQueues();
		IMOApp.getInstance().clearTaskQueues();
	}

	public void RefreshConnection()
	{
		refreshConnection();
	}

	/** The HTTP-proxy (UDP) connection, created on first use. */
	public ProxyConnection getHttpproxyTcpConnection()
	{
		return getUdpConnection();
	}

	/**
	 * A false argument does nothing.
	 */
	public void RefreshHttpproxyConnection(boolean forceNewSession)
	{
		refreshUdpConnection(forceNewSession);
	}

	public void NotifyNewData()
	{
		triggerWorker();
	}

	public void NotifyHttpTask()
	{
		triggerHttpWorker();
	}

	public void NotifyRetryableTask()
	{
		triggerRetryableWorker();
	}

	/**
	 * Registers only when no instance is set, whereas onCreate and onStart always register. Every
	 * bind gets the same LocalBinder.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		if (instance == null)
		{
			registerInstance();
		}
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		registerInstance();
	}

	/**
	 * The double check on AppService.class lets only the first object become instance. Another
	 * object still becomes lastService and starts its own threads after the error log. When
	 * instance is already this, the call just restarts dead threads.
	 */
	private void registerInstance()
	{
		if (instance == null)
		{
			synchronized (AppService.class)
			{
				if (instance == null)
					instance = this;
			}
		}
		else if (instance != this)
		{
			AppLog.logError("AppService" , "启动异常！！！");
		}
		lastService = this;

		startServices();
	}

	@Override
	public void onStart(Intent intent , int startId)
	{
		super.onStart(intent , startId);
		registerInstance();

	}

	/**
	 * super.onDestroy runs first, then callbacks are removed and connections and threads are torn
	 * down.
	 */
	@Override
	public void onDestroy()
	{
		AppLog.logError("AppService" , "onDestory");
		super.onDestroy();

		// Failures while unregistering are ignored so that resetServices still runs.
		try {
			ConnectionChangeReceiver.getInstance().statusDelegate.unregister(this);
			DelegateRegistry.getInstance().loginDelegate.unregister(this);
		} catch (Exception e) {

		}

		resetServices();
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			ConnectionChangeReceiver.getInstance().statusDelegate.unregister(this);
			DelegateRegistry.getInstance().loginDelegate.unregister(this);
		} catch (Exception e) {

		}
	}

	/**
	 * The net thread starts under connectionLock, which startNetThread expects its caller to hold.
	 * Outside the overseas environment, when the proxy connection is missing or not connected,
	 * TaskStarter runs on a new thread rather than the caller's.
	 */
	private void startServices()
	{
		AppLog.logError("AppService" , "start");

		synchronized (connectionLock)
		{
			startNetThread();
		}

		startWorkerThread();
		startHttpWorkerThread();//处理http的发送任务等
		startRetryableWorkerThread();
		bindEvents();

		if ((udpConnection == null || !udpConnection.isConnected()) && !ServerConfig.isOverseasEnv())
		{
			Thread startThread = new Thread(new TaskStarter(this));
			startThread.start();
		}
		AppLog.logError("AppService" , "start end");
	}

	/**
	 * Tears down in two locked phases. Under connectionLock it clears the proxy queues, closes the
	 * main connection, stops the runnable and forgets both connections and nioThread. Under
	 * resetLock it stops and drops the three workers and their threads, stops the timer and clears
	 * instance. DISCONNECTED is set last, outside both locks.
	 */
	private void resetServices()
	{
		synchronized (connectionLock)
		{
			AppLog.logError("AppService", "AppService-> reset lock_getConnection m_nioRunnable = " + nioRunnable);
			HttpProxyQueue.getInstance().clearQueues();

			if (nioRunnable != null)
			{
				nioRunnable.closeConnection(NetworkConstants.connectionId, true);
				nioRunnable.stop();
				setNioRunnable(null);
				tcpConnection = null;
				udpConnection = null;
			}
			nioThread = null;
		}

		synchronized (resetLock)
		{
			AppLog.logError("AppService" , "reset lock_reset");
			DataEngine.getInstance().clearQueues();

			if (workerRunnable != null)
			{
				workerRunnable.stop();
				workerRunnable = null;
			}

			if (retryableWorker != null)
			{
				retryableWorker.stop();
				retryableWorker = null;
			}

			if (httpWorker != null)
			{
				httpWorker.stop();
				httpWorker = null;
			}

			workerThread = null;
			retryableThread = null;
			httpThread = null;

			IMOApp.getInstance().clearTaskQueues();
			stopTimeTask();
			timer = null;
			instance = null;
		}

		DataEngine.getInstance().setLogicStatus(DataEngine.ConnectionStatus.DISCONNECTED);
	}

	@Override
	public void onLowMemory()
	{
		AppLog.logError("AppService" , "onLowMemory");
	}

	@Override
	public void onTrimMemory(int level)
	{
		AppLog.logError("AppService.onTrimMemory" , this.toString() + " level:" + level);
	}

	/**
	 * After resetServices the worker is null and the signal is dropped until start() builds a new
	 * one. The other two triggers behave the same.
	 */
	public void triggerWorker()
	{
		if (workerRunnable != null)
		{
			workerRunnable.signal();
		}
	}

	public void triggerRetryableWorker()
	{
		if (retryableWorker != null)
		{
			retryableWorker.signal();
		}
	}

	public void triggerHttpWorker()
	{
		if (httpWorker != null)
		{
			httpWorker.signal();
		}
	}

	/**
	 * Status 0 flushes pending DataEngine work, clears the app's task queues and stops the retry
	 * timer. Any other status does nothing here.
	 */
	public void onNetWorkStatusChange(Integer i)
	{
		if (i == 0)
		{
			DataEngine.getInstance().flushPending();

			IMOApp.getInstance().clearTaskQueues();
			stopTimeTask();
		}
	}

	/**
	 * Only retCode 0 starts the timer. startTimeTask cancels the old schedule, so repeated logins
	 * keep a single one.
	 */
	public void onLoginRet(LoginResult r)
	{
		if (r.retCode == 0)
		{
			startTimeTask();
		}
	}

	public static class LocalBinder extends Binder
	{
	}

	public ProxyConnection getUdpConnection()
	{
		synchronized (connectionLock)
		{
			if (nioRunnable == null)
			{
				startNetThread();
			}

			if (udpConnection == null)
			{
				udpConnection = (ProxyConnection) nioRunnable.createConnection(NetworkConstants.proxyConnectionId, NetworkConstants.getProxyAddress());
			}

			return udpConnection;
		}
	}

	/**
	 * With no runnable it only creates a connection under the current proxy id. Otherwise it
	 * switches to a new proxy id, closes the old one and creates the replacement with a null
	 * address, where getUdpConnection passes getProxyAddress().
	 */
	public void refreshUdpConnection(boolean forceNewSession)
	{
		if (forceNewSession)
		{

			if (nioRunnable == null)
			{
				getUdpConnection();
			}
			else
			{
				synchronized (connectionLock)
				{
					String oldConnection = NetworkConstants.proxyConnectionId;
					NetworkConstants.proxyConnectionId = NetworkConstants.newProxyConnectionId();
					nioRunnable.closeConnection(oldConnection, false);
					AppLog.logError("ERROR_NETWORK", "new connection id :" + NetworkConstants.proxyConnectionId + ",old connectionID :" + oldConnection);
					udpConnection = null;
					udpConnection = (ProxyConnection) nioRunnable.createConnection(NetworkConstants.proxyConnectionId, null);
				}
			}
		}
	}

}
