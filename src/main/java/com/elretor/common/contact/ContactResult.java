package com.elretor.common.contact;

public class ContactResult {
    private int type = 0;

    private BaseContactResult result;

    /**
     * Requires a non-null result. getType defers to the result, not to the local type field.
     */
    public ContactResult(BaseContactResult result) {
        if (result == null) {
            throw new IllegalArgumentException("ContactResult 不能为空");
        }
        this.result = result;
    }

    public int getType() {
        return result.getType();
    }

    public BaseContactResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "type = " + type + "result : [" + result + "]";
    }
}
