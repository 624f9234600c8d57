/*
 * Holds one phone contact's number, name and registration state. equals and hashCode are built
 * from the same three fields, so objects that are equal always hash alike, and instances behave
 * consistently as hash map or set keys. Changing a field after insertion changes the hash.
 */
package com.elretor.db.entity;

public class LocalPhoneEntity {
	private String phoneNum;//号码
	private String name;//姓名
	private int state;// 注册状态
	
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass instead of instanceof, so an instance of a subclass never equals a
		// LocalPhoneEntity.
		if (o == null || getClass() != o.getClass()) return false;

		LocalPhoneEntity that = (LocalPhoneEntity) o;

		if (state != that.state) return false;
		// Null-aware comparison: two null numbers count as equal, but a null and a non-null number
		// do not.
		if (phoneNum != null ? !phoneNum.equals(that.phoneNum) : that.phoneNum != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Example: a null number and null name with state 3 give 0, then 31*0+0 = 0, then 31*0+3 =
		// 3.
		int result = phoneNum != null ? phoneNum.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + state;
		return result;
	}

	@Override
	public String toString() {
		return "LocalPhoneEntity{" +
				"phoneNum='" + phoneNum + '\'' +
				", name='" + name + '\'' +
				", state=" + state +
				'}';
	}
}
