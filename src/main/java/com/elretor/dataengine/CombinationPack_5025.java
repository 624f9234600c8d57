/*
 * Reassembles a notice-count reply that arrives as several packets sharing one header sequence
 * number. Each incoming packet is merged into a partial result cached under that sequence. While
 * the end flag is not 1, the partial result stays cached and the caller gets null. Once a packet
 * with end flag 1 arrives, the merged packet is removed from the cache and returned.
 */
package com.elretor.dataengine;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.network.packages.NCQuryNoticeCountInPacket;

import java.util.HashMap;

public class CombinationPack_5025 extends CombinationPack {
	
	/**
	 * Partial results keyed by header sequence number; an entry lives only until a packet with end
	 * flag 1 arrives for its sequence.
	 */
	private HashMap<Integer, NCQuryNoticeCountInPacket> map = new HashMap<Integer, NCQuryNoticeCountInPacket>();
	
	public CombinationPack_5025(short nCmd) {
		super(nCmd);
	}

	@Override
	public CommonInPacket ExecCombinationPack(CommonInPacket inPack) {
		NCQuryNoticeCountInPacket mNCQuryNoticeCountInPacket = GetInPackCache((NCQuryNoticeCountInPacket) inPack);
		return combineInPacket(mNCQuryNoticeCountInPacket, 
				(NCQuryNoticeCountInPacket) inPack);
	}
	
	public NCQuryNoticeCountInPacket combineInPacket(
			 NCQuryNoticeCountInPacket orginalNCQuryNoticeCountInPacket,
			 NCQuryNoticeCountInPacket incomingNCQuryNoticeCountInPacket) {
        // The first packet of a sequence becomes the accumulator itself.
        if (orginalNCQuryNoticeCountInPacket == null) {
        	orginalNCQuryNoticeCountInPacket = incomingNCQuryNoticeCountInPacket;
        } else {
        	// Later packets overwrite the trans id, result, end flag and total, add their count to
        	// the running num and append their items; for example, nums of 20 and then 15 give 35.
        	orginalNCQuryNoticeCountInPacket.setTransId(incomingNCQuryNoticeCountInPacket
        			.getTransId());
        	orginalNCQuryNoticeCountInPacket.setResult(incomingNCQuryNoticeCountInPacket
        			.getResult());
        	orginalNCQuryNoticeCountInPacket.setEndFlag(incomingNCQuryNoticeCountInPacket
        			.getEndFlag());
        	orginalNCQuryNoticeCountInPacket.setNum(incomingNCQuryNoticeCountInPacket
        			.getNum() + orginalNCQuryNoticeCountInPacket.getNum());
        	orginalNCQuryNoticeCountInPacket.setTotalNum(incomingNCQuryNoticeCountInPacket
        			.getToalNum());            
        	orginalNCQuryNoticeCountInPacket.addGetNCQuryNoticeCountInItems(incomingNCQuryNoticeCountInPacket
        			.getNCQuryNoticeCountInItems());
        }
        // The end flag comes from the latest packet merged, so that packet decides completion.
        if (orginalNCQuryNoticeCountInPacket.getEndFlag() == 1) {
            RemoveCache(orginalNCQuryNoticeCountInPacket.get_header_seq());
        } else {
            // Remove-then-add replaces any cached entry; returning null tells the caller the reply
            // is not yet complete.
            RemoveCache(orginalNCQuryNoticeCountInPacket.get_header_seq());
            addCache(orginalNCQuryNoticeCountInPacket.get_header_seq(),orginalNCQuryNoticeCountInPacket);
            orginalNCQuryNoticeCountInPacket = null;
        }
        return orginalNCQuryNoticeCountInPacket;
    }

    protected NCQuryNoticeCountInPacket GetInPackCache(NCQuryNoticeCountInPacket inPack) {
        int nPacketid=inPack.get_header_seq();
        return map.get(nPacketid);
    }

    protected void RemoveCache(int nSeqid) {
        map.remove(nSeqid);
    }
    protected void addCache(int nSeqid,NCQuryNoticeCountInPacket inPack) {
        map.put(nSeqid,inPack);
    }
}
