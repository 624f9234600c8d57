/*
 * Bridges the HTTP layer to TokenModel.parseResult. An unreadable body or a connection failure
 * passes null, which parseResult reports as onFail(-1), so connection error codes are not
 * forwarded.
 */
package com.elretor.common.token;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;

class TokenRequestListener implements HttpResultListener
{

    final TokenModel owner;

    TokenRequestListener(TokenModel m)
    {
        owner = m;
    }

    @Override
    public void onResponse(HttpResponseBuffer response)
    {
        String result = null;
        try
        {
            result = response.getBodyText();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        owner.parseResult(result);
    }

    @Override
    public void onConnectionFail(int retCode, int subRetCode)
    {
        owner.parseResult(null);
    }
}
