/*
 * Keeps per-target CPriorityTaskQueue instances in a map keyed by a 64-bit key and in a list whose
 * order is the polling order. Newly added or moved-to-front queues go to index 0, so getTask,
 * hasHeighestTask and the runner favour the most recently touched target. Methods that walk the
 * queues hold this manager's monitor while each queue takes its own, and the NoLock methods expect
 * the caller to hold the manager's monitor.
 */
package com.elretor.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CTaskQueueMgr<T extends CBaseTask> {
	/**
	 * Index 0 is consulted first by getTask and hasHeighestTask.
	 */
	private ArrayList<CPriorityTaskQueue<T>> m_lsQueues = new ArrayList<CPriorityTaskQueue<T>>();
	private HashMap<Long, CPriorityTaskQueue<T>> m_mapIdToQueue = new HashMap<Long, CPriorityTaskQueue<T>>();

	public CPriorityTaskQueue<T> getQueue(int nChatType, int nTargetId) {
		synchronized (this) {
			return getQueueNoLock(nChatType, nTargetId);
		}
	}

	public CPriorityTaskQueue<T> getQueue(long lKey) {
		synchronized (this) {
			return getQueueByKeyNoLock(lKey);
		}
	}

	private CPriorityTaskQueue<T> getQueueNoLock(int nChatType, int nTargetId) {
		// chatType fills the high 32 bits and targetId the low 32; the mask stops a negative
		// targetId from sign-extending over chatType. Example: type 1 and target 5 give
		// 0x0000000100000005, and target -1 gives 0x00000001FFFFFFFF.
		long lKey = ((long) nChatType << 32) | (nTargetId & 0xFFFFFFFFL);
		return m_mapIdToQueue.get(lKey);
	}

	private CPriorityTaskQueue<T> getQueueByKeyNoLock(long lKey) {
		return m_mapIdToQueue.get(lKey);
	}

	public CPriorityTaskQueue<T> addQueueNoLock(int nChatType, int nTargetId) {
		long lKey = ((long) nChatType << 32) | (nTargetId & 0xFFFFFFFFL);
		return addQueueByKeyNoLock(lKey);
	}

	/**
	 * When the key is already present, returns the existing queue unchanged and without
	 * reordering.
	 */
	public CPriorityTaskQueue<T> addQueueByKeyNoLock(long lKey) {
		CPriorityTaskQueue<T> tmpQ = getQueueByKeyNoLock(lKey);
		if (tmpQ == null) {
			tmpQ = new CPriorityTaskQueue<T>();
			tmpQ.setKey(lKey);
			m_mapIdToQueue.put(lKey, tmpQ);
			m_lsQueues.add(0, tmpQ);// 把最新添加的队列放到优先级最高的位置
		}
		return tmpQ;
	}

	public CPriorityTaskQueue<T> addQueue(int nChatType, int nTargetId) {
		synchronized (this) {
			return addQueueNoLock(nChatType, nTargetId);
		}
	}

	public CPriorityTaskQueue<T> addQueue(long lKey) {
		synchronized (this) {
			return addQueueByKeyNoLock(lKey);
		}
	}

	public void setQueueAutoDelete(int nChatType, int nTargetId) {
		CPriorityTaskQueue<T> tmpQ = getQueue(nChatType, nTargetId);
		if (tmpQ != null) {
			tmpQ.setAutoDelete(true);
		}
	}

	public void setQueueAutoDelete(long lKey) {
		CPriorityTaskQueue<T> tmpQ = getQueue(lKey);
		if (tmpQ != null) {
			tmpQ.setAutoDelete(true);
		}
	}

	/**
	 * Candidates are collected first because removing from m_lsQueues inside the for-each would
	 * throw ConcurrentModificationException. isEmpty ignores sleeping tasks, so an auto-delete
	 * queue holding only sleepers is disposed too, which fires their onTaskTimeout.
	 */
	public void cleanUnUsedQueues() {
		synchronized (this) {
			ArrayList<CPriorityTaskQueue<T>> lsTmp = new ArrayList<CPriorityTaskQueue<T>>();
			for (CPriorityTaskQueue<T> item : m_lsQueues) {
				if (item.isAutoDelete() && item.isEmpty()) {
					lsTmp.add(item);
				}
			}
			for (CPriorityTaskQueue<T> item : lsTmp) {
				item.dispose();
				m_lsQueues.remove(item);
				m_mapIdToQueue.remove(item.getKey());
			}
		}
	}

	public CPriorityTaskQueue<T> moveToFront(int nChatType, int nTargetId) {
		long lKey = ((long) nChatType << 32) | (nTargetId & 0xFFFFFFFFL);
		return moveToFront(lKey);
	}

	/**
	 * An existing queue is moved to index 0 and loses its auto-delete mark, so cleanup will not
	 * dispose it.
	 */
	public CPriorityTaskQueue<T> moveToFront(long lKey) {
		synchronized (this) {
			CPriorityTaskQueue<T> tmpQ = getQueueByKeyNoLock(lKey);
			if (tmpQ == null) {
				tmpQ = addQueueByKeyNoLock(lKey);
			} else {
				m_lsQueues.remove(tmpQ);
				m_lsQueues.add(0, tmpQ);
				tmpQ.setAutoDelete(false);
			}
			return tmpQ;
		}
	}

	/**
	 * Each queue receives the count still needed: with nMaxCnt 3 and a first queue returning 1,
	 * the next queue is asked for 2. A non-positive nMaxCnt sets no total, so each queue falls
	 * back to its own concurrent count.
	 */
	public int getTask(List<T> lsTasks, int nMaxCnt) {
		int nCnt = 0;
		int nRealMaxCnt = nMaxCnt;
		synchronized (this) {
			for (int i = 0; i < m_lsQueues.size(); ++i) {
				nCnt += m_lsQueues.get(i).getTask(lsTasks, nRealMaxCnt);
				if (nMaxCnt > 0) {
					if (nCnt >= nMaxCnt)
						break;
					if (nRealMaxCnt > 0 && nCnt > 0 && nMaxCnt > nCnt) {
						nRealMaxCnt = nMaxCnt - nCnt;
					} else {
						assert false;
					}
				}
			}
		}
		return nCnt;
	}

	/**
	 * Checks only the front queue.
	 */
	public boolean hasHeighestTask() {
		synchronized (this) {
			return !m_lsQueues.isEmpty() && m_lsQueues.get(0) != null ? m_lsQueues.get(0).hasHeighestTask() : false;
		}
	}

	/**
	 * Sums each queue's first sleep set; level-2 sleepers are not counted.
	 */
	public int getSleepintTaskCnt() {
		synchronized (this) {
			int nCnt = 0;
			for (int i = 0; i < m_lsQueues.size(); ++i) {
				nCnt += m_lsQueues.get(i).getSleepingTaskCnt();
			}
			return nCnt;
		}
	}

	public boolean isEmpty() {
		synchronized (this) {
			if (m_lsQueues.isEmpty()) {
				return true;
			}
			for (int i = 0; i < m_lsQueues.size(); ++i) {
				if (!m_lsQueues.get(i).isEmpty()) {
					return false;
				}
			}
		}

		return true;
	}

	public void checkTimeoutTask(long lCurTime) {
		synchronized (this) {
			if (!m_lsQueues.isEmpty()) {
				for (int i = 0; i < m_lsQueues.size(); ++i) {
					m_lsQueues.get(i).checkSleepingTaskTimeout(lCurTime);
				}
			}
		}
	}

	/**
	 * Disposes every queue's tasks but leaves the queues in the list and the map.
	 */
	public void dispose() {
		synchronized (this) {
			for (int i = 0; i < m_lsQueues.size(); ++i) {
				m_lsQueues.get(i).dispose();
			}
		}
	}
}
