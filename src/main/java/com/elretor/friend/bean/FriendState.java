package com.elretor.friend.bean;

/**
 * Invite state of one contact in the company-book contact list: the contact's uid as a decimal
 * string, the invite count, and whether an invite is being sent right now.
 */
public class FriendState {
    private String name;
    private int count;
    private boolean active;

    public FriendState() {
    }

    public FriendState(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
