/*
 * Dialog dismiss listener that holds a FileTransferManager reference and takes no action when the
 * dialog closes.
 */
package com.elretor.corp;

import android.content.DialogInterface;

class SendDialogDismissObserver implements DialogInterface.OnDismissListener {
    final FileTransferManager manager;

    SendDialogDismissObserver(FileTransferManager manager){
        this.manager = manager;
    }

 	@Override 	
 	public void onDismiss(DialogInterface dialog){
 	}

}
