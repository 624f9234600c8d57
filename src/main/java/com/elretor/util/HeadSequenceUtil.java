/*
 * Matches incoming responses to earlier requests so that replies the client chose to ignore can be
 * dropped. Callers record a header sequence per transaction id with addHeadSequenceToMap.
 * filterPacket looks up the sequence for an incoming packet's transaction id. If that sequence is
 * in Globe.noReceiveMsgID, it removes it from the list and returns false.
 */
package com.elretor.util;

import com.elretor.global.Globe;
import com.elretor.network.packages.BatchGetStrangerInPacket;
import com.elretor.network.packages.DestoryTheQgroupInPacket;
import com.elretor.network.packages.ExitQgroupInPacket;
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.LoginQGroupInPacket;

import java.util.HashMap;
import java.util.Map;

public class HeadSequenceUtil {
    //建立存储transidsequence的Map，用来和包做比较
    public static Map<Integer, Integer> mapTransId2Seq = new HashMap<Integer, Integer>();

    //add sequence,并且存储在Map中
    public static void addHeadSequenceToMap(int transId,int seq){
        mapTransId2Seq.put(transId,seq);
    }

    //通过transId拿取sequence
    public static Integer getSequenceFromMap(int transId){
        if(mapTransId2Seq.containsKey(transId)){
            return mapTransId2Seq.get(transId);
        }else{
            // An unknown transId yields -1, which filterPacket then looks up in noReceiveMsgID
            // like any other sequence.
            return -1;
        }
    }

    //将sequence的map删除
    public static void removeSequenceFromMap(int transId){
        mapTransId2Seq.remove(transId);
    }
    //序号在noReceiveMsgID中的回包被过滤掉(返回false)
    public static boolean filterPacket(InPacket packet){
        // Four command values are checked, and each is cast to its own packet type only to read
        // the transaction id. Packets with any other command always pass.
        if(packet.getCommand()== 8036){
            LoginQGroupInPacket loginQGroupInPacket = (LoginQGroupInPacket)packet;
            int transId =loginQGroupInPacket.getTransId();
            int head_seq = getSequenceFromMap(transId);
            if(Globe.noReceiveMsgID.contains(head_seq)){
                // The Integer cast selects remove(Object), which deletes the value rather than the
                // element at that index. Removing it means only one reply per sequence is dropped.
                // For example, transId 7 mapped to seq 42 with 42 listed returns false once, and
                // the next reply with transId 7 passes. The transId entry itself stays in
                // mapTransId2Seq.
                Globe.noReceiveMsgID.remove((Integer)head_seq);
                return false;
            }
        }

        if(packet.getCommand()==8015){
            ExitQgroupInPacket exitQgroupInPacket = (ExitQgroupInPacket)packet;
            int transId =exitQgroupInPacket.getTransId();
            int head_seq = getSequenceFromMap(transId);
            if(Globe.noReceiveMsgID.contains(head_seq)){
                Globe.noReceiveMsgID.remove((Integer)head_seq);
                return false;
            }
        }

        if(packet.getCommand()==8019){
            DestoryTheQgroupInPacket destoryTheQgroupInPacket = (DestoryTheQgroupInPacket)packet;
            int transId=destoryTheQgroupInPacket.getTransId();
            int head_seq = getSequenceFromMap(transId);
            if(Globe.noReceiveMsgID.contains(head_seq)){
                Globe.noReceiveMsgID.remove((Integer)head_seq);
                return false;
            }
        }
        if(packet.getCommand()==4019){
            BatchGetStrangerInPacket batchGetStrangerInPacket = (BatchGetStrangerInPacket)packet;
            int transId=batchGetStrangerInPacket.getTransId();
            int head_seq = getSequenceFromMap(transId);
            if(Globe.noReceiveMsgID.contains(head_seq)){
                Globe.noReceiveMsgID.remove((Integer)head_seq);
                return false;
            }
        }
        return true;
    }
}
