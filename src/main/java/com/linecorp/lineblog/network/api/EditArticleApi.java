/*
 * Retrofit endpoints that list articles filtered by status, and that publish, draft, reserve or
 * delete a batch of articles.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.request.IdListForm;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EditArticleApi {
    /**
     * status is an Article.Status enum that Retrofit turns into text for the query; Retrofit
     * leaves it out when it is null.
     */
    @GET("/v1/blog/article/list")
    Observable<SimplePaginatedListResponse<Article>> getArticleList(@Query("status") Article.Status status,
                                                                    @Query("pageKey") String pageKey);

    /**
     * Each batch call sends the article ids as an IdListForm body and gets back an ApiResponse
     * whose payload has the same form type.
     */
    @POST("/v1/blog/article/publish")
    Observable<ApiResponse<IdListForm>> publishArticles(@Body IdListForm idListForm);

    @POST("/v1/blog/article/draft")
    Observable<ApiResponse<IdListForm>> draftArticles(@Body IdListForm idListForm);

    @POST("/v1/blog/article/reserve")
    Observable<ApiResponse<IdListForm>> reserveArticles(@Body IdListForm idListForm);

    @POST("/v1/blog/article/delete")
    Observable<ApiResponse<IdListForm>> deleteArticles(@Body IdListForm idListForm);
}
