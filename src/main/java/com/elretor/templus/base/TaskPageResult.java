/*
 * Holds one page of task results on top of TaskBase's reply fields: a raw item list, page index,
 * page size, total and count, each with a getter and a setter. Unlike PagedTaskList, every field
 * here can be read back.
 */
package com.elretor.templus.base;

import java.util.List;

public class TaskPageResult extends TaskBase {

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private List items;
    private int pageSize;
    private int pageIndex;
    private int total;
    private int count;
}
