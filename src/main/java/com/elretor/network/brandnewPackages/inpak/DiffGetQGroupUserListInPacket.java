/*
 * Parses a diff of group membership for one group. The header carries transaction ID, result code,
 * group ID, end flag, update counter, total member count and the number of entries. Each entry
 * then holds an operation type, role type, cid and uid. Entries are split into delete and update
 * lists by operation type, and each is stamped with the group ID from the header. The entry count
 * is read and looped over whatever the result code is.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.module.group.QGroupUserDto;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for:程序向服务器请求diff_get_qgroup_user_list包 服务器，
 * diff_get_qgroup_user_list向客户端返回数据包
 *
 */
public class DiffGetQGroupUserListInPacket extends CommonInPacket {

    /**
     * Operation codes as sent on the wire, held as shorts to match the 2-byte field.
     */
    private static class SYNC_TYPE {
        public static final short UPDATE = 0;
        public static final short ADD = 1;
        public static final short DELETE = 2;
    }
    
    private int unRet;// <> 返回的结果码, 0:成功 >0:错误码
    private int qgroupId;// <群的ID>
    private int qgroupUc;// <更新标志uc>
    private int total_num;// <> 返回群总成员个数
    private int unNum;// <> 返回的用户条数
    /**
     * Receives every entry whose operation is not DELETE, so both UPDATE (0) and ADD (1) end up
     * here, as would any other code such as 7.
     */
    private List<QGroupUserDto> updatedtos = new ArrayList<QGroupUserDto>();
    private List<QGroupUserDto> deletedtos = new ArrayList<QGroupUserDto>();
    
    public DiffGetQGroupUserListInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        unRet = body.getInt();
        setErrCode(unRet);
        qgroupId = body.getInt();
        setEndFlag(body.getInt());
        qgroupUc = body.getInt();
        total_num = body.getInt();
        // unNum drives the loop; 0 leaves both lists empty.
        unNum = body.getInt();

        for (int i = 0; i < unNum; i++) {
            // The operation type comes before the role type. Both are 2-byte shorts followed by
            // two 4-byte ints, so each entry is 12 bytes.
            short unOperType = body.getShort();

            QGroupUserDto dto = new QGroupUserDto();
            dto.setRoleType(body.getShort());
            dto.setCId(body.getInt());
            dto.setUId(body.getInt());
            // The group ID is not repeated per entry on the wire, so it is copied from the header.
            dto.setGroupId(qgroupId);
            
            if(unOperType==SYNC_TYPE.DELETE){
                deletedtos.add(dto);
            }else{
                updatedtos.add(dto);
            }
        }
        LogFactory.e("getQGroupUser", "DiffGetQGroupUserListInPacket,total_num=" + total_num + "ret="
                + unRet + " unNum=" + unNum + " update=" + updatedtos+" delete="+deletedtos);
    }

    public int getUnRet() {
        return unRet;
    }

    public void setUnRet(int unRet) {
        this.unRet = unRet;
    }

    public int getqgroupId() {
        return qgroupId;
    }

    public void setqgroupId(int qgroupId) {
        this.qgroupId = qgroupId;
    }

    public int getQGroupUc() {
        return qgroupUc;
    }

    public void setqgroupUc(int qgroupUc) {
        this.qgroupUc = qgroupUc;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getUnNum() {
        return unNum;
    }

    public void setUnNum(int unNum) {
        this.unNum = unNum;
    }

    public List<QGroupUserDto> getUpdatedtos() {
        return updatedtos;
    }

    public void setUpdatedtos(List<QGroupUserDto> updatedtos) {
        this.updatedtos = updatedtos;
    }

    public List<QGroupUserDto> getDeletedtos() {
        return deletedtos;
    }

    public void setDeletedtos(List<QGroupUserDto> deletedtos) {
        this.deletedtos = deletedtos;
    }
}
