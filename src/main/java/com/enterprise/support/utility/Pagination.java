/*
 * Holds one page of query results with its 1-based page number, its page size and the count of
 * matching rows across all pages.
 */
package com.enterprise.support.utility;

import java.util.List;

/**
 * 分页结果：当前页的记录、页码、每页条数与总条数
 */
@SuppressWarnings(value = { "rawtypes" })
public class Pagination {

    private List list;

    private int page;

    private int pageSize;

    private int total;

    public Pagination(List list, int page, int pageSize, int total) {
        this.list = list;
        this.page = page;
        this.pageSize = pageSize;
        this.total = total;
    }

    public List getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }
}
