/*
 * Result with a text and a count; getType is fixed at 5, while the base field printed by toString
 * stays 0 unless set.
 */
package com.elretor.common.contact;

public class ContactTextResult extends BaseContactResult {

    private String text;
    private int count;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getType() {
        return 5;
    }
}
