/*
 * Display-side tree node that pairs a node kind and an expand/select status with an INodeData that
 * holds the actual data. Identity, name, leaf test, pinyin and bundle export are read through that
 * data object. The parent id, status, load flag and click time live on the node itself. Equality
 * and hashing use only the id captured at construction.
 */
package com.elretor.uidata;

import android.os.Bundle;

/**
 * <b>类功能描述</b>: CShowNode是一个外在节点,实际会依赖内在节点INodeData.<br>
 * 
 */
public class CShowNode {

    public enum eNodeType {
        eNone, // 空
        eUser, // 用户
        eDept, // 部门
        eQGroup, // 群组
        eSession, // 会话
        eExternalGroup, // 独立群（外部群）
        eLabel, // 标签
        eChatMessage, // 聊天记录
        eContact,//本地通讯录
        eDiscussion, //讨论组

    }

    public enum eNodeStatus {
        eNone, // 空
        eCollapsed, // 闭合
        eExpanded, // 展开
        eSelected, // 被选择
    }

    /**
     * nodeData must be non-null here. Its id is copied once into groupId, so a later setINodeData
     * does not change equality or hashing.
     */
    public CShowNode(eNodeType eType, INodeData nodeData) {
        m_eType = eType;
        m_NodeData = nodeData;
        groupId = nodeData.getId();
    }

    private eNodeType   m_eType        = eNodeType.eNone;
    private eNodeStatus m_eNodeStatus  = eNodeStatus.eCollapsed;
    private INodeData   m_NodeData     = null;
    /**
     * -1 means no parent has been set yet.
     */
    private int         m_nParentId    = -1;
    private boolean isLoadFinish       = true;
    private int groupId;
    private long selectedTime;           //被点击的时间
        /**
         * Two nodes are equal only when they are of the exact same class and carry the same
         * groupId. Type, status and data are ignored.
         */
        @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CShowNode cShowNode = (CShowNode) o;

        if (groupId != cShowNode.groupId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    // 得到UserId..........................................................
    public int getId() {
        // Read live from the current data object, so after setINodeData it can differ from
        // getGroupId.
        return m_NodeData.getId();
    }

    public String getName() {
        return m_NodeData.getName();
    }

    /**
     * @return the m_eType
     */
    public eNodeType getType() {
        return m_eType;
    }

    /**
     * @param eType
     *            the m_eType to set
     */
    public void setType(eNodeType eType) {
        this.m_eType = eType;
    }

    public void setNodeStatus(eNodeStatus eStatus) {
        // The click time is stamped on every call, even when the status does not change.
        setSelectedTime();
        m_eNodeStatus = eStatus;

    }

    public eNodeStatus getNodeStatus() {
        return m_eNodeStatus;
    }

    public int getParentId() {
        return m_nParentId;
    }

    public void setParentId(int nId) {
        m_nParentId = nId;
    }

    public boolean isLeaf() {
        return m_NodeData.isLeaf();
    }

    public boolean isDept() {
        return m_eType == eNodeType.eDept;
    }

    public boolean isUser() {
        return m_eType == eNodeType.eUser;

    }

    public Bundle toBundle() {
        return m_NodeData.toBundle();
    }

    public INodeData getINodeData() {
        return m_NodeData;
    }

    public void setINodeData(INodeData d) {
        m_NodeData = d;
    }

    public void setSelectedTime(){
        selectedTime = System.currentTimeMillis();
    }

    public long getSelectedTime(){
        return selectedTime;
    }

    public String getSimplePY(){
        return m_NodeData.getSimplePY();
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    public void setIsLoadFinish(boolean isLoadFinish) {
        this.isLoadFinish = isLoadFinish;
    }

}
