/*
 * Delivers an account-balance result to the request's callback on whichever thread runs it.
 */
package com.elretor.corp;

class BalanceResultRunnable implements Runnable {
    final AccountBalanceRequest request;
    final int result;

    BalanceResultRunnable(AccountBalanceRequest request, int result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        if (request.resultCallback != null) {
            request.resultCallback.onResult(result);
            // With the callback cleared, a second run delivers nothing.
            request.resultCallback = null;
        }
    }
}
