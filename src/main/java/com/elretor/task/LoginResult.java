/*
 * Carries the fields of one login reply as public, mutable values, with a toString that prints
 * them under its own labels for logging. PacketDispatcher builds one with retCode -3 to report
 * certain packet timeouts through the login result delegate.
 */
package com.elretor.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginResult {
    /**
     * -3 is the value PacketDispatcher.dispatchTimeout sets when it builds a result for a
     * timed-out packet.
     */
    public short retCode;
    public int cid;
    public int uid;
    public int corpUc;
    public int regularAuthority;
    public int imAuthority;
    public int serTime;
    /**
     * The constructor allocates this as 16 zero bytes, so it is not null unless a caller replaces
     * it.
     */
    public byte[] sessionKey;
    /**
     * The constructor leaves this and the other address and port arrays null, and Arrays.toString
     * then prints them as null.
     */
    public String[] ips;
    public int[] ports;
    public String[] udpIps;
    public int[] udpPorts;
    public boolean implicitLogin;
    public String errMsg;
    public String updateUrl;
    public int clientPolicy;
    public int selfMaxPriorityStatus;
    public int manageAuthority;
    public int contactListUc;
    public int collectContactListUc;
    public int corpNum;
    public List<Integer> cids;
    public int oldCid;
    public int oldUid;

    /**
     * Ids, corpUc and two of the authorities start at -1, and cids starts as an empty list; fields
     * not set here keep Java's defaults of 0, false or null.
     */
    public LoginResult() {
        this.cid=-1;
        this.uid=-1;
        this.corpUc=-1;
        this.regularAuthority=-1;
        this.imAuthority=-1;
        this.serTime=0;
        this.sessionKey=new byte[16];
        this.clientPolicy=-1;
        this.selfMaxPriorityStatus=0;
        this.cids=new ArrayList();
    }

    /**
     * The labels differ from the field names, for example retCode prints as nRet and oldUid as
     * oldUId, so search logs by label.
     */
    @Override
    public String toString() {
        return "CLoginRet{" +
                "nRet=" + retCode +
                ", nCid=" + cid +
                ", nUid=" + uid +
                ", corpuc=" + corpUc +
                ", regular_authority=" + regularAuthority +
                ", im_authority=" + imAuthority +
                ", ser_time=" + serTime +
                ", sessionKey=" + Arrays.toString(sessionKey) +
                ", ips=" + Arrays.toString(ips) +
                ", ports=" + Arrays.toString(ports) +
                ", udpIps=" + Arrays.toString(udpIps) +
                ", udpPorts=" + Arrays.toString(udpPorts) +
                ", bImplicitLogin=" + implicitLogin +
                ", m_sErrMsg='" + errMsg + '\'' +
                ", m_sUpdateUrl='" + updateUrl + '\'' +
                ", clientPolicy=" + clientPolicy +
                ", selfMaxPriorityStatus=" + selfMaxPriorityStatus +
                ", manage_authority=" + manageAuthority +
                ", contact_list_uc=" + contactListUc +
                ", collect_contact_list_uc=" + collectContactListUc +
                ", corpNum=" + corpNum +
                ", cids=" + cids +
                ", oldCid=" + oldCid +
                ", oldUId=" + oldUid +
                '}';
    }
}
