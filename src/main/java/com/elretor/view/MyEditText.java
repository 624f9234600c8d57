/*
 * Cleans the clipboard text before the standard paste, so pasted numbers lose every space, hyphen
 * and "+86".
 */
package com.elretor.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {
	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context) {
		super(context);
	}

	@Override  
    public boolean onTextContextMenuItem(int id) {  
        switch (id) {  
        
        case android.R.id.paste:  
        	// 粘贴前去掉剪贴板内容中的空格、"-"和"+86"
        	ClipboardManager clip = (ClipboardManager)
            getContext().getSystemService(Context.CLIPBOARD_SERVICE); //剪贴版   
        	String editable = null;
        	// The cleaned text is written back into the system clipboard itself, so the super call
        	// below pastes it and later pastes elsewhere see it too; e.g. "+86 12-34" becomes
        	// "1234". An empty clipboard is left untouched.
        	if(!TextUtils.isEmpty(clip.getText())){
                editable = clip.getText().toString();        		
        		if(editable != null && editable.contains(" ")){
        			editable = editable.replace(" ", "");
        		}
        		if(editable != null && editable.contains("-")){
        			editable = editable.replace("-", "");
        		}
        		if(editable != null && editable.contains("+86")){
        			editable = editable.replace("+86", "");
        		}
        		clip.setText(editable);
        		
        	}
        	break;  
        }  
        // Every menu item, including paste, still goes through the standard handling.
        return super.onTextContextMenuItem(id);  
    } 
	
	
}
