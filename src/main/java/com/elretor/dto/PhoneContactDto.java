package com.elretor.dto;

import com.elretor.common.contact2.ContactPhoneItem;

public class PhoneContactDto implements ListItem {
    private ContactPhoneItem phoneItem;

    /**
     * A null phoneItem throws IllegalArgumentException, so the other methods use it without
     * checks.
     */
    public PhoneContactDto(ContactPhoneItem phoneItem) {
        this.phoneItem = phoneItem;
        if (phoneItem == null) {
            throw new IllegalArgumentException("PhoneItem 不能为空");
        }
    }

    public String getPhoneNumber() {
        return this.phoneItem.getItemId();
    }

    public String getPhoneName() {
        return this.phoneItem.getNumber();
    }

    public ContactPhoneItem getPhoneItem() {
        return this.phoneItem;
    }

    public long getId() {
        // Type 5 goes in the high bits and the number's String hash in the low. Different numbers
        // can collide; the hash is taken unsigned so a negative one keeps the type bits.
        return ((long) getObjBizType()) << 32 | (getPhoneNumber().hashCode() & 0xFFFFFFFFL);
    }

    public int getObjBizType() {
        return 5;
    }

    public String getSimplePY() {
        return this.phoneItem.getInitial();
    }

    public String getFullPY() {
        return this.phoneItem.getPinyin();
    }

    public String getName() {
        return getPhoneItem() != null ? getPhoneItem().getName() : "";
    }
}
