/*
 * Shows an action sheet requested from JavaScript: a dialog with an optional title, a list of
 * option buttons and a cancel button. handler parses the request, inflates js_action_sheet and
 * fills the list through an inline ListAdapter over otherButtons. It then shows the dialog on the
 * wrapper's activity. Tapping a row reports its zero-based buttonIndex through the bridge
 * callback, and the cancel button reports -1. When the wrapper has no activity, no dialog is shown
 * and no callback is sent.
 */
package com.elretor.jsapi.device.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.R;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionSheet extends AbsBridgeHandler {

    private String title;
    private String cancelButton;
    /**
     * Null when the request has no otherButtons array, which the adapter treats as zero rows.
     */
    String[] otherButtons;

    private int key = -1;
    /**
     * Assigned only after all views and listeners are set up, so the listeners read this field at
     * click time rather than capturing a value.
     */
    AlertDialog alertDialog = null;

    public ActionSheet(JsBridgeWrapper jsBridgeWrapper) {
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void handler(String data, CallBackFunction b) {
        super.handler(data, b);

        title = jsonObject.optString("title");
        cancelButton = jsonObject.optString("cancelButton");
        JSONArray jsonArray = jsonObject.optJSONArray("otherButtons");
        // Reset so that a request without the array does not reuse buttons from an earlier request
        // on the same handler.
        otherButtons = null;
        if (jsonArray != null) {
            otherButtons = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An element that getString rejects is silently skipped and stays null in the
                    // array.
                    otherButtons[i] = jsonArray.getString(i);
                } catch (Exception e) {
                }
            }
        }

        key = JsBridgeWrapper.saveCallBackFunction(b);

        Activity activity = jsBridgeWrapper.getActivity();
        if (activity != null) {
            AlertDialog.Builder gradeDialog = new AlertDialog.Builder(activity);//先得到构造器
            final LayoutInflater inflater = LayoutInflater.from(activity);
            View itemView = inflater.inflate(R.layout.js_action_sheet, null);
            ListView listView = (ListView) itemView.findViewById(R.id.lv_list);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tvBtn = (TextView) itemView.findViewById(R.id.tv_btn);

            tvTitle.setText(title);
            tvBtn.setText(cancelButton);
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check is needed because the field is assigned only after this listener
                    // is attached.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (cb != null) {
                        org.json.JSONObject result = new org.json.JSONObject();
                        try {
                            // -1 marks cancel; every list row reports an index starting at 0.
                            result.put("buttonIndex", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsBridgeWrapper.doCallBackFunctionSuccess(cb, result);
                    }
                }
            });
            // optString returns "" for a missing title, so only a non-empty title shows the title
            // view and adds the header offset.
            if (title != null && title.length() > 0) {
                tvTitle.setVisibility(View.VISIBLE);
                // ListView counts this empty header in onItemClick positions, so the listener
                // subtracts the header count. It is added before setAdapter,
                // which older Android versions require.
                ViewStub placeholder = new ViewStub(activity);
                listView.addHeaderView(placeholder);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {

                    if (cb != null) {
                        org.json.JSONObject result = new org.json.JSONObject();
                        try {
                            // Example: with a title the header occupies position 0, so the first
                            // button at position 1 reports 0. Without a title the header count is
                            // 0 and positions pass through unchanged.
                            result.put("buttonIndex", position - ((ListView) parent).getHeaderViewsCount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsBridgeWrapper.doCallBackFunctionSuccess(cb, result);
                        alertDialog.dismiss();
                    }

                }
            });
            ListAdapter arrayAdapter = new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int i) {
                    return true;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                }

                @Override
                public int getCount() {
                    // otherButtons is optional in the request
                    return otherButtons == null ? 0 : otherButtons.length;
                }

                @Override
                public Object getItem(int i) {
                    // ListView only asks for indexes below getCount, so otherButtons is non-null
                    // whenever this runs.
                    return otherButtons[i];
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(final int position, View view, ViewGroup viewGroup) {
                    //判断view是否程序第一次加载而创建的view
                    if (view == null) {
                        //加载列表项布局
                        view = inflater.inflate(R.layout.js_action_sheet_list_item, null);
                        // The first use of a row view stores its TextView as the tag so that a
                        // recycled view skips findViewById; the else branch only rebinds the text.
                        TextView viewhodler = (TextView) view.findViewById(R.id.tv_item);
                        viewhodler.setText(otherButtons[position]);
                        // 将TextView与convertView绑定在一起以便复用
                        view.setTag(viewhodler);
                    } else {
                        ((TextView) view.getTag()).setText(otherButtons[position]);
                    }
                    return view;
                }

                @Override
                public int getItemViewType(int i) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    // There is a single view type, matching getItemViewType, so any recycled row
                    // can be reused at any position.
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            };
            listView.setAdapter(arrayAdapter);
            // show comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace content set earlier.
            alertDialog = (new AlertDialog.Builder(activity)).create();
            alertDialog.show();
            alertDialog.setContentView(itemView);
            // This runs after show so that the dialog window wraps the inflated sheet.
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

}
