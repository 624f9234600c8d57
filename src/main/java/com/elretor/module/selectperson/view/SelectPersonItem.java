/*
 * List item holding a single name, which serves as its display name and as both pinyin keys. Its
 * id is built from a fixed biz type and a sequence number.
 */
package com.elretor.module.selectperson.view;

import com.elretor.dto.ListItem;

public class SelectPersonItem implements ListItem {
    public    String     name;
    public    int seq = 0;
    public    SelectPersonItem() {
    }

    // Biz type in the high 32 bits, sequence in the low bits
    @Override
    public long getId() {
        // With seq 3: 50L << 32 is 214748364800, and OR 3 gives 214748364803.
        return ((long)(getObjBizType()) << 32) | seq;
    }

    @Override
    public int getObjBizType() {
        return 50;
    }

    @Override
    public String getSimplePY() {
        return this.name;
    }

    @Override
    public String getFullPY() {
        return this.name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
