/*
 * Nests two field-only holders: a base with a guid, function type and function id, and a subclass
 * adding a type string, count, timestamp and operator uid.
 */
package com.elretor.common;

public class COfflineTransItem {
    public static class COfflineTransBaseObj {
        public String sGuid;
        public int nFuncType = 0;
        public int nFuncId = 0;
    }

    public static class COfflineTransNewApply extends COfflineTransBaseObj {
        public String sType;
        public int nUnCheckCnt = 0;
        public long lTimsStamp = 0;
        public int nOperatorUid = 0;
    }
}
