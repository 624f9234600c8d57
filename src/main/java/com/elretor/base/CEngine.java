package com.elretor.base;

/**
 * The task queues of the older copy (base/**) and the threads that run them: CtrlThread runs the
 * network task queue, CHttpRunnable the HTTP task queue and CRetryableTaskRunnable the per-chat
 * retryable queues. The threads start on first use of a queue.
 */
public class CEngine {

    private static final CPriorityTaskQueue<CBaseTask> taskQueue = new CPriorityTaskQueue<CBaseTask>();
    private static final CPriorityTaskQueue<CBaseTask> httpTaskQueue = new CPriorityTaskQueue<CBaseTask>();
    private static final CTaskQueueMgr<CRetryableTask> retryableTaskQueueMgr = new CTaskQueueMgr<CRetryableTask>();

    private static boolean started = false;

    private static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        startThread(new CtrlThread(), "CtrlThread");
        startThread(new CHttpRunnable(), "CHttpRunnable");
        startThread(new CRetryableTaskRunnable(), "CRetryableTaskRunnable");
    }

    private static void startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    public static CPriorityTaskQueue<CBaseTask> getTaskQueue() {
        start();
        return taskQueue;
    }

    public static CPriorityTaskQueue<CBaseTask> getHttpTaskQueue() {
        start();
        return httpTaskQueue;
    }

    public static CTaskQueueMgr<CRetryableTask> getRetryableTaskQueueMgr() {
        start();
        return retryableTaskQueueMgr;
    }

    // The older managers (controller.*) this copy's tasks call; IMOApp hands out the newer corp.* ones.
    private static final java.util.Map<Class<?>, Object> managers = new java.util.HashMap<Class<?>, Object>();

    private static synchronized <T> T manager(Class<T> type) {
        Object m = managers.get(type);
        if (m == null) {
            try {
                m = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            managers.put(type, m);
        }
        return type.cast(m);
    }

    public static com.elretor.controller.CorpTreeManager getCorpTreeManager() {
        return manager(com.elretor.controller.CorpTreeManager.class);
    }

    public static com.elretor.controller.QGroupManager getQGroupManager() {
        return manager(com.elretor.controller.QGroupManager.class);
    }

    public static com.elretor.controller.QGroupMsgManager getQGroupMsgManager() {
        return manager(com.elretor.controller.QGroupMsgManager.class);
    }

    public static com.elretor.controller.SessionMsgManager getSessionMsgManager() {
        return manager(com.elretor.controller.SessionMsgManager.class);
    }

    public static com.elretor.controller.FileTransferManager getFileTransferManager() {
        return manager(com.elretor.controller.FileTransferManager.class);
    }

    public static com.elretor.controller.CalendarLogic getCarlenderLogic() {
        return manager(com.elretor.controller.CalendarLogic.class);
    }
}
