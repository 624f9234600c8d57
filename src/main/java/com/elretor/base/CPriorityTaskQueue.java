/*
 * Holds tasks in five per-priority running lists plus two sleep sets, and indexes them by task id
 * and by guid. PutTask appends or prepends a task to the list for its level and records that list
 * and this queue on the task. GetTask and getTask only peek at list heads, so a task stays queued
 * until RemoveTask or a sweep takes it out. MoveToSleepQueue pulls a task out of its list but
 * keeps the list reference, which lets MoveToRunningQueue, CancelTask and checkSleepingTaskTimeout
 * put it back at the head of the same list. Changes to the lists, sets and maps are made under
 * this object's monitor, which the _NoLock methods expect their caller to already hold.
 */
package com.elretor.base;

import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CPriorityTaskQueue<T extends CBaseTask> {
	// 默认优先级
	public static class eTaskLevel {
		public static final int eHeighest = 4;
		public static final int eHeigh = 3;
		public static final int eMid = 2;
		public static final int eLow = 1;
		public static final int eLowest = 0;
	};

	/**
	 * Only an auto-delete queue whose running lists are empty is disposed by
	 * CTaskQueueMgr.cleanUnUsedQueues.
	 */
	private volatile boolean m_bAutoDelete = false;
	/**
	 * Left at 1, getTask returns at most the single head task; above 5, the list count, it also
	 * hands out extra highest-level tasks.
	 */
	private int m_nConcurrentTaskCnt = 1;
	private ArrayList<List<T>> ArrQueue = new ArrayList<List<T>>();
	/**
	 * Sleeping tasks are out of their running list but keep it as parent; sleep level 1 goes here
	 * and any other level goes to ArrSleepQueueLevel2.
	 */
	private Set<T> ArrSleepQueue = Collections.synchronizedSet(new HashSet<T>());
	private Set<T> ArrSleepQueueLevel2 = Collections.synchronizedSet(new HashSet<T>());
	private Map<Integer, T> mapIdToTask = new HashMap<Integer, T>();// 以任务id为key
	private Map<String, T> mapTaskGuidToTask = new HashMap<String, T>();// 以任务guid为key

	/**
	 * Assigned by CTaskQueueMgr and used by it to remove this queue from its map.
	 */
	private long m_lKey = 0;

	// 序号大的优先级高
	public CPriorityTaskQueue() {
		for (int i = 0; i <= eTaskLevel.eHeighest; ++i) {
			ArrQueue.add(new LinkedList<T>());
		}
	}

	public void setKey(long lKey) {
		m_lKey = lKey;
	}

	public long getKey() {
		return m_lKey;
	}

	public boolean isAutoDelete() {
		return m_bAutoDelete;
	}

	public void setAutoDelete(boolean bValue) {
		m_bAutoDelete = bValue;
	}

	public int getConcurrentTaskCnt() {
		return m_nConcurrentTaskCnt;
	}

	public void setConcurrentTaskCnt(int nConcurrentTaskCnt) {
		m_nConcurrentTaskCnt = nConcurrentTaskCnt;
	}
	public boolean hasHeighestTask(){
		return ArrQueue.size() >0 ? ArrQueue.get(eTaskLevel.eHeighest).size() > 0:false;
	}
	/**
	 * Counts running tasks plus both sleep groups; the index eHeighest - i walks the lists from
	 * the highest level down.
	 */
	public int getSize() {
		int nSize = 0;
		synchronized (this) {
			if (ArrQueue.isEmpty() && ArrSleepQueue.size() <=0 && ArrSleepQueueLevel2.size() <=0) {
				return 0;
			}
			for (int i = 0; i < ArrQueue.size(); ++i) {
				nSize += ArrQueue.get(eTaskLevel.eHeighest - i).size();
			}
			nSize += ArrSleepQueue.size();
			nSize += ArrSleepQueueLevel2.size();
		}
		return nSize;
	}

	/**
	 * Looks only at running lists, so a queue whose tasks are all sleeping reports empty.
	 */
	public boolean isEmpty() {
		synchronized (this) {
			if (ArrQueue.isEmpty()) {
				return true;
			}
			for (int i = 0; i < ArrQueue.size(); ++i) {
				if (!ArrQueue.get(eTaskLevel.eHeighest - i).isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * An out-of-range level is logged and the task is dropped. A non-null guid that is already
	 * present rejects the task. An id already present is overwritten in mapIdToTask, and a null
	 * guid is stored under the HashMap null key. With bAddTail false the task goes to the head, so
	 * it is the next one GetTask sees at its level.
	 */
	public void PutTask(T task, boolean bAddTail, int eLevel) {
		if (eLevel > eTaskLevel.eHeighest || eLevel < eTaskLevel.eLowest) {
			LogFactory.e("CPriorityTaskQueue", "PutTask, error level" + eLevel);
			return;
		}
		task.setLevel(eLevel);
		synchronized (this) {

			// 这里不应该出现任务找不到对应的队列的情况，否则是没考虑周全的地方
			List<T> refList = ArrQueue.get(eLevel);
			if (refList == null) {
				LogFactory.e("CPriorityTaskQueue", "null task queue");
			}
			if (task.getTaskGuid() != null && mapTaskGuidToTask.containsKey(task.getTaskGuid())) {
				LogFactory.e("CPriorityTaskQueue", "TaskGuid duplicated:" + task.getTaskGuid());
				return;
			}
			// Parent and grand-parent let the task later remove, sleep or wake itself through this
			// queue.
			task.SetParent(refList);
			task.SetGrandParent(this);
			if (bAddTail) {
				refList.add(task);
			} else {
				refList.add(0, task);
			}

			mapIdToTask.put(task.GetTaskId(), task);
			mapTaskGuidToTask.put(task.getTaskGuid(), task);
		}
	}

	@SuppressWarnings("unchecked")
	private void RemoveTask_NoLock(T task) {
		List<T> refParent = (List<T>) task.GetParent();

		// For a sleeping task the parent is set but the task is not in the list, so remove returns
		// false, the error is logged and the parent reference is kept.
		if (refParent != null) {
			boolean bRet = refParent.remove(task);
			if (!bRet) {
				LogFactory.e("CPriorityTaskQueue", "RemoveTask_NoLock, remove task fail");
			} else {
				task.SetParent(null);
			}
		}
		mapIdToTask.remove(task.GetTaskId());
		if (task.getTaskGuid() != null) {
			mapTaskGuidToTask.remove(task.getTaskGuid());
		}
		// Clearing both sleep sets makes RemoveTask work whether the task was running or sleeping.
		ArrSleepQueue.remove(task);
		ArrSleepQueueLevel2.remove(task);
	}

	public void RemoveTask(T task) {
		synchronized (this) {
			RemoveTask_NoLock(task);
		}
	}

	@SuppressWarnings("unchecked")
	public void MoveToSleepQueue(T task) {
		synchronized (this) {
			List<T> refParent = (List<T>) task.GetParent();

			if (refParent != null) {
				boolean bRet = refParent.remove(task);
				if (!bRet) {
					LogFactory.e("CPriorityTaskQueue", "MoveToSleepQueue, remove task fail");
				}
			}
			if (task.getSleepLevel() == 1) {
				ArrSleepQueue.add(task);
			} else {
				ArrSleepQueueLevel2.add(task);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void MoveToRunningQueue_NoLock(Set<T> sleepQueue, T task) {
		if (sleepQueue.contains(task)) {
			List<T> refParent = (List<T>) task.GetParent();

			if (refParent != null) {
				refParent.add(0, task);// 把任务插入本队首部
			} else {
				LogFactory.e("CPriorityTaskQueue", "MoveToRunningQueue, parent is null");
			}
			sleepQueue.remove(task);
		}
	}

	public void MoveToRunningQueue(T task) {
		synchronized (this) {
			MoveToRunningQueue_NoLock(ArrSleepQueue, task);
			MoveToRunningQueue_NoLock(ArrSleepQueueLevel2, task);
		}
	}

	/**
	 * Counts only ArrSleepQueue; level-2 sleepers are not included.
	 */
	public int getSleepingTaskCnt() {
		synchronized (this) {
			return ArrSleepQueue.size();
		}
	}

	@SuppressWarnings("unchecked")
	public void checkSleepingTaskTimeout_NoLock(Set<T> sleepQueue, long lCurTime) {
		if (sleepQueue.size() > 0) {
			Iterator<T> it = sleepQueue.iterator();

			while (it.hasNext()) {
				T task = it.next();

				if (task.isTimeout(lCurTime)) {
					// onTaskTimeout要先于dispose()
					task.onTaskTimeout();
					task.dispose();

					mapIdToTask.remove(task.GetTaskId());
					if (task.getTaskGuid() != null) {
						mapTaskGuidToTask.remove(task.getTaskGuid());
					}
					it.remove();
				} else if (task.IsCancelled()) {
					task.onTaskCanceled();
					task.dispose();

					mapIdToTask.remove(task.GetTaskId());
					if (task.getTaskGuid() != null) {
						mapTaskGuidToTask.remove(task.getTaskGuid());
					}
					it.remove();
				} else if (task.hasFinish()) {
					// 放回运行队列首部，并通过迭代器移出休眠队列
					List<T> refParent = (List<T>) task.GetParent();
					if (refParent != null) {
						refParent.add(0, task);
					} else {
						LogFactory.e("CPriorityTaskQueue", "MoveToRunningQueue, parent is null");
					}
					it.remove();
				}
			}
		}
	}

	public void checkSleepingTaskTimeout(long lCurTime) {
		synchronized (this) {
			checkSleepingTaskTimeout_NoLock(ArrSleepQueue, lCurTime);
			checkSleepingTaskTimeout_NoLock(ArrSleepQueueLevel2, lCurTime);
		}
	}

	/**
	 * Only sets the flag and wakes the task if it is sleeping; the reentrant monitor allows the
	 * nested synchronized call. The cancellation callback and disposal happen when the runner next
	 * fetches the task.
	 */
	public void CancelTask(int nTaskId) {
		synchronized (this) {
			T task = mapIdToTask.get(nTaskId);
			if (task != null) {
				task.SetCancelFlag(true);
				MoveToRunningQueue(task);
			}
		}
	}

	/**
	 * True while a task with this guid is registered and is neither cancelled nor finished.
	 */
	public boolean isLoading(String guid) {
		T task = this.getTaskByMsgGuid(guid);
		return task != null && !task.IsCancelled() && !task.hasFinish();
	}

	public T getTaskByMsgGuid(String guid) {
		synchronized (this) {
			return this.mapTaskGuidToTask.get(guid);
		}
	}

	/**
	 * Peeks without removing: returns the head of the highest non-empty level, or null when every
	 * running list is empty.
	 */
	public T GetTask() {
		T task = null;
		synchronized (this) {
			for (int i = 0; i < ArrQueue.size(); ++i) {
				if (!ArrQueue.get(eTaskLevel.eHeighest - i).isEmpty()) {
					task = ArrQueue.get(eTaskLevel.eHeighest - i).get(0);
					break;
				}
			}
		}

		return task;
	}

	/**
	 * A non-positive nMaxCnt falls back to m_nConcurrentTaskCnt, and when that count is 1 the
	 * limit is ignored and only GetTask's head is returned. Otherwise, if the count exceeds the
	 * five lists, up to nMaxCnt - 5 highest-level tasks after the head are added first. Then the
	 * head of each non-empty level is added, from high to low, until nMaxCnt is reached. Example:
	 * with both counts 8, a highest list of 4, and levels 2 and 0 non-empty, indexes 1 to 3 give 3
	 * and three heads give 6. Nothing is removed.
	 */
	public int getTask(List<T> lsTasks, int nMaxCnt) {
		int nCnt = 0;
		if (lsTasks == null) {
			return nCnt;
		}
		if (nMaxCnt <= 0) {
			nMaxCnt = m_nConcurrentTaskCnt;
		}
		if (m_nConcurrentTaskCnt == 1) {
			T task = GetTask();
			if (task != null) {
				lsTasks.add(task);
				nCnt++;
			}
			return nCnt;
		}
		synchronized (this) {
			if (m_nConcurrentTaskCnt > ArrQueue.size()) {
				for (int i = 1;
						i < ArrQueue.get(eTaskLevel.eHeighest).size()
								&& i <= (nMaxCnt - ArrQueue.size()); ++i) {
					lsTasks.add(ArrQueue.get(eTaskLevel.eHeighest).get(i));
					++nCnt;
				}
			}

			for (int i = 0; i < ArrQueue.size(); ++i) {
				if (!ArrQueue.get(eTaskLevel.eHeighest - i).isEmpty()) {
					lsTasks.add(ArrQueue.get(eTaskLevel.eHeighest - i).get(0));
					++nCnt;
					if (nCnt >= nMaxCnt) {
						break;
					}
				}
			}
		}
		return nCnt;
	};

	/**
	 * Fires onTaskTimeout before dispose for every running and sleeping task, then empties all
	 * lists, sets and maps.
	 */
	public void dispose() {
		synchronized (this) {
			for (int i = 0; i < ArrQueue.size(); ++i) {
				if (ArrQueue.get(i) != null) {
					for (CBaseTask task : ArrQueue.get(i)) {
						task.onTaskTimeout();
						task.dispose();
					}
				}
				ArrQueue.get(i).clear();
			}

			for (CBaseTask task : ArrSleepQueue) {
				task.onTaskTimeout();
				task.dispose();
			}
			ArrSleepQueue.clear();
			for (CBaseTask task : ArrSleepQueueLevel2) {
				task.onTaskTimeout();
				task.dispose();
			}
			ArrSleepQueueLevel2.clear();
			mapIdToTask.clear();
			mapTaskGuidToTask.clear();
		}
	}
}
