// Stand-in for the Evernote SDK's OnClientCallback (com.evernote.client.android): the outcome of an
// asynchronous Evernote call.
package com.evernote.client.android;

public abstract class OnClientCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onException(Exception exception);
}
