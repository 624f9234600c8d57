package com.elretor.push;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One background thread that runs the submitted report tasks in order.
 */
public class Scheduler extends Thread {

	public interface Callback {
		void execute();
	}

	private final LinkedBlockingQueue<Callback> queue = new LinkedBlockingQueue<Callback>();

	public Scheduler() {
		super("PushReportScheduler");
		setDaemon(true);
	}

	public void submit(Callback task) {
		if (task != null) {
			queue.offer(task);
		}
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				queue.take().execute();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
