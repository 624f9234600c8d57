/*
 * Lets the user pick one entry from a string list, shown under an optional title with a check mark
 * on the preselected row. The list is not carried in the intent: the "id" extra is a key into the
 * shared ObjectStore, which holds the String array, and "selected" gives the index to mark. Row
 * clicks and the back button go to separate listener objects built with this activity, and system
 * back returns RESULT_CANCELED.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.ObjectStore;

/**
 * 企业信息的条目选择
 *
 */
public class CorpSelectItemActivity extends AbsBaseActivity {
    private TextView titleView;
    ListView listView;
    private Button backButton;
    private String[] items;

    String dataId = "";

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_corp_select_item);
        listView = (ListView) findViewById(R.id.lv_select_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (Button) findViewById(R.id.btn_back);

        final String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The default of -1 means nothing is preselected; the bounds check below also ignores
        // values at or past the array length, e.g. 5 with 5 items.
        int selectedIndex = getIntent().getIntExtra("selected", -1);
        dataId  = getIntent().getStringExtra("id");
        // With an empty or missing id no adapter is set and the list stays empty; the stored value
        // is cast to a String array.
        if (!TextUtils.isEmpty(dataId)) {
            items = (String[])ObjectStore.getInstance().get(dataId);
            ItemAdapter adapter = new ItemAdapter(items);
            listView.setAdapter(adapter);

            if (selectedIndex < items.length && selectedIndex >= 0) {
                listView.setSelection(selectedIndex);
                adapter.setSelectedIndex(selectedIndex);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void registerEvents() {
        listView.setOnItemClickListener(new CorpSelectItemClickListener(this));
        backButton.setOnClickListener(new CorpSelectCancelListener(this));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }



    /**
     * Adapts the String array to rows and marks at most one row, the one at selectedIndex, with
     * the check icon.
     */
    class ItemAdapter extends BaseAdapter {
        private String [] items;
        private int selectedIndex = -1;

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public ItemAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        public String getItemText(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated only when there is no view to reuse, and a ViewHolder tag
            // saves repeated findViewById calls on recycled rows.
            if(convertView == null) {
                convertView = View.inflate(CorpSelectItemActivity.this,R.layout.select_item_layout, null);
                ViewHolder holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_item);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            }
            ViewHolder vh = (ViewHolder)convertView.getTag();

            vh.label.setText(getItemText(position));
            // Visibility is set in both branches because a recycled row view keeps the icon state
            // of the row it showed before.
            if (selectedIndex == position) {
                vh.checkIcon.setVisibility(View.VISIBLE);
            } else {
                vh.checkIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }


        class ViewHolder {
            TextView label;
            ImageView checkIcon;
        }
    }


}
