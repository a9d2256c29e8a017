/*
 * Adds a full reload to a paginated adapter: refresh() sets the loading flag and asks the subclass
 * to fetch the first page. The subclass must then call notifyRefreshSuccess or
 * notifyRefreshFailure to clear the flag. On success the items and paging cursor are replaced as a
 * whole.
 */
package com.linecorp.lineblog.adapter;

import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.PaginatedListData;

public abstract class FullRefreshableAdapter<E> extends PaginatedAdapter<E> {

    public FullRefreshableAdapter(Class<E> clazz) {
        super(clazz);
    }

    public synchronized boolean refresh() {
        // 이미 로딩중이면 다시 로딩요청을 하지 않음.
        if (isLoading) {
            return false;
        }

        isLoading = true;
        requestRefreshing();

        return true;
    }

    protected abstract void requestRefreshing();

    public synchronized void notifyRefreshSuccess(PaginatedListResponse<? extends PaginatedListData<E>, E> response) {
        PaginatedListData<E> paginatedListData = response.getData();
        nextPageKey = paginatedListData.getNextPageKey();
        hasNext = paginatedListData.hasNext();

        basicItems.clear();
        basicItems.addAll(paginatedListData.getRows());

        notifyDataSetChanged();
        isLoading = false;
    }

    public synchronized void notifyRefreshFailure() {
        // Without this, every later refresh() would return false because the loading flag would
        // stay set.
        isLoading = false;
    }

    public int getListNo() {
        return basicItems.size();
    }
}
