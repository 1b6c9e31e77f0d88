/*
 * Generic page of results as the server sends it, filled by GSON through the field names. Callers
 * read the items and use isLastPage to decide whether to request the next page.
 */
package com.midato.darenshe.api;

import java.util.List;

/**
 * 分页数据
 */
public class Page<T> {

    private List<T> content;//当前页数据

    private int number;//当前页码(从0开始)

    private long totalElements;//总条数

    /**
     * GSON maps the JSON key "last" to this field; the getter name isLastPage does not affect
     * parsing.
     */
    private boolean last;//是否最后一页

    public Page() {
    }

    public List<T> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public boolean isLastPage() {
        return last;
    }
}
