/*
 * Callback that receives a raw list of users whenever the list changes.
 */
package com.elretor.templus.base;

import java.util.List;

public interface UserListListener {
    public void onUpdate(List userList);
}
