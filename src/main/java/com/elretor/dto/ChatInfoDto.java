package com.elretor.dto;

import com.elretor.message.model.BaseInfo;

public class ChatInfoDto extends BaseInfo {
    public ChatInfoDto() {
    }

    public ChatInfoDto(BaseInfo info) {
        copyFrom(info);
    }

    /**
     * Copies title, summary, code, version, tag and owner from the source into this object.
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
}
