/*
 * UserModel subclass that keeps name, account, sex and pinyin in a separate UserBaseInfo rather
 * than in the inherited fields.
 */
package com.elretor.dto;

import com.elretor.message.model.UserModel;

public class UserInfoDto extends UserModel {
    private UserBaseInfo userInfo;

    public UserInfoDto() {
        this.userInfo = new UserBaseInfo();
    }

    /**
     * Copies uid and cid from the inherited UserModel values while the inner uid is still 0; once
     * a non-zero uid is copied, later changes to the model are not picked up.
     */
    public UserBaseInfo getUserInfo() {
        if (this.userInfo.getUid() == 0) {
            this.userInfo.setUid(getUid());
            this.userInfo.setCid(getCid());
        }
        return this.userInfo;
    }

    public String getName() {
        return this.userInfo.getName();
    }

    public void setName(String name) {
        this.userInfo.setName(name);
    }

    public String getUserAccount() {
        return this.userInfo.getUserAccount();
    }

    public void setCorpAccount(String userAccount) {
        this.userInfo.setUserAccount(userAccount);
    }

    public int getFlag() {
        return this.userInfo.getSex();
    }

    public void setSex(int sex) {
        this.userInfo.setSex(sex);
    }

    public void setSimplePY(String simplePY) {
        this.userInfo.setSimplePY(simplePY);
    }

    public String getSimplePYOrEmpty() {
        return this.userInfo == null ? "" : this.userInfo.getSimplePY();
    }
}
