/*
 * Singleton that owns the editor session: the document being edited, plus a snapshot taken when
 * editing began that serves as the baseline for change detection. Picked media are copied or
 * thumbnailed into a per-blog, per-article folder under the app cache directory. Their thumbnail
 * paths go into the body. uploadMedia sends them, transcoding video first, and records each
 * returned Media under its local path. Before posting, preparePost swaps those paths for media ids
 * and asks the server to delete uploads no longer in the body. initDocument must run before most
 * methods, since they dereference the document; clearDocument resets all per-session state.
 */
package com.linecorp.lineblog.editor;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import com.google.gson.reflect.TypeToken;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.bus.event.MediaUploadEvent;
import com.linecorp.lineblog.editor.model.SallyDocument;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Media;
import com.linecorp.lineblog.model.SnsConfig;
import com.linecorp.lineblog.model.Tag;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.network.request.EditorDocumentForm;
import com.linecorp.lineblog.network.request.ObsKey;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimpleListResponse;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.BitmapUtil;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.VideoUtil;
import com.linecorp.zeus.videoeditor.transcode.AndroidMediaTranscoder;
import com.linecorp.zeus.videoeditor.transcode.TranscodeSession;
import com.linecorp.zeus.videoeditor.transcode.TranscoderStateChangedListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.parceler.Parcels;

import timber.log.Timber;

public class SallyDocumentManager {
    /**
     * Prepended to cached file names. THUMBNAIL_* files are the paths placed in the body, and
     * uploadMedia picks image or video handling from them; CACHE_* files hold full copies or
     * transcoded video.
     */
    public static final String
            THUMBNAIL_IMAGE_PREFIX = "THUMBNAIL_IMAGE_",
            CACHE_IMAGE_PREFIX = "CACHE_IMAGE_",
            THUMBNAIL_VIDEO_PREFIX = "THUMBNAIL_VIDEO_",
            CACHE_VIDEO_PREFIX = "CACHE_VIDEO_";
    /**
     * Matches any of the four prefixes anywhere in the text.
     */
    private static final Pattern PATTERN_CACHED_MEDIA =
            Pattern.compile(THUMBNAIL_IMAGE_PREFIX + "|" + CACHE_IMAGE_PREFIX + "|" + THUMBNAIL_VIDEO_PREFIX + "|" + CACHE_VIDEO_PREFIX);
    /**
     * JPEG quality for thumbnails; PNG thumbnails are written with 100, and Android ignores the
     * quality value for lossless PNG.
     */
    private static final int THUMBNAIL_QUALITY = 90;
    private static final String MIME_TYPE_PNG = "image/png";
    /**
     * Bundle keys written by onSaveInstanceState for the live document and its baseline.
     */
    public static final String STATE_DOCUMENT = "document";
    public static final String STATE_INITIAL_DOCUMENT = "initial_document";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SallyDocumentManager instance;
    /**
     * Holds upload subscriptions; clearDocument clears it, so pending uploads stop calling back
     * into a finished session.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced by a new subject on every getUploadStateSubject or clearUploadStateSubject call,
     * after the old one is completed.
     */
    private PublishSubject<MediaUploadEvent> uploadStateSubject = PublishSubject.create();
    private boolean editing = false;
    /**
     * Number of transcodes running: raised in onTranscodeStarted and lowered on complete, cancel
     * or failure. isAllMediaUploaded needs it at zero. It is atomic because the transcoder
     * listener callbacks change it.
     */
    private AtomicInteger transcodingMediaCount = new AtomicInteger();
    /**
     * Live document, null outside a session; initialDocument is the baseline that
     * isDocumentModified compares against.
     */
    private SallyDocument document;
    private SallyDocument initialDocument;
    private SallyMediaUploader sallyMediaUploader;
    private SallyEditorInterface sallyEditorInterface;
    private List<SnsConfig> snsConfigList;
    /**
     * Null means not set yet; clearDocument resets it to null.
     */
    private Boolean hasLineOfficialAccount;
    private ArticleApi articleApi;
    private EditorTagHistoryManager tagHistoryManager;

    private SallyDocumentManager() {
        sallyMediaUploader = new SallyMediaUploader();
        articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);
        tagHistoryManager = new EditorTagHistoryManager();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static SallyDocumentManager getInstance() {
        if (instance == null) {
            instance = new SallyDocumentManager();
        }
        return instance;
    }

    /**
     * Returns null when no session is active.
     */
    public static SallyDocument getDocument() {
        return getInstance().document;
    }

    public void setSallyEditorInterface(SallyEditorInterface sallyEditorInterface) {
        this.sallyEditorInterface = sallyEditorInterface;
    }

    public boolean isEditing() {
        return editing;
    }

    public List<SnsConfig> getSnsConfigList() {
        return snsConfigList;
    }

    public void setHasLineOfficialAccount(Boolean hasLineOfficialAccount) {
        this.hasLineOfficialAccount = hasLineOfficialAccount;
    }

    public EditorTagHistoryManager getTagHistoryManager() {
        return tagHistoryManager;
    }

    /**
     * The baseline is saved as well, so a restored session still compares against the state it
     * started from rather than the restored edits.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_DOCUMENT, Parcels.wrap(document));
        outState.putParcelable(STATE_INITIAL_DOCUMENT, Parcels.wrap(initialDocument));
    }

    /**
     * With no document, starts a new one seeded from UserStore defaults. With no saved baseline,
     * the baseline is a copy of the document, so a just-loaded document reads as unmodified.
     * Synchronized against clearDocument.
     */
    public synchronized void initDocument(SallyDocument sallyDocument, SallyDocument savedInitialDocument) {
        editing = true;
        if (sallyDocument == null) {
            // Called when creating new article(=not cache, from server nor restore the process)
            document = new SallyDocument();
            syncUserStore();
        } else {
            document = sallyDocument;
        }
        tagHistoryManager.loadHistoryListFromStorage();
        if (savedInitialDocument == null) {
            initialDocument = document.copy();
        } else {
            initialDocument = savedInitialDocument;
        }
        clearClipboardIfExistCachedMedia();
    }

    /**
     * Read from UserStore and set on sallyDocument
     */
    private void syncUserStore() {
        // Runs only for brand-new documents; the font is always reset to 0.
        UserStore userStore = UserStore.getInstance();
        SallyDocument.Share share = document.getShare();

        document.setAllowComment(userStore.isCommentAllowed());
        document.setFontId(0);
        share.setTwitterEnabled(userStore.isTwitterShareEnabled());
        share.setLineHomeEnabled(userStore.isLineHomeShareEnabled());
        share.setLineTalkEnabled(userStore.isLineTalkShareEnabled());
    }

    /**
     * Needs an active session, since it dereferences document and initialDocument. Twitter sharing
     * stays on only if both the stored preference and the server config allow it. For example,
     * stored true and config disabled gives false. The baseline's share then gets a copy of the
     * result, so this adjustment is not counted as a user edit.
     */
    public void setSnsConfigList(List<SnsConfig> configsValue) {
        this.snsConfigList = configsValue;
        SallyDocument.Share share = document.getShare();
        for (SnsConfig config : snsConfigList) {
            // Configs whose code is not recognised are skipped.
            if (config.getCodeEnum() == null) continue;
            switch (config.getCodeEnum()) {
                case TWITTER:
                    share.setTwitterEnabled(share.isTwitterEnabled() && config.isEnabled());
                    break;
            }
        }
        // overwrite initialDocument's share value
        initialDocument.setShare(share.copy());
    }

    /**
     * If the clipboard HTML refers to cached image or video files,
     * replace the clipboard content, because the temporary local paths may not be available later.
     */
    private void clearClipboardIfExistCachedMedia() {
        // Only the first clipboard item is inspected.
        ClipboardManager clipboard = (ClipboardManager) LineBlogApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData.Item item = hasClipboardItem(clipboard)
                ? clipboard.getPrimaryClip().getItemAt(0)
                : null;
        if (item == null) {
            // nothing ClipData item
            return;
        }
        CharSequence text = item.getText();
        String html = item.getHtmlText();
        if (TextUtils.isEmpty(html)) {
            // nothing html
            return;
        }
        // find() succeeds on any occurrence of any prefix, for example a path ending in
        // "/CACHE_IMAGE_a.jpg" inside an img tag.
        Matcher matcher = PATTERN_CACHED_MEDIA.matcher(html);
        boolean contains = matcher.find();
        if (contains) {
            Timber.d("Clear clipboard.");
            // The new clip keeps the plain text, but its HTML is a single space, so pasting no
            // longer carries cached paths.
            clipboard.setPrimaryClip(ClipData.newHtmlText(ClipDescription.MIMETYPE_TEXT_HTML, text, " "));
        }
    }

    private boolean hasClipboardItem(ClipboardManager clipboard) {
        return clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0;
    }

    /**
     * Drops the disk cache, then adopts originalDocument while keeping the local body,
     * uploaded-media map and user-added tags. That way local paths in the body still map to their
     * uploads. Does nothing when the session is already cleared.
     */
    public void notifyEditSuccess(SallyDocument originalDocument) {
        if (document == null) {
            return;
        }
        clearArticleCache(document.getId());
        SallyDocument editedDocument = document;
        document = originalDocument;
        document.setBody(editedDocument.getBody());
        document.setUploadedMediaMap(editedDocument.getUploadedMediaMap());
        document.setUserAddedTags(editedDocument.getUserAddedTags());

        // Rebaseline so the just-saved state reads as unmodified.
        initialDocument = document.copy();

        // save share config unless the edited article was already published
        boolean onLineForm = (editedDocument.getStatusEnum() != Article.Status.PUBLISHED);
        if (onLineForm) {
            updateUserStore();
        }
    }

    /**
     * Called from notifyEditSuccess
     */
    private void updateUserStore() {
        // Stores the document's comment and share settings as defaults for the next new article;
        // the font id is stored as 0.
        UserStore userStore = UserStore.getInstance();
        SallyDocument.Share share = document.getShare();
        userStore.setCommentAllowed(document.isAllowComment());
        userStore.setEditorFontId(0);
        userStore.setTwitterShareEnabled(share.isTwitterEnabled());
        userStore.setLineHomeShareEnabled(share.isLineHomeEnabled());
        userStore.setLineTalkShareEnabled(share.isLineTalkEnabled());
    }

    /**
     * CompositeDisposable.clear disposes the current subscriptions but keeps the container usable
     * for the next session.
     */
    public synchronized void clearDocument() {
        document = null;
        initialDocument = null;
        sallyEditorInterface = null;
        disposables.clear();
        sallyMediaUploader.clear();
        editing = false;
        snsConfigList = null;
        hasLineOfficialAccount = null;
        tagHistoryManager.clearHistoryList();
    }

    /**
     * Works on a copy so the live document's status and createdAt stay untouched. A non-draft is
     * RESERVED when createdAt is in the future, otherwise PUBLISHED. createdAt is set to now when
     * missing or when saving a draft. Example: createdAt = now + 3600 gives RESERVED with that
     * time kept; the same with saveToDraft gives DRAFT and createdAt reset to now.
     */
    public Observable<ApiResponse<SallyDocument>> editArticle(boolean saveToDraft) {
        SallyDocument sallyDocument = document.copy();
        if (saveToDraft) {
            sallyDocument.setStatusEnum(Article.Status.DRAFT);
        } else {
            if (isReserved()) {
                sallyDocument.setStatusEnum(Article.Status.RESERVED);
            } else {
                sallyDocument.setStatusEnum(Article.Status.PUBLISHED);
            }
        }
        if (sallyDocument.getCreatedAt() == null || saveToDraft) {
            sallyDocument.setCreatedAt(TimeUtil.convertToUnixTimestamp(System.currentTimeMillis()));
        }
        SallyDocument article = preparePost(sallyDocument);
        return articleApi.edit(article);
    }

    public Observable<ApiResponse<SallyDocument>> getArticle(long articleId) {
        return articleApi.getArticle(articleId);
    }

    /**
     * Returns an empty Observable, which completes with no items, when both title and body are
     * empty; API errors are logged and passed on unchanged.
     */
    public Observable<SimpleListResponse<Tag>> extractTagsIfNeeded() {
        if (hasTitleOrBody()) {
            return articleApi.extractTags(new EditorDocumentForm(document.getTitle(), document.getBody()))
                    .onErrorResumeNext(throwable -> {
                        Timber.e(throwable, "Failed to extract tags");
                        return Observable.error(throwable);
                    });
        } else {
            return Observable.empty();
        }
    }

    /**
     * Writes the document as JSON to <cacheDir>/<blogId>/<id>/<id>. An unmodified document writes
     * nothing.
     */
    public void saveArticleCache() {
        if (document == null) return;
        /*
         * If the article is unmodified,
         * this clause is passed and no actual cache is created.
         */
        if (!isDocumentModified()) {
            return;
        }

        String documentJson = LineBlogApp.getGson().toJson(document);
        try {
            String articleId = String.valueOf(document.getId());
            File articleCacheRootPath = getArticleCachePath(articleId);
            File documentFile = new File(articleCacheRootPath, articleId);
            try (FileWriter fileWriter = new FileWriter(documentFile)) {
                fileWriter.write(documentJson);
                Timber.d("Success to save article cache file = %s", documentFile);
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to save article cache");
            // On a write failure the whole article folder is removed, including its cached media
            // and thumbnails.
            clearArticleCache(document.getId());
        }
    }

    public Observable<SallyDocument> loadArticleCache(long articleId) {
        return loadArticleCache(String.valueOf(articleId));
    }

    /**
     * Deferred, so the file is read only at subscription, on the subscribing thread. It also
     * replaces the manager's current document with the loaded one. A missing file surfaces as a
     * FileNotFoundException error, and the article folder is created as a side effect.
     */
    public Observable<SallyDocument> loadArticleCache(final String articleId) {
        return Observable.defer(() -> {
            File articleCacheRootPath = getArticleCachePath(articleId);
            File documentFile = new File(articleCacheRootPath, articleId);
            Type type = new TypeToken<SallyDocument>() {
            }.getType();
            try (FileReader reader = new FileReader(documentFile)) {
                SallyDocument loadedDocument = LineBlogApp.getGson().fromJson(reader, type);
                document = loadedDocument;
                return Observable.just(loadedDocument);
            } catch (IOException e) {
                return Observable.error(e);
            }
        });
    }

    public void clearArticleCache(long articleId) {
        clearArticleCache(String.valueOf(articleId));
    }

    /**
     * Deletes only direct children (listFiles is not recursive), then the folder itself; a null
     * listing means the folder could not be read, so nothing is deleted.
     */
    public void clearArticleCache(String articleId) {
        File[] files = getArticleCachePath(articleId).listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
        getArticleCachePath(articleId).delete();
    }

    /**
     * Each call completes the previous subject and returns a fresh one. Earlier subscribers
     * therefore receive onComplete, and only the latest gets events. Being a PublishSubject, it
     * drops events sent before anyone subscribes.
     */
    public PublishSubject<MediaUploadEvent> getUploadStateSubject() {
        clearUploadStateSubject();
        return uploadStateSubject;
    }

    public void clearUploadStateSubject() {
        uploadStateSubject.onComplete();
        uploadStateSubject = PublishSubject.create();
    }

    /**
     * Re-uploads only failed paths still present in the body. The set is then emptied, and later
     * failures are added back by uploadMedia's error handler.
     */
    public void retryUploadingMedia() {
        if (TextUtils.isEmpty(document.getBody())) {
            return;
        }
        for (String failedPath : document.getFailedMediaSet()) {
            if (document.getBody().contains(failedPath)) {
                uploadMedia(failedPath);
            }
        }
        document.getFailedMediaSet().clear();
    }

    /**
     * True only when no transcode is running, no failed media remains in the body, and
     * sallyMediaUploader.isEmpty() holds.
     */
    public boolean isAllMediaUploaded() {
        // failed media that is no longer in the body does not count
        removeDeletedFailedMedia();
        return transcodingMediaCount.get() == 0
                && document.getFailedMediaSet().isEmpty()
                && sallyMediaUploader.isEmpty();
    }

    /**
     * An empty body clears every failure. Otherwise, paths no longer found as substrings of the
     * body are dropped through the iterator, which avoids a ConcurrentModificationException.
     */
    private void removeDeletedFailedMedia() {
        if (TextUtils.isEmpty(document.getBody())) {
            document.getFailedMediaSet().clear();
            return;
        }
        Iterator<String> i = document.getFailedMediaSet().iterator();
        while (i.hasNext()) {
            String failedImagePath = i.next();
            if (!document.getBody().contains(failedImagePath)) {
                i.remove();
            }
        }

    }

    /**
     * localPath is a thumbnail's absolute path, which is the key that createThumbnailVideoCache
     * stored the source video under. The start callback fires before the prefix check. A path with
     * neither thumbnail prefix therefore gets the start callback and no upload.
     */
    public void uploadMedia(String localPath) {
        String originalVideoPath = getDocument().getOriginalVideoMap().get(localPath);

        // For UIUX
        sallyEditorInterface.onFileUploadStart(localPath);

        Observable<ApiResponse<Media>> observable = null;
        if (localPath.contains(THUMBNAIL_IMAGE_PREFIX)) {
            observable = sallyMediaUploader.uploadMedia(localPath);
        } else if (localPath.contains(THUMBNAIL_VIDEO_PREFIX)) {
            // For video, the transcoded cache file must exist before the thumbnail path is handed
            // to the uploader.
            observable = createVideoCache(originalVideoPath)
                    .observeOn(AndroidSchedulers.mainThread())     // must be thread safe
                    .flatMap(file -> sallyMediaUploader.uploadMedia(localPath));
        }
        if (observable == null) {
            return;
        }
        // On success the Media is stored under the local path for replaceMediaPath and
        // checkDeletedMedia. A FileNotFoundException removes the attachment and is not added to
        // the failed set, so it is never retried. Any other error is kept for retryUploadingMedia
        // and blocks isAllMediaUploaded.
        disposables.add(
                observable
                        .observeOn(AndroidSchedulers.mainThread())     // must be thread safe
                        .subscribe(mediaApiResponse -> {
                            Timber.d("media successfully uploaded %s", localPath);
                            // For UIUX
                            sallyEditorInterface.onFileUploadComplete(localPath);
                            document.putUploadedMedia(localPath, mediaApiResponse.getData());
                            uploadStateSubject.onNext(new MediaUploadEvent(MediaUploadEvent.Result.SUCCESS));
                        }, throwable -> {
                            if (throwable instanceof FileNotFoundException) {
                                Timber.e(throwable, "The media file does not exist. localPath : %s", localPath);
                                uploadStateSubject.onNext(new MediaUploadEvent(MediaUploadEvent.Result.FILE_NOT_FOUND_ERROR));
                                // For UIUX
                                sallyEditorInterface.removeFileAttachment(localPath);
                                sallyEditorInterface.showMediaFileNotFoundDialog();
                            } else {
                                // Upload failed, including API error
                                Timber.e(throwable, "Failed to upload media. localPath : %s", localPath);
                                uploadStateSubject.onNext(new MediaUploadEvent(MediaUploadEvent.Result.API_ERROR));
                                // to retry
                                document.addFailedMedia(localPath);
                                // For UIUX
                                sallyEditorInterface.onFileUploadFailure(localPath);
                            }
                        })
        );
    }

    /**
     * Copies the content URI into a CACHE_IMAGE_ file in the current article folder and returns
     * its path. On any IOException, including a failed open, it deletes the partial file and
     * returns null. The descriptor is closed in finally after the streams close.
     */
    public String copyMediaStoreToCache(Uri mediaStoreUri, String originalFileName) {
        File cacheFile = getMediaCacheFile(CACHE_IMAGE_PREFIX, originalFileName);
        String cacheFilePath = cacheFile.getPath();

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor =
                    LineBlogApp.getInstance().getContentResolver()
                            .openFileDescriptor(mediaStoreUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            try (
                    FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                    FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                    FileChannel inChannel = fileInputStream.getChannel();
                    FileChannel outChannel = fileOutputStream.getChannel()
            ) {
                // copy the whole input channel into the cache file
                outChannel.transferFrom(inChannel, 0, inChannel.size());
                return cacheFilePath;
            } finally {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            }
        } catch (IOException e) {
            cacheFile.delete();
            Timber.e(e, "Failed to create media cache.");
            return null;
        }
    }

    /**
     * Reuses an existing non-empty cache, for example /DCIM/a.mp4 maps to <article
     * folder>/CACHE_VIDEO_a.mp4; a zero-length file counts as missing and is transcoded again.
     */
    public Observable<File> createVideoCache(String originalPath) {
        File originalFile = new File(originalPath);
        File cacheVideoFile = getMediaCacheFile(CACHE_VIDEO_PREFIX, originalFile.getName());
        if (cacheVideoFile.exists() && cacheVideoFile.length() > 0) {
            return Observable.just(cacheVideoFile);
        } else {
            return transcodeVideo(originalFile, cacheVideoFile);
        }
    }

    /**
     * Needs an active document, because the folder comes from its id.
     */
    private File getMediaCacheFile(String prefix, String mediaFileName) {
        return new File(
                getArticleCachePath(String.valueOf(document.getId())),
                prefix + mediaFileName);
    }

    /**
     * Transcoding starts on each subscription. Each outcome emits exactly one file and sends no
     * terminal event. On cancel or failure the original file is emitted and the partial output
     * deleted, so uploading still goes ahead with the untranscoded source.
     */
    private Observable<File> transcodeVideo(File originalFile, File outputFile) {
        return Observable.create(subscriber -> {
            TranscodeSession session = VideoUtil.generateTranscodeSession(originalFile.getPath(), outputFile.getPath());

            new AndroidMediaTranscoder(
                    session, new TranscoderStateChangedListener() {
                @Override
                public void onTranscodeStarted() {
                    Timber.d("onTranscodeStarted()");
                    transcodingMediaCount.getAndIncrement();
                }

                @Override
                public void onProgressChanged(double progress) {
                }

                @Override
                public void onTranscodeComplete() {
                    Timber.d("onTranscodeComplete() file size: %d", outputFile.length());
                    subscriber.onNext(outputFile);
                    transcodingMediaCount.getAndDecrement();
                }

                @Override
                public void onTranscodeCancelled() {
                    Timber.w("onTranscodeCancelled()");
                    subscriber.onNext(originalFile);
                    outputFile.delete();
                    transcodingMediaCount.getAndDecrement();
                }

                @Override
                public void onTranscodeFailed() {
                    Timber.e("onTranscodeFailed()");
                    subscriber.onNext(originalFile);
                    outputFile.delete();
                    transcodingMediaCount.getAndDecrement();
                }
            }).startTranscode();
        });
    }

    /**
     * Empty paths give an empty Observable. Any mime type other than PNG (case-insensitive),
     * including null, is encoded as JPEG at 90 even if the name keeps a .png extension. The map
     * links the thumbnail's absolute path to the original, and that same string is the one
     * emitted.
     */
    public Observable<String> createThumbnailImageCache(String originalPath, String mimeType) {
        if (TextUtils.isEmpty(originalPath)) {
            return Observable.empty();
        }
        return Observable.create(subscriber -> {
            try {
                String originalFileName = new File(originalPath).getName();
                File thumbnailFile = new File(
                        getInstance().getArticleCachePath(String.valueOf(getDocument().getId())),
                        THUMBNAIL_IMAGE_PREFIX + originalFileName);
                try (FileOutputStream fo = new FileOutputStream(thumbnailFile)) {
                    Bitmap thumbnailBitmap = BitmapUtil.createThumbnail(originalPath);
                    if (MIME_TYPE_PNG.equalsIgnoreCase(mimeType)) {
                        thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                    } else {
                        thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_QUALITY, fo);
                    }
                    fo.flush();
                    document.getOriginalImageMap().put(thumbnailFile.getAbsolutePath(), originalPath);
                    subscriber.onNext(thumbnailFile.getAbsolutePath());
                    subscriber.onComplete();
                }
            } catch (IOException e) {
                Timber.e(e, "Failed to create thumbnail.");
                subscriber.onError(e);
            }
        });
    }

    /**
     * The frame is taken at MINI_KIND size and saved as JPEG. The map entry is what uploadMedia
     * later reads to find the video to transcode.
     */
    public Observable<String> createThumbnailVideoCache(String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            return Observable.empty();
        }
        return Observable.create(subscriber -> {
            try {
                File originalFile = new File(originalPath);
                File thumbnailFile = new File(
                        getInstance().getArticleCachePath(String.valueOf(getDocument().getId())),
                        createVideoThumbnailName(originalFile.getName()));
                try (FileOutputStream fo = new FileOutputStream(thumbnailFile)) {
                    Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(
                            originalPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_QUALITY, fo);
                    fo.flush();
                    document.getOriginalVideoMap().put(thumbnailFile.getAbsolutePath(), originalPath);
                    subscriber.onNext(thumbnailFile.getAbsolutePath());
                    subscriber.onComplete();
                }
            } catch (IOException e) {
                Timber.e(e, "Failed to create thumbnail.");
                subscriber.onError(e);
            }
        });
    }

    /**
     * Uses the File, Size and CancellationSignal overload of createVideoThumbnail, which throws
     * IOException itself; the signal here is never cancelled.
     */
    public Observable<String> createThumbnailVideoCacheR(String originalPath, Size size) {
        if (TextUtils.isEmpty(originalPath)) {
            return Observable.empty();
        }
        return Observable.create(subscriber -> {
            try {
                File originalFile = new File(originalPath);
                File thumbnailFile = new File(
                        getInstance().getArticleCachePath(String.valueOf(getDocument().getId())),
                        createVideoThumbnailName(originalFile.getName()));
                try (FileOutputStream fo = new FileOutputStream(thumbnailFile)) {
                    CancellationSignal signal = new CancellationSignal();
                    Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(originalFile, size, signal);
                    thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_QUALITY, fo);
                    fo.flush();
                    document.getOriginalVideoMap().put(thumbnailFile.getAbsolutePath(), originalPath);
                    subscriber.onNext(thumbnailFile.getAbsolutePath());
                    subscriber.onComplete();
                }
            } catch (IOException e) {
                Timber.e(e, "Failed to create thumbnail.");
                subscriber.onError(e);
            }
        });
    }

    /**
     * Replaces the last extension with .jpg: "clip.mp4" becomes THUMBNAIL_VIDEO_clip.jpg,
     * "a.b.mov" becomes THUMBNAIL_VIDEO_a.b.jpg, and "clip" becomes THUMBNAIL_VIDEO_clip.jpg.
     */
    private String createVideoThumbnailName(String fileName) {
        String extension = ".jpg";
        int extensionPosition = fileName.lastIndexOf(".");
        // a name without extension is used as a whole
        if (extensionPosition < 0) {
            extensionPosition = fileName.length();
        }
        String videoName = fileName.substring(0, extensionPosition) + extension;
        return THUMBNAIL_VIDEO_PREFIX + videoName;
    }

    /**
     * Builds <cacheDir>/<blogId>/<articleId>, creating each level with a single mkdir whose result
     * is ignored. Even read-only callers such as hasCachedArticle create the folder.
     */
    public File getArticleCachePath(String articleId) {
        File blogCacheRootPath = getBlogCachePath();
        File articleCacheRootPath = new File(blogCacheRootPath, articleId);
        if (!articleCacheRootPath.exists()) {
            articleCacheRootPath.mkdir();
        }
        return articleCacheRootPath;
    }

    private File getBlogCachePath() {
        String blogId = String.valueOf(LineBlogApp.getAccountManager().getBlogId());
        File blogCacheRootPath = new File(LineBlogApp.getInstance().getCacheDir(), blogId);
        if (!blogCacheRootPath.exists()) {
            blogCacheRootPath.mkdir();
        }
        return blogCacheRootPath;
    }

    /**
     * Checks only the JSON document file, not cached media.
     */
    public boolean hasCachedArticle(long articleId) {
        File articleCacheRootPath = getArticleCachePath(String.valueOf(articleId));
        File documentFile = new File(articleCacheRootPath, String.valueOf(articleId));
        return documentFile.exists();
    }

    /**
     * With no baseline, any existing document counts as modified, and a null document does not.
     */
    public boolean isDocumentModified() {
        if (initialDocument == null) {
            return (document != null);
        } else {
            return document.isContentChanged(initialDocument);
        }
    }

    /**
     * checkDeletedMedia runs first so removed media get delete requests. Those removals are
     * asynchronous, but stale map entries do no harm to the replacement, because their paths are
     * no longer in the body. An id of 0 and empty tags become null. The argument is changed in
     * place and returned.
     */
    public SallyDocument preparePost(SallyDocument sallyDocument) {
        checkDeletedMedia();
        String body = replaceBody(sallyDocument.getBody());
        sallyDocument.setBody(body);
        if (sallyDocument.getId() == 0) {
            sallyDocument.setId(null);
        }
        if (sallyDocument.getTags().isEmpty()) {
            sallyDocument.setTags(null);
        }
        return sallyDocument;
    }

    public synchronized String replaceBody(String body) {
        return replaceMediaPath(body);
    }

    /**
     * Replace the local media paths in the body with the ids of the uploaded media
     */
    private String replaceMediaPath(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        for (Map.Entry<String, Media> entry : document.getUploadedMediaMap().entrySet()) {
            String replacedPath = String.valueOf(entry.getValue().getId());
            body = body.replace(entry.getKey(), replacedPath);
        }
        return body;
    }

    /**
     * For each uploaded path missing from the body, the server is asked to delete the media by
     * type; types other than image or video send nothing. The entry is removed only after a
     * successful response, so failed deletes are attempted again on the next call.
     */
    public void checkDeletedMedia() {
        if (TextUtils.isEmpty(document.getBody())) {
            return;
        }
        for (String localPath : document.getUploadedMediaMap().keySet()) {
            if (!document.getBody().contains(localPath)) {
                Media media = document.getUploadedMediaMap().get(localPath);
                String mediaType = media.getMediaType();
                long id = media.getId();
                Observable<ApiResponse> observable = Observable.empty();
                if ("image".equalsIgnoreCase(mediaType)) {
                    observable = articleApi.deleteImage(new ObsKey(media.getId(), media.getUrl()));
                } else if ("video".equalsIgnoreCase(mediaType)) {
                    observable = articleApi.deleteVideo(new ObsKey(media.getId(), media.getUrl()));
                }
                observable.subscribe(
                        response -> {
                            if (response.isSuccess()) {
                                Timber.d("Succeeded to delete %s id : %d", mediaType, id);
                                document.removeUploadedMedia(localPath);
                            }
                        },
                        throwable -> {
                            Timber.e(throwable, "Failed to delete %s id : %d", mediaType, id);
                        });
            }
        }
    }

    /**
     * Not the opposite of hasTitleOrBody: a title with an empty body makes both return true.
     */
    public boolean isTitleOrBodyEmpty() {
        return TextUtils.isEmpty(document.getTitle()) || TextUtils.isEmpty(document.getBody());
    }

    public boolean hasTitleOrBody() {
        return !TextUtils.isEmpty(document.getTitle()) || !TextUtils.isEmpty(document.getBody());
    }

    /**
     * Strictly later than now, in TimeUtil's units; a time equal to now is not reserved.
     */
    public boolean isReserved() {
        final Long createdAt = document.getCreatedAt();
        if (createdAt == null) {
            return false;
        }
        long now = TimeUtil.convertToUnixTimestamp(System.currentTimeMillis());
        return document.getCreatedAt() > now;
    }

    /**
     * Null until setHasLineOfficialAccount is called.
     */
    public Boolean hasLineOfficialAccount() {
        return hasLineOfficialAccount;
    }

    public void saveTagsAsHistory() {
        // Records the current document's tags in the tag history storage.
        tagHistoryManager.saveTagsToStorage(document.getTags());
    }

    public void saveTagHistoryList() {
        tagHistoryManager.saveHistoryListToStorage();
    }

    /**
     * Compare file last modified date
     */
    private static class FileModifiedComparator implements Comparator<File> {
        /**
         * Orders files by lastModified ascending, oldest first.
         */
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) return 1;
            if (lhs.lastModified() == rhs.lastModified()) return 0;
            return -1;
        }
    }
}
