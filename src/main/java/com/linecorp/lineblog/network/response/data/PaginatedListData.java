/*
 * Row list plus a next-page key string that hasNext checks.
 */
package com.linecorp.lineblog.network.response.data;

import android.text.TextUtils;

import java.util.List;

import lombok.Getter;

public class PaginatedListData<E> extends ListData<E> {
    @Getter
    private String nextPageKey;

    public PaginatedListData(List<E> rows, String nextPageKey) {
        super(rows);
        this.nextPageKey = nextPageKey;
    }

    /**
     * Null and "" both mean no further page; any other key, even whitespace, means more.
     */
    public boolean hasNext() {
        return !TextUtils.isEmpty(nextPageKey);
    }
}
