/*
 * Routes an inbound packet to a handler chosen by its command, creating each handler on first use
 * and caching it under a Short key; only command 4020 has one, a ResendHandler. dispatch returns
 * the handler's result, which may be null, or the packet itself when no handler exists.
 */
package com.elretor.engine;

import com.elretor.network.packet.CommonInPacket;

import java.util.HashMap;
import java.util.Map;

public class PacketDispatcher {

    protected Map handlers = new HashMap();

    public void clear() {
        handlers.clear();
    }

    public CommonInPacket dispatch(CommonInPacket in) {
        PacketHandler handler = getHandler((short) in.getCommand());
        if (handler != null) {
            return handler.handle(in);
        }
        return in;
    }

    protected PacketHandler getHandler(short type) {
        PacketHandler handler = (PacketHandler) handlers.get(type);
        if (handler == null) {
            switch (type) {
                case 4020:
                    handler = new ResendHandler(type);
                    break;
                default:
                    break;
            }
            if (handler != null) {
                handlers.put(type, handler);
            }
        }
        return handler;
    }
}
