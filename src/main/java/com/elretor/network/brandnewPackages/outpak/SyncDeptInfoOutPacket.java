/*
 * Builds the sixteen-byte department sync body and wraps it as an outgoing packet; the packet also
 * carries a department id and deptUc through setters and getters.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class SyncDeptInfoOutPacket extends CommonOutPacket {
	/**
	 * These two fields are set and read only through the accessors; the static body builder takes
	 * its values as arguments instead.
	 */
	private int deptId;
	private int deptUc;
	public SyncDeptInfoOutPacket( ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody,aCommand,aCid,aUid);
	}
	
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	public void setDeptUc(int deptUc) {
		this.deptUc = deptUc;
	}

    public int getDeptId() {
        return deptId;
    }

    public int getDeptUc() {
        return deptUc;
    }

    public static ByteBuffer syncDeptInfoOutPacketBody(int tranSid,int cid,int deptid,int deptUc){
	    // Four big-endian ints, sixteen bytes in all: transaction id, cid, department id and
	    // deptUc, in that order.
	    ByteBuffer dataBuffer = ByteBuffer.allocate(16);
	    dataBuffer.putInt(tranSid);
	    dataBuffer.putInt(cid);
	    dataBuffer.putInt(deptid);
	    dataBuffer.putInt(deptUc);
	    return dataBuffer;
    }
}
