package com.elretor.global;

import android.os.Handler;

import com.elretor.task.TaskLimits;

/**
 * Runs commands the managers hand to the screens on the
 * main thread: a command acts in getMaxRetries(), as CalendarSync calls it on success.
 */
public class CommandExecutor {
	private final Handler handler;

	CommandExecutor(Handler handler) {
		this.handler = handler;
	}

	public void execute(final TaskLimits command) {
		if (command == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				command.getMaxRetries();
			}
		});
	}
}
