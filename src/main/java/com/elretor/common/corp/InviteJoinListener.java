/*
 * Callbacks InviteJoinCorpTask uses for success, a server failure, or a timeout.
 */
package com.elretor.common.corp;

public interface InviteJoinListener {

    public void onInviteJoin(InviteResult inviteResult);

    public void onFail(InviteResult inviteResult);

    public void onTimeOut(String phone, String name);
}
