package com.elretor.db.entity;

/**
 * One department of the company tree (a DeptInfo row): ids of the company, the department and
 * its parent, the update counters, the first child department and user, the next sibling.
 */
public class Dept implements Cloneable {

	private int cId;
	private int dId;
	private String name = "";
	private int pDid = -1; // -1: no parent (the made-up root)
	private int uC;
	private int userUc;
	private int firstChildDeptId;
	private int firstChildUser;
	private int nextSibling;
	private String desp = "";
	private int userCount;
	private int sortOrder;

	public Dept() {
	}

	public Dept deepClone() {
		try {
			return (Dept) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getcId() {
		return cId;
	}
	public Integer getCompanyId() {
		return Integer.valueOf(cId);
	}
	public void setcId(int v) {
		this.cId = v;
	}
	public void setcId(Integer v) {
		this.cId = v == null ? 0 : v.intValue();
	}
	public void setCompanyId(int v) {
		this.cId = v;
	}
	public void setCompanyId(Integer v) {
		this.cId = v == null ? 0 : v.intValue();
	}

	public int getdId() {
		return dId;
	}
	public Integer getDeptId() {
		return Integer.valueOf(dId);
	}
	public void setdId(int v) {
		this.dId = v;
	}
	public void setdId(Integer v) {
		this.dId = v == null ? 0 : v.intValue();
	}
	public void setDeptId(int v) {
		this.dId = v;
	}
	public void setDeptId(Integer v) {
		this.dId = v == null ? 0 : v.intValue();
	}

	public String getName() {
		return name;
	}
	public void setName(String v) {
		this.name = v;
	}

	public int getpDid() {
		return pDid;
	}
	public Integer getParentId() {
		return Integer.valueOf(pDid);
	}
	public int getParentDeptId() {
		return pDid;
	}
	public void setpDid(int v) {
		this.pDid = v;
	}
	public void setpDid(Integer v) {
		this.pDid = v == null ? 0 : v.intValue();
	}
	public void setParentDeptId(int v) {
		this.pDid = v;
	}
	public void setParentDeptId(Integer v) {
		this.pDid = v == null ? 0 : v.intValue();
	}
	public void setParentId(int v) {
		this.pDid = v;
	}
	public void setParentId(Integer v) {
		this.pDid = v == null ? 0 : v.intValue();
	}

	public int getuC() {
		return uC;
	}
	public Integer getDeptUc() {
		return Integer.valueOf(uC);
	}
	public void setuC(int v) {
		this.uC = v;
	}
	public void setuC(Integer v) {
		this.uC = v == null ? 0 : v.intValue();
	}
	public void setDeptUc(int v) {
		this.uC = v;
	}
	public void setDeptUc(Integer v) {
		this.uC = v == null ? 0 : v.intValue();
	}

	public Integer getUserUc() {
		return Integer.valueOf(userUc);
	}
	public void setUserUc(int v) {
		this.userUc = v;
	}
	public void setUserUc(Integer v) {
		this.userUc = v == null ? 0 : v.intValue();
	}

	public int getFirstChildDeptId() {
		return firstChildDeptId;
	}
	public void setFirstChildDeptId(int v) {
		this.firstChildDeptId = v;
	}
	public void setFirstChildDeptId(Integer v) {
		this.firstChildDeptId = v == null ? 0 : v.intValue();
	}

	public int getFirstChildUser() {
		return firstChildUser;
	}
	public void setFirstChildUser(int v) {
		this.firstChildUser = v;
	}
	public void setFirstChildUser(Integer v) {
		this.firstChildUser = v == null ? 0 : v.intValue();
	}

	public int getNextSibling() {
		return nextSibling;
	}
	public int getNextSiblingId() {
		return nextSibling;
	}
	public void setNextSibling(int v) {
		this.nextSibling = v;
	}
	public void setNextSibling(Integer v) {
		this.nextSibling = v == null ? 0 : v.intValue();
	}
	public void setNextSiblingId(int v) {
		this.nextSibling = v;
	}
	public void setNextSiblingId(Integer v) {
		this.nextSibling = v == null ? 0 : v.intValue();
	}

	public String getDesp() {
		return desp;
	}
	public void setDesp(String v) {
		this.desp = v;
	}

	public Integer getUserCount() {
		return Integer.valueOf(userCount);
	}
	public void setUserCount(int v) {
		this.userCount = v;
	}
	public void setUserCount(Integer v) {
		this.userCount = v == null ? 0 : v.intValue();
	}

	public Integer getSortOrder() {
		return Integer.valueOf(sortOrder);
	}
	public void setSortOrder(int v) {
		this.sortOrder = v;
	}
	public void setSortOrder(Integer v) {
		this.sortOrder = v == null ? 0 : v.intValue();
	}

	@Override
	public String toString() {
		return "Dept[cid=" + cId + ", did=" + dId + ", name=" + name + ", pdid=" + pDid + ", uc=" + uC + "]";
	}
}
