/*
 * Runnable that redraws the caller display by calling showCaller on the incoming-call fragment.
 */
package com.elretor.module.voicemeeting;

class InCallRefreshTask implements Runnable
{
    final NewInCallFragment fragment;

    InCallRefreshTask(NewInCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.showCaller();
    }
}
