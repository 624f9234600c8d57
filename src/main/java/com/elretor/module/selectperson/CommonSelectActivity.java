/*
 * Runs a shared screen for picking people, groups or phone contacts, which subclasses fill through
 * addFirstGroup and addSecondGroup and extend through the abstract onSelectionChanged.
 * installViews inflates the base layout and then calls readIntentData, which sets the mode flags,
 * the preselected ids and the command taken from ObjectStore, and only then are the adapters
 * built. Taps go to onItemSelected, which checks the validator and the limits, changes the
 * selectedIds and selectingIds sets through selectItem and deselectItem, and then either redraws
 * the bottom strip of picks or runs the command at once. objectById maps each id to its ListItem,
 * so getSelectedObjects can turn the id sets back into objects for the strip. A
 * "kill_recent_activity" broadcast closes every registered instance when a pick is finished.
 */
package com.elretor.module.selectperson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.ListItem;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.QGroupInfoItem;
import com.elretor.module.selectperson.adapter.BaseSelectAdapter;
import com.elretor.module.selectperson.adapter.ContactImageAdapter;
import com.elretor.module.selectperson.adapter.PhoneContactAdapter;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;
import com.elretor.module.selectperson.validator.SelectValidator;
import com.elretor.module.selectperson.view.CheckableItemDecorator;
import com.elretor.module.selectperson.view.HorizontalListView;
import com.elretor.module.selectperson.view.ItemDecorator;
import com.elretor.module.selectperson.view.PlainItemDecorator;
import com.elretor.module.selectperson.view.SelectPersonItem;
import com.elretor.module.selectperson.view.SelectableItemView;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeViewState;
import com.elretor.task.CommonDelegate;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.WaitingDialog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 选择联系人、部门工作组等场景的通用Activity框架
 */
public abstract class CommonSelectActivity extends AbsBaseActivity {
    /**
     * Shared delegate built with ArrayList as its one parameter type; SelectCallback forwards
     * results to it.
     */
    public static CommonDelegate classCache = new CommonDelegate(new Class[]{ArrayList.class});
    /**
     * The same delegate as classCache, under the names the commands use.
     */
    public static CommonDelegate evt_onSelectResultFromChildPage = classCache;
    /**
     * Single static entry point for passing picks from a child page back to classCache.
     */
    public static SelectCallback selectCallback = new SelectCallback();
    /**
     * Request code for the detail page; onSelectingDetailActivity matches the same value, 100, as
     * a literal.
     */
    protected final int defaultCode = 100;
    protected boolean multiSelect = false;
    /**
     * Named for single choice, but when true it turns on checkbox toggling, the count on the
     * confirm button and the strip of picks; when false a tap selects one item and runs the
     * command at once.
     */
    protected boolean singleSelectMode = false;      //设置可支持多选和单选时是否显示多选
    protected boolean allowUnSelect = true;         //标志是否可反选 false 反选时会被忽略
    protected boolean canChooseSelf = true;         //是否可以选择自己
    protected boolean excludeOuterContact = false;//是否排除外联联系人
    protected boolean phoneBookSelect = false;    //是否要从手机通讯录里面选
    protected boolean excludeSelf = false;        //是否排除自己
    protected boolean flagI = false;
    protected boolean searchGroup = false;        //是否需要搜索群组
    private KillRecentReceiver mKillReceiver;
    protected String title = "";
    protected String nonCatTitle = "";
    protected boolean searchSource = false;
    protected String catTitle = "";
    protected int departmentId;
    protected boolean showBotList = false;
    protected boolean showAddWordTip = false;
    protected int secEntryMask = 0;
    protected boolean listItemWithCheckBox = true;
    protected boolean showSelfAsMyComputer = false;
    /**
     * Starting value only; readIntentData overwrites it with the "maxSelectCount" extra, whose
     * default there is 20.
     */
    protected int maxSelectCount = 30;
    /**
     * Rows in the first list section; a header SelectPersonItem can sit at index 0, so not every
     * element is a real pick.
     */
    protected List firstGroupItems = new ArrayList();// 第一组选择名单
    protected boolean firstGroupIsCat = false;
    protected List secondGroupItems = new ArrayList();
    protected boolean secondGroupIsCat = true;
    /**
     * Ids already chosen before this screen opened; kept only while allowUnSelect is false, and
     * emptied when a tap selects one item.
     */
    protected Set selectedIds = new LinkedHashSet();// 已选择的
    /**
     * Picked objects that are not in objectById; getSelectedObjects appends them after the
     * id-based picks.
     */
    protected ArrayList extraSelectedObjs = new ArrayList();// 不在显示列表中作为参考的已选择的
    /**
     * Ids picked in this session, in tap order; this order is the order of the strip and of the
     * count on the button.
     */
    protected Set selectingIds = new LinkedHashSet();// 活动期间的选择名单;顺序保留
    /**
     * Filled from the "disabled" extra and emptied in dispose.
     */
    protected Set disabledIds = new LinkedHashSet();// 不可操作
    /**
     * Object types that addFirstGroup and addSecondGroup drop; filterIds drops single ids the same
     * way.
     */
    protected Set filteredObjTypes = new LinkedHashSet();//被过滤的类型，比如部门，群等
    protected Set filterIds = new LinkedHashSet();
    protected SelectPersonCommand3 cmdHandler = null;
    protected SelectValidator validator = null;//被叫用以检查添加的候选人是否合法
    protected boolean flagJ = true;
    protected ContactImageAdapter selectedAdapter;
    protected BaseSelectAdapter searchResultAdapter;
    /**
     * Lets the id sets become objects again; rows added to either group and preselected users are
     * entered here.
     */
    protected Map objectById = new HashMap();// objectId和ListItem的map
    /**
     * Chosen in readIntentData by listItemWithCheckBox: checkable rows or plain rows.
     */
    protected ItemDecorator listHelper = null;
    protected HorizontalListView selectedListView;
    protected TextView sureNumberView;
    protected ListView searchResultListView;
    protected SearchBarView searchBar;
    /**
     * Limit on the number of search results, kept for callers of searchContacts.
     */
    int defaultLimit = 20;
    LinearLayout nothingLayout;
    private LinearLayout addWordLayout;
    private LinearLayout horizontalLayout;
    LinearLayout contentLayout;
    CheckBox addWordCheckBox;
    GestureDetector gestureDetector;
    private WaitingDialog2 waitingDialog;
    private int privateCounter = 0;

    /**
     * Separate from the base class UI handler, which getUiHandler returns; getHandler returns this
     * one.
     */
    private Handler handler = new CommonSelectHandler(this);

    public CommonSelectActivity() {
    }

    /**
     * The broadcast reaches every screen that registered KillRecentReceiver, so a whole chain of
     * pickers closes at once; finish makes sure this one closes even if its receiver is not
     * registered yet.
     */
    public void killRecentActivity() {
        Intent intent = new Intent();
        intent.setAction("kill_recent_activity");
        sendBroadcast(intent);
        finish();
    }

    public void killRecentActivities() {
        killRecentActivity();
    }

    public void onSelectFinished() {
        killRecentActivity();
    }

    public void finishSelect() {
        killRecentActivity();
    }

    public android.os.Handler getUiHandler() {
        return getMyUIHandler();
    }

    /**
     * Runs inside installViews before the adapters are built, because phoneBookSelect and
     * singleSelectMode choose which adapter and row decorator are used. The "cmd" extra must name
     * a SelectPersonCommand3 held in ObjectStore; it is taken out when read, so the same key works
     * only once, and without it the method throws IllegalArgumentException.
     */
    void readIntentData() {
        Intent intent = getIntent();
        AppLog.logError("CommonSelectActivity", "getInitData:" + intent.toString());
        // Read from the "multiSelect" key with a default of true, so a caller that leaves it out
        // gets checkbox toggling.
        singleSelectMode = intent.getBooleanExtra("multiSelect", true);
        title = intent.getStringExtra("title");

        showBotList = intent.getBooleanExtra("showBotList", true);

        allowUnSelect = intent.getBooleanExtra("allowUnSelect", false);
        // A bit mask with default 6; under ServerConfig.isConnType1 the value-2 bit is cleared
        // below, turning 6 into 4.
        secEntryMask = intent.getIntExtra("SecEntryMask", 6);

        phoneBookSelect = intent.getBooleanExtra("phoneBookSelect", false);
        listItemWithCheckBox = intent.getBooleanExtra("listItemWithCheckBox", true);
        excludeOuterContact = intent.getBooleanExtra("excludeOuterContact", false);
        canChooseSelf = intent.getBooleanExtra("canChooseSelf", true);
        excludeSelf = intent.getBooleanExtra("excludeSelf", false);
        firstGroupIsCat = intent.getBooleanExtra("listData1Cat", false);
        // 默认第二组是分类
        secondGroupIsCat = intent.getBooleanExtra("listData2Cat", true);
        nonCatTitle = intent.getStringExtra("nonCatTitle");
        catTitle = intent.getStringExtra("catTitle");
        maxSelectCount = intent.getIntExtra("maxSelectCount", 20);
        searchGroup = intent.getBooleanExtra("searchGroup", false);
        searchSource = intent.getBooleanExtra("searchSource", false);
        showSelfAsMyComputer = intent.getBooleanExtra("showSelfAsMyComputer", false);
        showAddWordTip = intent.getBooleanExtra("showAddWordTip", false);
        departmentId = intent.getIntExtra("departmentId", 0);
        // A sorted group gets no section title of its own here, so the matching search header
        // title is set to empty.
        if (firstGroupIsCat) {
            nonCatTitle = "";
        }
        if (secondGroupIsCat) {
            catTitle = "";
        }
        if (ServerConfig.isConnType1()) {
            secEntryMask &= (~2);
        }

        ArrayList<Integer> lsttypes = intent.getIntegerArrayListExtra("filteredObjTypes");
        if (lsttypes != null && lsttypes.size() > 0) {
            filteredObjTypes.addAll(lsttypes);
        }

        // Preselected objects passed in whole; they enter both selectingIds and objectById, so the
        // strip can show them without a database lookup.
        ArrayList lstObjs = intent.getParcelableArrayListExtra("selectingObj");
        if (lstObjs != null) {
            for (Object obj : lstObjs) {
                if (obj instanceof ListItem) {
                    selectingIds.add(((ListItem) obj).getId());
                    objectById.put(((ListItem) obj).getId(), (ListItem) obj);
                }
            }
        }
        String cmd = intent.getStringExtra("cmd");
        if (cmd != null) {
            cmdHandler = (SelectPersonCommand3) ObjectStore.getInstance().get(cmd);
            ObjectStore.getInstance().remove(cmd);
        }
        if (cmdHandler == null)
            throw new IllegalArgumentException("cmd 不能为空");

        // Attached after the null check so the command can call back into this screen.
        cmdHandler.attach(this);

        // 已选择
        long[] selected = intent.getLongArrayExtra("selected");
        if (selected != null) {
            for (long objectId : selected)
                selectedIds.add(Long.valueOf(objectId));
        }
        selected = intent.getLongArrayExtra("filterIds");
        if (selected != null) {
            for (long objectId : selected)
                filterIds.add(Long.valueOf(objectId));
        }
        // 默认选择
        selected = intent.getLongArrayExtra("selecting");
        // Preselected user ids are also looked up in storage so objectById can show them; the ids
        // are cast to int for that lookup, for example 42L becomes 42.
        if (selected != null) {
            int[] objIds = new int[selected.length];
            int i = 0;
            for (long objectId : selected) {
                selectingIds.add(Long.valueOf(objectId));
                objIds[i++] = (int) objectId;
            }
            List userBaseInfos = IMOApp.imoStorage.getUserBaseInfos(objIds);
            for (Object obj : userBaseInfos) {
                UserBaseInfo info = (UserBaseInfo) obj;
                objectById.put(info.getId(), info);
            }
        }
        // 不可操作
        selected = intent.getLongArrayExtra("disabled");
        if (selected != null) {
            for (long objectId : selected)
                disabledIds.add(Long.valueOf(objectId));
        }

        validator = (SelectValidator) intent.getSerializableExtra("validate");
        if (listItemWithCheckBox)
            listHelper = new CheckableItemDecorator(this);
        else
            listHelper = new PlainItemDecorator(this);
        // Hook for subclasses, called once every extra has been read.
        onIntentDataReady();
    }

    protected void onIntentDataReady() {
    }

    /**
     * Adds rows to the first section and drops outer contacts, self, filtered types and filtered
     * ids. Each call appends to firstGroupItems, and a title header goes to index 0 when the list
     * is not empty, so call it once per section. A null list is ignored.
     */
    protected void addFirstGroup(List personitems, boolean isCat, String title) {
        if (personitems == null)
            return;
        // After the pinyin sort, rows whose short pinyin does not start with a Latin letter are
        // moved behind the lettered ones. For example, short pinyin ["#x","1a","bob","cat"] finds
        // its first letter at index 2, so it becomes ["bob","cat","#x","1a"]. If no row starts
        // with a letter the order stays as sorted.
        if (isCat) {
            Collections.sort(personitems, new CommonSelectPinyinComparator(this));
            String char_ = "";
            for (int i = 0; i < personitems.size(); i++) {
                char_ = ((ListItem) personitems.get(i)).getSimplePY().trim();
                if (!TextUtils.isEmpty(char_) && char_.substring(0, 1).matches("[a-zA-Z]")) {
                    List tmpList = new ArrayList(personitems.subList(0, i));
                    personitems.removeAll(tmpList);
                    personitems.addAll(tmpList);
                    break;
                }
            }
        }
        synchronized (this) {
            for (Object v : personitems) {
                ListItem i = (ListItem) v;
                // Business type 1 rows are cast to UserBaseInfo for the company and user checks,
                // so a type 1 row that is some other kind of ListItem would throw here.
                if ((excludeOuterContact && i.getObjBizType() == 1 && ((UserBaseInfo) i).getCid() != NetworkConstants.myCid)
                        || (excludeSelf && i.getObjBizType() == 1 && ((UserBaseInfo) i).getUid() == NetworkConstants.myUid)
                        || (filteredObjTypes.contains(i.getObjBizType())) || filterIds.contains(i.getId()))
                    continue;
                //set show value for self
                if (i instanceof UserBaseInfo && i.getObjBizType() == 1 && ((UserBaseInfo) i).getUid() == NetworkConstants.myUid && showSelfAsMyComputer) {
                    ((UserBaseInfo) i).setName(((UserBaseInfo) i).getName() + IMOApp.getInstance().getStringById(R.string.my_pc1));
                }
                firstGroupItems.add(i);

                objectById.put(i.getId(), i);
            }
            if (firstGroupItems.size() > 0 && title != null && !title.isEmpty()) {
                SelectPersonItem item = new SelectPersonItem();
                item.name = title;
                firstGroupItems.add(0, item);
            }
            firstGroupIsCat = isCat;
        }
    }

    /**
     * Same filtering, reordering and title rule as addFirstGroup, but for the second section and
     * with CommonSelectPinyinSortComparator. Unlike the first group, the self rename here casts
     * without an instanceof check.
     */
    protected void addSecondGroup(List personitems, boolean isCat, String title) {
        if (personitems == null)
            return;
        if (isCat) {
            Collections.sort(personitems, new CommonSelectPinyinSortComparator(this));
            String char_ = "";
            for (int i = 0; i < personitems.size(); i++) {
                char_ = ((ListItem) personitems.get(i)).getSimplePY().trim();
                if (!TextUtils.isEmpty(char_) && char_.substring(0, 1).matches("[a-zA-Z]")) {
                    List tmpList = new ArrayList(personitems.subList(0, i));
                    personitems.removeAll(tmpList);
                    personitems.addAll(tmpList);
                    break;
                }
            }
        }
        synchronized (this) {
            for (Object v : personitems) {
                ListItem i = (ListItem) v;
                if ((excludeOuterContact && i.getObjBizType() == 1 && ((UserBaseInfo) i).getCid() != NetworkConstants.myCid)
                        || (excludeSelf && i.getObjBizType() == 1 && ((UserBaseInfo) i).getUid() == NetworkConstants.myUid)
                        || (filteredObjTypes.contains(i.getObjBizType())) || filterIds.contains(i.getId()))
                    continue;

                if (i.getObjBizType() == 1 && ((UserBaseInfo) i).getUid() == NetworkConstants.myUid && showSelfAsMyComputer) {
                    ((UserBaseInfo) i).setName(((UserBaseInfo) i).getName() + IMOApp.getInstance().getStringById(R.string.my_pc1));
                }
                secondGroupItems.add(i);
                objectById.put(i.getId(), i);
            }
            if (secondGroupItems.size() > 0 && title != null && !title.isEmpty()) {
                SelectPersonItem item = new SelectPersonItem();
                item.name = title;
                secondGroupItems.add(0, item);
            }
            secondGroupIsCat = isCat;
        }
    }

    @Override
    protected void installViews() {
        // The base layout goes through super because this class overrides setContentView to
        // inflate into contentLayout.
        super.setContentView(R.layout.select_base);
        selectedListView = this.findViewById(R.id.horizontallistview);
        sureNumberView = this.findViewById(R.id.sure_number);
        nothingLayout = this.findViewById(R.id.ll_nothing);
        addWordLayout = this.findViewById(R.id.ll_add_word);
        addWordCheckBox = this.findViewById(R.id.checkbox_add_word);
        contentLayout = this.findViewById(R.id.contents);
        horizontalLayout = this.findViewById(R.id.ll_horizontall);
        searchResultListView = this.findViewById(R.id.recontact_searchResult);

        searchBar = this.findViewById(R.id.search_bar);
        readIntentData();
        if (phoneBookSelect)
            searchResultAdapter = new PhoneContactAdapter(mContext);
        else
            searchResultAdapter = new BaseSelectAdapter(this);
        // singleSelectMode picks checkable search rows; the other mode gets plain rows.
        if (singleSelectMode)
            searchResultAdapter.setItemListener(new CheckableItemDecorator(this));
        else
            searchResultAdapter.setItemListener(new PlainItemDecorator(this));
        searchResultListView.setAdapter(searchResultAdapter);
        searchBar.setOnSearchBarClickListener(new CommonSelectSearchBarClickListener2(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnCancleSearchClick(new CommonSelectCancelSearchListener2(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new CommonSelectSearchAltListener(this));
        // Without the toggle mode there is no multi-pick to confirm, so the counted confirm button
        // is hidden.
        if (!singleSelectMode)
            sureNumberView.setVisibility(View.GONE);
        mTitleBar.setCenterText(title);

        // gestureDetector and selectedAdapter exist only when the strip is shown; the code paths
        // that use them check for null or need showBotList to be true.
        if (showBotList) {
            gestureDetector = new GestureDetector(this, new CommonSelectGestureListener(this));
            selectedAdapter = new ContactImageAdapter(this, getSelectedObjects());

            selectedListView.setAdapter(selectedAdapter);
            selectedListView.setOnItemClickListener(new CommonSelectItemClickListener(this));
            selectedListView.setOnTouchListener(new CommonSelectTouchListener(this));
        } else {
            horizontalLayout.setVisibility(View.GONE);
        }
        if (showAddWordTip) {
            addWordLayout.setVisibility(View.VISIBLE);
            addWordLayout.setOnClickListener(new CommonSelectToggleListener(this));
            addWordCheckBox.setOnCheckedChangeListener(new CommonSelectCheckedChangeListener(this));
        } else {
            addWordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches the gesture listener first, and normal dispatch still runs, so child
        // views keep their own touch handling.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setContentView(int resLayout) {
        // Subclass layouts go into the content area under the search bar and strip; this works
        // only after installViews has found contentLayout.
        LayoutInflater.from(this).inflate(resLayout, contentLayout);
    }

    protected void onPrepareViews() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back first closes the search results and returns to the lists, and only a second press
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchResultListView.getVisibility() == View.VISIBLE) {
            exitSearchMode();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Returns picks in selectingIds insertion order, then extraSelectedObjs; ids with no entry in
     * objectById are skipped. For example, selectingIds [5,8] with only 5 mapped gives one object
     * plus any extras.
     */
    public List getSelectedObjects() {
        List objs = new ArrayList();
        for (Long objectId : (Set<Long>) selectingIds) {
            ListItem obj = (ListItem) objectById.get(objectId);
            if (obj != null)
                objs.add(obj);
        }
        if (extraSelectedObjs != null) {
            for (Object obj : extraSelectedObjs) {
                objs.add((ListItem) obj);
            }
        }
        return objs;
    }

    @Override
    protected void MyHandleMsg(Message message) {
        // Codes 2 and 3 both close the waiting dialog and show the text in message.obj; they
        // differ only in the last flag passed to the toast. Code 4 redraws the strip and code 5
        // closes the screen.
        switch (message.what) {
            case 1:
                IMOApp.getInstance().getSelectContactManager().refresh();
                break;
            case 2:
                String text = (String) message.obj;
                HideWaitingDialog();
                ToastUtil.showCustomToastView(this, text, "", 0, false);
                break;
            case 3:
                String s = (String) message.obj;
                HideWaitingDialog();
                ToastUtil.showCustomToastView(this, s, "", 0, true);
                break;
            case 4:
                refreshListPosition();
                break;
            case 5:
                finish();
                break;
            default:
                break;
        }
    }

    public android.os.Handler getHandler() {
        return handler;
    }

    /**
     * Rebuilds the strip from the id sets, then updates the confirm button; without a strip only
     * the button changes.
     */
    public void refreshSelection() {
        if (selectedAdapter != null) {
            selectedAdapter.setItems(getSelectedObjects());
            selectedAdapter.notifyDataSetChanged();
        }

        updateSubmitButton();
    }

    /**
     * The button is off when the strip is empty, or when everything preselected has been removed
     * while unselect is not allowed. Example: selectedIds {5}, selectingIds empty, allowUnSelect
     * false leads to grey and disabled. Without a strip the enabled state is left alone, but the
     * count text still updates.
     */
    protected void updateSubmitButton() {
        if (selectedAdapter != null) {
            if (selectedAdapter.getCount() != 0) {
                if (selectingIds.size() == 0 && selectedIds.size() > 0 && !allowUnSelect) {
                    sureNumberView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_gray_bt_selector));
                    sureNumberView.setEnabled(false);
                } else {
                    sureNumberView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_bule_bt_selector));
                    sureNumberView.setEnabled(true);
                }
            } else {
                sureNumberView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_gray_bt_selector));
                sureNumberView.setEnabled(false);
            }
        }
        if (singleSelectMode)
            sureNumberView.setText("完成" + "(" + String.valueOf(selectingIds.size()) + ")");
    }

    /**
     * Clears and hides the search UI, brings back the title bar and the content area, then
     * refreshes the strip so picks made in search appear.
     */
    protected void exitSearchMode() {
        searchBar.clearText();
        searchBar.setSearching(false);
        searchBar.setSeachCancleVISIBLE(View.GONE);
        nothingLayout.setVisibility(View.GONE);
        ScreenUtils.hideSoftInput(this);
        if (View.GONE != searchResultListView.getVisibility())
            searchResultListView.setVisibility(View.GONE);
        if (mTitleBar.getVisibility() != View.VISIBLE)
            mTitleBar.setVisibility(View.VISIBLE);
        if (contentLayout.getVisibility() != View.VISIBLE)
            contentLayout.setVisibility(View.VISIBLE);

        refreshListPosition();
    }

    protected void onSearchExit() {

    }

    /**
     * Scrolls the strip to its last visible position so the newest pick stays in view, then lets
     * the subclass react through onSelectionChanged.
     */
    public void refreshListPosition() {
        refreshSelection();
        // 保证刷新，列表将一直显示到最后选择的项
        int position = selectedListView.getLastVisiblePosition();
        selectedListView.setSelection(position);

        onSelectionChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks can change on other pages, so the strip is rebuilt from the id sets each time the
        // screen returns.
        if (selectedAdapter != null) {
            selectedAdapter.setItems(getSelectedObjects());
            selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void bindEvents() {
        AppLog.logError("SessionManager", "bind...this=" + this);
        // Registers this screen under the name "OnHeadPicLoad" for avatar image callbacks;
        // unBindEvents removes it.
        CallbackRegistry.getInstance().imageViewBitmapSignature.register(this, "OnHeadPicLoad");
    }

    @Override
    protected void unBindEvents() {
        AppLog.logError("SessionManager", "ubbind...,this=" + this);
        CallbackRegistry.getInstance().imageViewBitmapSignature.unregister(this);
    }

    /**
     * Returns null rather than an empty list when nothing is picked; needs selectedAdapter, so
     * only call it when showBotList is true.
     */
    public List getCurrentAdapterList() {
        return selectedAdapter.getCount() == 0 ? null : selectedAdapter.getItems();
    }

    @Override
    protected void registerEvents() {
        // The receiver lives from here until dispose unregisters it.
        mKillReceiver = new KillRecentReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("kill_recent_activity");
        registerReceiver(mKillReceiver, intent);

        // Sets the search bar listeners again, with listener classes other than the ones
        // installViews set.
        searchBar.setOnSearchListener(new CommonSelectSearchListener(this));
        searchBar.setOnSearchBarClickListener(new CommonSelectSearchBarClickListener(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnCancleSearchClick(new CommonSelectCancelSearchListener(this, Objects.requireNonNull(searchBar)));
        sureNumberView.setOnClickListener(new CommonSelectConfirmListener(this));
    }


    /**
     * Each call makes a new dialog and replaces the field, so HideWaitingDialog closes only the
     * one shown last.
     */
    public void showWaitingDialog() {
        waitingDialog = new WaitingDialog2(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    @Override
    public void HideWaitingDialog() {
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    /**
     * With searchSource, matches come from the two in-memory sections by short pinyin, full pinyin
     * or name; otherwise they come from the database, outer contacts, the phone book and groups.
     * Headers are SelectPersonItem rows mixed into the result.
     */
    protected List searchContacts(String studyeditString, int limit) {
        List serarchitems = new ArrayList();
        if (searchSource) {
            // Each section is capped at limit on its own, so the result can hold more than limit
            // rows. With limit 20 and 5 first-section matches, the list holds 6 rows with the
            // header, and since 20 > 6 the second section may add up to 20 more.
            if (firstGroupItems != null && firstGroupItems.size() > 0) {
                List results = new ArrayList();
                int count = 0;
                for (Object object : firstGroupItems) {
                    ListItem ob = (ListItem) object;
                    if (ob != null) {
                        String simplePY = ob.getSimplePY();
                        String fullPY = ob.getFullPY();
                        String name = ob.getName();
                        if ((simplePY.contains(studyeditString) || fullPY.contains(studyeditString) || name.contains(studyeditString))
                                && count < limit) {
                            results.add(ob);
                            count++;
                        }
                    }
                }
                if (results.size() > 0 && nonCatTitle != null) {
                    SelectPersonItem headItem = new SelectPersonItem();
                    headItem.name = nonCatTitle;
                    serarchitems.add(headItem);
                }
                serarchitems.addAll(results);
            }
            if (secondGroupItems != null && secondGroupItems.size() > 0 && limit > serarchitems.size()) {
                List results = new ArrayList();
                int count = 0;
                for (Object object : secondGroupItems) {
                    ListItem ob = (ListItem) object;
                    if (ob != null) {
                        String simplePY = ob.getSimplePY();
                        String fullPY = ob.getFullPY();
                        String name = ob.getName();
                        if ((simplePY.contains(studyeditString) || fullPY.contains(studyeditString) || name.contains(studyeditString))
                                && count < limit) {
                            results.add(ob);
                            count++;
                        }
                    }
                }
                if (results.size() > 0 && catTitle != null) {
                    SelectPersonItem headItem = new SelectPersonItem();
                    headItem.name = catTitle;
                    serarchitems.add(headItem);
                }
                serarchitems.addAll(results);
            }
        } else {
            // The database path aims at about 50 rows. Headers are added to items, and later
            // checks count them through items.size(), but the outer contact request uses size,
            // taken before any header. Example: 30 users become 31 rows with their header; outer
            // contacts are asked for 20; if 5 come back, items is 37 and groups are asked for 13.
            List items = new ArrayList(ChatDataManager.getInstance().searchByType(studyeditString, limit, IMOApp.getInstance().getCorpTreeManager().getUserSearchType()));
            int size = items.size();
            //search contacts set size default to 50
            if (size < 50) {
                if (size > 0) {
                    SelectPersonItem headItem = new SelectPersonItem();
                    headItem.name = getResources().getString(R.string.search_title_user);
                    items.add(0, headItem);
                }
                // 添加外部联系人
                if (!excludeOuterContact) {
                    List outcontactors = new ArrayList();
                    outcontactors = ChatDataManager.getInstance().searchByType(studyeditString, 50 - size, 3);
                    if (outcontactors.size() > 0) {
                        SelectPersonItem headItem = new SelectPersonItem();
                        headItem.name = getResources().getString(R.string.search_title_outer_contator);
                        items.add(headItem);
                    }
                    items.addAll(outcontactors);
                }
                // Phone book matches use the caller's limit, not what is left of the 50.
                if (phoneBookSelect) {
                    List allPhoneItems = SelectPersonHelper.getPhoneBookItems();
                    if (allPhoneItems.size() > 0) {
                        List phoneItems = new ArrayList();
                        int count = 0;
                        for (Object object : allPhoneItems) {
                            ListItem info = (ListItem) object;
                            if (info != null) {
                                String simplePY = info.getSimplePY();
                                String fullPY = info.getFullPY();
                                String name = info.getName();
                                if ((simplePY.contains(studyeditString) || fullPY.contains(studyeditString) || name.contains(studyeditString))
                                        && count < limit) {
                                    phoneItems.add(info);
                                    count++;
                                }
                            }
                        }
                        if (phoneItems.size() > 0) {
                            SelectPersonItem headItem = new SelectPersonItem();
                            headItem.name = getResources().getString(R.string.voice_meeting_select_head);
                            items.add(headItem);
                        }
                        items.addAll(phoneItems);
                    }
                }
            }
            //search group information coantians size default to 50
            if (items.size() < 50 && searchGroup) {
                List qGroupInfoItems = ChatDataManager.getInstance().searchGroups(studyeditString, 50 - items.size());
                List qGroupMemberItems = new ArrayList();
                if (qGroupInfoItems.size() + items.size() < 50)
                    qGroupMemberItems = ChatDataManager.getInstance().searchGroupMembers(studyeditString, 50 - items.size() - qGroupInfoItems.size());
                List qDiscusGroupItems = new ArrayList();
                for (QGroupInfoItem info : (List<QGroupInfoItem>) qGroupInfoItems)
                    qDiscusGroupItems.add(new QGroupInfoDto(info));

                if (qGroupInfoItems.size() + qGroupMemberItems.size() > 0) {
                    SelectPersonItem headItem = new SelectPersonItem();
                    headItem.name = getResources().getString(R.string.search_title_group);
                    items.add(headItem);
                }
                serarchitems.addAll(items);
                serarchitems.addAll(qDiscusGroupItems);
                serarchitems.addAll(qGroupMemberItems);
            } else
                serarchitems.addAll(items);
        }
        return serarchitems;
    }

    /**
     * Called after every strip refresh so subclasses can sync their own lists with the current
     * picks.
     */
    public abstract void onSelectionChanged();

    /**
     * Hook that gets the tapped row position in the toggle mode when the row is not a search
     * result.
     */
    protected void onSelectCountChanged(int oldCount) {

    }

    protected void showListView() {
        if (View.GONE != searchResultListView.getVisibility())
            searchResultListView.setVisibility(View.GONE);
        if (contentLayout.getVisibility() != View.VISIBLE)
            contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The order of checks matters: the validator comes first, then the rule against unselecting
     * preselected ids, then the count cap, then the self check. The cap only blocks new ids, so
     * with maxSelectCount 20 and 20 picked, a new row shows a toast but a picked row can still be
     * toggled off.
     */
    protected void onItemSelected(View view, int position, BaseSelectAdapter adapter) {
        ListItem obj = adapter.getItemAt(position);
        if (validator != null && !validator.validateItem(selectedIds, selectingIds, obj)) {
            validator.showMessage(validator.getMessage());
            return;
        } else if (!allowUnSelect && selectedIds.contains(obj.getId())) {
            return;
        } else if (selectingIds.size() >= maxSelectCount && !selectingIds.contains(obj.getId())) {
            ToastUtil.showLongToast(this.getApplicationContext(), String.format(getResources()
                    .getString(R.string.max_select_count), this.maxSelectCount));
            return;
        }
        if (!canChooseSelf && obj.getObjBizType() == 1 && (int) obj.getId() == NetworkConstants.myUid)
            return;
        if (singleSelectMode) {
            assert view instanceof SelectableItemView;
            // A search row may not be in objectById yet, so it is added or removed here along with
            // its state in the company tree, found through its department; list rows only change
            // the sets.
            if (adapter == searchResultAdapter) {
                SelectableItemView sView = (SelectableItemView) view;
                sView.toggleChecked();
                if (sView.isChecked()) {
                    selectItem(obj, true);
                    objectById.put(obj.getId(), obj);
                    IMOApp.getInstance().getCorpTreeManager().setItemState(IMOApp.imoStorage.getDeptId((int) obj.getId(), NetworkConstants.myCid), (int) obj.getId(), TreeViewState.VALUE_TWO);
                } else {
                    deselectItem(obj);
                    objectById.remove(obj.getId());
                    IMOApp.getInstance().getCorpTreeManager().setItemState(IMOApp.imoStorage.getDeptId((int) obj.getId(), NetworkConstants.myCid), (int) obj.getId(), TreeViewState.DEFAULT_VALUE);
                }
                refreshSelection();
            } else {
                SelectableItemView sView = (SelectableItemView) view;
                sView.toggleChecked();
                if (sView.isChecked())
                    selectItem(obj, true);
                else
                    deselectItem(obj);
                refreshSelection();
                onSelectCountChanged(position);
            }
        } else {
            assert !listItemWithCheckBox;
            // The single-item path checks the group rule, keeps only the tapped id, and then
            // passes the object to the command and runs it right away.
            if (validator != null && !validator.validateGroup(selectedIds, selectingIds)) {
                validator.showMessage(validator.getMessage());
                return;
            }
            selectItem(obj, false);
            long objectId = selectedIds.size() > 0 ? (Long) selectedIds.iterator().next() : (Long) selectingIds.iterator().next();
            if (cmdHandler != null) {
                cmdHandler.setSelected(obj);
                cmdHandler.execute();
            }
        }
    }

    /**
     * Drops the receiver and empties the lists and id sets; the flags go back to their field
     * defaults, except singleSelectMode, which is set to true.
     */
    @Override
    protected void dispose() {
        super.dispose();
        if (mKillReceiver != null) {
            unregisterReceiver(mKillReceiver);
            mKillReceiver = null;
        }

        firstGroupItems.clear();
        secondGroupItems.clear();
        disabledIds.clear();
        selectedIds.clear();
        selectingIds.clear();
        excludeSelf = false;
        singleSelectMode = true;
        showBotList = true;

    }

    /**
     * The toggle path adds the id and, for users, marks it in the company tree under departmentId.
     * The other path replaces every pick, both earlier and preselected, with this one item.
     */
    protected void selectItem(ListItem item, boolean multiSelect) {
        if (multiSelect) {
            selectingIds.add(item.getId());
            if (1 == item.getObjBizType())
                IMOApp.getInstance().getCorpTreeManager().setSelectState(departmentId, (int) item.getId(), TreeViewState.VALUE_TWO);
        } else {
            selectedIds.clear();
            selectingIds.clear();
            selectingIds.add(item.getId());
        }
    }

    /**
     * Preselected ids are kept when unselect is not allowed, so only the session pick is dropped.
     * Extra objects are removed by equality with the given item.
     */
    protected void deselectItem(ListItem item) {
        if (1 == item.getObjBizType())
            IMOApp.getInstance().getCorpTreeManager().setSelectState(departmentId, (int) item.getId(), TreeViewState.DEFAULT_VALUE);
        if (allowUnSelect)
            selectedIds.remove(item.getId());
        selectingIds.remove(item.getId());
        extraSelectedObjs.remove(item);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hands the picks to classCache.
     */
    public static class SelectCallback {
        /**
         * args go to classCache.invoke unchanged.
         */
        public void onSelected(Object[] args) {
            classCache.invoke(args);
        }
    }

    private class KillRecentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, so only "kill_recent_activity" closes the screen.
            if (intent.getAction().equals("kill_recent_activity")) {
                finish();
            }
        }

    }

    /**
     * Handles the result of the detail page opened with request code 100. Strip items whose ids
     * are missing from the returned "selecting" list are deselected, for example strip ids [3,7,9]
     * with a result of [3,9] deselects 7. Then refreshListPosition rebuilds the strip from the
     * sets. No data or no list leaves the picks unchanged.
     */
    public void onSelectingDetailActivity(int request, int result, Intent data) {
        if (100 == request) {
            if (data != null) {
                ArrayList<Long> objectIds = (ArrayList<Long>) data.getSerializableExtra("selecting");
                if (objectIds == null)
                    return;
                ListItem obj;
                for (ListIterator<ListItem> it = (ListIterator<ListItem>) selectedAdapter.getItems().listIterator(); it.hasNext(); ) {
                    obj = it.next();
                    if (!objectIds.contains(obj.getId())) {
                        deselectItem(obj);
                        it.remove();
                    }
                }
                refreshListPosition();
            }
        }
    }
}
