/*
 * Retrofit endpoints for a comment listing with no blog or article in the path, plus bulk delete,
 * hide and show of comments.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Comment;
import com.linecorp.lineblog.network.request.IdListForm;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommentApi {
    @GET("/v1/blog/comment/list")
    Observable<SimplePaginatedListResponse<Comment>> getComments(@Query("pageKey") String pageKey);

    /**
     * The three bulk calls share one shape: a list of comment ids goes out as an IdListForm body,
     * and the response payload is typed as that same form.
     */
    @POST("/v1/blog/comments/delete")
    Observable<ApiResponse<IdListForm>> deleteComment(@Body IdListForm idListForm);

    @POST("/v1/blog/comments/hide")
    Observable<ApiResponse<IdListForm>> hideComment(@Body IdListForm idListForm);

    @POST("/v1/blog/comments/show")
    Observable<ApiResponse<IdListForm>> showComment(@Body IdListForm idListForm);
}
