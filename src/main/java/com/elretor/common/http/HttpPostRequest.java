/*
 * Runs one HTTP request through TaskScheduler and hands the reply to a HttpResultListener. Each
 * instance listens on the shared httpPostResultEvent and ignores results whose transaction id is
 * not its own. The first matching result fills the buffer execute returned and unregisters the
 * instance. The URL, parameters, security flag, retries and listener must be set before execute,
 * which reads them.
 */
package com.elretor.common.http;

import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;

import java.util.Map;

public class HttpPostRequest {

  private String url;
  private boolean secure;
  private Map params;
  private int retries = 0;
  private int transId;
  private HttpResponseBuffer response;
  private HttpResultListener listener;
  
  public HttpPostRequest() {
    super();
    // Registers at construction, so an instance hears results even before execute runs.
    CallbackRegistry.getInstance().httpPostResultEvent.addListener(this, "onHttpPostGetResult");
  }
  
  public void unregister(){
    CallbackRegistry.getInstance().httpPostResultEvent.removeListener(this);
  }
  
  public void setUrl(String url) {
    this.url = url;
  }

  public void setRetries(int retries) {
    this.retries = retries;
  }

  public void setParams(Map params) {
    this.params = params;
  }

  public void setSecure(boolean secure) {
    this.secure = secure;
  }

  public void setListener(HttpResultListener listener) {
    this.listener = listener;
  }

  public HttpResponseBuffer execute() {
    
    response = new HttpResponseBuffer();
    
    // Registers again, so an instance unregistered by an earlier matching result can still hear
    // its next reply.
    CallbackRegistry.getInstance().httpPostResultEvent.addListener(this, "onHttpPostGetResult");
    
    transId = IdGenerator.nextIntId();
    
    // The generated id is replaced by whatever TaskScheduler returns, and later results are
    // matched against that value.
    transId = TaskScheduler.startMapTaskWithId(transId, url, secure, params, retries);
    
    return response;
  }

  public void onHttpPostGetResult(Integer transId, Integer connResult,
      Integer nErrCode, byte[] data) {
    if(this.transId != transId){
      //transId not match
      AppLog.logError("IMOUrlConnection", "onHttpPostGetResult, transId not match,localTransId:" + this.transId + ", pack transId:" + transId);
      return;
    }
    AppLog.logError("IMOUrlConnection", "onHttpPostGetResult, ret:" + connResult + ", errCode:" + nErrCode);
    // The body is stored even on failure, and the listener is unregistered before it is called.
    response.setBody(data);
    
    unregister();
    
    // connResult 0 is the only success value; any other value goes to onConnectionFail with the
    // error code.
    if(connResult == 0){
      response.setSucceeded(true);
    }else{
      response.setSucceeded(false);
    }
    
    if (listener != null) {
      if(connResult == 0){
        listener.onResponse(response);
      }else{
        listener.onConnectionFail(connResult, nErrCode);
      }
    }
    
  }

}
