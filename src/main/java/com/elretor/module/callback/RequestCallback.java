/*
 * Request callback: success with a result list, failure with method, error code and text, or a
 * timeout for a method.
 */
package com.elretor.module.callback;

import java.util.List;

public interface RequestCallback {
    void onRequestSuccess(List result);

    public void onFailed(int method, int err, String result);

    void onTimeOut(int method);
}
