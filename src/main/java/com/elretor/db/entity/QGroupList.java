/*
 * Holds a count, a list of group info items and a list of group ids, and converts the id list to
 * an int array on request.
 */
package com.elretor.db.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class QGroupList {

	private int unNum = 0;
	private List<QGroupInfoDbItem> listGroupsListItem = new ArrayList<QGroupInfoDbItem>();
	public List<Integer> groupIds = new ArrayList<Integer>();

	@Override
	public String toString() {
		return "QGroupList,unNum=" + unNum + ", groupIds=" + groupIds
				+ ", listGroupsListItem=" + listGroupsListItem + "]";
	}

	public int getUnNum() {
		return unNum;
	}

	public void setUnNum(int unNum) {
		this.unNum = unNum;
	}

	/**
	 * Returns the live list, so anything a caller adds to it changes this object.
	 */
	public List<QGroupInfoDbItem> getGroupListItem() {
		return listGroupsListItem;
	}

	public int[] getQgroupIds() {
		return (groupIds != null ? parseGroupListToInt() : null);
	}
	/**
	 * Copies groupIds in order, so [5, 9] becomes {5, 9}. An empty or null list yields null rather
	 * than an empty array.
	 */
	private int[] parseGroupListToInt(){

		int[] gIds = null;
		if(groupIds!=null){
			int num = groupIds.size();
			if(num!=0){
				gIds = new int[num];
				int index=0;
				ListIterator<Integer> mlistIterator = groupIds.listIterator();
				while(mlistIterator.hasNext()){
					int id = mlistIterator.next();
					gIds[index++]=id;
				}
			}
		}
		return gIds;
	}
}
