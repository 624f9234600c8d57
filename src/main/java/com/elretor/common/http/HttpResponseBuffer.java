/*
 * Holds a reply body and a success flag; getBodyText decodes the body as UTF-8 and returns null
 * when no body was set.
 */
package com.elretor.common.http;

import java.io.UnsupportedEncodingException;

public class HttpResponseBuffer {
  
  private byte[] body;
  private boolean succeeded;

  public String getBodyText() throws UnsupportedEncodingException {    
    if(body == null){
      return null;
    }
    return new String(body, "UTF-8");
  }

  public void setBody(byte[] body) {
    this.body = body;
  }

  public void setSucceeded(boolean succeeded) {
    this.succeeded = succeeded;
  }

}
