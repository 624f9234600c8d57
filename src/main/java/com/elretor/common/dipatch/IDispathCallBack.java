package com.elretor.common.dipatch;

/**
 * <p/>
 * 分发插件的基础回调类
 */
public interface IDispathCallBack {
    /**
     * 当事件需要回调分发的时候，具体的事件处理回调函数
     *
     * @return 返回执行事件的结果
     */
    public boolean doWork();
}
