/*
 * Runs queued workers one after another on a single background thread: start launches the thread,
 * addWorker enqueues and wakes it, and stop ends the loop.
 */
package com.elretor.push;

import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 任务队列机制
 * */
public class QueueAsyTask  implements Runnable{
	private Queue<IWorker> workerQueue; 
	/**
	 * Stays true until start runs, so calling run before start returns at once.
	 */
	private boolean workOver = true;
	private final Object obj_wait_lock = new Object();
	
	public QueueAsyTask(){		
		workerQueue = new ConcurrentLinkedQueue<IWorker>();
	}

	@Override
	public void run() {
		while(!workOver){
			synchronized(obj_wait_lock){
				// Checks for an empty queue under the same lock addWorker notifies on, so a worker
				// added just before the wait is not missed; an empty poll after waking simply
				// loops again.
				if(workerQueue.isEmpty() && !workOver){
					try{			
						obj_wait_lock.wait();
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}	
			}
			IWorker worker = workerQueue.poll();
			if(worker!=null){
				worker.doWork();
			}
			Log.d("QueueAsyTask", "异步队列结束");
		}
	}
	
	public void addWorker(IWorker worker){
		workerQueue.add(worker);
		synchronized(obj_wait_lock){
			obj_wait_lock.notify();
		}
	}

	public void start(){
		workOver = false;
		new Thread(this).start();
	}
	
	public void stop(){
		// The flag is set before notifying, so the woken loop sees it and exits after at most one
		// more polled worker.
		workOver = true;
		synchronized(obj_wait_lock){
			obj_wait_lock.notify();
		}
	}
	
	public interface IWorker{
		public void doWork();
	}

}
