/*
 * Common fields of a contact request result: a type code, the request's trans id and a success
 * flag.
 */
package com.elretor.common.contact;

public class BaseContactResult {

    /**
     * Subclasses override getType, but toString prints this field, so a ContactFlagResult prints
     * type=0 while its getType returns 1.
     */
    private int type = 0;
    private int transId;
    private boolean success;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public int getTransId() {
        return transId;
    }

    public void setTransId(int transId) {
        this.transId = transId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "type=" + type + ",transId=" + transId + ",isSuccess=" + success;
    }

    /** Same as getType(). */
    public int getTransType() {
        return getType();
    }

    /** Same as getType() (the contact command: 2 delete, 4 add, 6 invite). */
    public int getCommand() {
        return getType();
    }
}
