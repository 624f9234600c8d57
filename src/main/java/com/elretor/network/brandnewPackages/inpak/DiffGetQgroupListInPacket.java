/*
 * Decodes one page of the group list diff. After the transaction ID and result code, a code of 98
 * ends parsing with the end flag forced to 1. Any other code is followed by the end flag, update
 * counter and a counted run of group records. Each record holds the group ID, an operation type, a
 * length-prefixed name, a message setting and the host's cid and uid. A record goes to the delete
 * list when its operation is 2 and to the update list otherwise.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.base.Task.CTaskUpdateQGroupList;
import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for:程序向服务器请求群列表（20101），服务器向客户端返回数据包
 *
 *
 */
public class DiffGetQgroupListInPacket extends CommonInPacket {
    private final String TAG = "DiffGetQgroupListInPacket";
    private int unQGroupUC = 0;
    private int unRet = -1;
    /**
     * Stays -1 when the result code is 98, because the count is then never read.
     */
    private int unNum = -1;
    private List<QGroupInfoDbItem> updateGroups = new ArrayList<QGroupInfoDbItem>();
    private List<QGroupInfoDbItem> deleteGroups = new ArrayList<QGroupInfoDbItem>();
    
    /** 群操作类型 */
    private final int GROUP_OPER_TYPE_UPDATE = 0;
    private final int GROUP_OPER_TYPE_ADD = 1;
    private final int GROUP_OPER_TYPE_DELETE = 2;

    public DiffGetQgroupListInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        super.setTransId(body.getInt());
        unRet = body.getInt();
        LogFactory.d(TAG, "DiffGetQgroupListInPacket,unRet=" + ((Integer)unRet).toString()+ System.currentTimeMillis());
        setErrCode(unRet);
        // A result of 98 carries no further fields, so nothing more is read on that path.
        if (unRet != 98) {
            setEndFlag(body.getInt());
            unQGroupUC = body.getInt();
            unNum = body.getInt();
            LogFactory.d(TAG, "parse incoming packet,endFlag=" + getEndFlag() + " unQGroupUC=" + unQGroupUC
                    + " unNum=" + unNum + ", now qGroupList num=" + unNum);
            for (int i = 0; i < unNum; i++) {
            	QGroupInfoDbItem groupItem = new QGroupInfoDbItem();
                int groupId = body.getInt();
                groupItem.setQGroupId(groupId);
                short unOperType = body.getShort();
                int tem_namelen = body.getInt();
                // 解析群列表包容错，群名字长度最大为1024
                if (tem_namelen > 1024 || tem_namelen < 0) {
                    // The code 5006 replaces the server's result, and returning here drops this
                    // record and all later ones, keeping only those parsed before. For example, if
                    // the third of five names has length 2000, the lists hold two records.
                    setErrCode(5006);// 返回客户端解析包内容标识错误
                    LogFactory.d("SyncDeptInfoInPacket", "解析群列表出错 tem_namelen=" + tem_namelen);
                    return;
                }
                LogFactory.d(TAG, "parse group 20101 packet,group name lenth=" + tem_namelen);
                byte[] tem_name_buffer = new byte[tem_namelen];
                body.get(tem_name_buffer);
                String groupName = StringUtils.UNICODE_TO_UTF8(tem_name_buffer);
                LogFactory.d(TAG, "parse group 20101 packet,group name =" + groupName);
                groupItem.setName(groupName);
                
                // The message setting is a 2-byte value between the name and the host IDs.
                groupItem.setQGroupMsgSettingByPacket(body.getShort());
                LogFactory.d(CTaskUpdateQGroupList.TAG, groupItem.toString());
                LogFactory.d(TAG, "parse group 20101 packet,groupId=" + groupId + " groupName=" + groupName
                        + " unOperType=" + unOperType);
                groupItem.setHostCid(body.getInt());
                groupItem.setHostUid(body.getInt());
                
                // Operation codes 0 and 1 both fall through to the update list; only 2 deletes.
                if (unOperType == GROUP_OPER_TYPE_DELETE) {
                    deleteGroups.add(groupItem);
                }else {
                    updateGroups.add(groupItem);
                }
                LogFactory.d(TAG, "DiffGetQgroupListInPacket, end:" + System.currentTimeMillis());
            }
        }else{
            // Set explicitly because no end flag is read from the wire in this case.
            setEndFlag(1);
        }
    }

    public List<QGroupInfoDbItem> getUpdateGroups() {
        return updateGroups;
    }

    public List<QGroupInfoDbItem> getDeleteGroups() {
        return deleteGroups;
    }

    public int[] getQgroupIds() {
        return null;
    }

    public int getQGroupUC() {
        return unQGroupUC;
    }

    public int getUnRet() {
        return unRet;
    }

    public int getUnNum() {
        return unNum;
    }
}
