/*
 * Contract for selection checks: validateItem for each item, validateGroup for the whole
 * selection, and a message to show; it extends Serializable.
 */
package com.elretor.module.selectperson.validator;

import com.elretor.dto.ListItem;

import java.io.Serializable;
import java.util.Set;

public interface SelectValidator extends Serializable{
	public boolean validateItem(Set willSelect,
			Set allSelect, 
			ListItem curItem);
	public boolean validateGroup(Set willSelect,
			Set allSelect);
	public String getMessage();
	
	public void showMessage(String message);
}
