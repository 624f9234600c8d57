/*
 * Result of adding contacts. It carries two maps keyed by int id, one to strings and one to int
 * values. Its type and shared fields come from BaseContactResult, since getType is not overridden
 * here.
 */
package com.elretor.common.contacts;
import com.elretor.common.contact.BaseContactResult;

import java.util.Map;

public class AddContactResult extends BaseContactResult {

	private Map<Integer, String> uidRemarkNamePairs; // 数据

	public Map<Integer, String> getUidRemarkNamePairs() {
		return uidRemarkNamePairs;
	}

	public void setUidRemarkNamePairs(Map<Integer, String> uidRemarkNamePairs) {
		this.uidRemarkNamePairs = uidRemarkNamePairs;
	}

	private Map<Integer, Integer> uidRetPairs;

	public Map<Integer, Integer> getUidRetPairs() {
		return uidRetPairs;
	}

	public void setUidRetPairs(Map<Integer, Integer> uidRetPairs) {
		this.uidRetPairs = uidRetPairs;
	}
	
	

}
