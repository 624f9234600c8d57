/*
 * Shows a date-grouped heading: setCategoryText turns a yyyy-MM-dd string into a today or
 * yesterday label when it matches the current or previous day. In those two cases only, it also
 * shows the raw date in the second TextView. Because setCategoryText drives setCategoryTime
 * itself, a later direct setCategoryTime call overrides what it chose.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CategoryView extends LinearLayout {

    private TextView categoryText;
    private TextView timeText;

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.category_view, this, true);
        categoryText = (TextView) findViewById(R.id.tv_category);
        timeText = (TextView) findViewById(R.id.tv_category_time);
    }

    /**
     * Returns the displayed label, so for today's or yesterday's date it is the localized word,
     * not the original date string.
     */
    public String getCategory() {
        return categoryText.getText().toString();
    }

    public void setCategoryText(String category) {
        categoryText.setText(resolveDateLabel(category));
    }

    public void setCategoryTime(String date) {
        if (date != null) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(date);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * The argument must be non-null; it is compared as text against the device's current local
     * date, formatted with the same pattern.
     */
    private String resolveDateLabel(String date) {
        String resolvedDate;
        String yesterday;
        String today;
        Format dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        today = dateFormatter.format(new Date(System.currentTimeMillis()));
        // Yesterday is taken as exactly 86,400,000 ms before now, formatted to its calendar date.
        yesterday = dateFormatter.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000));
        if (date.equals(today)) {
            resolvedDate = IMOApp.getInstance().getResources().getString(R.string.today);
            setCategoryTime(date);
        } else if (date.equals(yesterday)) {
            resolvedDate = IMOApp.getInstance().getResources().getString(R.string.yesterday);
            setCategoryTime(date);
        } else {
            resolvedDate = date;
            setCategoryTime(null);
        }
        return resolvedDate;
    }
}
