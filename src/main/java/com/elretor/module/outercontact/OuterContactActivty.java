/*
 * Shows the outer contacts as an expandable group tree with pull-to-refresh, plus a search mode
 * that swaps the tree for a flat result list. Data comes from the app-wide OuterContactorManager.
 * requestData shows any cached groups at once and asks the manager for an update step. The
 * manager's update event is forwarded as a message code to MyHandleMsg, which redraws the tree or
 * ends the refresh. Head pictures load for the child rows that are visible when scrolling stops,
 * and each finished load posts message 14 to redraw. Tapping a contact forwards, shares, or opens
 * a detail or chat screen, depending on the mode flags.
 */
package com.elretor.module.outercontact;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.controller.OuterContactorManager;
import com.elretor.db.sql.OuterUserInfoHelp;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.outercontact.adapter.OuterUserSearchResultAdapter;
import com.elretor.module.outercontact.adapter.TreeViewAdapter;
import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.module.outercontact.widget.TreeView;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.pullview.RefreshableView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 外部联系人主界面
 * 
 */
public class OuterContactActivty extends AbsBaseActivity implements ExpandableListView.OnChildClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private TreeViewAdapter mTreeViewAdapter;
    private TreeView mOuterContactListView;
    /* 无结果 */
    private LinearLayout tv_nothing;
    private SearchBarView view_searchbar;
    private ListView mSearchRestltListView;
    private RefreshableView mRefreshableView;
    private OuterContactorManager outerContactorManager;
    private OuterUserSearchResultAdapter mSearchResultAdapter;
    private View pop_view, outerContactView;
    private Dialog mAuthorityDialog;
    /**
     * Uids whose head picture was already requested; the set only grows, so each uid is requested
     * at most once per activity instance.
     */
    private Set<Integer> headLoadUid = new HashSet<Integer>();
    /**
     * Set by onScroll and used by the idle scroll handler, which moves startIndex up to endIndex
     * as it loads.
     */
    private int startIndex;// 显示的第一行
    private int endIndex;// 显示的最后一行之后的位置

    /**
     * Codes come from onGetOuterUserInfo (the manager's event value) and OnHeadPicLoad (14);
     * unlisted codes are ignored. Codes 0 and 1 both reload the tree from the manager's current
     * snapshot, 1 also ends the refresh with true, 3 and 11 end it with false, and 11 also shows
     * the network toast unless sharing.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                mTreeViewAdapter.refreshData(outerContactorManager.getToUIOuterGroup(),
                        outerContactorManager.getToUIOuterUserMap(), outerContactorManager.getToUIonLineUser());
                break;
            case 1:
                mRefreshableView.showFinish(true);
                mTreeViewAdapter.refreshData(outerContactorManager.getToUIOuterGroup(),
                        outerContactorManager.getToUIOuterUserMap(), outerContactorManager.getToUIonLineUser());
                break;
            case 3:
				mRefreshableView.showFinish(false);
                break;
            case 11:
				mRefreshableView.showFinish(false);
				if (!isShared()) // 为分享业务的时候，不弹出任何会话超时，只在文件发送那里提示
					ToastUtil.designToast(OuterContactActivty.this, "\u51fa\u9519\u4e86", "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73", 0, false);
				break;
			case 14:
				mTreeViewAdapter.notifyDataSetChanged();
				break;
		}
	}

	private boolean checkNetwork() {
		return ConnectUtil.isNetworkAvailable(OuterContactActivty.this);
	}

    public static void launch(Context c) {
        Intent intent = new Intent(c, OuterContactActivty.class);
        c.startActivity(intent);
    }

    /**
     * Same as launch(Context) but copies the given bundle's extras into the intent.
     */
    public static void launch(Context c, Bundle bundle) {
        Intent intent = new Intent(c, OuterContactActivty.class);
        intent.putExtras(bundle);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void installViews() {
        setContentView(R.layout.outer_contact_activity);
        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        mRefreshableView.setChildlistViewLocation(2, 0, 0);
        mTitleBar.initDefaultTitleBar("", resources.getString(R.string.outer_contact), "");
        mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_create);
        mTitleBar.setRightBtnLayoutParams(getResources().getDimensionPixelSize(
                R.dimen.titlebar_leftbtn_height_addcontact), getResources().getDimensionPixelSize(
                R.dimen.titlebar_leftbtn_height_addcontact));
        super.InitUIHandler();
        outerContactView = findViewById(R.id.outer_organize);
        tv_nothing = (LinearLayout) findViewById(R.id.tv_nothing);
        view_searchbar = (SearchBarView) findViewById(R.id.view_searchbar);
        pop_view = (View) findViewById(R.id.pop_view);
        mOuterContactListView = (TreeView) findViewById(R.id.tree_view);
        mSearchRestltListView = (ListView) findViewById(R.id.searchResultListView);
        // The inflated group info layout becomes the tree's header view, passed with attachToRoot
        // false so TreeView owns its placement.
        mOuterContactListView.setHeaderView(getLayoutInflater().inflate(R.layout.outer_groupinfo_view,
                mOuterContactListView, false));

        mOuterContactListView.setOnChildClickListener(this);
        mSearchRestltListView.setOnItemClickListener(this);
        pop_view.setOnClickListener(this);
        mTreeViewAdapter = new TreeViewAdapter(this, mOuterContactListView);
        // The adapter gets the same forward and share flags that decide what a tap does here.
        mTreeViewAdapter.setForWard(isForWard());
        mTreeViewAdapter.setShared(isShared());
        mOuterContactListView.setAdapter(mTreeViewAdapter);
        mSearchResultAdapter = new OuterUserSearchResultAdapter(mContext);
        this.outerContactorManager = IMOApp.getApp().getOuterContactorManager();
        requestData();
        initClearDialog();
        // Head pictures load only when scrolling stops, using the range recorded by the latest
        // onScroll.
        mOuterContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停止滚动，加载可见联系人的头像
                        for (; startIndex < endIndex; ) {
                            // 获取指定位置的值
                            long pos = mOuterContactListView.getExpandableListPosition(startIndex);
                            // 分析位置的值是分组还是子项
                            int groupPos, childPos;
                            groupPos = ExpandableListView.getPackedPositionGroup(pos);
                            childPos = ExpandableListView.getPackedPositionChild(pos);
                            // A packed child index below 0 means a group row. Group rows are
                            // skipped, and the walk goes on to the rows after them.
                            if (childPos >= 0)
                            {
                                OuterUserInfo user = mTreeViewAdapter.getChild(groupPos, childPos);
                                loadHeadPics(user.getUid(), user.getCid());
                            }
                            startIndex++;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // endIndex is exclusive: first visible row plus the count of visible rows.
                startIndex = firstVisibleItem;
                endIndex = firstVisibleItem + visibleItemCount;
            }
        });
		// In forward or share mode the add-contact button is hidden.
		if (isForWard() || isShared()) {
			mTitleBar.setRightInvisible();
		}
	}

    /**
     * The progress bar is shown first; any branch that finds no network ends it with
     * showFinish(false) and shows a toast.
     */
    private void requestData() {
        this.mRefreshableView.showProgressBar();
        if (!this.outerContactorManager.getToUIOuterGroup().isEmpty()
                && !this.outerContactorManager.getToUIOuterUserMap().isEmpty()) {
            // With more than one user entry cached, the cached tree is shown at once and, if
            // online, only update step 2 is requested. Otherwise step 3 is requested even when
            // offline.
            if (this.outerContactorManager.getToUIOuterUserMap().size() > 1) {
                mTreeViewAdapter.refreshData(this.outerContactorManager.getToUIOuterGroup(),
                        this.outerContactorManager.getToUIOuterUserMap(), this.outerContactorManager.getToUIonLineUser());

                if (checkNetwork()) {
                    this.outerContactorManager.switchUpdateStep(2);
                } else {
    				mRefreshableView.showFinish(false);
    				ToastUtil.designToast(OuterContactActivty.this, "\u51fa\u9519\u4e86", "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73", 0, false);
    			}
            } else {
                if (!checkNetwork()) {
    				mRefreshableView.showFinish(false);
    				ToastUtil.designToast(OuterContactActivty.this, "\u51fa\u9519\u4e86", "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73", 0, false);
    			}
                this.outerContactorManager.switchUpdateStep(3);
            }
        } else {
			if (!checkNetwork()) {
				mRefreshableView.showFinish(false);
				ToastUtil.designToast(OuterContactActivty.this, "\u51fa\u9519\u4e86", "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73", 0, false);
			}
			this.outerContactorManager.switchUpdateStep(3);
        }
	}

	/**
	 * Pull-to-refresh requests update step 2 only when online; the result arrives later through
	 * MyHandleMsg.
	 */
	@Override
	protected void registerEvents()
	{
		// 设置刷新监听
		mRefreshableView.setRefreshListener(new RefreshableView.OnRefreshListener()
		{
			@Override
			public void onRefresh(RefreshableView view) {
				if (!checkNetwork()) {
					mRefreshableView.showFinish(false);
					ToastUtil.designToast(OuterContactActivty.this, "\u51fa\u9519\u4e86", "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73 ", 1, false);
				} else {
                    outerContactorManager.switchUpdateStep(2);
                }
            }
        });

        mTitleBar.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OuterContactActivty.this.finish();
            }
        });
        mTitleBar.setRightBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (checkNetwork()) {
                    // Only the lowest bit of EngineConst.regular_authority decides access: set
                    // opens AddOuterContactorActivity, clear shows the dialog built in
                    // initClearDialog.
                    int openFunction = EngineConst.regular_authority;
                    openFunction &= 1;// 判断本人是否有访问这个功能的权限
                    if (openFunction == 1) {
                        Intent mIntent = new Intent(OuterContactActivty.this, AddOuterContactorActivity.class);
                        startActivity(mIntent);
                    } else {
                        OuterContactActivty.this.mAuthorityDialog.show();
                    }
                } else {
                    ToastUtil.designToast(OuterContactActivty.this, "\u51fa\u9519\u4e86", "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73 ", 1, false);
                }
            }
        });
        view_searchbar.setOnSearchBarClickListener(view_searchbar.new OnSearchBarClickListener() {

            @Override
            public void onSearchBarClick(View v) {
                // Enters search mode: curIsSearch is set, pull-to-refresh is disabled and the
                // title bar hidden. The pop_view overlay shows only while the query is empty.
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.search_outcontactlist));
                curIsSearch = true;
                mRefreshableView.setRefreshEnabled(false);
                view_searchbar.updateCursorState(true);
                mTitleBar.setVisibility(View.GONE);
                if (view_searchbar.isEditTextEmpty()) {
                    pop_view.setVisibility(View.VISIBLE);
                } else {
                    pop_view.setVisibility(View.GONE);
                }
            }
        });
        view_searchbar.setOnSearchListener(new SearchBarView.OnSearchListener() {
            // A non-empty query is matched against the local outer user table. Hits replace the
            // tree with the result list, no hits show tv_nothing, and an empty query brings the
            // tree and overlay back.
            public void onSearch(View v, String seachcontent) {
                if (seachcontent != null && seachcontent.length() > 0) {
                    List<OuterUserInfo> outerUserInfos = OuterUserInfoHelp.getInstance().searchAllOuterUserInfo(
                            seachcontent);
                    if (outerUserInfos != null && outerUserInfos.size() > 0) {
                        outerContactView.setVisibility(View.GONE);
                        mSearchResultAdapter.refresh(outerUserInfos);
                        mSearchRestltListView.setAdapter(mSearchResultAdapter);
                        mSearchRestltListView.setVisibility(View.VISIBLE);
                        tv_nothing.setVisibility(View.GONE);
                        pop_view.setVisibility(View.GONE);
                    } else {
                        mSearchResultAdapter.setEmpty();
                        tv_nothing.setVisibility(View.VISIBLE);
                        mSearchRestltListView.setVisibility(View.GONE);
                        pop_view.setVisibility(View.GONE);
                        outerContactView.setVisibility(View.GONE);
                    }
                } else {
                    pop_view.setVisibility(View.VISIBLE);
                    mSearchRestltListView.setVisibility(View.GONE);
                    tv_nothing.setVisibility(View.GONE);
                    outerContactView.setVisibility(View.VISIBLE);
                }
            }
        });
        view_searchbar.setOnCancleSearchClick(view_searchbar.new OnCancleSearchListener() {

            @Override
            public void onCancleSearchClick(View v) {
                curIsSearch = false;
                view_searchbar.setSearhKeyNUll();
                view_searchbar.updateCursorState(false);
                pop_view.setVisibility(View.GONE);
                view_searchbar.updateCursorState(false);
                mTitleBar.setVisibility(View.VISIBLE);
                tv_nothing.setVisibility(View.GONE);
                mSearchRestltListView.setVisibility(View.GONE);
                SystemInfoManager.hideKeyBoard(OuterContactActivty.this);
                mRefreshableView.setRefreshEnabled(true);
                outerContactView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void bindEvents() {
        // The second argument names this class's handler method, so renaming onGetOuterUserInfo or
        // OnHeadPicLoad must be matched here; unBindEvents removes both bindings.
        IMOApp.getApp().getOuterContactorManager().evt_OnUpdateOuterUserInfo.Bind(this, "onGetOuterUserInfo");
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.Bind(this, "OnHeadPicLoad");
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getApp().getOuterContactorManager().evt_OnUpdateOuterUserInfo.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.UnBind(this);
    }

    /**
     * The tapped child is handed to the file forwarder in forward mode, to the share manager in
     * share mode, and otherwise opens ContactDetailActivity with the contact's fields in a bundle.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        OuterUserInfo userModel = mTreeViewAdapter.getChild(groupPosition, childPosition);
        if (isForWard()) {// 判断从发送跳转过来
            IMOApp.getApp().getFileTransferManager().forWardSingleDialogue(userModel.getUid(), userModel.getCid(), this);
        } else if (isShared()) {// 判断从分享跳转过来
            IMOApp.getApp().getSharedManager().shareSingleDialogue(userModel.getUid(), userModel.getCid(), this);
        } else {// 普通跳转

            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("account", userModel.getUserAccount());
            bundle.putInt("cid", userModel.getCid());
            bundle.putInt("uid", userModel.getUid());
            bundle.putString("corpName", userModel.getCorpshortname());
            String name = userModel.getName();
            // A name holding the separator character after its first position is cut to the text
            // before it, so "A" + separator + "B" becomes "A". A separator at position 0 leaves
            // the name whole.
            if (name.indexOf("\u2014") > 0) {
                name = name.split("\u2014")[0];
            }
            bundle.putString("name", name);
            bundle.putInt("gender", userModel.getGender());
            bundle.putString("phone", userModel.getMobile());
            mIntent.putExtras(bundle);
            mIntent.setClass(mContext, ContactDetailActivity.class);
            mContext.startActivity(mIntent);
        }
        // Returns false, so the click is not reported as handled.
        return false;
    }

    /**
     * Search results follow the same forward and share rules as the tree. In normal mode they open
     * ChatActivity directly with chatType 1 and the search flag set.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OuterUserInfo userModel = mSearchResultAdapter.getItem(position);
        if (isForWard()) {// 判断从发送跳转过来
            IMOApp.getApp().getFileTransferManager().forWardSingleDialogue(userModel.getUid(), userModel.getCid(), this);
        } else if (isShared()) {// 判断从分享跳转过来
            IMOApp.getApp().getSharedManager().shareSingleDialogue(userModel.getUid(), userModel.getCid(), this);
        } else {
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("chatType", 1);
            Bundle data = new Bundle();
            data.putInt("cid", userModel.getCid());
            data.putInt("uid", userModel.getUid());
            data.putBoolean("search", true);
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    /**
     * Hands the manager's event value to MyHandleMsg as the message code through the UI handler.
     */
    public void onGetOuterUserInfo(Integer what) {
        // 接收到外部联系人事件
        getMyUIHandler().obtainMessage(what.intValue()).sendToTarget();
    }

    /**
     * A tap on the overlay hides it, shows the title bar again and re-enables refresh. R.id.ok is
     * the confirm button of the no-permission dialog.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_view:
                pop_view.setVisibility(View.GONE);
                view_searchbar.updateCursorState(false);
                mTitleBar.setVisibility(View.VISIBLE);
                tv_nothing.setVisibility(View.GONE);
                mSearchRestltListView.setVisibility(View.GONE);
                SystemInfoManager.hideKeyBoard(OuterContactActivty.this);
                mRefreshableView.setRefreshEnabled(true);
                break;
            case R.id.ok:
                mAuthorityDialog.cancel();
                pop_view.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化无权限提示框
     */
    private void initClearDialog() {
        // Built once in installViews and reused each time the add button is pressed without the
        // permission bit.
        mAuthorityDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);// 实例化Dialog
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.authority_dialog, null);
        layout.setMinimumWidth(10000);
        TextView dialogSure = (TextView) layout.findViewById(R.id.ok);

        dialogSure.setOnClickListener(this);// 确定
        Window w = mAuthorityDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Width and height MATCH_PARENT with centre gravity make the dialog window fill the
        // screen; setCanceledOnTouchOutside(false) leaves the confirm button as the way to close
        // it.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        mAuthorityDialog.onWindowAttributesChanged(lp);
        mAuthorityDialog.setCanceledOnTouchOutside(false);
        mAuthorityDialog.setContentView(layout);

    }

    /**
     * Skips the load for a uid already in headLoadUid; the uid is recorded before the load
     * completes, so a failed load is not retried by scrolling.
     */
    public void loadHeadPics(int uid, int cid) {
        if (!headLoadUid.contains(uid))
            IMOLoadUserHeadPic.getInstance().loadImage(uid, cid);
        headLoadUid.add(uid);
    }

    /* 头像加载完成后刷新列表 */
    public void OnHeadPicLoad(Integer uid, Integer cid, ImageView iv, Bitmap bitmap, Integer loadRet) {
        // The callback's arguments are ignored; message 14 only makes MyHandleMsg call
        // notifyDataSetChanged on the tree adapter.
        getMyUIHandler().obtainMessage(14).sendToTarget();
    }

    /**
     * Back pressed in search mode leaves search mode and consumes the key; in any other state the
     * key goes to the normal handling.
     */
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // 捕捉返回事件
        if ((ev.getKeyCode() == KeyEvent.KEYCODE_BACK) && (ev.getAction() == 0)) {
            if (curIsSearch) {
                curIsSearch = false;
                view_searchbar.setSearhKeyNUll();
                view_searchbar.updateCursorState(false);
                mTitleBar.setVisibility(View.VISIBLE);
                mSearchRestltListView.setVisibility(View.GONE);
                tv_nothing.setVisibility(View.GONE);
                outerContactView.setVisibility(View.VISIBLE);
                mRefreshableView.setRefreshEnabled(true);
                pop_view.setVisibility(View.GONE);
                view_searchbar.updateCursorState(false);
                return true;
            }
        }

        return super.dispatchKeyEvent(ev);
    }

    /**
     * True between opening the search bar and leaving it through cancel or back; it decides
     * whether back leaves search mode or goes on to super.dispatchKeyEvent.
     */
    private boolean curIsSearch = false;

    /**
     * Drops view and manager references and disposes both adapters. Tree rows are first collected
     * with reclaimViews so their tags can be cleared.
     */
    protected void dispose() {
        super.dispose();
        if (outerContactView != null) {
            outerContactView = null;
        }
        if (tv_nothing != null) {
            tv_nothing = null;
        }
        if (pop_view != null) {
            pop_view = null;
        }
        if (mOuterContactListView != null) {
            ArrayList<View> mArrayList = new ArrayList<View>();
            mOuterContactListView.reclaimViews(mArrayList);
            for (View mIteration : mArrayList) {
                mIteration.setTag(null);
            }
            mArrayList.clear();
            mOuterContactListView = null;
        }
        if (mSearchRestltListView != null) {
            mSearchRestltListView = null;
        }
        if (view_searchbar != null) {
            view_searchbar = null;
        }
        if (mRefreshableView != null) {
            mRefreshableView = null;
        }
        if (outerContactorManager != null) {
            outerContactorManager = null;
        }
        if (mTreeViewAdapter != null) {
            mTreeViewAdapter.dispose();
            mTreeViewAdapter = null;
        }
        if (mSearchResultAdapter != null) {
            mSearchResultAdapter.dispose();
            mSearchResultAdapter = null;
        }
    }
}
