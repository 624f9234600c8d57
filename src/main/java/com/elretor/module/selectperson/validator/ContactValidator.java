/*
 * Rejects selecting yourself and checks whether a user's displayed mobile matches an 11-digit
 * mobile pattern. A failed phone check only sets the message; the item is still accepted, and
 * validateGroup accepts any selection.
 */
package com.elretor.module.selectperson.validator;

import android.util.Log;

import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.network.conn.NetworkConstants;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactValidator extends AbstractSelectValidator {

	@Override
	public boolean validateItem(Set willSelect, Set allSelect,
			ListItem curItem) {
		
		// Compares only the low 32 bits of the id with the uid.
		if((int)curItem.getId() == NetworkConstants.uid){
			message = "不能选择自己！";
			return false;
		}else{
			if(curItem instanceof UserBaseInfo){
				UserBaseInfo info = (UserBaseInfo)curItem;
	            Log.e("ValidatorVoiceChat", "onSelecting: "+info);
				
				if(!isValidPhone(info.getDisplayMobile())){
					message = "必须为手机号码";
				}
			}
			
			return true;
		}
	}

	@Override
	public boolean validateGroup(Set willSelect, Set allSelect) {
		return true;
	}
	
	private boolean isValidPhone(String number){
		String value = number == null ? "" : number;
		value = stripCountryCode(value);
		// Eleven digits: 13x, 15 followed by any digit but 4, 145, 147, 170, 177 or 18x, then
		// eight more digits.
		String regex = "^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0])|(17[7])|(18[0,0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}
	
	private String stripCountryCode(String number){
		String value = number;
		// Numbers of 11 characters or fewer pass through unchanged. For "+86 138-0000-0000",
		// dashes and spaces are removed and then "+86" is cut, leaving "13800000000".
		if(number.length() > 11){
			value = number.replace("-", "").replace(" ", "");
			if(value.substring(0,4).equals("0086")){
				value = value.substring(4);
			}else if(value.substring(0,3).equals("+86")){
				value = value.substring(3);
			}
		}
		return value;
	}
}
