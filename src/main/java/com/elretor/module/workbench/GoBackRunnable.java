/*
 * Back action for the in-app web page: it steps back through the WebView's history and closes the
 * activity once no earlier page remains.
 */
package com.elretor.module.workbench;

class GoBackRunnable
        implements Runnable{

    final OpennewappActivity activity;

    GoBackRunnable(OpennewappActivity openapp){
        super();
        activity = openapp;
    }

    @Override
    public void run(){
        if(activity.webView.canGoBack()){
            activity.webView.goBack();
        }else{
            activity.finish();
        }
    }
}
