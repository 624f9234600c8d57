package com.elretor.common.contact;

/**
 * A contact event posted by ContactManager: the type and answer of one contact request. It is
 * also the ContactNoticeInfo the older contact screens receive.
 */
public class ContactResult extends com.elretor.common.contacts.ContactNoticeInfo {
    private int type = 0;

    private BaseContactResult result;

    /**
     * Requires a non-null result. getType defers to the result, not to the local type field.
     */
    public ContactResult(BaseContactResult result) {
        super(result);
        this.result = result;
    }

    public int getType() {
        return result.getType();
    }

    public BaseContactResult getResult() {
        return result;
    }

    /** Same as getResult(). */
    public BaseContactResult getData() {
        return getResult();
    }

    @Override
    public String toString() {
        return "type = " + getType() + "result : [" + result + "]";
    }
}
