/*
 * Runs AbsUITask subclasses on a small fixed thread pool and tracks each one by id in a concurrent
 * map until it ends. submitTask registers a task and queues it. The task does its background work
 * on a pool thread and posts progress and results through a shared Handler. cancelTask and
 * clearCurrentTasks only set a flag. The task checks that flag before its work, after its work and
 * again on the handler thread, and each path removes it from the map.
 */
package com.elretor.util;

import android.os.Handler;

import com.elretor.base.CIdGenerator;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类名: UIAsynUtil <br>
 * 说明: UI层的异步处理机制，若要将某个操作放入异步中执行，则需要新建相应的任务类继承AbsUITask<br>
 * 1、实现onDoInBackground，在此放置在后台处理的情况<br>
 * 2、实现onPostResult 在此获取后台返回的结果<br>
 * 2.1调用AbsUITask的onCancel方法，以便告知调用方此任务已被取消<br>
 * 2.2加入超时操作可以在onDoInBackground中循环判断，若超时则cancel本任务<br>
 * 3、若有部分状态需要发送到UI层进行显示，调用publishProgress，参数类型可以自由定义<br>
 * 3.1实现onProgressUpgrade在此实现效果<br>
 * 4、若需要加入取消按钮，则在需要的地方调用AbsUITask的cancel方法，再考虑后续的处理操作<br>
 */
public class UIAsynUtil {
	private static final String TAG = "UIAsynUtil";
	private static UIAsynUtil instance;
	private static Handler handler;
	private ConcurrentHashMap<Integer, AbsUITask> tasks;
	private static final int MAX_COUNT = 5;
	private ExecutorService executor;

	private UIAsynUtil() {
		// A no-argument Handler binds to the Looper of the calling thread, so the first
		// getInstance call must come from the UI thread for callbacks to run there.
		handler = new Handler();
		tasks = new ConcurrentHashMap<Integer, UIAsynUtil.AbsUITask>();
		// With 4 cores this gives 7, which is capped to 5, and with 2 cores it gives 3.
		int count = Runtime.getRuntime().availableProcessors() * 2 - 1;
		if (count > MAX_COUNT) {
			count = MAX_COUNT;
		}
		executor = Executors.newFixedThreadPool(count);
		LogFactory.e(TAG, "processors is "
				+ Runtime.getRuntime().availableProcessors());
	}

	public static UIAsynUtil getInstance() {
		if (instance == null) {
			instance = new UIAsynUtil();
		}
		return instance;
	}

	public abstract class AbsUITask<V, P, R> implements Runnable {
		/**
		 * Volatile because cancel is called from other threads while a pool thread reads the flag.
		 */
		private volatile boolean isCancel;
		private int id;
		private V[] params;

		public AbsUITask() {
			id = CIdGenerator.GetNextId();
		}

		/**
		 * 获取本任务的唯一标识
		 * 
		 * @return
		 */
		public int getTaskId() {
			return id;
		}

		/**
		 * 若要取消某一任务，则调用此方法
		 */
		public void cancel() {
			isCancel = true;
		}

		/**
		 * Call this before submitting, or onDoInBackground receives a null array.
		 */
		public void initParams(V... params) {
			this.params = params;
		}

		protected abstract R onDoInBackground(V... params);

		protected void onProgressUpgrade(P... progress) {

		}

		protected void publishProgress(final P... progress) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					onProgressUpgrade(progress);
				}
			});
		}

		protected void onCancel() {

		}

		protected abstract void onPostResult(R result);

		protected abstract void dispose();

		protected void onFinish() {
			tasks.remove(id);
			dispose();
		}

		public void run() {
			if (isCancel) {
				onCancel();
				tasks.remove(id);
				return;
			}
			// Cancelling does not interrupt this call, and the flag is only read again after it
			// returns.
			final R result = onDoInBackground(params);
			if (!isCancel) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A cancel that lands after the background work runs onCancel and
						// dispose here instead of onPostResult.
						if (isCancel) {
							onCancel();
							dispose();
							tasks.remove(id);
						} else {
							onPostResult(result);
							onFinish();
						}
					}
				});
			} else {
				// Here onCancel and dispose run on the pool thread, not the handler thread.
				onCancel();
				dispose();
				tasks.remove(id);
			}
		}
	}

	/**
	 * Returns -1 for a null task, otherwise the task id.
	 */
	public int submitTask(AbsUITask task) {
		int ret = -1;
		if (task == null) {
			return ret;
		}
		tasks.put(task.getTaskId(), task);
		executor.submit(task);
		ret = task.getTaskId();
		return ret;
	}

	/**
	 * Returns -1 when the id is not in the map, for example because the task has already finished.
	 */
	public int cancelTask(int taskId) {
		int ret = -1;
		AbsUITask t = tasks.get(taskId);
		if (t != null) {
			t.cancel();
			ret = t.getTaskId();
		}
		return ret;
	}

	/**
	 * 取消并清除所有异步任务
	 */
	public void clearCurrentTasks() {
		for (AbsUITask t : tasks.values()) {
			t.cancel();
		}
		// Queued tasks still run later, see the flag and call onCancel.
		tasks.clear();
	}

	/**
	 * 得到某一个正在执行的任务
	 * @param taskId
	 * @return
	 */
	public AbsUITask getTask(int taskId) {
		return tasks.get(taskId);
	}
}
