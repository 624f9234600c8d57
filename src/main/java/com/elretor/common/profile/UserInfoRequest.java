/*
 * Fetches one user's extended profile through the user info manager and passes the first returned
 * item to a UserDetailListener. The constructor registers for replies, and requestUserInfo records
 * the id of the request it sends. onGetUserInfoExt reacts only to the reply carrying that id and
 * unregisters afterwards.
 */
package com.elretor.common.profile;

import com.elretor.global.IMOApp;
import com.elretor.dto.UserProfileItem;

public class UserInfoRequest {

    int requestId;
    private UserDetailListener listener;
    int userId;
    public void setListener(UserDetailListener listener) {
        this.listener = listener;
    }

    public UserInfoRequest() {
        registerCallback();
    }

    private void registerCallback(){
        IMOApp.getInstance().getUserInfoManager().userInfoExtDelegate.register(this, "onGetUserInfoExt");
    }

    private void unregisterCallback(){
        IMOApp.getInstance().getUserInfoManager().userInfoExtDelegate.unregister(this);
    }

    public void onGetUserInfoExt(UserProfileItem[] result, Integer errCode, Integer requestId){
        // requestId is unboxed, so the ids compare by value. A null or empty result counts as a
        // failure even when errCode is 0, giving for example onFail(userId, 0, "").
        if(requestId == this.requestId){
            unregisterCallback();
            if(result != null && result.length > 0){
                if(errCode != 0) {
                    if(listener != null){
                        listener.onFail(userId, errCode, "");
                    }
                } else {
                    if(listener != null){
                        listener.onGetUserDetail(result[0]);
                    }
                }
            } else {
                if(listener != null){
                    listener.onFail(userId, errCode, "");
                }
            }
        }
    }

    public int requestUserInfo(int userId){
        this.userId = userId;
        requestId = IMOApp.getInstance().getUserInfoManager().requestUserInfoExt(userId);
        return requestId;
    }

}
