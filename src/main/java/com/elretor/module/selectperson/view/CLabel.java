/*
 * Label entry usable wherever an IBaseDto is expected; its text serves as the name and both pinyin
 * keys.
 */
package com.elretor.module.selectperson.view;

import com.elretor.dto.IBaseDto;

/**
 *          用来显示某个系列人员标签的工具类
 */
public class CLabel implements IBaseDto {
    public int nId = 0;
    public String sLabel;

    @Override
    public long getId() {
        // Business type 50 goes in the high 32 bits and nId in the low bits; nId 3 gives
        // (50<<32)|3.
        return (long) this.getObjBizType() << 32 | this.nId;
    }

    @Override
    public int getObjBizType() {
        return 50;
    }

    @Override
    public String getSimplePY() {
        return sLabel;
    }

    @Override
    public String getFullPY() {
        return sLabel;
    }

    @Override
    public String getName() {
        return this.sLabel;
    }

}
