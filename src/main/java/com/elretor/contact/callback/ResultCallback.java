/*
 * Outcome callback: failure with a status code and message, success, or timeout.
 */
package com.elretor.contact.callback;

public interface ResultCallback {
    void onFail(int statusCode, String message);

    void onSuccess();

    void onTimeOut();
}
