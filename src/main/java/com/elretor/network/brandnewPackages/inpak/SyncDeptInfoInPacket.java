/*
 * Decodes one department's organisation sync reply. It reads a header for the parent department, a
 * list of child-department changes and a list of user changes. Each record is split into update or
 * delete lists by an operation code of 2. Each user also yields a UserBaseInfo, plus DeptUser
 * copies for every extra department id in its position field. Error codes 110 and 98, or a bad
 * department name length, end parsing early. The lists are complete once the constructor returns.
 */
package com.elretor.network.brandnewPackages.inpak;

import android.text.TextUtils;

import com.elretor.db.entity.Dept;
import com.elretor.db.entity.DeptUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

//同步组织机构
public class SyncDeptInfoInPacket extends CommonInPacket {
    private static final String TAG = "SyncDeptInfoInPacket";
    private List<DeptUser> deleteDeptUsers = new ArrayList();
    private List<Dept> deleteDepts = new ArrayList();
    private Dept dept;
    private List<DeptUser> updateDeptUsers = new ArrayList();
    private List<Dept> updateDepts = new ArrayList();
    private List<UserBaseInfo> lsUsersInfo = new ArrayList();
    /**
     * The vice lists hold clones of a user's DeptUser, one for each extra department id in the
     * position string that differs from the parent department. The clones have default flag 0.
     */
    private List<DeptUser> vice_updateDeptUsers = new ArrayList();
    private List<DeptUser> vice_deleteDeptUsers = new ArrayList();


    private static class SYNC_DEPT_TYPE {
        public static final int ADD = 1;
        public static final int DELETE = 2;
        public static final int UPDATE = 0;

        private SYNC_DEPT_TYPE() {
        }
    }


    public SyncDeptInfoInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(this.body.getInt());
        int unRet = this.body.getInt();
        setErrCode(unRet);
        // The parent Dept is created before any early return, so getDept never returns null.
        this.dept = new Dept();
        // With code 110 or 98 the body carries only the department id. The end flag is set to 1
        // instead of being read, and all lists stay empty.
        if (unRet == 110 || unRet == 98) {
            this.dept.setdId(Integer.valueOf(this.body.getInt()));
            setEndFlag(1);
            return;
        }
        this.dept.setdId(Integer.valueOf(this.body.getInt()));
        setEndFlag(this.body.getInt());
        this.dept.setuC(Integer.valueOf(this.body.getInt()));
        int temp_dept_name_len = this.body.getInt();
        // A name length outside 0 to 1024 sets error 5006 and returns. At that point the
        // department id, end flag and uC are already set, and the lists are empty. A length within
        // range but above the remaining bytes makes body.get throw BufferUnderflowException.
        if (temp_dept_name_len > 1024 || temp_dept_name_len < 0) {
            setErrCode(5006);
            LogFactory.d(TAG, "解析部门名称出错 temp_dept_name_len=" + temp_dept_name_len);
            return;
        }
        byte[] temp_dept_name_buffer = new byte[temp_dept_name_len];
        LogFactory.d("body.get", "limit=" + this.body.limit() + "offset=" + this.body.position() + "read=" + temp_dept_name_len);
        this.body.get(temp_dept_name_buffer);
        this.dept.setName(StringUtils.UNICODE_TO_UTF8(temp_dept_name_buffer));
        this.dept.setFirstChildDeptId(Integer.valueOf(this.body.getInt()));
        this.dept.setFirstChildUser(Integer.valueOf(this.body.getInt()));
        int unDeptNum = this.body.getInt();
        // Each child record is an id, a short operation code, a length-prefixed name and a
        // next-sibling id. For example, a 6-byte name gives 4+2+4+6+4 = 20 bytes. Its parent id is
        // the header department's id, and its company id is the inherited cid.
        for (int i = 0; i < unDeptNum; i++) {
            Dept dept = new Dept();
            dept.setdId(Integer.valueOf(this.body.getInt()));
            short unOperType = this.body.getShort();
            int tem_name_len = this.body.getInt();
            byte[] tem_name_buffer = readSizedBytes(tem_name_len);
            dept.setName(StringUtils.UNICODE_TO_UTF8(tem_name_buffer));
            dept.setNextSibling(Integer.valueOf(this.body.getInt()));
            dept.setcId(Integer.valueOf(this.cid));
            dept.setpDid(this.dept.getdId());
            // Only code 2 means delete; 0, 1 and any other value go to updateDepts.
            if (unOperType == (short) 2) {
                this.deleteDepts.add(dept);
            } else {
                this.updateDepts.add(dept);
            }
        }
        int unUserNum = this.body.getInt();
        String user_pos;
        // Each user record is read in this order: uid, short operation code, account, name, sex,
        // mobile, position string, active flag, mobile account, and next-sibling uid. Every string
        // is an int length followed by its bytes.
        for (int i = 0; i < unUserNum; i++) {
            UserBaseInfo ub = new UserBaseInfo();
            DeptUser du = new DeptUser();
            du.setuId(Integer.valueOf(this.body.getInt()));
            ub.setUid(du.getuId());
            short unOperType = this.body.getShort();
            byte[] tem_buffer = readSizedBytes(this.body.getInt());
            ub.setUser_account(StringUtils.UNICODE_TO_UTF8(tem_buffer));
            tem_buffer = readSizedBytes(this.body.getInt());
            ub.setName(StringUtils.UNICODE_TO_UTF8(tem_buffer));
            ub.setSex(Integer.valueOf(this.body.getInt()));
            tem_buffer = readSizedBytes(this.body.getInt());
            ub.setMobile(StringUtils.UNICODE_TO_UTF8(tem_buffer));
            tem_buffer = readSizedBytes(this.body.getInt());
            // The position string is stored on neither object and is used only below to derive
            // extra department memberships.
            user_pos = StringUtils.UNICODE_TO_UTF8(tem_buffer);
            du.setActive(Integer.valueOf(this.body.getInt()));
            tem_buffer = readSizedBytes(this.body.getInt());
            ub.setMobileAccount(StringUtils.UNICODE_TO_UTF8(tem_buffer));
            du.setNextSiblingUid(Integer.valueOf(this.body.getInt()));
            ub.setCid(Integer.valueOf(this.cid));
            du.setdId(this.dept.getdId());
            du.setCid(Integer.valueOf(this.cid));
            // Every user is added to lsUsersInfo whatever its operation code. Only the DeptUser is
            // split into delete or update.
            this.lsUsersInfo.add(ub);
            if (unOperType == (short) 2) {
                this.deleteDeptUsers.add(du);
            } else {
                this.updateDeptUsers.add(du);
            }
            // A non-empty position marks the main record with default flag 2. The record is
            // already in its list, so the change shows there too. Clones start with flag 2 and are
            // reset to 0. For example, with parent department 10 and position "10,12,15", the
            // clones get dId 12 and 15. Position "10" yields no clone, but the main record still
            // gets flag 2.
            if (!TextUtils.isEmpty(user_pos)) {
                // A non-numeric id throws NumberFormatException, which is caught and printed. Ids
                // after the failing one are skipped, while clones added before it remain.
                try {
                    du.setDefaultflag(2);
                    String[] vice_dept_;
                    if (user_pos.contains(",")) {
                        vice_dept_ = user_pos.split(",");
                        for (String deptId : vice_dept_) {
                            DeptUser vice_du = (DeptUser) du.deepClone();
                            vice_du.setdId(new Integer(Integer.parseInt(deptId)));
                            // An id equal to the parent department is skipped, so it never
                            // duplicates the main record.
                            if (vice_du.getdId().intValue() != du.getdId().intValue()) {
                                vice_du.setDefaultflag(0);
                                if (unOperType == (short) 2) {
                                    this.vice_deleteDeptUsers.add(vice_du);
                                } else {
                                    this.vice_updateDeptUsers.add(vice_du);
                                }
                            }
                        }
                    } else {
                        DeptUser vice_du2 = (DeptUser) du.deepClone();
                        vice_du2.setdId(new Integer(Integer.parseInt(user_pos)));
                        if (vice_du2.getdId().intValue() != du.getdId().intValue()) {
                            vice_du2.setDefaultflag(0);
                            if (unOperType == (short) 2) {
                                this.vice_deleteDeptUsers.add(vice_du2);
                            } else {
                                this.vice_updateDeptUsers.add(vice_du2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The header department's company id is set only when parsing runs to the end; both early
        // returns leave it unset.
        this.dept.setcId(Integer.valueOf(this.cid));
    }

    /**
     * Reads len bytes after checking len against the bytes remaining. A negative or oversized
     * length throws BufferUnderflowException out of the constructor, with no 1024 cap and no error
     * code set.
     */
    private byte[] readSizedBytes(int len) {
        if (len < 0 || len > this.body.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] buffer = new byte[len];
        this.body.get(buffer);
        return buffer;
    }

    public Dept getDept() {
        return this.dept;
    }

    public List<DeptUser> getDeleteDeptUsers() {
        return this.deleteDeptUsers;
    }

    public List<DeptUser> getUpdateDeptUsers() {
        return this.updateDeptUsers;
    }

    public List<Dept> getDeleteDepts() {
        return this.deleteDepts;
    }

    public List<Dept> getUpdateDepts() {
        return this.updateDepts;
    }

    public List<UserBaseInfo> getUsersInfo() {
        return this.lsUsersInfo;
    }

    public List<DeptUser> getVice_updateDeptUsers() {
        return this.vice_updateDeptUsers;
    }

    public List<DeptUser> getVice_deleteDeptUsers() {
        return this.vice_deleteDeptUsers;
    }
}
