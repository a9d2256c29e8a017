/*
 * Uploads an editor attachment to the article API. It chooses image or video upload from marker
 * text in the thumbnail path and picks which local file to send. Candidate files come from the
 * document manager's original-file maps and its per-article cache directory. When no candidate
 * exists, the caller gets a FileNotFoundException as an Observable error. An atomic counter tracks
 * requests built but not yet answered, so isEmpty tells whether uploads are outstanding. Responses
 * are delivered on the Android main thread.
 */
package com.linecorp.lineblog.editor;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.model.Media;
import com.linecorp.lineblog.network.RequestBodyUtil;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.network.response.ApiResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MultipartBody;

import timber.log.Timber;

public class SallyMediaUploader {

    public static final String MULTIPART_IMAGE_KEY = "file";
    public static final String MULTIPART_VIDEO_KEY = "video";

    private AtomicInteger uploadingMediaCount = new AtomicInteger();
    private ArticleApi articleApi;

    public SallyMediaUploader() {
        articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);
    }

    /**
     * After just, the work moves to a new thread, so the file checks run off the caller's thread.
     * THUMBNAIL_IMAGE_ is tested first, so a path containing both markers is uploaded as an image.
     * A path with neither marker gives an empty Observable that completes without emitting.
     */
    public Observable<ApiResponse<Media>> uploadMedia(String path) {

        return Observable.just(path)
                .observeOn(Schedulers.newThread())
                .switchMap(path1 -> {
                    Observable<ApiResponse<Media>> observable = Observable.empty();
                    if (path1.contains("THUMBNAIL_IMAGE_")) {
                        observable = uploadImage(path);
                    } else if (path1.contains("THUMBNAIL_VIDEO_")) {
                        observable = uploadVideo(path);
                    }
                    return observable;
                });
    }

    private Observable<ApiResponse<Media>> requestUpload(String multipartKey, File file) {
        Observable<ApiResponse<Media>> mediaObservable;
        // An unknown key returns an error before the counter is touched, so it is raised only for
        // a request that was actually built.
        switch (multipartKey) {
            case MULTIPART_VIDEO_KEY:
                MultipartBody.Part videoPart = MultipartBody.Part.createFormData(
                        multipartKey,
                        file.getName(),
                        RequestBodyUtil.createVideo(file)
                );
                mediaObservable = articleApi.uploadVideo(videoPart);
                break;

            case MULTIPART_IMAGE_KEY:
                MultipartBody.Part imagePart = RequestBodyUtil.createMultiBodyImagePart(
                        multipartKey,
                        file,
                        6291456L
                );
                mediaObservable = articleApi.uploadImage(imagePart);
                break;

            default:
                return Observable.error(new Exception("No such multipart key."));
        }

        // Raised when the Observable is built, not when it is subscribed. It is lowered for each
        // emitted response and on an error.
        uploadingMediaCount.getAndIncrement();

        return mediaObservable.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> uploadingMediaCount.getAndDecrement())
                .doOnError(it -> uploadingMediaCount.getAndDecrement());
    }

    /**
     * Tries the original image recorded for this thumbnail path first, then CACHE_IMAGE_<name> in
     * the article cache directory, where <name> is the thumbnail's file name without
     * THUMBNAIL_IMAGE_. Example: .../THUMBNAIL_IMAGE_a.jpg with no original present falls back to
     * <cache>/CACHE_IMAGE_a.jpg. The thumbnail must exist even though it is never sent.
     */
    private Observable<ApiResponse<Media>> uploadImage(String thumnailUrl) {
        final File thumnail = new File(thumnailUrl);

        if (!thumnail.exists()) {
            return Observable.error(new FileNotFoundException("Image file not found."));
        }

        String originalPath = SallyDocumentManager.getDocument().getOriginalImageMap().get(thumnailUrl);
        File original = new File(originalPath);

        if (original.exists()) {
            Timber.d("upload original image");
            return requestUpload(MULTIPART_IMAGE_KEY, original);
        }

        String articleId = String.valueOf(SallyDocumentManager.getDocument().getId());
        final String fileName = thumnail.getName().replace("THUMBNAIL_IMAGE_", "");
        String filePath = SallyDocumentManager.getInstance().getArticleCachePath(articleId).getAbsolutePath();
        String imagePath = filePath + "/" + "CACHE_IMAGE_" + fileName;
        final File image = new File(imagePath);
        if (image.exists()) {
            Timber.d("upload original cached image");
            return requestUpload(MULTIPART_IMAGE_KEY, image);
        } else {
            return Observable.error(new FileNotFoundException("Image file not found."));
        }
    }

    /**
     * The cached copy CACHE_VIDEO_<name> is preferred over the original, where <name> is the
     * original's file name; e.g. /x/clip.mp4 is tried as <cache>/CACHE_VIDEO_clip.mp4 first.
     * Unlike images, no thumbnail file is required.
     */
    private Observable<ApiResponse<Media>> uploadVideo(String url) {
        Timber.d("uploadVideo(%s)", url);
        String originalUrl = SallyDocumentManager.getDocument().getOriginalVideoMap().get(url);
        File original = new File(originalUrl);

        String articleId = String.valueOf(SallyDocumentManager.getDocument().getId());
        final String fileName = original.getName();
        final String filePath = SallyDocumentManager.getInstance().getArticleCachePath(articleId).getAbsolutePath();
        final String videoPath = filePath + "/" + "CACHE_VIDEO_" + fileName;
        final File video = new File(videoPath);
        if (video.exists()) {
            Timber.d("upload cached video");
            return requestUpload(MULTIPART_VIDEO_KEY, video);
        } else if (original.exists()) {
            Timber.d("upload original video");
            return requestUpload(MULTIPART_VIDEO_KEY, original);
        }

        return Observable.error(new FileNotFoundException("Video file not found."));
    }


    /**
     * Sets the outstanding count to zero; requests already in flight are not cancelled by this.
     */
    public void clear() {
        uploadingMediaCount.set(0);
    }

    /**
     * True when every request counted since the last clear has either emitted or failed.
     */
    public boolean isEmpty() {
        return (uploadingMediaCount.get() == 0);
    }
}
