/*
 * Chip layout that shows a delete icon at the end of its name text only while selected, and
 * removes it when deselected. It expects a child TextView with the `name` id.
 */
package com.elretor.jsapi.orgselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;

public class TokenLayout extends LinearLayout {
    public TokenLayout(Context context) {
        super(context);
    }

    public TokenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Looked up on each call, so the layout must contain this TextView before selection
        // changes.
        TextView text = (TextView)this.findViewById(R.id.name);
        if (selected) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete_clear, 0);
        } else {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
