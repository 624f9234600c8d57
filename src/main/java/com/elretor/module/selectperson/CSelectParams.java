/*
 * Carries the options, lists and selection state that a person-picker screen receives, and packs
 * them into an Android Parcel and back. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. That order is seven flags as 1/0 ints, mode and maximum count,
 * three strings, then each list as a count followed by its items, three id sets as Serializable,
 * and a presence marker before the optional state. Each list item goes out as its type code plus
 * its own parcel body, and readEntity uses that code to pick the matching creator.
 */
package com.elretor.module.selectperson;

import android.os.Parcel;
import android.os.Parcelable;

import com.elretor.dto.ListItem;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选择人员的共享参数
 */
public class CSelectParams implements Parcelable {
    // 是否多选
    public boolean allowMultiSelect = false;
    // 显示联系人
    public boolean showContacts = true;
    // 显示群组
    public boolean showGroups = true;
    // 显示星标用户
    public boolean showStarred = false;
    // 只显示在线成员
    public boolean showOnlyOnline = false;
    // 包括本人
    public boolean showSelf = false;
    // 显示搜索
    public boolean showSearchBar = true;
    // 选择模式
    public int selectMode = 0;
    // 多选最大可选数量
    public int maxSelectCount = 30;
    // 标题
    public String title = "";
    // 副标题
    public String subTitle = "";
    // 提示文字
    public String hint = "";
    // 用户数据
    public List userList = new ArrayList();
    // 群组数据
    public List groupList = new ArrayList();
    // 已选中的用户
    public HashSet selectedUserIds = new HashSet();
    // 已选中的群组
    public HashSet selectedGroupIds = new HashSet();
    // 已选中的会话
    public HashSet selectedSessionIds = new HashSet();
    // 选中状态
    public SelectPersonCommand3 selectedState = null;

    public CSelectParams() {
    }

    public CSelectParams(Parcel src) {
        // Any positive int reads as true; writeToParcel only ever writes 1 or 0.
        allowMultiSelect = src.readInt() > 0;
        showContacts = src.readInt() > 0;
        showGroups = src.readInt() > 0;
        showStarred = src.readInt() > 0;
        showOnlyOnline = src.readInt() > 0;
        showSelf = src.readInt() > 0;
        showSearchBar = src.readInt() > 0;
        selectMode = src.readInt();
        maxSelectCount = src.readInt();
        title = src.readString();
        subTitle = src.readString();
        hint = src.readString();
        // A count of 0 stands for both an empty list and a null one on the writing side. In either
        // case userList stays the empty ArrayList from its initializer.
        int length = src.readInt();
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                userList.add(readEntity(src));
            }
        }
        length = src.readInt();
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                groupList.add(readEntity(src));
            }
        }

        // These assignments replace the initializer sets, so a set that was null when written
        // comes back as null here, not as an empty set.
        selectedUserIds = (HashSet) src.readSerializable();
        selectedGroupIds = (HashSet) src.readSerializable();
        selectedSessionIds = (HashSet) src.readSerializable();

        // The marker tells whether a Serializable follows. With 0 nothing is read and
        // selectedState keeps null.
        if (src.readInt() > 0) {
            selectedState = (SelectPersonCommand3) src.readSerializable();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowMultiSelect ? 1 : 0);
        dest.writeInt(showContacts ? 1 : 0);
        dest.writeInt(showGroups ? 1 : 0);
        dest.writeInt(showStarred ? 1 : 0);
        dest.writeInt(showOnlyOnline ? 1 : 0);
        dest.writeInt(showSelf ? 1 : 0);
        dest.writeInt(showSearchBar ? 1 : 0);
        dest.writeInt(selectMode);
        dest.writeInt(maxSelectCount);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(hint);

        // A null list and an empty list both write the count 0, so the reader cannot tell them
        // apart.
        if (userList != null && userList.size() > 0) {
            dest.writeInt(userList.size());
            for (Object obj : userList) {
                // Each element must be a ListItem, or the cast throws ClassCastException in the
                // middle of writing.
                ListItem item = (ListItem) obj;
                // The type code goes first so that readEntity can choose a creator before reading
                // the body that writeEntity adds next.
                dest.writeInt(item.getObjBizType());
                writeEntity(dest, flags, item);
            }
        } else {
            dest.writeInt(0);
        }

        if (groupList != null && groupList.size() > 0) {
            dest.writeInt(groupList.size());
            for (Object obj : groupList) {
                ListItem item = (ListItem) obj;
                dest.writeInt(item.getObjBizType());
                writeEntity(dest, flags, item);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeSerializable(selectedUserIds);
        dest.writeSerializable(selectedGroupIds);
        dest.writeSerializable(selectedSessionIds);

        if (selectedState != null) {
            dest.writeInt(1);
            dest.writeSerializable(selectedState);
        } else {
            dest.writeInt(0);
        }
    }

    // 类型 1: 用户, 2: 群组, 3: 会话
    private void writeEntity(Parcel dest, int flags, ListItem item) {
        // For a type code other than 1, 2 or 3 nothing follows the code. readEntity then returns
        // null for that code, and the reader adds a null entry to the list.
        if (item.getObjBizType() == 1) {
            ((UserBaseInfo) item).writeToParcel(dest, 0);
        } else if (item.getObjBizType() == 2) {
            ((QGroupInfoDto) item).writeToParcel(dest, 0);
        } else if (item.getObjBizType() == 3) {
            ((SessionInfoDto) item).writeToParcel(dest, 0);
        }
    }

    /**
     * Each call consumes one type code and, for codes 1 to 3, the body written for it. The stream
     * position therefore stays aligned for the next item only if the code matched the body.
     */
    private ListItem readEntity(Parcel src) {
        int type = src.readInt();
        ListItem item = null;
        if (type == 1) {
            item = (ListItem) UserBaseInfo.CREATOR.createFromParcel(src);
        } else if (type == 2) {
            item = (ListItem) QGroupInfoDto.CREATOR.createFromParcel(src);
        } else if (type == 3) {
            item = (ListItem) SessionInfoDto.CREATOR.createFromParcel(src);
        }
        return item;
    }

    /**
     * Android looks up this public static field by name when rebuilding the object from a Parcel.
     */
    public static final Creator CREATOR = new CSelectParamsCreator();

}
