package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar button that shows an icon or a text.
 */
public class ImageTextView extends LinearLayout {

    private ImageView image;
    private TextView text;

    public ImageTextView(Context context) {
        super(context);
        init(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        text = new TextView(context);
        image.setVisibility(GONE);
        text.setVisibility(GONE);
        addView(image);
        addView(text);
    }

    /** Shows the icon instead of the text. */
    public void setImage(int resId) {
        image.setImageResource(resId);
        image.setVisibility(VISIBLE);
        text.setVisibility(GONE);
    }

    /** Shows the text instead of the icon. */
    public void setText(CharSequence value) {
        text.setText(value);
        text.setVisibility(VISIBLE);
        image.setVisibility(GONE);
    }
}
