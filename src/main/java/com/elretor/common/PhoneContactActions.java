package com.elretor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;

/**
 * Calls or texts a contact. It asks the user to choose when both numbers are set, dials directly
 * when only one is set, and shows a notice when neither is set.
 */
public class PhoneContactActions {
   
    /**
     * Package-private so the dialog listeners can read both numbers.
     */
    String phoneNumber, altNumber;
    private Context context;
 
    public PhoneContactActions(String phoneNumber, String altNumber, Context context) {
        this.phoneNumber = phoneNumber;
        this.altNumber = altNumber;
        this.context = context;
    }
 
    public void callContact() {
    	boolean firstNumberValid, secondNumberValid;
    	firstNumberValid = !AppUtils.isBlank(phoneNumber);
    	secondNumberValid = !AppUtils.isBlank(altNumber);
    	
    	if (firstNumberValid && secondNumberValid) {
    		// Both numbers are valid. So prompt user for choice
    		PhoneDialogClickListener pl = new PhoneDialogClickListener(this);
    		// The listener maps item 0 to phoneNumber and item 1 to altNumber, so the list must
    		// show them in that order.
    		DialogUtils.showPhoneNumberList(context, phoneNumber, altNumber, pl);
    	} else if (!firstNumberValid && !secondNumberValid) {
    		// Both phone numbers are invalid. So just show an error message to user
    		DialogUtils.showSureDialog(context, "该联系人的号码未设置或未公开");
    	} else {
    		// Only one phone number is available. So call this number
    		if (firstNumberValid) {
    			dial(phoneNumber);
    		} else if (secondNumberValid) {
    			dial(altNumber);
    		}
    	}
    }
    
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. No
     * new-task flag is set, so context must be able to start an activity as it is.
     */
    final void dial(String number) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(phoneIntent);

    }
    
    public void smsContact() {
    	boolean firstNumberValid, secondNumberValid;
    	firstNumberValid = !AppUtils.isBlank(phoneNumber);
    	secondNumberValid = !AppUtils.isBlank(altNumber);
    	
    	if (firstNumberValid && secondNumberValid) {
    		// Both numbers are valid. So prompt user for choice
    		SmsDialogClickListener sl = new SmsDialogClickListener(this);
    		DialogUtils.showPhoneNumberList(context, phoneNumber, altNumber, sl);
    	} else if (!firstNumberValid && !secondNumberValid) {
    		// Both phone numbers are invalid. So just show an error message to user
    		DialogUtils.showSureDialog(context, "该联系人的号码未设置或未公开");
    	} else {
    		// Only one phone number is available. So send the SMS to this number
    		if (firstNumberValid) {
    			sendSms(phoneNumber);
    		} else if (secondNumberValid) {
    			sendSms(altNumber);
    		}
    	}
    }
    
    /**
     * The number is appended to the URI without encoding.
     */
    final void sendSms(String number) {
    	Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + number));
    	context.startActivity(smsIntent);
    }

    /** The first action of the contact's chat info: call. */
    public void performPrimaryAction() {
        callContact();
    }

    /** The second action: send an SMS. */
    public void performSecondaryAction() {
        smsContact();
    }
}
