/*
 * Decodes one page of the session list diff. A result of 98 ends parsing with the end flag forced
 * to 1. Otherwise the end flag, update counter and a counted run of session records follow. Each
 * record carries a session ID, operation type, length-prefixed name, a 2-byte message setting,
 * length-prefixed bound content and the host's cid and uid. Operation 2 puts a record in the
 * delete list, and any other value puts it in the add-or-update list.
 */
package com.elretor.network.brandnewPackages.inpak;

import android.text.TextUtils;

import com.elretor.dto.SessionInfoDto;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for:程序向服务器请求会话列表，服务器向客户端返回数据包
 *
 */
public class DiffGetSessionListInPacket extends CommonInPacket {
    
    /**
     * These stay 0 when the result is 98, because no header fields follow on that path.
     */
    private int unRet = 0;
    private int unNGroupUC = 0;
    private int unNum = 0;
    
    private List<SessionInfoDto> lsSsessionsToAddOrUpdate = new ArrayList<SessionInfoDto>();
    private List<SessionInfoDto> lsSsessionsToDelete = new ArrayList<SessionInfoDto>();
    
    public DiffGetSessionListInPacket(ByteBuffer aData, int aBodyLen){
        super(aData,aBodyLen);
        super.setTransId(body.getInt());
        unRet = body.getInt();
        setErrCode(unRet);
        if(unRet==98){
            setEndFlag(1);
        }else{
            setEndFlag(body.getInt());
            unNGroupUC = body.getInt();
            unNum = body.getInt();
            for(int i= 0;i<unNum;i++){
                SessionInfoDto session = new SessionInfoDto();
                session.setSessionId(body.getInt());
                short nOptType = body.getShort();
                int tem_name_len = body.getInt();
                // Both length prefixes in a record are checked against the remaining bytes, so a
                // corrupt length throws BufferUnderflowException rather than allocating a large
                // array.
                if (tem_name_len < 0 || tem_name_len > body.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] tem_name_buffer = new byte[tem_name_len];
                body.get(tem_name_buffer);
                String name = StringUtils.UNICODE_TO_UTF8(tem_name_buffer);
                // An empty name, or one the conversion leaves null or empty, is replaced with a
                // placeholder title, so every session gets a non-empty name.
                if (TextUtils.isEmpty(name)) {
                    name = "暂无主题";
                }
                session.setName(name);
                session.setMsgSettingByPacket(body.getShort());
                
                int content_len = body.getInt();
                if (content_len < 0 || content_len > body.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] content_len_buffer = new byte[content_len];
                body.get(content_len_buffer);
                String content = StringUtils.UNICODE_TO_UTF8(content_len_buffer);
                // Only non-empty content marks the session as group type 1; otherwise the DTO's
                // group type and bind content keep whatever values it was constructed with.
                if (!TextUtils.isEmpty(content)) {
                    session.setGroupType(1);
                    session.setBindContent(content);
                }
                session.setHostCid(body.getInt());
                session.setHostUid(body.getInt());
                if(nOptType==2){//为删除，需要逐个删除
                    lsSsessionsToDelete.add(session);
                }else{
                    lsSsessionsToAddOrUpdate.add(session);
                }
            }
        }
    }
    
    /**
     * Returns the update counter from the header, or 0 when the result was 98.
     */
    public int getUC(){
        return unNGroupUC;
    }
    
    public List<SessionInfoDto> getAddOrUpdateSessions(){
        return lsSsessionsToAddOrUpdate;
    }
    
    public List<SessionInfoDto> getDeletedSessions(){
        return lsSsessionsToDelete;
    }

}
