/*
 * Lets the user choose work days from seven rows, with Sunday first as value 0 and Saturday last
 * as value 6. Days in the "selected" extra, a comma list where 7 means Sunday, start checked.
 * returnSelectedDays runs on the back key and sends the checked days as a comma list under
 * "SelectedData", with Sunday turned back into 7. checkedStates and dayItems share indexes and are
 * both passed to the adapter.
 */
package com.elretor.module.signwork;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.util.CSimpleChooseAdapter;
import com.elretor.util.CSimpleChooseAdapter.ChooseItem;

import java.util.ArrayList;

public class CWorkDayChooseActivity extends AbsBaseActivity {

    private ListView dayList;
    private LinearLayout backLayout;
    private TextView titleText;
    private CSimpleChooseAdapter adapter = null;
    /**
     * Raw list of Boolean values whose index i matches dayItems index i; it is filled only by
     * parseSelectedDays.
     */
    private ArrayList checkedStates = new ArrayList();
    private ArrayList dayItems = new ArrayList();


    /*
     * （非 Javadoc）
     *
     * @see com.elretor.activity.AbsBaseActivity#installViews()
     */
    @Override
    protected void installViews() {

        super.setContentView(R.layout.activity_workday_choose);

        dayList = (ListView) findViewById(R.id.work_day_list);
        backLayout = (LinearLayout) findViewById(R.id.ll_back_setting);
        titleText = (TextView) findViewById(R.id.tv_center);

        String prefix = IMOApp.getInstance().getStringById(R.string.week);
        ChooseItem sundayItem = new ChooseItem();
        sundayItem.setText(prefix + IMOApp.getInstance().getStringById(R.string.zh_sunday));
        sundayItem.setValue(0);
        dayItems.add(sundayItem);

        ChooseItem mondayItem = new ChooseItem();
        mondayItem.setText(prefix + IMOApp.getInstance().getStringById(R.string.zh_monday));
        mondayItem.setValue(1);
        dayItems.add(mondayItem);

        ChooseItem tuesdayItem = new ChooseItem();
        tuesdayItem.setText(prefix + IMOApp.getInstance().getString(R.string.zh_tuesday));
        tuesdayItem.setValue(2);
        dayItems.add(tuesdayItem);

        ChooseItem wednesdayItem = new ChooseItem();
        wednesdayItem.setText(prefix + IMOApp.getInstance().getString(R.string.zh_wednesday));
        wednesdayItem.setValue(3);
        dayItems.add(wednesdayItem);

        ChooseItem thursdayItem = new ChooseItem();
        thursdayItem.setText(prefix + IMOApp.getInstance().getString(R.string.zh_thursday));
        thursdayItem.setValue(4);
        dayItems.add(thursdayItem);

        ChooseItem fridayItem = new ChooseItem();
        fridayItem.setText(prefix + IMOApp.getInstance().getString(R.string.zh_friday));
        fridayItem.setValue(5);
        dayItems.add(fridayItem);

        ChooseItem saturdayItem = new ChooseItem();
        saturdayItem.setText(prefix + IMOApp.getInstance().getString(R.string.zh_saturday));
        saturdayItem.setValue(6);
        dayItems.add(saturdayItem);

        adapter = new CSimpleChooseAdapter(this);
        adapter.setSingleChoice(true);
        dayList.setAdapter(adapter);

        String selectedDays = getIntent().getStringExtra("selected");

        // Must run before setItems so the adapter receives a filled state list; with an empty
        // extra, the list stays empty and nothing can be returned as checked.
        parseSelectedDays(selectedDays);

        adapter.setItems(dayItems, checkedStates);
    }


    private void parseSelectedDays(String selectedDays) {

        if (!TextUtils.isEmpty(selectedDays)) {

            String[] days =
                    selectedDays.split(",");

            if (days != null && days.length != 0) {
                ArrayList selectedList = new ArrayList();
                for (String s : days) {
                    // Sunday arrives as 7 and is mapped to 0 so it lines up with the first row;
                    // any other entry must be a number or valueOf throws.
                    if (s.equals("7")) {
                        selectedList.add(0);
                    } else {
                        selectedList.add(Integer.valueOf(s));
                    }
                }

                for (int i = 0; i < dayItems.size(); i++) {
                    // The autoboxed index matches the Integer values stored above, so row i is
                    // checked when its day number was in the extra.
                    if (selectedList.contains(i)) {
                        checkedStates.add(true);
                    } else {
                        checkedStates.add(false);
                    }
                }
            }
        }
    }

    /*
     * （非 Javadoc）
     *
     * @see com.elretor.activity.AbsBaseActivity#registerEvents()
     */
    @Override
    protected void registerEvents() {

        backLayout.setOnClickListener(new WorkDayChooseClickListener(this));

    }

    /*
     * （非 Javadoc）
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnSelectedDays();
        }

        // Returns false after finishing, so the key event is reported as not consumed.
        return false;
    }

    /**
     * 返回已经选择的值
     *
     */
    final void returnSelectedDays() {

        // For example, with Sunday, Monday and Friday checked, the loop builds "0,1,5,", the
        // trailing comma is removed, and "0" is replaced to give "7,1,5". The replacement works on
        // characters, which is correct only because every value is a single digit from 0 to 6.
        String workDays = "";

        for (int i = 0; i < checkedStates.size(); i++) {

            if ((boolean) checkedStates.get(i)) {

                ChooseItem ci = (ChooseItem) dayItems.get(i);
                workDays += ci.getValue();
                workDays += ",";
            }
        }

        // With nothing checked, an empty string is returned, which formatWorkDays shows as blank.
        if (!workDays.isEmpty()) {
            workDays = workDays.substring(0, workDays.length() - 1);

            workDays = workDays.replace("0", "7");
        }

        Intent data = new Intent();
        data.putExtra("SelectedData", workDays);
        setResult(RESULT_OK, data);
        finish();
    }


    /*
     * （非 Javadoc）
     *
     * @see com.elretor.activity.AbsBaseActivity#dispose()
     */
    @Override
    protected void dispose() {
        super.dispose();

        dayList = null;
        backLayout = null;
        titleText = null;

        if (checkedStates != null) {
            checkedStates.clear();
            checkedStates = null;
        }


        if (dayItems != null) {
            dayItems.clear();
            dayItems = null;
        }
    }
}
