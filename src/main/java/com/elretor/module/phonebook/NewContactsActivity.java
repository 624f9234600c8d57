/*
 * Lists new-contact notices below a header holding a search bar, add-contact and share-invite
 * entries and a tip. installViews fills the adapter from the contact manager's stored contacts.
 * Later notices arrive through newContactsNotifier, pass through the UI handler and are prepended.
 * Rows can be swiped to delete or tapped, and each head-picture load redraws the list. The contact
 * manager is flushed when the screen opens and again on finish.
 */
package com.elretor.module.phonebook;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.view.SearchBarView;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewContactsActivity extends AbsBaseActivity {

    NewContactAdapter adapter;
    SearchBarView searchBar;
    private SwipeMenuListView listView;
    private ImageView emptyImage;
    private LinearLayout addContactsLayout;
    private LinearLayout shareInviteLayout;
    private TextView tipText;

    /**
     * Holds the list last returned by queryContacts, which is the same reference passed to the
     * adapter in installViews.
     */
    private List contacts;

    /**
     * What-code for messages from onNewContactsNotice, which always carry a non-empty list.
     */
    private final int MSG_CONTACTS = 1;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_newcontacts);
        initTitleBar();
        //头部
        View headView = getLayoutInflater().inflate(R.layout.head_newcontacts, null, false);
        searchBar = (SearchBarView) headView.findViewById(R.id.newcontact_searchbar);
        // Looked up in the activity layout, not in the header view.
        emptyImage = (ImageView) findViewById(R.id.img_no_newcontact);
        //添加好友
        addContactsLayout = (LinearLayout) headView.findViewById(R.id.lv_addcontacts);
        //分享
        shareInviteLayout = (LinearLayout) headView.findViewById(R.id.lv_shareinvite);
        //提示
        tipText = (TextView) headView.findViewById(R.id.tv_tip_contact);

        //初始化列表
        listView = (SwipeMenuListView) this.findViewById(R.id.list_newcontact);
        initMenu();
        // On older Android releases addHeaderView must come before setAdapter, or ListView throws
        // IllegalStateException.
        listView.addHeaderView(headView);
        adapter = new NewContactAdapter(this);
        listView.setAdapter(adapter);
        // setNotices loads the stored list, and notifyDataSetChanged redraws the rows with it.
        adapter.setNotices(loadContacts());
        adapter.notifyDataSetChanged();

        // Flushed only after the stored contacts have been read into the adapter.
        IMOApp.getInstance().getContactManager().flushContacts();
    }

    private void initTitleBar() {
        mTitleBar.setTitle("", getResources().getString(R.string.phonebook_newcontacts));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new NewContactsBackListener(this));
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // The base class handles the message first, so its own what-codes still work.
        super.MyHandleMsg(msg);
        switch (msg.what) {
            case MSG_CONTACTS:
                List contacts = (List) msg.obj;
                // New notices go above the stored ones; the empty view is updated only after the
                // count changes.
                adapter.prependNotices(contacts);
                adapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            default:
                break;
        }
    }

    /**
     * With rows, the image is hidden and the tip shown; with none, the image is shown and the tip
     * becomes INVISIBLE, which keeps its space in the header.
     */
    final void updateEmptyView() {
        if (adapter.getCount() > 0) {
            emptyImage.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.INVISIBLE);
        }
    }

    public void onNewContactsNotice(ArrayList newContacts) {
        // Null or empty input sends no message, so the list and empty view stay as they are.
        if (newContacts == null || newContacts.size() == 0) {
            return;
        }
        // Goes through the UI handler, so the adapter changes in MyHandleMsg on the handler's
        // thread.
        getMyUIHandler().obtainMessage(MSG_CONTACTS, newContacts).sendToTarget();
    }

    private void initMenu() {
        DeleteMenuCreator deleteMenu = new DeleteMenuCreator(this);
        listView.setMenuCreator(deleteMenu);
    }

    private List loadContacts() {
        contacts = IMOApp.getInstance().getContactManager().queryContacts();
        return contacts;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty state is checked again on every resume.
        updateEmptyView();
    }

    @Override
    protected void registerEvents() {
        // The bar cannot take focus; taps go to NewContactsSearchBarListener.
        searchBar.setEditTextFocusable(false);
        searchBar.setSearchHint(getResources().getString(R.string.add_ed_hint));
        searchBar.setOnSearchBarClickListener(new NewContactsSearchBarListener(this, Objects.requireNonNull(searchBar)));
        listView.setOnMenuItemClickListener(new DeleteItemListener(this));
        listView.setOnItemClickListener(new NewContactItemClickListener(this));
        addContactsLayout.setOnClickListener(new AddContactClickListener(this));
        shareInviteLayout.setOnClickListener(new ShareInviteClickListener2(this));
    }

    /**
     * Every argument is ignored; any head-picture load redraws the whole list.
     */
    public void onHeadPicLoad(Integer taskId, Integer error, ImageView imageView, Bitmap headPic, Integer position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Binding is by method-name string and must match onNewContactsNotice and onHeadPicLoad.
        CallbackRegistry.getInstance().newContactsNotifier.bind(this, "onNewContactsNotice");
        CallbackRegistry.getInstance().headPicNotifier.bind(this, "onHeadPicLoad");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        CallbackRegistry.getInstance().newContactsNotifier.unbind(this);
        CallbackRegistry.getInstance().headPicNotifier.unbind(this);
    }

    /**
     * Converts using the current density and truncates, so 10 dp at 1.5 gives 15 px.
     */
    final int dpToPx(int values) {
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            values,
            getResources().getDisplayMetrics());
    }

    @Override
    public void finish() {
        super.finish();
        // Flushes after super.finish, matching the flush done in installViews.
        IMOApp.getInstance().getContactManager().flushContacts();
    }

    @Override
    protected void dispose() {
        super.dispose();
        // Drops the header layout references after the base class has disposed.
        addContactsLayout = null;
        shareInviteLayout = null;
    }
}
