/*
 * Retrofit endpoints that search users, articles and tags by keyword, and that suggest tags; each
 * call is paged by pageKey. Every response is a PaginatedListResponse whose header is a SearchData
 * of the same item type as its list.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.model.Tag;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.SearchData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {
    /**
     * Retrofit URL-encodes keyword into the query string, and it leaves out a null keyword or
     * pageKey.
     */
    @GET("/v1/search/users")
    Observable<PaginatedListResponse<SearchData<User>, User>> searchUsers(@Query("keyword") String keyword,
                                                                          @Query("pageKey") String pageKey);

    @GET("/v1/search/articles")
    Observable<PaginatedListResponse<SearchData<Article>, Article>> searchArticles(@Query("keyword") String keyword,
                                                                                   @Query("pageKey") String pageKey);

    @GET("/v1/search/tags")
    Observable<PaginatedListResponse<SearchData<ArticleTag>, ArticleTag>> searchTags(@Query("keyword") String keyword,
                                                                                     @Query("pageKey") String pageKey);

    /**
     * searchTags uses the search path and returns ArticleTag items, but this call uses the suggest
     * path and returns Tag items.
     */
    @GET("/v1/suggest/tags")
    Observable<PaginatedListResponse<SearchData<Tag>, Tag>> suggestTags(@Query("keyword") String keyword,
                                                                        @Query("pageKey") String pageKey);
}
