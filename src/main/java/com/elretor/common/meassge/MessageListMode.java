/*
 * Two modes for a message list: selecting entries or normal display.
 */
package com.elretor.common.meassge;

public enum MessageListMode
{
    /**
     * 选择。
     */
    selecting,

    /**
     * 正常。
     */
    nomal
}
