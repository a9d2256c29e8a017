/*
 * Response whose payload type is narrowed to paginated list data of E.
 */
package com.linecorp.lineblog.network.response;

import com.linecorp.lineblog.network.response.data.PaginatedListData;

public class PaginatedListResponse<T extends PaginatedListData<E>, E> extends ListResponse<T, E> {
}
