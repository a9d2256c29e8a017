/*
 * Paginated results of E carrying a query string; the two-argument constructor leaves query null.
 */
package com.linecorp.lineblog.network.response.data;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class SearchData<E> extends PaginatedListData<E> {
    public SearchData(List<E> data, String nextPageKey) {
        super(data, nextPageKey);
    }

    public SearchData(List<E> data, String nextPageKey, String query) {
        super(data, nextPageKey);
        setQuery(query);
    }

    @Getter
    @Setter
    String query;
}
