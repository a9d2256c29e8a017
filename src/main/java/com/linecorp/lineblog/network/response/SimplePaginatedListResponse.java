/*
 * Paginated list response whose payload is plain PaginatedListData of E, adding no fields.
 */
package com.linecorp.lineblog.network.response;

import com.linecorp.lineblog.network.response.data.PaginatedListData;

public class SimplePaginatedListResponse<E> extends PaginatedListResponse<PaginatedListData<E>, E> {
}
