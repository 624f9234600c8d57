/*
 * Decides whether an incoming packet is passed on, using a static map from packet sequence numbers
 * to ids and LocalCache.pendingList. For commands 8036, 8015, 8019 and 4019, the packet's seq is
 * mapped to an id. If that id is pending, it is removed from the list and the packet is held back;
 * otherwise the packet is delivered, as are packets with any other command.
 */
package com.elretor.util;

import com.elretor.global.LocalCache;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BatchGetStrangerInPacket;
import com.elretor.network.packet.DestroyQgroupInPacket;
import com.elretor.network.packet.ExitQgroupInPacket;
import com.elretor.network.packet.LoginGroupInPacket;

import java.util.HashMap;
import java.util.Map;

public class ResponseFilter {
	
	public static Map idMap = new HashMap();
	
	public static void putMapping(int key,int value){
		idMap.put(key, value);
	}
	
	public static Integer getMapping(int key){
		// -1 when no mapping exists for key.
		Integer i = -1;
		if(idMap.containsKey(key))i = (Integer)idMap.get(key);
		return i;
	}
	
	public static void removeMapping(int key){
		idMap.remove(key);
	}
	
	public static boolean shouldDeliver(BaseInPacket inPkt){
		if(inPkt.getCommand() == 8036) {
			int id = getMapping(((LoginGroupInPacket)inPkt).getSeq());
			if(LocalCache.pendingList.contains(id)){
				// Removing the pending id means only one response mapped to it is held back; the
				// seq mapping itself is kept.
				LocalCache.pendingList.remove(Integer.valueOf(id));
				return false;
			}else{
				return true;
			}
		}
		if(inPkt.getCommand() == 8015) {
			int id = getMapping(((ExitQgroupInPacket)inPkt).getSeq());
			if(LocalCache.pendingList.contains(id)){
				LocalCache.pendingList.remove(Integer.valueOf(id));
				return false;
			}else{
				return true;
			}
		}
		if(inPkt.getCommand() == 8019) {
			int id = getMapping(((DestroyQgroupInPacket)inPkt).getSeq());
			if(LocalCache.pendingList.contains(id)){
				LocalCache.pendingList.remove(Integer.valueOf(id));
				return false;
			}else{
				return true;
			}
		}
		if(inPkt.getCommand() == 4019) {
			int id = getMapping(((BatchGetStrangerInPacket)inPkt).getSeq());
			if(LocalCache.pendingList.contains(id)){
				LocalCache.pendingList.remove(Integer.valueOf(id));
				return false;
			}else{
				return true;
			}
		}
		return true;
	}
}
