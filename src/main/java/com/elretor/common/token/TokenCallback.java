package com.elretor.common.token;

/**
 * callback interface to get registry token result.
 *
 */
public interface TokenCallback
{
    /**
     * callback if the token server return success.
     * 
     * @param token
     */
    public void onSuccess(String token);

    /**
     * callback if the token server return fail.
     * 
     * @param errCode
     */
    public void onFail(int errCode);
}
