package com.elretor.task2;

import com.elretor.database.ActionMsgDao;
import com.elretor.database.ChatDataManager;
import com.elretor.db.entity.ActionMsg;
import com.elretor.task.BaseTask;

import java.util.List;

public class ActionMsgTask extends BaseTask {
	private ActionType state = ActionType.getNewRequestFromActionBD;

	public enum ActionType {
		getNewRequestFromActionBD, clearActionMsg, updateActionMsgOperate
	}

	public void setState(ActionType state) {
		this.state = state;
	}

	@Override
	public int DoWork() {
		List<ActionMsg> list;

		switch (state) {
		case getNewRequestFromActionBD:
			list = fetchActionRequests();
			try {
				if (list != null) {
					CallbackRegistry.getInstance().actionMsgSignature.invoke(list.toArray(new ActionMsg[list.size()]), 6);
				} else {
					CallbackRegistry.getInstance().actionMsgSignature.invoke(null, 7);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case clearActionMsg:
			if (clearActionMsg()) {
				try {
					CallbackRegistry.getInstance().actionMsgSignature.invoke(null, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					CallbackRegistry.getInstance().actionMsgSignature.invoke(null, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case updateActionMsgOperate:
			updateActionMessages();
			break;
		default:
			break;
		}
		setFinishFlag(true);
		return 0;
	}

	private List fetchActionRequests() {
		return ActionMsgDao.getInstance().getAllMessages();
	}

	private boolean clearActionMsg() {
		ChatDataManager.getInstance().beginTransaction();
		try {
			ChatDataManager.getInstance().deleteActionRecords();
			ActionMsgDao.getInstance().deleteAll();
			ChatDataManager.getInstance().commitTransaction();
			return true;
		} catch (Exception e) {
			ChatDataManager.getInstance().rollbackTransaction();
			return false;
		}
	}

	private void updateActionMessages() {
		ActionMsgDao.getInstance().resetOperate();
	}

}
