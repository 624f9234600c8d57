/*
 * Edits a list of cc recipients that arrives in the intent, shows it in a swipe-menu list, and
 * hands the edited list back to the caller. A result with request code 0 appends newly picked
 * people to persons and marks the selection as changed. Pressing the back key runs
 * finishWithResult, which sets a result only when that flag is true. The adapter reads persons by
 * reference, so both onActivityResult and dispose act on the list the rows show.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.util.HeadPicLoader;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CcActivity extends AbsBaseActivity {
    SwipeMenuListView personList;
    /**
     * This is the same object as CcAdapter.data, so clearing or filling one changes the other.
     */
    ArrayList<UserBaseInfo> persons = new ArrayList<UserBaseInfo>();
    CcAdapter adapter;
    private OnMenuCreateListener menuCreator = new CcSwipeMenuCreator(this);
    private Button backButton;
    private LinearLayout addLayout;
    /**
     * Static, so one flag is shared by every instance and outlives the activity; loadIntentData
     * resets it to false each time the screen is set up.
     */
    static boolean selectionChanged = false;
    int approvePersonRuid;

    @Override
    protected void installViews() {
        setContentView(R.layout.select_cc);
        // Fills persons before the adapter is attached, so the first layout pass already shows
        // them.
        loadIntentData();
        personList = (SwipeMenuListView) findViewById(R.id.lv_cc_person);
        personList.setMenuCreator(menuCreator);

        adapter = new CcAdapter(persons, CcActivity.this);
        personList.setAdapter(adapter);

        addLayout = (LinearLayout) findViewById(R.id.ll_add_cc_person);
        backButton = (Button)findViewById(R.id.btn_back);
    }

    private void loadIntentData() {
        selectionChanged = false;
        Intent intent = getIntent();
        // The caller must supply this extra, because ArrayList.addAll(null) throws a
        // NullPointerException.
        List ccPersonList = (List) intent.getSerializableExtra("selected_person");
        // Holds -1 when the extra is absent.
        approvePersonRuid = intent.getIntExtra("selected_approve_person_ruid", -1);
        persons.addAll(ccPersonList);
    }

    @Override
    protected void registerEvents() {
        addLayout.setOnClickListener(new CcAddPersonListener(this));
        personList.setOnMenuItemClickListener(new CcSwipeDeleteListener(this));
        backButton.setOnClickListener(new CcDoneClickListener(this));//添加点击事件
    }



    class CcAdapter extends BaseAdapter {
        private ArrayList data;
        Context context;
        /**
         * These three fields hold only the row bound last; getView overwrites them each time.
         */
        String currentName;
        Bitmap avatar;
        UserBaseInfo currentInfo;

        private CcAdapter(ArrayList data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CcViewHolder itemViews;
            if (view == null) {
                itemViews = new CcViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.executor_info_item,null);
                itemViews.removeView = (ImageView) view.findViewById(R.id.iv_remove);
                itemViews.iconView = (ImageView) view.findViewById(R.id.iv_executorIcon);
                itemViews.nameView = (TextView) view.findViewById(R.id.tv_executorName);
                view.setTag(itemViews);
            } else {
                itemViews = (CcViewHolder) view.getTag();
            }
            // A new listener is made on every bind so that a recycled row removes the position it
            // now shows.
            itemViews.removeView.setOnClickListener(new CcItemClickListener(this, position));//点击删除
            if (data.size() > 0) {
                currentInfo = (UserBaseInfo) data.get(position);
                if (currentInfo != null) {
                    // The bitmap is looked up by uid, and the name and gender are passed along
                    // with it.
                    avatar = HeadPicLoader.getInstance().loadBitmap(currentInfo.getUid(), context, currentInfo.getName(), currentInfo.isMale());
                    currentName = currentInfo.getName();
                    itemViews.iconView.setImageBitmap(avatar);
                    // A null or empty name shows the being_loaded string instead.
                    if (!TextUtils.isEmpty(currentName)) {
                        itemViews.nameView.setText(currentName + "");
                    } else {
                        itemViews.nameView.setText(context.getResources().getString(R.string.being_loaded));
                    }
                }
            }
            return view;
        }

        class CcViewHolder {
            ImageView iconView;//头像
            TextView nameView;//姓名
            ImageView removeView;
        }

        /**
         * Clears the shared list, which is the activity's persons, and drops the references.
         */
        private void release() {
            if (data != null) {
                data.clear();
                data = null;
            }
            context = null;
            currentInfo = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is caught so that the result can be set before finishing; every other key
        // goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void finishWithResult() {
        // When nothing changed, no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if(selectionChanged) {
            Intent data = new Intent();
            // Copies persons one by one into a new list; for example, two people give a list of
            // two.
            ArrayList list = new ArrayList();
            Iterator it= persons.iterator();
            while (it.hasNext()) {
                UserBaseInfo info = (UserBaseInfo) it.next();
                list.add(info);
            }
            // This is stored as a Parcelable list, so each UserBaseInfo must be Parcelable.
            data.putParcelableArrayListExtra("selectData", list);
            data.putExtra("isChange", selectionChanged);
            setResult(RESULT_OK, data);
        }
        this.finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled; all other results are ignored.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            if(data != null) {
                selectionChanged = true;
                if(persons != null) {
                    // Appends without checking for duplicates, so a person picked again appears
                    // twice; for example, 2 existing entries plus 2 returned gives 4 rows.
                    persons.addAll((List) data.getSerializableExtra("selectData"));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void dispose() {
        // After this runs, persons is null, which the null check in onActivityResult guards
        // against.
        persons.clear();
        persons = null;
        personList = null;
        addLayout = null;
        backButton = null;
        if(adapter != null) {
            // release clears the same list again, which is already empty at this point, then drops
            // the adapter's references.
            adapter.release();
            adapter = null;
        }
    }
}
