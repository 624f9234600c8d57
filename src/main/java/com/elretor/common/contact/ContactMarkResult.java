/*
 * Result with an int mark; the constructor also sets the base field to 2, so toString agrees with
 * getType.
 */
package com.elretor.common.contact;

public class ContactMarkResult extends BaseContactResult {
    private int mark;

    public ContactMarkResult() {
        setType(2);
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    @Override
    public int getType() {
        return 2;
    }
}
