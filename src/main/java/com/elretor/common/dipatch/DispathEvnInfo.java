/*
 * Carries one dispatched event: its type code, a processed flag that callers set themselves, and
 * an optional callback that doWork runs.
 */
package com.elretor.common.dipatch;

/**
 * <p/>
 * 事件分发类
 */
public class DispathEvnInfo {
    /**
     * 定义所有事件分发类型 ,目前所有事件类型如下：
     * 0.联系人集团切换
     */
    public static final int EVN_CORP_CHANGE = 0;
    // 该分发事件是否被处理
    private boolean processed = false;
    // 事件的类型 定义见上面
    private int evnType = -1;
    // 回调函数
    private IDispathCallBack callBack = null;

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public int getEvnType() {
        return evnType;
    }

    public void setEvnType(int evnType) {
        this.evnType = evnType;
    }

    /**
     * 设置回调函数等待事件分发的时候后回调处理
     *
     * @param iCallBack
     */
    public void setCallBack(IDispathCallBack iCallBack) {
        this.callBack = iCallBack;
    }

    /**
     * 执行分发时间的任务回调
     */
    public boolean doWork() {

        // With no callback set, doWork reports false, the same as a callback that failed;
        // otherwise the callback's own result is returned unchanged.
        if (callBack == null)
            return false;
        return callBack.doWork();
    }
}
