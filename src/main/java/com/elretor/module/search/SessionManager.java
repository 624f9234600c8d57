/*
 * Holds search results in one process-wide instance, created on first call to getInstance and kept
 * until clear. Code stores results with the setters and reads them back with the getters or
 * through getResultsByType, which translates search type numbers 1 to 7 to stored lists. Every
 * setter keeps the reference it is given, and every getter returns that same reference, so callers
 * share the lists and maps. clear empties those shared collections in place before dropping them,
 * so any caller still holding one sees it empty afterwards.
 */
package com.elretor.module.search;

import com.elretor.orgtree.DeptData;

import java.util.List;
import java.util.Map;

public class SessionManager {
    /**
     * Created lazily by getInstance with no locking, so first use is meant to come from one
     * thread.
     */
    private static SessionManager instance = null;
    /**
     * Raw types: element types are not checked here and depend on the callers that set them.
     */
    private List resultsType1 = null;
    private List resultsType2 = null;
    private List resultsType3 = null;
    private List resultsType4 = null;
    private List resultsType5 = null;
    private List resultsType6 = null;
    private List resultsType7 = null;
    private List resultsType8 = null;
    private List resultsType9 = null;

    /**
     * Raw maps with no key or value types; the code here only stores, returns and clears them.
     */
    private Map mapType1 = null;
    private Map mapType2 = null;
    private Map mapType3 = null;
    private Map mapType4 = null;

    /**
     * Only dropped by clear, not emptied, since it is not a collection.
     */
    private DeptData searchInfo = null;


    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private SessionManager() {}

    public static SessionManager getInstance() {

        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Not a direct mapping: 4 reads resultsType5, 5 reads resultsType6 and 6 reads resultsType4.
     * Any other type, including 8 and 9, gives null, as does a list that was never set.
     */
    public List getResultsByType(int type) {

        List results = null;

        switch (type) {
            case 1:
                results = getResultsType1();
                break;

            case 2:
                results = getResultsType2();
                break;

            case 3:
                results = getResultsType3();
                break;

            case 4:
                results = getResultsType5();
                break;

            case 5:
                results = getResultsType6();
                break;

            case 6:
                results = getResultsType4();
                break;

            case 7:
                results = getResultsType7();
                break;
            default:
                break;
        }

        return results;
    }

    /**
     * resultsType8 and resultsType9 are reachable only through their own getters.
     */
    public List getResultsType8() {
        return resultsType8;
    }

    public void setResultsType8(List resultsType8) {
        this.resultsType8 = resultsType8;
    }

    public List getResultsType9() {
        return resultsType9;
    }

    public void setResultsType9(List resultsType9) {
        this.resultsType9 = resultsType9;
    }

    public Map getMapType1() {
        return mapType1;
    }

    public void setMapType1(Map mapType1) {
        this.mapType1 = mapType1;
    }

    public Map getMapType2() {
        return mapType2;
    }

    public void setMapType2(Map mapType2) {
        this.mapType2 = mapType2;
    }

    public Map getMapType3() {
        return mapType3;
    }

    public void setMapType3(Map mapType3) {
        this.mapType3 = mapType3;
    }

    public Map getMapType4() {
        return mapType4;
    }

    public void setMapType4(Map mapType4) {
        this.mapType4 = mapType4;
    }

    public DeptData getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(DeptData searchInfo) {
        this.searchInfo = searchInfo;
    }

    public List getResultsType1() {
        return resultsType1;
    }

    public void setResultsType1(List resultsType1) {
        this.resultsType1 = resultsType1;
    }

    public List getResultsType2() {
        return resultsType2;
    }

    public void setResultsType2(List resultsType2) {
        this.resultsType2 = resultsType2;
    }

    public List getResultsType3() {
        return resultsType3;
    }

    public void setResultsType3(List resultsType3) {
        this.resultsType3 = resultsType3;
    }

    public List getResultsType4() {
        return resultsType4;
    }

    public void setResultsType4(List resultsType4) {
        this.resultsType4 = resultsType4;
    }
    
    public List getResultsType7() {
        return resultsType7;
    }
    
    public void setResultsType7(List resultsType7) {
        this.resultsType7 = resultsType7;
    }

    public List getResultsType5() {
        return resultsType5;
    }

    public void setResultsType5(List resultsType5) {
        this.resultsType5 = resultsType5;
    }

    public List getResultsType6() {
        return resultsType6;
    }

    public void setResultsType6(List resultsType6) {
        this.resultsType6 = resultsType6;
    }

    /**
     * Empties each non-null list and map before setting the field to null. resultsType9 is left as
     * it was.
     */
    public void clear() {
        if (this.resultsType1 != null) {
            this.resultsType1.clear();
            this.resultsType1 = null;
        }
        if (this.resultsType2 != null) {
            this.resultsType2.clear();
            this.resultsType2 = null;
        }
        if (this.resultsType3 != null) {
            this.resultsType3.clear();
            this.resultsType3 = null;
        }
        if (this.resultsType4 != null) {
            this.resultsType4.clear();
            this.resultsType4 = null;
        }
        if (this.resultsType5 != null) {
            this.resultsType5.clear();
            this.resultsType5 = null;
        }
        if (this.resultsType6 != null) {
            this.resultsType6.clear();
            this.resultsType6 = null;
        }
        if (this.resultsType8 != null) {
            this.resultsType8.clear();
            this.resultsType8 = null;
        }
        if (this.mapType1 != null) {
            this.mapType1.clear();
            this.mapType1 = null;
        }
        if (this.mapType2 != null) {
            this.mapType2.clear();
            this.mapType2 = null;
        }
        if (this.mapType3 != null) {
            this.mapType3.clear();
            this.mapType3 = null;
        }
        if (this.mapType4 != null) {
            this.mapType4.clear();
            this.mapType4 = null;
        }
        if (this.resultsType7 != null) {
            this.resultsType7.clear();
            this.resultsType7 = null;
        }
        // searchInfo is set to null without being changed, so a caller holding that DeptData keeps
        // it intact.
        if(this.searchInfo != null){
            this.searchInfo = null;
        }
    }
}
