/*
 * Turns users, sessions and groups into CShowNode lists for display and sorts node lists by their
 * simple pinyin key. Each list builder returns a new ArrayList, which is empty for null or empty
 * input; the session and group builders skip entries whose getValid() is 0. The single-item
 * builders wrap one DTO without that filter.
 */
package com.elretor.uidata;

import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CShowNodeUtils {

    public static List<CShowNode> buildUserBaseInfoData(List<UserBaseInfo> userBaseInfos, CShowNode.eNodeType type) {
        List<CShowNode> mCShowNodes = new ArrayList<CShowNode>();
        if (userBaseInfos != null && userBaseInfos.size() > 0) {
            for (UserBaseInfo mUserBaseInfo : userBaseInfos) {
                CShowNodeDataUser nodeData = new CShowNodeDataUser(mUserBaseInfo);
                CShowNode showNode = new CShowNode(type, nodeData);
                mCShowNodes.add(showNode);
            }
        }
        return mCShowNodes;
    }

    public static CShowNode buildSingleUserBaseInfoData(UserBaseInfo userBaseInfos, CShowNode.eNodeType type) {
        CShowNodeDataUser nodeData = new CShowNodeDataUser(userBaseInfos);
        return new CShowNode(type, nodeData);
    }

    public static CShowNode buildSingleSeesionInfoDtoData(SessionInfoDto dto, CShowNode.eNodeType type) {
        CShowNodeDataSession nodeData = new CShowNodeDataSession(dto);
        return new CShowNode(type, nodeData);
    }

    public static List<CShowNode> buildSessionInfoDtoData(List<SessionInfoDto> sessionInfoDtos, CShowNode.eNodeType type) {
        List<CShowNode> mCShowNodes = new ArrayList<CShowNode>();
        if (sessionInfoDtos != null && sessionInfoDtos.size() > 0) {
            for (SessionInfoDto mSessionInfoDto : sessionInfoDtos) {
                // Invalid sessions are dropped, so the result can be shorter than the input; e.g.
                // three sessions with valid values 1, 0, 1 give two nodes.
                if (mSessionInfoDto.getValid() == 0) continue;
                CShowNodeDataSession nodeData = new CShowNodeDataSession(mSessionInfoDto);
                CShowNode showNode = new CShowNode(type, nodeData);
                mCShowNodes.add(showNode);
            }
        }
        return mCShowNodes;
    }

    public static CShowNode buildSingleQGroupInfoData(QGroupInfoDto dto, CShowNode.eNodeType type) {
        CShowNodeDataGroup nodeData = new CShowNodeDataGroup(dto);
        return new CShowNode(type, nodeData);
    }

    public static List<CShowNode> buildQGroupInfoDbItemData(List<QGroupInfoDbItem> qGroupInfoDbItems, CShowNode.eNodeType type) {
        List<CShowNode> mCShowNodes = new ArrayList<CShowNode>();
        if (qGroupInfoDbItems != null && qGroupInfoDbItems.size() > 0) {
            for (QGroupInfoDbItem mQGroupInfoDbItem : qGroupInfoDbItems) {
                if (mQGroupInfoDbItem.getValid() ==0)
                	continue;
            	// Each database row is first converted to a QGroupInfoDto, because
            	// CShowNodeDataGroup is built from the DTO form.
            	CShowNodeDataGroup nodeData = new CShowNodeDataGroup(new QGroupInfoDto(mQGroupInfoDbItem));
                CShowNode showNode = new CShowNode(type, nodeData);
                mCShowNodes.add(showNode);
            }
        }
        return mCShowNodes;
    }

    public static CShowNode buildChatMsgData(CShowNodeChatMessage nodeData, CShowNode.eNodeType type) {
        // Wraps the given chat message data as it is, with no copy and no validity check.
        return new CShowNode(type, nodeData);
    }

    /**
     * 排序
     */
    public static void sortBySimPlePy(List<CShowNode> nodes) {
        // Sorts the list in place, so the list must be modifiable; Collections.sort is stable, so
        // nodes with equal keys keep their relative order.
        Collections.sort(nodes, new CShowNodeCompare());
    }

    static class CShowNodeCompare implements Comparator<CShowNode> {
        @Override
        public int compare(CShowNode lhs, CShowNode rhs) {
            // Keys are trimmed and compared ignoring case, so " abc" is compared as "abc" and
            // sorts before "ABD".
            return lhs.getSimplePY().trim().compareToIgnoreCase(rhs.getSimplePY().trim());
        }
    }

}
