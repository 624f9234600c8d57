/*
 * Keeps the state of an organisation picker and turns it into stored records and callback JSON.
 * The picker shows a company tree of departments and users, records what was picked, and can save
 * or return that choice. `picked` is an insertion-ordered set of items keyed by department id plus
 * user id. `addPick`, `clickPick` and `clearPicked` change it, while `reSetSelectByPicked` and
 * `setSelect` push selection back into the shared tree manager. Picks are serialised with
 * `toJsonArray`, stored through the static DAO, and turned into the callback object by
 * `getPickedForCallBack`. Call `getInstance` before any record method so the DAO exists.
 */
package com.elretor.jsapi.orgselect;

import com.elretor.common.corp.CorpStatCounter;
import com.elretor.corp.CorpTreeManager;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgSelectData {
    private String TAG = OrgSelectData.class.getSimpleName();

    /**
     * Insertion order is the order shown and saved. Duplicates are decided by
     * `OrgSelectItem.equals`/`hashCode`, so a second item with the same department and user id is
     * dropped and the first one is kept.
     */
    private LinkedHashSet picked = new LinkedHashSet();
    /**
     * Cache of colleague items filled lazily by `getColleagues`. While it is non-empty, later
     * calls return it unchanged.
     */
    private List colleagues = new ArrayList();
    private CorpTreeManager corpTreeManager;

    //需要显示的部门节点
    private int deptIdStart = 0;

    private static OrgSelectData instance = null;
    /**
     * Shared by all instances and created only in `getInstance`, so record methods fail if only
     * the public constructor was used.
     */
    private static OrgSelectRecordDAO dao;

    public OrgSelectData() {
        corpTreeManager = IMOApp.getInstance().getCorpTreeManager();
    }

    /**
     * Lazily creates both the instance and the DAO. After `dispose` the next call builds fresh
     * ones, with an empty pick set and an empty colleague cache.
     */
    public static OrgSelectData getInstance() {
        if (instance == null) instance = new OrgSelectData();
        if (dao == null) {
            dao = new OrgSelectRecordDAO(ChatDataManager.getInstance().getDatabase());
        }
        return instance;
    }

    public void setDeptIdStart(int deptId) {
        // The cache must be emptied first, because `getColleagues` returns any non-empty cached
        // list and would ignore the new department.
        this.colleagues.clear();
        getColleagues(deptId);
        this.deptIdStart = deptId;
    }

    public static void dispose() {
        dao = null;
        instance = null;
    }

    /**
     * Linear search over the colleague cache, comparing user ids only. It returns null when the
     * user is not cached.
     */
    private OrgSelectItem getColleagueById(int uid) {
        if (colleagues != null) {
            Iterator it = colleagues.iterator();
            while (it.hasNext()) {
                OrgSelectItem item = (OrgSelectItem) it.next();
                if (item.getuId() == uid) {
                    return item;
                }
            }
        } else {
            getColleagues(deptIdStart);
        }
        return null;
    }

    /**
     * Joins the detailed user list with the department's user entries, where entry [0] is the
     * department id and entry [1] is the user id. Each match becomes an item carrying the entry's
     * department id and the user's pinyin. A user listed under two entries yields two items. Once
     * built, the result is cached and returned for any `deptId`.
     */
    public List getColleagues(int deptId) {
        List contact = null;
        if (colleagues != null && colleagues.size() > 0) {
            contact = colleagues;
        } else {
            List colleague = SelectPersonHelper.getUserInfosWithDetails();
            contact = new ArrayList(colleague.size());

            List deptUsers = corpTreeManager.getUsersFromDept(deptId);
            Iterator it = colleague.iterator();
            AppLog.logError(TAG, "getColleagues colleague count = "+colleague.size() + "current dept user count = "+deptUsers.size());
            while (it.hasNext()) {
                ListItem user = (ListItem) it.next();
                Iterator it2 = deptUsers.iterator();
                while (it2.hasNext()) {
                    Integer[] userEntry = (Integer[]) it2.next();
                    if (userEntry[1] == (int)user.getId()) {
                        contact.add(new OrgSelectItem(userEntry[0], (int)user.getId(), user.getName(), 0, 0, 0, user.getSimplePY(), user.getFullPY()));
                    }
                }
            }
            this.colleagues = contact;
        }
        return contact;
    }

    /**
     * Returns an empty list when the department is not in the tree. Otherwise the department's
     * users come first and its child departments follow.
     */
    ArrayList getDeptMembers(int deptId) {
        TreeViewState tvs = corpTreeManager.getDeptById(deptId);
        List users = corpTreeManager.getDeptUsers(deptId);
        List depts = corpTreeManager.getChildDepts(deptId);
        if (tvs == null) {
            return new ArrayList();
        }
        int size = 0;

        if (users != null) size += users.size();
        if (depts != null) size += depts.size();
        ArrayList children = new ArrayList(size);

        if (users != null) {
            Iterator it = users.iterator();
            while (it.hasNext()) {
                UserNode o = (UserNode) it.next();
                // A user item takes its select state from the parent department's value for that
                // user id.
                children.add(new OrgSelectItem(deptId, o.getId(), o.getName(), 0, tvs.getValue(o.getId()), 0));
            }
        }
        if (depts != null) {
            for (Iterator it = depts.iterator(); it.hasNext(); ) {
                TreeViewState tvsDept = (TreeViewState) it.next();
                // A child-department item uses uId 0, takes the department's max position as its
                // count and its position as its selectCount.
                children.add(new OrgSelectItem(tvsDept.getId(), 0, tvsDept.getName(), tvsDept.getMaxPosition(), tvsDept.getSelectedId(), tvsDept.getPosition()));
            }
        }
        return children;
    }

    //获取某一条已选择项
    public boolean isPicked(int deptId, int uId) {
        //both deptId and uId, get item deptId == deptId, uId == uId
        if (deptId >= 0 && uId != 0) {
            Iterator iterator = picked.iterator();
            while (iterator.hasNext()) {
                OrgSelectItem item = (OrgSelectItem) iterator.next();
                if (item.getDeptId() == deptId && item.getuId() == uId) return true;
            }
            return false;
        } else if (uId != 0) { //only uid
            Iterator iterator = picked.iterator();
            while (iterator.hasNext()) {
                OrgSelectItem item = (OrgSelectItem) iterator.next();
                if (item.getuId() == uId) return true;
            }
            return false;
        } else if (deptId >= 0) { //only deptid
            Iterator iterator = picked.iterator();
            while (iterator.hasNext()) {
                OrgSelectItem item = (OrgSelectItem) iterator.next();
                if (item.getDeptId() == deptId && item.getuId() == 0) return true;
            }
            return false;
        } else {
            return false;
        }
    }

    //获取所有已选择
    public LinkedHashSet getPicked() {
        return picked;
    }

    /**
     * Replaces every pick with one fully checked department item. The department must exist in the
     * tree, since its state and counts are read without a null check. Root id 0 gets a fixed label
     * instead of its own name.
     */
    public void addPickRootOnly(int deptId) {
        TreeViewState tvs = corpTreeManager.getDeptById(deptId);
        CorpStatCounter counts = tvs.getCounts();
        OrgSelectItem selectItem = new OrgSelectItem(tvs.getId(), 0, tvs.getId() == 0 ? "全体成员" : tvs.getName(), counts.getTotal(), TreeViewState.VALUE_TWO, tvs.getPosition());
        this.clearPicked();
        addPick(selectItem);
    }

    public void addPick(OrgSelectItem items) {
        List list = new ArrayList();
        list.add(items);
        addPick(list);
    }

    //添加所选
    public void addPick(List lists) {
        OrgSelectItem one = null;
        Iterator it = lists.iterator();
        while (it.hasNext()) {
            one = (OrgSelectItem) it.next();
            if (one.getName() == null || one.getName().length() == 0) {
                if (one.getuId() > 0) {
                    OrgSelectItem colue = getColleagueById(one.getuId());
                    if (colue != null) {
                        one.setName(colue.getName());
                        one.setDeptId(colue.getDeptId());
                    }
                } else {
                    TreeViewState tvs = corpTreeManager.getDeptById(one.getDeptId());
                    if (tvs != null) {
                        one.setName(tvs.getName());
                    }
                }
            }
        }

        picked.addAll(lists);
    }

    //清除所有已选择
    public void clearPicked() {
        picked.clear();
    }

    //设置所有已选
    public void reSetSelectByPicked(){
        Iterator it = picked.iterator();
        // Clears the whole tree from root 0 before marking each pick. Without this reset, marks
        // from earlier selections would stay on.
        corpTreeManager.setDeptSelection(0, 0, TreeViewState.DEFAULT_VALUE);
        while (it.hasNext()) {
            OrgSelectItem item = (OrgSelectItem) it.next();
            corpTreeManager.setDeptSelection(item.getDeptId(), item.getuId(), TreeViewState.VALUE_TWO);
        }
    }

    /**
     * The first step relies on the item's select value being set by the caller. After it, `picked`
     * is rebuilt from the tree's full selection, which is a list of [deptId, uid] pairs. Picks
     * still selected keep their order and objects. Pairs the tree has but `picked` lacks are added
     * at the end, with names looked up.
     */
    public void clickPick(OrgSelectItem item) {
        if (TreeViewState.DEFAULT_VALUE == item.getSelect()) {//如果取消勾选，则删除已选择
            picked.remove(item);
        } else if (TreeViewState.VALUE_TWO == item.getSelect()) {//如果是打钩，则加入已选择
            picked.add(item);
        }

        //刷新已选择
        List allSelect = corpTreeManager.getAllSelectedUsers(0);
        LinkedHashSet manualSetList = new LinkedHashSet();
        Iterator it = picked.iterator();
        while (it.hasNext()) {
            OrgSelectItem next = (OrgSelectItem) it.next();
            Iterator its = allSelect.iterator();
            while (its.hasNext()) {
                Integer[] select = (Integer[]) its.next();
                if (next.getDeptId() == select[0] && next.getuId() == select[1]) {//如果在手动设置内，保留
                    manualSetList.add(next);
                    // Removing the matched pair leaves only pairs not yet in `picked` for the loop
                    // below.
                    its.remove();
                    break;
                }
            }
        }
        Iterator iteratorUser = allSelect.iterator();
        while (iteratorUser.hasNext()) {
            Integer[] select = (Integer[]) iteratorUser.next();
            String name = "";

            if (select[1] > 0) {
                name = IMOApp.getInstance().getUserManager().getUserName(select[1]);
            } else {
                // A department-only pair is named from the tree, and root id 0 gets the fixed
                // label. The department must exist in the tree.
                name = corpTreeManager.getDeptById(select[0]).getId() == 0 ? "全体成员" : corpTreeManager.getDeptById(select[0]).getName();
            }
            OrgSelectItem item1 = new OrgSelectItem(select[0], select[1], name, 0, 0, 0);
            manualSetList.add(item1);
        }
        picked = manualSetList;
    }

    public void updateRecent(SelectRecordDBItem item) {
        dao.updateRecord(item);
    }

    public void addRecent(SelectRecordDBItem item) {
        dao.saveRecord(item);
    }

    public SelectRecordDBItem getRecordById(int id) {
        return dao.getRecordById(id);
    }

    public void deleteRecent(int id) {
        dao.deleteRecord(id);
    }

    /**
     * Index `position` 0 makes the DAO insert a new row, and any other value overwrites that row.
     * An existing record's non-empty name is kept. The stored count is the root department's
     * position, or 0 when there is no root.
     */
    public SelectRecordDBItem savePicked(int position) {
        if (picked != null) {
            TreeViewState rootItem = corpTreeManager.getDeptById(0);
            int selectCount = 0;
            if (rootItem != null) {
                selectCount = rootItem.getPosition();
            }

            List lst = new ArrayList(picked);
            SelectRecordDBItem item = dao.getRecordById(position);
            String name = "";
            if (item != null && item.getName().length() > 0) {
                name = item.getName();
            }
            SelectRecordDBItem orgItem = new SelectRecordDBItem(position, name, toJsonArray(lst).toString(), selectCount);
            addRecent(orgItem);
            return orgItem;
        }
        return null;
    }

    /**
     * Builds the same record as `savePicked` with index 0 and an empty name, but does not store
     * it.
     */
    public SelectRecordDBItem getSaveItemFromPicked() {
        if (picked != null) {
            TreeViewState rootItem = corpTreeManager.getDeptById(0);
            int selectCount = 0;
            if (rootItem != null) {
                selectCount = rootItem.getPosition();
            }
            List lst = new ArrayList(picked);
            return new SelectRecordDBItem(0, "", toJsonArray(lst).toString(), selectCount);
        }
        return null;
    }

    /**
     * Returns up to `count` records, newest first.
     */
    List getRecent(int count) {
        return dao.loadRecords(0, count);
    }

    int getRecentCount() {
        return 0;
    }

    public void setSelect(OrgSelectItem item) {
        corpTreeManager.onDeptSelectChanged(item.getDeptId(), item.getuId(), item.getSelect());
    }

    /**
     * Each element holds only deptId, uId and name. Counts, select state and pinyin are not
     * written.
     */
    public JSONArray toJsonArray(List lst) {
        JSONArray array = new JSONArray();
        Iterator it = lst.iterator();
        while (it.hasNext()) {
            OrgSelectItem item = (OrgSelectItem) it.next();
            array.put(item.toJsonObject());
        }
        return array;
    }

    /**
     * Used as a tree row, a pick and a completion token. Identity covers only deptId and uId.
     */
    public static class OrgSelectItem implements ListItem {
        public static int SELECT_STATE_NON = 0;
        public static int SELECT_STATE_ALL = 1;
        public static int SELECT_STATE_PART = 2;
        private int deptId;
        private int uId;
        private String name;
        private int select;
        private int count;

        private int selectCount;
        private String pinyin;
        private String fullpinyin;
        /**
         * Defaults to true. This class only stores the flag.
         */
        private boolean action = true;

        public OrgSelectItem(int deptId, int uId, String name, int count, int select, int selectCount) {
            this.deptId = deptId;
            this.uId = uId;
            this.name = name;
            this.count = count;
            this.select = select;
            this.selectCount = selectCount;
        }

        public OrgSelectItem(int deptId, int uId, String name, int count, int select, int selectCount, String pinyin, String fuillpinyin) {
            this.deptId = deptId;
            this.uId = uId;
            this.name = name;
            this.count = count;
            this.select = select;
            this.selectCount = selectCount;
            this.pinyin = pinyin;
            this.fullpinyin = fuillpinyin;
        }

        public int getDeptId() {
            return deptId;
        }

        public int getCount() {
            return count;
        }

        public int getuId() {
            return uId;
        }

        public void setuId(int uId) {
            this.uId = uId;
        }

        public int getSelect() {
            return select;
        }

        /**
         * Puts the business type in the high 32 bits and the id in the low bits. For example, user
         * 5 gives (1<<32)|5 = 4294967301, and department 7 with uId 0 gives (4<<32)|7 =
         * 17179869191.
         */
        @Override
        public long getId() {
            long newId;
            int objType = getObjBizType();
            if (uId > 0) {
                newId = (((long) objType) << 32) | uId;
            } else {
                newId = (((long) objType) << 32) | deptId;
            }
            return newId;
        }

        @Override
        public int getObjBizType() {
            int type = 1;
            if (uId > 0) {
                type = 1;
            } else {
                type = 4;
            }
            return type;
        }

        @Override
        public String getSimplePY() {
            return pinyin;
        }

        @Override
        public String getFullPY() {
            return fullpinyin;
        }

        @Override
        public String getName() {
            return name;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getSelectCount() {
            return selectCount;
        }

        public void setSelectCount(int count) {
            this.selectCount = count;
        }

        public String getFullpinyin() {
            return fullpinyin;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setFullpinyin(String fullpinyin) {
            this.fullpinyin = fullpinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setAction(boolean action) {
            this.action = action;
        }

        public boolean isAction() {
            return action;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public JSONObject toJsonObject() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("deptId", deptId);
                obj.put("uId", uId);
                obj.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        /**
         * Two items are equal when deptId and uId both match, so the same user under two
         * departments counts as two picks.
         */
        @Override
        public boolean equals(Object obj) {
            OrgSelectItem item = (OrgSelectItem) obj;
            return this.deptId == item.getDeptId() && this.uId == item.getuId();
        }

        @Override
        public int hashCode() {
            return this.uId > 0 ? this.uId : this.deptId;
        }
    }

    public static class SelectRecordDBItem {
        /**
         * The record's row id. 0 means the record has not been stored yet, and `saveRecord` then
         * inserts a new row.
         */
        private int index;
        private String name;
        /**
         * JSON array written by `toJsonArray`, with deptId, uId and name per element.
         */
        private String jsonArrayText;
        private int selectCount;

        public SelectRecordDBItem(int index, String name, String jsonArrayText, int selectCount) {
            this.index = index;
            this.name = name;
            this.jsonArrayText = jsonArrayText;
            this.selectCount = selectCount;
        }

        /**
         * Rebuilds items with counts and select set to 0. Missing keys fall back to 0 or an empty
         * string. Text that is not a JSON array is logged and gives an empty list.
         */
        public List toOrgSelectItemList() {
            List list = new ArrayList();
            try {
                JSONArray array = new JSONArray(jsonArrayText);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    OrgSelectItem item = new OrgSelectItem(obj.optInt("deptId"), obj.optInt("uId"), obj.optString("name"), 0, 0, 0);
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Joins element names with the separator and no trailing separator, so names A, B, C
         * become "A、B、C".
         */
        public String toPlainTextName() {
            StringBuilder sb = new StringBuilder();
            try {
                JSONArray array = new JSONArray(jsonArrayText);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    sb.append(obj.optString("name", ""));
                    if (i < len - 1) sb.append("、");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sb.toString();
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJsonArrayText() {
            return jsonArrayText;
        }

        public int getSelectCount() {
            return selectCount;
        }
    }

    /**
     * Builds three keys. `displayName` is the record's non-empty name, or else the picked names
     * joined. `users` holds items with uId > 0, and `department` holds the rest, with ids as
     * strings. Each step catches its own exception, so a failure still returns the other keys.
     */
    public JSONObject getPickedForCallBack(SelectRecordDBItem item, boolean needUid) {
        JSONObject srcData = new JSONObject();
        //displayName
        try {
            String name = "";
            if (item != null && item.getName() != null && item.getName().length() > 0) {
                name = item.getName();
            } else {
                Iterator it = picked.iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    OrgSelectItem next = (OrgSelectItem) it.next();
                    sb.append(next.getName());
                    if (it.hasNext()) sb.append("、");
                }
                name = sb.toString();
            }
            srcData.put("displayName", name);
        } catch (Exception e) {

        }
        //users
        JSONArray array = new JSONArray();
        Map emplIdMap = new HashMap();
        if (needUid) {
            // Sized for all picks, so department entries leave trailing zeros. For example, three
            // picks with two users give [u1, u2, 0].
            int[] uids = new int[picked.size()];
            Iterator ptr = picked.iterator();
            int index = 0;
            while (ptr.hasNext()) {
                OrgSelectItem o = (OrgSelectItem)ptr.next();
                if (o.getuId() > 0) {
                    uids[index] = o.getuId();
                    index++;
                }
            }
            List emplIds = IMOApp.imoStorage.getUserBaseInfos(uids);
            Iterator iterator = emplIds.iterator();
            while (iterator.hasNext()) {
                UserBaseInfo narrowUserInfo = (UserBaseInfo) iterator.next();
                emplIdMap.put(narrowUserInfo.getUid(), narrowUserInfo.getUserAccount());
            }
        }

        Iterator ptr = picked.iterator();
        while (ptr.hasNext()) {
            OrgSelectItem item1 = (OrgSelectItem)ptr.next();
            if (item1.getuId() > 0) {
                JSONObject jsono = new JSONObject();
                try {
                    jsono.put("name", item1.getName());
                    // When `needUid` is false the map is empty and the null value makes org.json
                    // leave out `emplId`.
                    jsono.put("emplId", emplIdMap.get(item1.getuId()));
                    if (needUid) jsono.put("uid", item1.getuId() + "");
                } catch (Exception e) {
                }
                array.put(jsono);
            }
        }
        try {
        srcData.put("users",array);
        } catch (Exception e) {

        }
        //departments
        JSONArray arrayDept = new JSONArray();
        Iterator pp = picked.iterator();
        while (pp.hasNext()) {
            OrgSelectItem item3 = (OrgSelectItem) pp.next();
            if (item3.getuId() <= 0) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("name", item3.getName());
                    obj.put("id", item3.getDeptId() + "");
                } catch (Exception e) {
                }
                arrayDept.put(obj);
            }
        }
        try {
            srcData.put("department", arrayDept);
        } catch (Exception e) {

        }
        return srcData;
    }
}
