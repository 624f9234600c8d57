/*
 * Reads a department count reply: transaction ID, error code, the total count only on success,
 * then the corporate update counter.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

/**
 * This class is for:服务器向客户端返回，diff_get_all_dept_count,服务器向客户端返回数据包
 *
 */
public class DiffGetAllDeptCountInPacket extends CommonInPacket {
    
    private int total_num;
    private int corpUc = -1;
    public DiffGetAllDeptCountInPacket(ByteBuffer aData, int aBodyLen){
        super(aData,aBodyLen);
        setTransId(body.getInt());
        int nRet = body.getInt();
        setErrCode(nRet);
        if(nRet == 0){
            total_num = body.getInt();
        }
        // Read whatever the error code is. On failure it is therefore the int right after the
        // error code, and total_num stays 0.
        corpUc = body.getInt();
    }
    public int getTotal_num() {
        return total_num;
    }
    public int getCorpUc() {
        return corpUc;
    }
}
