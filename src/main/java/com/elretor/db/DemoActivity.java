/*
 * Opens the shared storage with the value 1015 when the activity is created, prints any open
 * error, and closes it right away.
 */
package com.elretor.db;

import android.app.Activity;
import android.os.Bundle;

import com.elretor.db.sql.IMOStorage;

public class DemoActivity extends Activity {
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		IMOStorage imoStorage = IMOStorage.getInstance();
		try {
			imoStorage.open(1015);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when open threw.
		imoStorage.close();
    }
}
