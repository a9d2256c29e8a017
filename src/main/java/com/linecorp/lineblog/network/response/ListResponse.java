/*
 * Abstract response whose payload type must be list data of element E.
 */
package com.linecorp.lineblog.network.response;

import com.linecorp.lineblog.network.response.data.ListData;

public abstract class ListResponse<T extends ListData<E>, E> extends ApiResponse<T> {
}
