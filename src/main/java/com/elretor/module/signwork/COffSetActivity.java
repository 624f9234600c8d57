/*
 * Lets the user pick an allowed position deviation from four presets (300, 500, 800 and 1000
 * metres) plus a custom row. The preset check marks come from an integer list extra "offset",
 * where 1 means checked, and the current value comes from "offset_value", which defaults to 300.
 * checkedStates is the same list handed to the adapter, so index i there matches row i.
 * confirmSelection runs on the back key and returns the chosen metres under "offset" with
 * RESULT_OK.
 */
package com.elretor.module.signwork;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.CSimpleChooseAdapter;
import com.elretor.util.CSimpleChooseAdapter.ChooseItem;
import com.elretor.util.AppUtils;
import com.elretor.view.EditConfirmDialog;

import java.util.ArrayList;

public class COffSetActivity extends AbsBaseActivity {

    private LinearLayout backLayout;
    private ListView offsetList;
    CSimpleChooseAdapter adapter = null;
    ArrayList<ChooseItem> items = new ArrayList<ChooseItem>();
    /**
     * Raw list of Boolean values at indexes 0 to 4, matching the five rows; index 4 is the custom
     * row.
     */
    ArrayList checkedStates = new ArrayList();

    /**
     * Incoming value, kept as the result when the custom row is checked or when no preset is
     * checked.
     */
    int selectedOffset;

    /*
     * （非 Javadoc）
     *
     * @see com.elretor.activity.AbsBaseActivity#installViews()
     */
    @Override
    protected void installViews() {

        super.setContentView(R.layout.activity_offset_choose);

        backLayout = (LinearLayout) findViewById(R.id.ll_back_setting);
        offsetList = (ListView) findViewById(R.id.offset_list);

        // The list must hold at least four entries, because get(0) to get(3) throw otherwise, and
        // a missing extra makes it null.
        ArrayList<Integer> offsetOptions = getIntent().getIntegerArrayListExtra("offset");

        selectedOffset = getIntent().getIntExtra("offset_value", 300);

        ChooseItem ci1 = new ChooseItem();
        ci1.setText(IMOApp.getInstance().getStringById(R.string.three_hundred_meters));
        if (offsetOptions.get(0) == 1) {
            checkedStates.add(true);
        } else {
            checkedStates.add(false);
        }

        ci1.setValue(0);
        items.add(ci1);

        ChooseItem ci2 = new ChooseItem();
        ci2.setText(IMOApp.getInstance().getStringById(R.string.five_hundred_meters));
        if (offsetOptions.get(1) == 1) {
            checkedStates.add(true);
        } else {
            checkedStates.add(false);
        }

        ci2.setValue(1);
        items.add(ci2);

        ChooseItem ci3 = new ChooseItem();
        ci3.setText(IMOApp.getInstance().getStringById(R.string.eight_hundred_meters));
        if (offsetOptions.get(2) == 1) {
            checkedStates.add(true);
        } else {
            checkedStates.add(false);
        }

        ci3.setValue(2);
        items.add(ci3);

        ChooseItem ci4 = new ChooseItem();
        ci4.setText(1000 + IMOApp.getInstance().getStringById(R.string.meters));
        if (offsetOptions.get(3) == 1) {
            checkedStates.add(true);
        } else {
            checkedStates.add(false);
        }

        ci4.setValue(3);
        items.add(ci4);

        ChooseItem ci5 = new ChooseItem();
        // The custom row starts checked when the incoming value is not a preset. For example, 1200
        // shows the custom label followed by "(1200" plus the meters string and ")".
        if (selectedOffset == 300 || selectedOffset == 500 ||
                selectedOffset == 800 || selectedOffset == 1000) {
            checkedStates.add(false);
            ci5.setText(IMOApp.getInstance().getStringById(R.string.custom_meters));
        } else {
            checkedStates.add(true);
            ci5.setText(getResources().getString(R.string.custom_string) + "(" +
                    selectedOffset + getResources().getString(R.string.meters) + ")");
        }
        ci5.setValue(4);
        items.add(ci5);


        adapter = new CSimpleChooseAdapter(this);
        adapter.setSingleChoice(false);
        offsetList.setAdapter(adapter);
        adapter.setItems(items, checkedStates);

    }

    /**
     * 验证自定义的位移是否合法
     *
     * @param customOffset
     */
    final boolean isValidCustomOffset(String customOffset) {

        boolean result = false;

        try {
            int cuo = Integer.valueOf(customOffset);
            result = (cuo >= 300 && cuo <= 5000);
        } catch (Exception e) {

        }

        return result;
    }

    public void showCustomOffsetDialog() {
        final EditConfirmDialog selectGroupDialog = new EditConfirmDialog(this, mContext
                .getResources().getString(R.string.cancel));
        selectGroupDialog.setMessage(mContext.getResources().getString(R.string.custom_difference));
        selectGroupDialog.setSureText(mContext.getResources().getString(R.string.ok));
        selectGroupDialog.setHint(mContext.getResources().getString(R.string.custom_meters_hint));
        selectGroupDialog
                .setSureListener(new CustomDeviationClickListener(this, selectGroupDialog));
        selectGroupDialog.show();

        // Sends a tracking event each time the dialog is opened, whether or not a value is
        // confirmed.
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_custom_position_deviation_click));
    }

    /**
     * 清空已经选择的偏差
     *
     */
    final void clearChecked() {

        // Resets the values in place, so the adapter, which holds this same list, sees the cleared
        // state.
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, false);
        }
    }

    /*
     * （非 Javadoc）
     *
     * @see com.elretor.activity.AbsBaseActivity#registerEvents()
     */
    @Override
    protected void registerEvents() {
        backLayout.setOnClickListener(new OffSetClickListener(this));
    }

    final void confirmSelection() {

        // When the custom row is checked, selectedOffset is kept. Otherwise the loop stops before
        // index 4 and the first checked preset wins, so if both 500 and 800 are checked the result
        // is 500.
        if (!(boolean) checkedStates.get(4)) {
            for (int i = 0; i < checkedStates.size() - 1; i++) {
                if ((boolean) checkedStates.get(i)) {
                    if (i == 0) {
                        selectedOffset = 300;
                        break;
                    } else if (i == 1) {
                        selectedOffset = 500;
                        break;
                    } else if (i == 2) {
                        selectedOffset = 800;
                        break;
                    } else if (i == 3) {
                        selectedOffset = 1000;
                        break;
                    }
                }
            }
        }

        Intent data = new Intent();
        data.putExtra("offset", selectedOffset);
        setResult(RESULT_OK, data);
        finish();
    }

    /*
     * （非 Javadoc）
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with a result and then returns false, so the key event is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmSelection();
        }
        return false;
    }

    /*
     * （非 Javadoc）
     *
     * @see com.elretor.activity.AbsBaseActivity#dispose()
     */
    @Override
    protected void dispose() {
        super.dispose();

        backLayout = null;
        offsetList = null;

        if (items != null) {
            items.clear();
            items = null;
        }
    }
}
