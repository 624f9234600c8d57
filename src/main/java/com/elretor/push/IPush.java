/*
 * Defines the contract for turning a received push into user-facing output, implemented by
 * BasePush and its subclasses.
 */
package com.elretor.push;

import android.content.Context;

public interface IPush {

    void notice(Context context, PushInfo info);
}
