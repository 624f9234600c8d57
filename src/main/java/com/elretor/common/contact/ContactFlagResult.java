/*
 * Result carrying a single flag; getType is fixed at 1 whatever setType stored, and isAdded
 * returns the flag.
 */
package com.elretor.common.contact;

public class ContactFlagResult extends BaseContactResult {
    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public int getType() {
        return 1;
    }

    /** The contact is collected (same as isFlagged). */
    public boolean isAdded() {
        return isFlagged();
    }
}
