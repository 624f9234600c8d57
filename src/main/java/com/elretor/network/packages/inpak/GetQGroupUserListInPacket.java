/*
 * Parses one page of a group's member list. A header of seven ints comes first: transaction id,
 * result, group id, end flag, unQGroupUc, total count and the count in this page. Each entry then
 * holds a short operation type, a short role, an int cid and an int uid. Entries are sorted into
 * an update-or-add list or a delete list, which callers read alongside the header values.
 */
package com.elretor.network.packages.inpak;

import com.elretor.db.entity.GroupUserDbItem;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetQGroupUserListInPacket extends CommonInPacket{
	private int unRet;
	private int unQGroupId;
	private int unQGroupUc;
	private int total_num;
	private int unNum;

	/**
	 * Both lists are created at declaration, so the getters never return null, even for an empty
	 * page.
	 */
	private List<GroupUserDbItem> ls_updateOrAdd = new ArrayList<GroupUserDbItem>();
	private List<GroupUserDbItem> ls_delete = new ArrayList<GroupUserDbItem>();

	public GetQGroupUserListInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		this.setTransId(body.getInt());
		this.unRet = body.getInt();
		this.unQGroupId = body.getInt();
		setEndFlag(body.getInt());
		this.unQGroupUc = body.getInt();
		this.total_num = body.getInt();
		this.unNum = body.getInt();
		// Each entry occupies 12 bytes; for example, unNum = 3 consumes 36 bytes after the header.
		// If unNum is zero or negative, the loop does not run and both lists stay empty.
		for (int i = 0; i < unNum; i++) {
			short unOperType = body.getShort();
			// 0 and 1: update or add, 2: delete
			if(unOperType==0||unOperType==1){
				short role = body.getShort();
				int cid = body.getInt();
				int uid = body.getInt();
				// Every member item takes the group id from the header, so all entries in one
				// packet belong to the same group.
				GroupUserDbItem item = new GroupUserDbItem(unQGroupId,cid,uid,role);
				ls_updateOrAdd.add(item);
			}else if (unOperType==2) {
				short role = body.getShort();
				int cid = body.getInt();
				int uid = body.getInt();
				GroupUserDbItem item = new GroupUserDbItem(unQGroupId,cid,uid,role);
				ls_delete.add(item);
			}
		}
		LogFactory.d("GetQGroupUserListInPacket...", this.toString());
	}
	public List<GroupUserDbItem> getUpdateOrAddList() {
		return ls_updateOrAdd;
	}

	public List<GroupUserDbItem> getDeleteList() {
		return ls_delete;
	}

	public int getRet() {
		return unRet;
	}

	public int getQGroupId() {
		return unQGroupId;
	}

	public int getQGroupUc() {
		return unQGroupUc;
	}

	public int getTotalNum() {
		return total_num;
	}

	/**
	 * Returns the count of entries in this page, as opposed to getTotalNum, which is the count the
	 * header reports for the whole group.
	 */
	public int getOnceNum() {
		return unNum;
	}

	@Override
	public String toString() {
		return "GetQGroupUserListInPacket [unRet=" + unRet + ", unQGroupId=" + unQGroupId + ", endFlag=" + getEndFlag() +
				", unQGroupUc=" + unQGroupUc + ", total_num=" + total_num + ", unNum=" + unNum + "]";
	}
}
