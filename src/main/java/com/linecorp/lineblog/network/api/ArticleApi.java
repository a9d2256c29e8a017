/*
 * Declares the Retrofit endpoints for articles: reading, editing and previewing them, extracting
 * tags, listing, posting and deleting comments, listing reblogs, uploading and deleting images and
 * videos, and fetching link previews. Each method returns an RxJava Observable, so the HTTP
 * request is sent only when something subscribes to it. List endpoints take a pageKey query value
 * to step through pages. The interface holds no state between calls.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.editor.model.SallyDocument;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Comment;
import com.linecorp.lineblog.model.Media;
import com.linecorp.lineblog.model.OgpLink;
import com.linecorp.lineblog.model.Preview;
import com.linecorp.lineblog.model.Tag;
import com.linecorp.lineblog.network.request.CommentForm;
import com.linecorp.lineblog.network.request.EditorDocumentForm;
import com.linecorp.lineblog.network.request.IdForm;
import com.linecorp.lineblog.network.request.ObsKey;
import com.linecorp.lineblog.network.request.PreviewForm;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimpleListResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ArticleApi {

    /**
     * Looks an article up by numeric id and returns it as a SallyDocument, the same type that edit
     * sends as its body.
     */
    @GET("/v1/blog/article/get")
    Observable<ApiResponse<SallyDocument>> getArticle(@Query("id") long id);

    /**
     * One of two overloads: this one finds the article from its full URL, which Retrofit
     * URL-encodes into the query string.
     */
    @GET("/v1/blog/article/info")
    Observable<ApiResponse<Article>> getArticleInfo(@Query("url") String url);

    /**
     * The other overload identifies the article by blog name and id in the path; Retrofit
     * URL-encodes blogName and throws on a null one instead of sending.
     */
    @GET("/v1/blog/{blogName}/article/{articleId}/info")
    Observable<ApiResponse<Article>> getArticleInfo(@Path("blogName") String blogName,
                                                    @Path("articleId") long articleId);

    @POST("/v1/blog/article/edit")
    Observable<ApiResponse<SallyDocument>> edit(@Body SallyDocument body);

    @POST("/v1/blog/article/preview")
    Observable<ApiResponse<Preview>> preview(@Body PreviewForm body);

    @POST("/v1/blog/extract_tags")
    Observable<SimpleListResponse<Tag>> extractTags(@Body EditorDocumentForm form);

    /**
     * Retrofit drops a null pageKey from the query string, so passing null sends the request with
     * no page key at all.
     */
    @GET("/v1/blog/{blogName}/article/{articleId}/comment/list")
    Observable<SimplePaginatedListResponse<Comment>> getCommentList(@Path("blogName") String blogName,
                                                                    @Path("articleId") long articleId,
                                                                    @Query("pageKey") String pageKey);

    @POST("/v1/blog/{blogName}/article/{articleId}/comment/post")
    Observable<ApiResponse<Comment>> postComment(@Path("blogName") String blogName,
                                                 @Path("articleId") long articleId,
                                                 @Body CommentForm commentForm);

    /**
     * Deletion is a POST with the comment id in an IdForm body, not an HTTP DELETE, and it returns
     * the same response type as postComment.
     */
    @POST("/v1/blog/{blogName}/article/{articleId}/comment/delete")
    Observable<ApiResponse<Comment>> deleteComment(@Path("blogName") String blogName,
                                                   @Path("articleId") long articleId,
                                                   @Body IdForm commentForm);


    @GET("/v1/blog/{blogName}/article/{articleId}/reblog/list")
    Observable<SimplePaginatedListResponse<Article>> getReblogList(@Path("blogName") String blogName,
                                                                   @Path("articleId") long articleId,
                                                                   @Query("pageKey") String pageKey);

    @Multipart
    @POST("/v1/blog/file/image/upload")
    Observable<ApiResponse<Media>> uploadImage(@Part MultipartBody.Part image);

    /**
     * Deletes by the key in ObsKey; the response is a raw ApiResponse, so callers get no typed
     * payload.
     */
    @POST("/v1/blog/file/image/delete")
    Observable<ApiResponse> deleteImage(@Body ObsKey obsKey);

    @Multipart
    @POST("/v1/blog/file/video/upload")
    Observable<ApiResponse<Media>> uploadVideo(@Part MultipartBody.Part video);

    @POST("/v1/blog/file/video/delete")
    Observable<ApiResponse> deleteVideo(@Body ObsKey obsKey);

    /**
     * This is the only form-encoded call here: url goes as a url field in the request body, not in
     * the query string, and an OgpLink comes back.
     */
    @FormUrlEncoded
    @POST("/v1/external_link/fetch")
    Observable<ApiResponse<OgpLink>> fetchOgpLink(@Field("url") String url);
}
