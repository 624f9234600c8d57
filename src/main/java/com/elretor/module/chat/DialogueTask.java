/*
 * Gives each task an id from CIdGenerator when it is built. Calling cancel before run makes run
 * skip doWork.
 */
package com.elretor.module.chat;

import com.elretor.base.CIdGenerator;

public abstract class DialogueTask implements Runnable {
	private int taskId = -1;
	private boolean canceled;

	public DialogueTask() {
		this.taskId = CIdGenerator.GetNextId();
	}

	public int getTaskId() {
		return taskId;
	}

	public void cancel() {
		canceled = true;
	}

	public void run() {
		if (!canceled)
			doWork();
	}

	public abstract void doWork();
}
