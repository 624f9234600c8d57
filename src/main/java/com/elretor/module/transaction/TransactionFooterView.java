package com.elretor.module.transaction;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom of the business-center list: a short line that there is nothing more below.
 */
public class TransactionFooterView extends LinearLayout {

    private final TextView text;

    public TransactionFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        text = new TextView(context);
        addView(text);
    }

    public void setText(String value) {
        text.setText(value);
    }
}
