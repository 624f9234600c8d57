/*
 * Holds one page of a task list on top of TaskBase's reply fields: a raw item list, page index,
 * page size and total. Page index and size can be set but have no getters here.
 */
package com.elretor.templus.base;

import java.util.List;

public class PagedTaskList extends TaskBase {

    private List items;

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    private int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private int pageSize;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
