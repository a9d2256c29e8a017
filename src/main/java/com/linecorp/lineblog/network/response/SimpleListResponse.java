/*
 * Response carrying plain ListData of E; getData only delegates to the inherited getter.
 */
package com.linecorp.lineblog.network.response;

import com.linecorp.lineblog.network.response.data.ListData;

public class SimpleListResponse<E> extends ListResponse<ListData<E>, E> {
    @Override
    public ListData<E> getData() {
        return super.getData();
    }
}
