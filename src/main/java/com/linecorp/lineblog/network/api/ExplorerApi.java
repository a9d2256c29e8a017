/*
 * Retrofit endpoints behind exploring: one summary call, listings by tag, genre and ranking,
 * featured articles and popular tags. Listing calls are paged by pageKey. The tag and genre calls
 * return a PaginatedListResponse that pairs a header payload with the list items, while the rest
 * return only items.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.ExplorerData;
import com.linecorp.lineblog.network.request.IntegerFlag;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;
import com.linecorp.lineblog.network.response.data.GenreData;
import com.linecorp.lineblog.network.response.data.TaggedArticleListData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExplorerApi {
    /**
     * The path ends in a slash, and Retrofit sends it exactly as written.
     */
    @GET("/v1/explore/")
    Observable<ApiResponse<ExplorerData>> getExplorerData();

    /**
     * withTag is an IntegerFlag query value that Retrofit omits when null; the response carries
     * TaggedArticleListData next to the articles.
     */
    @GET("/v1/explore/tag")
    Observable<PaginatedListResponse<TaggedArticleListData, Article>> getArticlesForTag(@Query("tag") String tag,
                                                                                        @Query("pageKey") String pageKey,
                                                                                        @Query("withTag") IntegerFlag withTag);

    /**
     * Same shape as getArticlesForTag: a genre code, a page key and an optional withBlogGenre
     * flag, with GenreData next to the blogs.
     */
    @GET("/v1/explore/blog_genre")
    Observable<PaginatedListResponse<GenreData, Blog>> getBlogsForGenre(@Query("code") String code,
                                                                        @Query("pageKey") String pageKey,
                                                                        @Query("withBlogGenre") IntegerFlag withBlogGenre);

    /**
     * This call uses the same code query name as getBlogsForGenre, but its response has no header
     * payload, only Blog items.
     */
    @GET("/v1/explore/rankings")
    Observable<SimplePaginatedListResponse<Blog>> getBlogsForRanking(@Query("code") String code,
                                                                     @Query("pageKey") String pageKey);

    @GET("/v1/explore/featured_articles")
    Observable<SimplePaginatedListResponse<Article>> getFeaturedArticles(@Query("pageKey") String pageKey);

    @GET("/v1/explore/popular_tags")
    Observable<SimplePaginatedListResponse<ArticleTag>> getPopularTags(@Query("pageKey") String pageKey);
}
