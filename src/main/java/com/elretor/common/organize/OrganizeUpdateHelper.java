/*
 * Per-corp access to organization sync state kept in IMOStorage. The constructor appends the cid
 * to every flag key, so cid 12 reads and writes corpuc12, which keeps each corp separate in the
 * shared flags table. Getters read one integer flag each, and the add methods write through the
 * NoTrans storage writers. clearAll wraps its resets and deletions between beginTransaction and
 * commitTransaction.
 */
package com.elretor.common.organize;

import com.elretor.common.CDeptUc;
import com.elretor.db.sql.IMOStorage;

import java.util.Map;

public class OrganizeUpdateHelper {
    private int cid;
    private String CorpUpdateStateCol = "CorpUpdateState";
    private String corpuc = "corpuc";
    private String batchDeptUcLastId = "batchDeptUcLastId";
    private String lastBreakCorpUc = "lastBreakCorpUc";
    private String Total_num = "Total_num";

    public OrganizeUpdateHelper(int cid){
        this.cid = cid;
        CorpUpdateStateCol = CorpUpdateStateCol + cid;
        corpuc = corpuc + cid;
        batchDeptUcLastId = batchDeptUcLastId + cid;
        lastBreakCorpUc = lastBreakCorpUc + cid;
        Total_num = Total_num + cid;
    }

    public int getCorpStructUpdateState() {
        return IMOStorage.getInstance().getValueFromFlagsTable(CorpUpdateStateCol);
    }

    /**
     * Unlike the other setters, this one uses addLValueInFlagsTableNoTrans.
     */
    public int addCorpStuctUpdateState(int state) {
        return IMOStorage.getInstance().addLValueInFlagsTableNoTrans(CorpUpdateStateCol,state);
    }

    public int getCorpUc() {
        return IMOStorage.getInstance().getValueFromFlagsTable(corpuc);
    }

    public int addCorpUc(int uc) {
        return IMOStorage.getInstance().addValueInFlagsTableNoTrans(corpuc,uc);
    }

    public void addRootDeptIdToFetch() {
        IMOStorage.getInstance().addRootDeptIdToFetch(cid);
    }

    /**
     * Resets the update state and corp uc to -1, empties this corp's fetch queue and deletes its
     * department and department-user rows, all in one transaction.
     */
    public void clearAll(){
        IMOStorage.getInstance().beginTransaction();
        try{
            addCorpStuctUpdateState(-1);
            addCorpUc(-1);
            cleanDeptIdToFetch();
            IMOStorage.getInstance().deleteAllDeptInfoByCid(cid);
            IMOStorage.getInstance().deleteAllDeptUserInfoByCid(cid);
            IMOStorage.getInstance().commitTransaction();
        }catch (Exception e){
            // After the rollback the exception is swallowed, so the caller gets no sign that
            // nothing was cleared.
            IMOStorage.getInstance().rollbackTransaction();
        }
    }

    public void cleanDeptIdToFetch(){
        IMOStorage.getInstance().cleanDeptIdToFetch(cid);
    }

    public int getBatchDeptUcLastDeptId() {
        return IMOStorage.getInstance().getValueFromFlagsTable(batchDeptUcLastId);
    }


    public int addBatchDeptUcLastDeptId(int deptId) {
        return IMOStorage.getInstance().addValueInFlagsTableNoTrans(batchDeptUcLastId,deptId);
    }

    /**
     * Uses the cid argument rather than the cid given to the constructor.
     */
    public Map<Integer, CDeptUc> getAllDeptIdToFetchReturnMap(int cid) {
        return IMOStorage.getInstance().getAllDeptIdToFetchReturnMap(cid);
    }

    public int getBreakCorpUc() {
        return  IMOStorage.getInstance().getValueFromFlagsTable(lastBreakCorpUc);
    }

    public int addBreakCorpUc(int uc) {
        return IMOStorage.getInstance().addValueInFlagsTableNoTrans(lastBreakCorpUc,uc);
    }

    public int getDeptTotal_num() {
        return IMOStorage.getInstance().getValueFromFlagsTable(Total_num);
    }

    public int addTotal_num(int value) {
        return IMOStorage.getInstance().addValueInFlagsTableNoTrans(Total_num,value);
    }

    public int getDeptCountAlreadyFetched() {
        return IMOStorage.getInstance().getDeptCountAlreadyFetched(cid);
    }

}
