/*
 * Carries the outcome of an organization update as one mutable holder: a type code, a parent
 * department, and lists of departments, department-user rows, user base info and multiple-position
 * department-user rows to update or delete. Each field is read and written only through its plain
 * getter and setter, with no checks. Setters store the given list reference itself, so whoever
 * fills this object and whoever reads it work on the same list instances.
 */
package com.elretor.common.organize;

import com.elretor.db.entity.Dept;
import com.elretor.db.entity.DeptUser;
import com.elretor.dto.UserBaseInfo;

import java.util.List;

public class UpdateOrganizeResult {

	/**
	 * Starts at 0 until setUpdateType is called; nothing in this class gives meaning to any
	 * particular value.
	 */
	private int updateType = 0;
	
	private Dept parent = null;

	/**
	 * Every list field starts as null rather than an empty list, so a reader has to test for null
	 * before iterating.
	 */
	private List<Dept> m_lsDeptsToUpdate = null;

	private List<Dept> m_lsDeptsToDelete = null;

	private List<DeptUser> m_lsDeptUsersToUpdate = null;

	private List<DeptUser> m_lsUsersToDelete = null;

	private List<UserBaseInfo> m_lsUbs = null;

	/**
	 * Paired with position_deletedeptUsers; both hold DeptUser rows, like m_lsDeptUsersToUpdate
	 * and m_lsUsersToDelete, but are kept in separate lists from them.
	 */
	private List<DeptUser> position_updatedeptUsers = null;

	private List<DeptUser> position_deletedeptUsers = null;

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public Dept getParent() {
		return parent;
	}

	public void setParent(Dept parent) {
		this.parent = parent;
	}

	public  List<Dept> getM_lsDeptsToUpdate() {
		return m_lsDeptsToUpdate;
	}

	public void setM_lsDeptsToUpdate( List<Dept> m_lsDeptsToUpdate) {
		this.m_lsDeptsToUpdate = m_lsDeptsToUpdate;
	}

	public  List<Dept> getM_lsDeptsToDelete() {
		return m_lsDeptsToDelete;
	}

	public void setM_lsDeptsToDelete( List<Dept> m_lsDeptsToDelete) {
		this.m_lsDeptsToDelete = m_lsDeptsToDelete;
	}

	public  List<DeptUser> getM_lsDeptUsersToUpdate() {
		return m_lsDeptUsersToUpdate;
	}

	public void setM_lsDeptUsersToUpdate( List<DeptUser> m_lsDeptUsersToUpdate) {
		this.m_lsDeptUsersToUpdate = m_lsDeptUsersToUpdate;
	}

	public  List<DeptUser> getM_lsUsersToDelete() {
		return m_lsUsersToDelete;
	}

	public void setM_lsUsersToDelete( List<DeptUser> m_lsUsersToDelete) {
		this.m_lsUsersToDelete = m_lsUsersToDelete;
	}

	public  List<UserBaseInfo> getM_lsUbs() {
		return m_lsUbs;
	}

	public void setM_lsUbs( List<UserBaseInfo> m_lsUbs) {
		this.m_lsUbs = m_lsUbs;
	}

	public  List<DeptUser> getPosition_updatedeptUsers() {
		return position_updatedeptUsers;
	}

	public void setPosition_updatedeptUsers( List<DeptUser> position_updatedeptUsers) {
		this.position_updatedeptUsers = position_updatedeptUsers;
	}

	public  List<DeptUser> getPosition_deletedeptUsers() {
		return position_deletedeptUsers;
	}

	public void setPosition_deletedeptUsers( List<DeptUser> position_deletedeptUsers) {
		this.position_deletedeptUsers = position_deletedeptUsers;
	}

	
}
