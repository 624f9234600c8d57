/*
 * Declares what a chat exposes to dialogue code: its type, integer ids, task key and tag, dialogue
 * controller, and calls to submit, finish and cancel tasks.
 */
package com.elretor.module.chat.listener;

import com.elretor.module.chat.DialogueTask;
import com.elretor.module.chat.controller.AbsDialogueCtrl;

public interface IChat {
	void submitTask(DialogueTask task);
	
	int getChatType();
	
	int getGid();
	
	int getCid();
	
	int getUid();
	
	int getChatId();
	
	long getTaskKey();
	
	Object getTag();
	
	AbsDialogueCtrl<?> getDialogCtrl();
	
	void finishTask(int taskType);
	
	void cancelTask(int taskType);
}
