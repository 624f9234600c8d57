/*
 * Common contract for list rows: id, name, business type and pinyin.
 */
package com.elretor.dto;

public interface ListItem extends IBaseDto {
    String getFullPY();

    long getId();

    String getName();

    int getObjBizType();

    String getSimplePY();
}
