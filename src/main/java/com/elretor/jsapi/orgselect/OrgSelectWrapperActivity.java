/*
 * Drives a picker screen that a JavaScript bridge opens to choose message recipients. It shows two
 * fixed rows (all members, or pick departments and members), a separator, then up to 20 recent
 * selections. The selection is kept in the shared OrgSelectData singleton. Each exit path puts the
 * callback key and a string form of the current picks into the result intent. Before the picks are
 * used, account entries are resolved to user ids once the organisation tree is ready, either at
 * once in installViews or later when OnUpdateDept reports that a sync has finished.
 */
package com.elretor.jsapi.orgselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeViewState;
import com.elretor.util.AppLog;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.EditConfirmDialog;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class OrgSelectWrapperActivity extends AbsBaseActivity
{
    /**
     * Log tag. The same tag is used by the swipe menu creator and the update callbacks.
     */
    String TAG = "OrgSelectWrapperActivity";
    private SwipeMenuListView       list_choice;
    /**
     * Ids given to the two swipe menu items. The menu click handler matches items by their title
     * text, not by these ids.
     */
    int SWIPEMENU_ID_RENAME = 1;
    int SWIPEMENU_ID_DELETE = 2;

    OrgSelectWrapperAdapter adapter;
    Activity context;

    /**
     * Root department passed in by the caller. A negative value is replaced in
     * getUidFromAccountForPicked by the stored department id, or by 0 if none is stored.
     */
    int deptIdStart;

    /**
     * Request code used when starting OrgSelectActivity. onActivityResult checks for it.
     */
    int FORRESULT_CODE_NEW = 1;
    /**
     * Request code that onActivityResult also handles; it expects a non-negative "recordId" extra
     * in the returned intent.
     */
    private int FORRESULT_CODE_MODIFY = 2;

    /**
     * Opaque key from the launching intent, echoed back as "jsCallBack" so the caller can match
     * the result to its pending callback.
     */
    int jsCallBackKey = 0;

    /**
     * Passed to getPickedForCallBack on every exit path to choose the form of the returned picks.
     */
    boolean isNeedUid = false;


    @Override
    protected void installViews() {

        setContentView(R.layout.js_org_select_wrapper_activity);

        // Asks the tree manager to load the tree before any state checks below, so isDataReady and
        // isNeedsUpdate reflect the latest load attempt.
        IMOApp.getInstance().getCorpTreeManager().tryLoadTree();

        Intent it = getIntent();
        // Read before the adapter is built and before uid resolution, both of which depend on it;
        // a missing extra becomes 0.
        deptIdStart = it.getIntExtra("deptIdStart",0);
        isNeedUid = it.getBooleanExtra("isNeedUid",false);

        context = this;

        mTitleBar.setTitle("", getString(R.string.select_recipient));
        mTitleBar.hideRightBtn();

        jsCallBackKey = getIntent().getIntExtra("jsCallBackKey", 0);

        list_choice = (SwipeMenuListView) findViewById(R.id.list_choice);
        // The adapter constructor reads the recent list and the current picks from OrgSelectData,
        // so those must already be set by the caller.
        adapter = new OrgSelectWrapperAdapter(this);

        initListViewMenu();

        list_choice.setAdapter(adapter);

        // Three cases. If a sync is running, a waiting dialog is shown. If the data is missing or
        // stale, nothing more happens here. Otherwise account picks are resolved at once. In the
        // first two cases resolution is left to OnUpdateDept.
        if (IMOApp.getInstance().getCorpTreeManager().isSyncing()) {
            ShowWaitingDialog(getString(R.string.select_org_updating));
        }else {
            if (!IMOApp.getInstance().getCorpTreeManager().isDataReady()
                    || IMOApp.getInstance().getCorpTreeManager().isNeedsUpdate()){
                AppLog.logDebug("asdfa","asdfasdf"+10);
            }else {
                AppLog.logDebug("adsfasdfasdf","aaaa"+10);
                getUidFromAccountForPicked();
            }
        }

    }

    /**
     * Shared exit for back and the title bar back button. It returns result code 0
     * (RESULT_CANCELED), but the intent still carries the callback key and whatever is currently
     * picked.
     */
    final void activityBack() {
        Intent intent = new Intent();
        intent.putExtra("jsCallBack",jsCallBackKey);
        intent.putExtra("result", OrgSelectData.getInstance().getPickedForCallBack(null, isNeedUid).toString());
        setResult(0, intent);
        finish();
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        // The reporter is given the method name as a string, so renaming or changing the signature
        // of OnUpdateDept would stop progress callbacks. unBindEvents removes the registration.
        IMOApp.getInstance().getCorpTreeManager().statReporter.register(this, "OnUpdateDept");

    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();

        IMOApp.getInstance().getCorpTreeManager().statReporter.unregister(this);

    }

    @Override
    public void onBackPressed() {
        // activityBack sets the result and calls finish before the super call runs.
        activityBack();

        super.onBackPressed();
    }

    @Override
    protected void registerEvents() {

        mTitleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityBack();
            }
        });

        // Row positions follow the adapter layout: 0 is all members, 1 is the tree picker, 2 is
        // the separator and is ignored, and 3 and up are recent records.
        list_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ( position == 0 ) {
                    // Choosing the root-only pick returns RESULT_OK at once; deptIdStart names the
                    // root.
                    OrgSelectData.getInstance().addPickRootOnly(deptIdStart);

                    Intent intent = new Intent();
                    intent.putExtra("jsCallBack",jsCallBackKey);
                    intent.putExtra("result",OrgSelectData.getInstance().getPickedForCallBack(null, isNeedUid).toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else if ( 1 == position ) {
                    Intent intent = new Intent(context, OrgSelectActivity.class);
                    intent.putExtra("deptIdStart", deptIdStart);
                    // The result comes back in onActivityResult under FORRESULT_CODE_NEW, which
                    // saves the selection and finishes this screen too.
                    context.startActivityForResult(intent, FORRESULT_CODE_NEW);
                } else if ( position > 2 ) {
                    // getItem maps position p to record p - 3. The current picks are replaced only
                    // when a record exists; the record is passed to the callback builder either
                    // way.
                    OrgSelectData.SelectRecordDBItem item = (OrgSelectData.SelectRecordDBItem) adapter.getItem(position);
                    if ( item != null ) {
                        OrgSelectData.getInstance().clearPicked();
                        OrgSelectData.getInstance().addPick(item.toOrgSelectItemList());
                    }

                    Intent intent = new Intent();
                    intent.putExtra("jsCallBack", jsCallBackKey);
                    intent.putExtra("result", OrgSelectData.getInstance().getPickedForCallBack(item, isNeedUid).toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        list_choice.setOnMenuItemClickListener2(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index, TextView tv) {
                // The clicked item is told apart by its displayed title, so the strings used here
                // must match the titles set in initListViewMenu.
                String text = tv.getText().toString();
                final OrgSelectData.SelectRecordDBItem item = (OrgSelectData.SelectRecordDBItem) adapter.getItem(position);
                if ( text.equals(getString(R.string.select_rename)) ) {

                    final EditConfirmDialog editDialog = new EditConfirmDialog(mContext, mContext.getResources()
                            .getString(R.string.cancel));
                    editDialog.setTitle(mContext.getResources().getString(R.string.select_rename));
                    editDialog.setSureText(mContext.getResources().getString(R.string.ok));
                    editDialog.setCancelText(mContext.getString(R.string.cancel));
                    editDialog.setHint(mContext.getResources().getString(R.string.edit_hit));
                    // Names are capped at 12 characters. An empty entry leaves the dialog open and
                    // changes nothing.
                    editDialog.setMaxLength(12);
                    editDialog.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = editDialog.getInputText();
                            if (text != null && text.length() > 0) {
                                item.setName(text);
                                // The item is renamed in place and saved. The adapter still holds
                                // the same object, so a redraw is enough and no reload is needed.
                                OrgSelectData.getInstance().updateRecent(item);
                                editDialog.dismiss();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    editDialog.show();

                } else if ( text.equals(getString(R.string.org_delete)) ) {
                    if (item != null) {
                        // Deletion is by the record's stored index. The adapter must reload
                        // through updateDate before it redraws, or it would show the stale list.
                        OrgSelectData.getInstance().deleteRecent(item.getIndex());
                        adapter.updateDate();
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the menu's closing behaviour to SwipeMenuListView.
                return false;
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result. For example, 80 dp
     * at density 2.0 gives 160 px.
     */
    final int dp2px(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , dp, getResources().getDisplayMetrics());
    }


    /**
     * 滑动菜单
     */
    private void initListViewMenu() {
        // Menus are built per view type. Only TYPE_ITEM rows (value 2) past the separator get
        // rename and delete items; the fixed rows and the separator get an empty menu and cannot
        // be swiped open.
        list_choice.setMenuCreator(new OnMenuCreateListener() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        AppLog.logError(TAG, "slide menu creator menu position = " + menu.getPosition());

                        if ( menu.getPosition() > 2 ) {

                            // create "rename" item
                            {
                                String title = getString(R.string.select_rename);
                                SwipeMenuItem openItem = new SwipeMenuItem( getApplicationContext());
                                // set item background
                                openItem.setBackground(new ColorDrawable(0xFF7ED321));
                                // set item width
                                openItem.setWidth(dp2px(80));
                                openItem.setTitle(title);
                                openItem.setId(SWIPEMENU_ID_RENAME);
                                menu.addMenuItem(openItem);
                            }

                            {
                                String title = getString(R.string.org_delete);
                                // create "delete" item
                                SwipeMenuItem deleteItem = new SwipeMenuItem( getApplicationContext());
                                // set item background
                                deleteItem.setBackground(new ColorDrawable(0xFFE04F3F));
                                // set item width
                                deleteItem.setWidth(dp2px(60));
                                deleteItem.setTitle(title);
                                deleteItem.setId(SWIPEMENU_ID_DELETE);
                                menu.addMenuItem(deleteItem);
                            }
                        }
                        break;
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes end the same way: reload recents, build the result from the item
        // saved out of the current picks, and finish with RESULT_OK. A cancelled child returns the
        // current picks through activityBack.
        if ( FORRESULT_CODE_MODIFY == requestCode ) {
            if ( RESULT_OK == resultCode && data != null ) {
                // A missing extra gives -1, which is rejected. In that case the screen stays open
                // with no result set.
                int recordId = data.getIntExtra("recordId", -1);
                if ( recordId > -1 ) {

                    OrgSelectData.SelectRecordDBItem item = OrgSelectData.getInstance().getSaveItemFromPicked();

                    adapter.updateDate();
                    adapter.notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.putExtra("jsCallBack", jsCallBackKey);
                    intent.putExtra("result", OrgSelectData.getInstance().getPickedForCallBack(item, isNeedUid).toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else if ( RESULT_CANCELED == resultCode ) {
                activityBack();
            }
        } else if ( FORRESULT_CODE_NEW == requestCode ) {
            if ( RESULT_OK == resultCode ) {
                // Unlike the modify path, no intent data is required: the selection is read only
                // from OrgSelectData, where the child activity left it.
                OrgSelectData.SelectRecordDBItem item = OrgSelectData.getInstance().getSaveItemFromPicked();

                adapter.updateDate();
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("jsCallBack", jsCallBackKey);
                intent.putExtra("result", OrgSelectData.getInstance().getPickedForCallBack(item, isNeedUid).toString());
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else if ( RESULT_CANCELED == resultCode ) {
                activityBack();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the picks are empty, for example after a child screen cleared them, both fixed-row
        // highlights are reset so neither row looks selected.
        if ( OrgSelectData.getInstance().getPicked().size() == 0 ) {
            adapter.clearFlagSelect();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves picked entries that hold an account name instead of a uid; these are the entries
     * with a negative deptId. Such entries become uid entries. It then fixes deptIdStart and
     * stores it in OrgSelectData. It needs the local user table, so it runs only once the tree
     * data is ready.
     */
    final void getUidFromAccountForPicked() {

        LinkedHashSet<OrgSelectData.OrgSelectItem> list =
                OrgSelectData.getInstance().getPicked();

        // The array is sized to the whole set. Only account entries are written, in order from
        // index 0, so any later slots stay null.
        String[] params = new String[list.size()];

        int index = 0;
        for ( OrgSelectData.OrgSelectItem item : list) {
            if ( item.getDeptId() < 0 ) {
                params[index] = item.getName();
                index++;
            }
        }

        List<UserBaseInfo> userArray =
                IMOApp.getInstance().imoStorage.queryUserInfos(params);

        // Maps account to uid. If two users share an account, the later one wins.
        HashMap<String, Integer> map = new HashMap<String, Integer>();

        for ( UserBaseInfo item : userArray ) {
            map.put(item.getUserAccount(), item.getUid());
        }

        for ( OrgSelectData.OrgSelectItem item : list) {

            // map never changes inside this loop, so this only skips the pass when no account
            // matched.
            if ( map.size() <= 0 ) {
                break;
            }

            // Each account entry that resolved is turned into a uid entry: the uid comes from the
            // account lookup and the name is then cleared. An account with no user stays as it is.
            if ( item.getDeptId() < 0 && map.containsKey(item.getName()) ) {
                item.setuId((int) map.get(item.getName()));
                item.setName("");
            }
        }

        // Lookup order for a negative start: first the stored department, then 0. For example, -1
        // with no stored department becomes 0.
        if ( deptIdStart < 0 ) {
            deptIdStart = IMOApp.getInstance().imoStorage.queryDeptId(NetworkConstants.KEY_DEPT_ID, NetworkConstants.KEY_DEPT_TYPE);

            if ( deptIdStart < 0 ) {
                deptIdStart = 0;
            }
        }

        OrgSelectData.getInstance().setDeptIdStart(deptIdStart);

        // The set is copied before clearPicked so the changed entries survive the clear and are
        // added back in their original order through addPick.
        ArrayList<OrgSelectData.OrgSelectItem> list_copy = new ArrayList<OrgSelectData.OrgSelectItem>(OrgSelectData.getInstance().getPicked());
        OrgSelectData.getInstance().clearPicked();
        OrgSelectData.getInstance().addPick(list_copy);
    }

    /*************** inner class **********************************************/
    public static class OrgSelectWrapperAdapter extends BaseAdapter implements AbsListView.RecyclerListener{

        private LayoutInflater inflater;
        /**
         * Holds the context weakly so the adapter does not keep the activity alive. getView draws
         * nothing once the context is gone.
         */
        private WeakReference weakReference;
        /**
         * Recent records from OrgSelectData, capped at 20. They are reloaded only when updateDate
         * is called.
         */
        List list_record;
        int dataLen = 0;
        /**
         * Highlight state for the two fixed rows, indexed by position 0 or 1. At most one slot is
         * set to VALUE_TWO by setFlagSelect.
         */
        int[] selectFlagArray;

        private class SelectItem
        {
            public ImageView select;
            public TextView content;
            public ImageView toChildren;
        }

        /**
         * View types. getViewTypeCount returns 3 to match, and the menu creator depends on
         * TYPE_ITEM being 2.
         */
        private int TYPE_ITEM_FIXED = 0;
        private int TYPE_SEPARATOR = 1;
        private int TYPE_ITEM = 2;

        /**
         * Lets the anonymous touch listener in getView call notifyDataSetChanged on this adapter.
         */
        OrgSelectWrapperAdapter self;

        public OrgSelectWrapperAdapter(Context _context)
        {
            inflater = LayoutInflater.from(_context);
            weakReference = new WeakReference( _context);
            self = this;

            selectFlagArray = new int[]{TreeViewState.DEFAULT_VALUE, TreeViewState.DEFAULT_VALUE};

            list_record = OrgSelectData.getInstance().getRecent(20);

            // Initial highlight: row 0 if the root-only pick is set, otherwise row 1 if anything
            // at all is picked, otherwise neither.
            if ( OrgSelectData.getInstance().isPicked(0, 0) ) {
                setFlagSelect(0);
            } else if ( OrgSelectData.getInstance().getPicked().size() > 0 ) {
                setFlagSelect(1);
            }
        }

        public void updateDate() {
            list_record = OrgSelectData.getInstance().getRecent(20);
        }

        public void setData()
        {

        }

        /**
         * Makes index the only highlighted fixed row. If it is already VALUE_TWO nothing changes.
         * For example, touching row 1 with flags [VALUE_TWO, DEFAULT] gives [DEFAULT, VALUE_TWO].
         */
        final void setFlagSelect(int index) {
            if ( TreeViewState.VALUE_TWO != selectFlagArray[index] ) {
                for ( int i = 0; i < selectFlagArray.length; i++ ) {
                    selectFlagArray[i] = TreeViewState.DEFAULT_VALUE;
                }
                selectFlagArray[index] = TreeViewState.VALUE_TWO;
            }
        }

        public void clearFlagSelect() {
            for ( int i = 0; i < selectFlagArray.length; i++ ) {
                selectFlagArray[i] = TreeViewState.DEFAULT_VALUE;
            }
        }

        @Override
        public int getCount() {
            // The separator row is counted only when there are records. Five records give 5 + 1 +
            // 2 = 8 rows; no records give just the two fixed rows.
            int ret = 0;
            ret = list_record.size();
            if ( ret > 0 ) {
                ret++;
            }
            return  ret + 2;

        }

        @Override
        public Object getItem(int position) {
            Object ret = null;

            // Returns null for the fixed rows and the separator. Callers null-check before casting
            // to SelectRecordDBItem.
            if ( position >= 3 ) {
                ret = list_record.get(position - 3);
            }
            return ret;
        }

        @Override
        public int getItemViewType(int position) {
            // Separate view types keep recycled separator views from being reused as holder-backed
            // rows, and the reverse.
            return 2 == position ? TYPE_SEPARATOR : position < 2 ? TYPE_ITEM_FIXED : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            SelectItem item = null;
            final int drawID = R.drawable.select_contact_select;
            Context context = (Context) weakReference.get();

            if (null != context) {
                // A new view gets a SelectItem holder in its tag, except the separator, which has
                // none. Recycled views reuse their holder.
                if 		(		null	==	convertView	) {
                    if ( 2 == position ) {
                        view = inflater.inflate(R.layout.js_org_select_list_item_separator, null);
                    } else {
                        view = inflater.inflate(R.layout.js_org_select_list_item, null);
                        item = new SelectItem();

                        item.select  = (ImageView) view.findViewById(R.id.iv_select);
                        item.content = (TextView) view.findViewById(R.id.tv_content);
                        item.toChildren = (ImageView) view.findViewById(R.id.iv_to_child);
                        view.setTag(item);
                    }
                } else {
                    if ( 2 == position ) {
                        view.getTag();
                    } else {
                        item = (SelectItem) view.getTag();
                    }
                }

                if ( 2 != position && item != null ) {
                    if ( position == 0 ) {
                        int selectIcon;
                        // The icon is chosen from this row's flag slot. Row 1 has a third look for
                        // VALUE_ONE, which row 0 lacks.
                        if ( TreeViewState.VALUE_TWO != selectFlagArray[position] ) {
                            selectIcon = R.drawable.select_contact_select_active;
                        } else {
                            selectIcon = drawID;
                        }
                        item.select.setImageResource(selectIcon);
                        item.content.setText("全体成员");
                        item.toChildren.setVisibility(View.GONE);

                    } else if ( 1 == position ) {

                        {
                            int selectIcon;
                            if ( TreeViewState.VALUE_TWO != selectFlagArray[position] ) {
                                if ( TreeViewState.VALUE_ONE == selectFlagArray[position] ) {
                                    selectIcon = R.drawable.select_contact_select_disable;
                                } else {
                                    selectIcon = R.drawable.select_contact_select_active;
                                }

                            } else {
                                selectIcon = drawID;
                            }
                            item.select.setImageResource(selectIcon);
                        }

                        item.content.setText(context.getString(R.string.select_recipient_dep_and_mem));
                        item.toChildren.setVisibility(View.VISIBLE);
                        // An empty listener on the icon, so a tap on the icon does not fall
                        // through to row selection.
                        item.select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else if ( position > 2 ) {

                        // Record rows show no selection icon. The label is the saved name or, if
                        // empty, toPlainTextName(), followed by the selection count in
                        // parentheses.
                        item.select.setVisibility(View.GONE);
                        OrgSelectData.SelectRecordDBItem dbItem = (OrgSelectData.SelectRecordDBItem) getItem(position);
                        if ( dbItem != null ) {
                            if ( dbItem.getName() != null && dbItem.getName().length() > 0 ) {
                                item.content.setText(dbItem.getName() + "(" + dbItem.getSelectCount() + "人)");
                            } else {
                                String name = dbItem.toPlainTextName();
                                item.content.setText( name + "(" + dbItem.getSelectCount() + "人)");
                            }
                        } else {
                            item.content.setText( context.getString(R.string.select_recipient));
                        }
                        item.toChildren.setVisibility(View.GONE);
                    }

                    // On the fixed rows, a press updates the highlight at once. The listener
                    // returns false so the list still delivers the item click handled in
                    // registerEvents.
                    if ( position < 2 ) {
                        view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                                    setFlagSelect(position);
                                    self.notifyDataSetChanged();
                                }
                                return false;
                            }
                        });
                    } else {
                        // Clears any icon listener left on a reused view.
                        item.select.setOnClickListener(null);
                    }
                }
            }
            return view;
        }

        @Override
        public void onMovedToScrapHeap(View view) {

        }
    }


    /**
     * Message codes sent to the activity's UI handler from OnUpdateDept.
     */
    private static class OrgnizeMsgId {
        /* Message what*/
        public static final int nLoadMoreFinished = 1;
        public static final int nRefreshFinished = 2;
        public static final int nRefreshDept = 3;
        public static final int nUpdateDept = 4;
        public static final int nUpdateDeptProgressChange = 5;
        public static final int nUpdateDeptStatus = 6;

        public static final int LoadDbSuccess = 7;
        public static final int LoadDbFail = 8;

        public static final int corpUcNoChange = 9;

        public static final int UpdateFail = 10;
        public static final int UpdateSearhListStatus = 11;
        public static final int UpdateSingleDeptFail = 12;
        public static final int taskCancled = 13;
        public static final int getOrganizeVersion = 14;

    }

    /**
     * Asks the user before a forced sync. The message is filled from the cached data flags.
     */
    final void showOrgUpdateConfirmDialog() {

        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this);

        String msgString = String.format(getResources().getString(R.string.select_org_update),
                LocalCacheHelper.getInstance().getDataCache().getFormattedFlags());

        dialog.setCancelText(getString(R.string.cancel));
        dialog.setSureText("继续");
        dialog.setMessage(msgString);
        dialog.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new sync starts only if none is running, and the dialog closes only in that
                // case. The waiting dialog is shown either way; OnUpdateDept later updates or
                // hides it.
                if (!IMOApp.getInstance().getCorpTreeManager().isSyncing()) {
                    IMOApp.getInstance().getCorpTreeManager().startSync(true);
                    dialog.dismiss();
                }

                ShowWaitingDialog(getString(R.string.select_org_updating));

            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void updateOrgUpdateWaitingDialog()
    {
        // Posted through runOnUiThread so the waiting dialog is touched only on the main thread,
        // whichever thread reports progress.
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                int process = IMOApp.getInstance().getCorpTreeManager().getProgressPercent();

                StringBuilder msg = new StringBuilder();
                // Builds the message from the manager's overall progress percent, not from the
                // per-department counts passed to OnUpdateDept.
                msg.append("组织架构更新中(").append(process).append("%").append(")");

                // dialog is the waiting dialog held by the base activity. It may be null when no
                // waiting dialog was shown.
                if (dialog != null ) {
                    dialog.setMessage(new String(msg));
                }
            }
        });
    }

    /**
     * Called by the tree manager's reporter, found by name as registered in bindEvents. Several
     * statuses are only passed on to the UI handler as OrgnizeMsgId codes. Others act here
     * directly: updating progress, hiding the waiting dialog, or resolving picks. The Integer
     * status is unboxed by the switch, so a null status would throw NullPointerException.
     */
    public void OnUpdateDept(Integer deptId, Integer progress, Integer all, Integer status) {

        // status codes reported by the org tree manager
        switch (status) {
            case -3:
                getMyUIHandler().obtainMessage(OrgnizeMsgId.taskCancled).sendToTarget();
                break;

            case 0:
            case 2:

                AppLog.logDebug(TAG,"更新部门部门id = "+deptId+" 进度 = "+progress+" 部门总数 = "+all + "百分比 = " + IMOApp.getInstance().getCorpTreeManager().getProgressPercent());

                updateOrgUpdateWaitingDialog();

                // Once the progress count reaches the department total, the wait ends and the
                // picked accounts are resolved against the refreshed data.
                if(progress >= all){
                    HideWaitingDialog();

                    getUidFromAccountForPicked();

                }

                 break;

            case 1:
                getMyUIHandler().obtainMessage(OrgnizeMsgId.nUpdateDeptProgressChange).sendToTarget();
                break;

            // Statuses 3 and 8 only hide the waiting dialog; no uid resolution happens on these
            // paths.
            case 3:
                AppLog.logDebug(TAG,"更新失败");
                HideWaitingDialog();
                break;

            case 5:
                getMyUIHandler().obtainMessage(OrgnizeMsgId.UpdateSingleDeptFail).sendToTarget();
                break;

            case 6:
                getMyUIHandler().obtainMessage(OrgnizeMsgId.LoadDbSuccess).sendToTarget();
                break;

            case 7:
                getMyUIHandler().obtainMessage(OrgnizeMsgId.LoadDbFail).sendToTarget();
                break;

            case 8:
                HideWaitingDialog();
                break;

            case 12:

                // Posted to the UI handler so the dialog, or the storage queries done during
                // resolution, start from the main thread. If an update is needed and no sync is
                // running, the user is asked first. If no update is needed, the picks are resolved
                // at once.
                getMyUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (IMOApp.getInstance().getCorpTreeManager().isNeedsUpdate()) {

                            if (IMOApp.getInstance().getCorpTreeManager().isNeedsUpdate()
                                    && !IMOApp.getInstance().getCorpTreeManager().isSyncing()) {
                                showOrgUpdateConfirmDialog();
                            }
                        } else {
                            getUidFromAccountForPicked();
                        }
                    }
                });
                break;

            default:
                break;
        }

    }
}
