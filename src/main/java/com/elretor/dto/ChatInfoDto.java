/*
 * BaseInfo view for app and chat entries, with aliases over the inherited code and tag fields.
 */
package com.elretor.dto;

import com.elretor.message.model.BaseInfo;

public class ChatInfoDto extends BaseInfo {
    public ChatInfoDto() {
    }

    public ChatInfoDto(BaseInfo info) {
        copyFrom(info);
    }

    /**
     * Copies title, summary, code, version, tag and owner from the source; a null source throws
     * NullPointerException.
     */
    public void copyFrom(BaseInfo from) {
        this.title = from.getTitle();
        this.summary = from.getSummary();
        setCode(from.getCode());
        setVersion(from.getVersion());
        setTag(from.getTag());
        setSubtitle(getSubtitle());
        setRemark(getRemark());
        setOwner(from.getOwner());
    }

    /* AppInfoDao's columns: code is the AppId, tag the Name. */
    public int getAppId() { return getCode(); }
    /**
     * AppId and ChatId share the code field, so setting either changes both.
     */
    public void setAppId(int appId) { setCode(appId); }
    public int getChatId() { return getCode(); }
    public void setChatId(int chatId) { setCode(chatId); }
    /**
     * A non-numeric id, or null, leaves code at 0 instead of throwing.
     */
    public void setChatId(String chatId) {
        try {
            setCode(Integer.parseInt(chatId));
        } catch (NumberFormatException e) {
            setCode(0);
        }
    }
    public String getName() { return getTag(); }
    public void setName(String name) { setTag(name); }
}
