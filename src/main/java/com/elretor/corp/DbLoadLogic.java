/*
 * Base for managers that load their data from the database: loadFromDb runs the subclass's
 * reset(), and the subclass reports back through onLoadDataFromDbFinish. That method records
 * success or failure in loadState and then passes the result code on to loadNotifier listeners.
 */
package com.elretor.corp;

import com.elretor.common.CommonConfig.LoadState;
import com.elretor.task.CommonDelegate;

/**
 * 需要从db读取数据的逻辑基类
 *
 */
public class DbLoadLogic {
    public CommonDelegate loadNotifier = new CommonDelegate(new Class[]{Integer.class});
    protected LoadState loadState = LoadState.eInit;

    /**
     * 子类需要根据情况覆写此函数
     */
    public void reset() {

    }

    public void onLoadDataFromDbFinish(Integer result) {
        // Any nonzero code counts as failure. The state is set before listeners run, so a listener
        // that calls getLoadState sees the new value.
        if (result != 0) {
            loadState = LoadState.eLoadFail;
        } else {
            loadState = LoadState.eLoadSuccess;
        }
        try {
            loadNotifier.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    /** Loads the manager's data from the database (LoadDbDataAfterLoginTask); subclasses load in reset(). */
    public void loadFromDb() {
        reset();
    }

    public void onLoadDataFromDbFinish(int result) {
        onLoadDataFromDbFinish(Integer.valueOf(result));
    }
}
