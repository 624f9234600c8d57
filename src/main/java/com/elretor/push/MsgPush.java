/*
 * Adds nothing to BasePush, so message pushes ring and notify exactly as the default does.
 */
package com.elretor.push;

public class MsgPush extends BasePush {
}
