/*
 * Shows a picker for images or videos from the external MediaStore and returns the chosen items to
 * the caller as an ArrayList of MediaContent. The intent action sets the media type and whether
 * one or many items may be picked; intent extras set the limits. Queries run on new threads and
 * push album lists and file lists into BehaviorSubjects, which fragments read through the
 * MediaPickManager interface. Selections arrive as MediaPickEvents on RxBus and are kept in
 * pickedFiles. pickedFiles and currentBucket are restored through Icepick, and broadcasts and
 * capture events trigger a reload of the lists.
 */
package com.linecorp.lineblog.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.LruCache;

import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CaptureMediaEvent;
import com.linecorp.lineblog.bus.event.MediaPickEvent;
import com.linecorp.lineblog.databinding.ActivityMediaPickBinding;
import com.linecorp.lineblog.fragment.MediaListFragment;
import com.linecorp.lineblog.fragment.MediaPickBaseFragment;
import com.linecorp.lineblog.model.MediaAlbum;
import com.linecorp.lineblog.model.MediaBucket;
import com.linecorp.lineblog.model.MediaContent;
import com.linecorp.lineblog.model.MediaFile;
import com.linecorp.lineblog.model.MediaVolume;
import com.linecorp.lineblog.util.MediaChecker;
import com.linecorp.lineblog.util.StoragePermissionUtil;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import icepick.Bundler;
import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

import timber.log.Timber;

public class MediaPickActivity
        extends RxAppCompatActivity
        implements MediaPickBaseFragment.MediaPickManager {

    /**
     * Intent extra keys that initIntentExtra reads and IntentBuilder writes; EXTRA_PICKED_CONTENTS
     * is the key of the result ArrayList of MediaContent.
     */
    public static final String EXTRA_MAX_PICK_COUNT = "maxPickCount";
    public static final String EXTRA_MAX_MEDIA_SIZE = "maxMediaSize";
    public static final String EXTRA_SKIP_GIF_SIZE_VALIDATION = "skipGifSizeValidation";
    public static final String EXTRA_PICKED_CONTENTS = "pickedContents";
    public static final String EXTRA_VALID_MEDIA_TYPES = "validMediaTypes";
    /**
     * These defaults apply only when the caller sets no EXTRA_MAX_PICK_COUNT: 1 for single-pick
     * actions and 20 for multiple-pick actions.
     */
    public static final int DEFAULT_SINGLE_MAX_PICK_COUNT = 1;
    public static final int DEFAULT_MULTIPLE_MAX_PICK_COUNT = 20;
    /**
     * Debounce window for new-picture broadcasts. For example, three broadcasts 100 ms apart cause
     * one refresh, 500 ms after the last one.
     */
    public static final long MEDIA_REFRESH_WAIT_MSEC = 500L;
    /**
     * The products are computed in int arithmetic and fit without overflow: 6,291,456 bytes here
     * and 209,715,200 bytes for video.
     */
    private static final long DEFAULT_MAX_IMAGE_SIZE = 6 * 1024 * 1024; // 6 MB
    private static final long DEFAULT_MAX_VIDEO_SIZE = 200 * 1024 * 1024; // 200 MB
    private static final MediaChecker.MediaType DEFAULT_VALID_IMAGE_TYPE = MediaChecker.MediaType.IMAGE_JPEG;
    private static final MediaChecker.MediaType DEFAULT_VALID_VIDEO_TYPE = MediaChecker.MediaType.VIDEO_MP4;

    private static final String ACTION_NEW_PICTURE = "android.hardware.action.NEW_PICTURE";
    /**
     * Holds at most five per-bucket file lists; refreshMediaList empties the cache on each call.
     */
    private static final int BUCKET_MEDIA_FILE_CACHE_SIZE = 5;

    private ActivityMediaPickBinding binding;

    /**
     * Selected files in the order they were picked. Only onReceive changes this list, and Icepick
     * restores it; the field is package-private so the state helper can assign it directly.
     */
    List<MediaFile> pickedFiles;

    /**
     * The bucket currently shown. A fresh start uses the all-buckets bucket, and its kind decides
     * which subject a reload feeds.
     */
    MediaBucket currentBucket;

    /**
     * These limits are read from the intent on every creation and are not part of the saved state.
     */
    int maxPickCount;
    long maxMediaSize;
    List<MediaChecker.MediaType> validMediaTypes;
    private boolean skipGifSizeValidation;

    /**
     * BehaviorSubjects replay the latest list, so a fragment that subscribes after a query has
     * finished still receives the result.
     */
    private BehaviorSubject<List<MediaAlbum>> mediaAlbumListSubject = BehaviorSubject.create();
    private BehaviorSubject<List<MediaFile>> bucketMediaFileListSubject = BehaviorSubject.create();
    private BehaviorSubject<List<MediaFile>> allMediaFileListSubject = BehaviorSubject.create();
    /**
     * A PublishSubject does not replay values, so a subscriber sees the converted list only if it
     * subscribed before the emission.
     */
    private PublishSubject<ArrayList<MediaContent>> pickedContentListSubject = PublishSubject.create();

    /**
     * Both subjects only relay signals into debounced pipelines that call refreshMediaList.
     */
    private PublishSubject<Uri> contentChangeSubject = PublishSubject.create();
    private PublishSubject<Intent> newPictureSubject = PublishSubject.create();
    /**
     * Keyed by getCurrentBucketKey and filled by updateBucketMediaFileList after each query.
     */
    private LruCache<String, List<MediaFile>> bucketMediaFileListCache;
    private ContentObserver contentObserver;
    private BroadcastReceiver newPictureReceiver;

    @Override
    public int getMaxPickCount() {
        return maxPickCount;
    }

    @Override
    public long getMaxMediaSize() {
        return maxMediaSize;
    }

    @Override
    public List<MediaChecker.MediaType> getValidMediaTypes() {
        return validMediaTypes;
    }

    /**
     * Pick events are subscribed first so that every later selection reaches onReceive. The cache
     * is created before any refresh because the bucket query stores its result in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMediaPickBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        startSubscription();
        bucketMediaFileListCache = new LruCache<>(BUCKET_MEDIA_FILE_CACHE_SIZE);
        initIntentExtra();

        // On a fresh start the selection is empty, the view shows all buckets, and the list
        // fragment is added once; on recreation the fragment manager brings the fragment back.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            pickedFiles = new LinkedList<>();
            currentBucket = MediaBucket.createAllBucket(getAction(), null);
            refreshMediaList();
            transaction.add(R.id.container_top, MediaListFragment.newInstance())
                    .commit();
        } else {
            // Selections are restored first and then pruned of files deleted in the meantime; the
            // lists are reloaded because the subjects start empty after recreation.
            Icepick.restoreInstanceState(this, savedInstanceState);
            refreshPickedFiles();
            refreshMediaList();
        }
        observeMediaFiles();
        registerNewPictureReceiver();
    }

    /**
     * For example, PICK_MULTIPLE_VIDEOS with no extras gives maxPickCount 20, maxMediaSize
     * 209,715,200, validMediaTypes [VIDEO_MP4] and skipGifSizeValidation false.
     */
    private void initIntentExtra() {
        if (getAction().isSinglePick()) {
            maxPickCount = getIntent().getIntExtra(EXTRA_MAX_PICK_COUNT, DEFAULT_SINGLE_MAX_PICK_COUNT);
        } else {
            maxPickCount = getIntent().getIntExtra(EXTRA_MAX_PICK_COUNT, DEFAULT_MULTIPLE_MAX_PICK_COUNT);
        }
        if (getAction().isImagePickMode()) {
            maxMediaSize = getIntent().getLongExtra(EXTRA_MAX_MEDIA_SIZE, DEFAULT_MAX_IMAGE_SIZE);
        } else {
            maxMediaSize = getIntent().getLongExtra(EXTRA_MAX_MEDIA_SIZE, DEFAULT_MAX_VIDEO_SIZE);
        }
        if (getIntent().hasExtra(EXTRA_VALID_MEDIA_TYPES)) {
            // The extra is the ArrayList written by setValidMediaTypes; the cast back to a List is
            // unchecked.
            validMediaTypes = (List<MediaChecker.MediaType>) getIntent().getSerializableExtra(EXTRA_VALID_MEDIA_TYPES);
        } else if (getAction().isImagePickMode()) {
            validMediaTypes = Collections.singletonList(DEFAULT_VALID_IMAGE_TYPE);
        } else {
            validMediaTypes = Collections.singletonList(DEFAULT_VALID_VIDEO_TYPE);
        }
        skipGifSizeValidation = getIntent().getBooleanExtra(EXTRA_SKIP_GIF_SIZE_VALIDATION, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // if user revoked the permission the picker should be shut down.
        if (!StoragePermissionUtil.hasPermission(this)) {
            // Checking on every resume catches permission changes made while the picker was in the
            // background.
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes pickedFiles and currentBucket into the bundle that onCreate later hands to
        // restoreInstanceState.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registrations made in observeMediaFiles and registerNewPictureReceiver
        // during onCreate.
        getContentResolver().unregisterContentObserver(contentObserver);
        unregisterReceiver(newPictureReceiver);
        binding = null;
    }

    @Override
    public List<MediaFile> getPickedMediaFiles() {
        // A read-only view; callers change the selection by sending MediaPickEvents, which
        // onReceive applies.
        return Collections.unmodifiableList(pickedFiles);
    }

    @Override
    public BehaviorSubject<List<MediaAlbum>> getMediaAlbumListSubject() {
        return mediaAlbumListSubject;
    }

    @Override
    public BehaviorSubject<List<MediaFile>> getBucketMediaFileListSubject() {
        return bucketMediaFileListSubject;
    }

    @Override
    public BehaviorSubject<List<MediaFile>> getAllMediaFileListSubject() {
        return allMediaFileListSubject;
    }

    @Override
    public MediaBucket getCurrentBucket() {
        return currentBucket;
    }

    /**
     * The all-buckets bucket reloads every file into allMediaFileListSubject. Any other bucket
     * goes to bucketMediaFileListSubject and is served from the cache when a list is already held.
     */
    @Override
    public void updateCurrentBucket(MediaBucket currentBucket) {
        this.currentBucket = currentBucket;
        if (currentBucket.isAllBuckets()) {
            updateAllMediaFileList();
        } else {
            updateBucketMediaFileList();
        }
    }

    @Override
    public void onFinishPicking() {
        // The subscription must exist before conversion starts because the PublishSubject does not
        // replay values. An empty list leaves the picker open without setting a result.
        pickedContentListSubject
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(pickedContentList -> {
                    if (pickedContentList.isEmpty()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(EXTRA_PICKED_CONTENTS, pickedContentList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, e -> Timber.e(e, "Failed to load picked contents."));

        // The conversion runs on a new thread and delivers its list through
        // pickedContentListSubject to the subscriber above.
        convertToMediaContent(pickedFiles);
    }

    @Override
    public void onCancelPicking() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void clearBucketMediaFileListSubject() {
        // Completing the old subject ends its current subscribers; later callers must fetch the
        // new subject through getBucketMediaFileListSubject.
        bucketMediaFileListSubject.onComplete();
        bucketMediaFileListSubject = BehaviorSubject.create();
    }

    @Override
    public void refreshMediaList() {
        // Dropping cached bucket lists forces the bucket query to read the store again instead of
        // replaying stale data.
        if (bucketMediaFileListCache != null) {
            bucketMediaFileListCache.evictAll();
        }
        updateMediaAlbumList();
        if (currentBucket.isAllBuckets()) {
            updateAllMediaFileList();
        } else {
            updateBucketMediaFileList();
        }
    }

    private void registerNewPictureReceiver() {
        // Broadcasts are passed through the subject so that a burst of them leads to a single
        // refresh.
        newPictureSubject.debounce(MEDIA_REFRESH_WAIT_MSEC, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(media -> {
                    refreshMediaList();
                }, e -> {});

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NEW_PICTURE);
        try {
            // A malformed type would throw here; the exception is only logged, and the receiver is
            // registered either way.
            intentFilter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Timber.e(e, "Failed to add dataType.");
        }

        newPictureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newPictureSubject.onNext(intent);
            }
        };
        // The receiver is unregistered in onDestroy.
        registerReceiver(newPictureReceiver, intentFilter);
    }

    private void observeMediaFiles() {
        // After a 500 ms quiet period on the main thread, the pipeline reloads the lists and
        // deselects picked files that no longer exist.
        contentChangeSubject.debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(uri -> {
                    refreshMediaList();
                    refreshPickedFiles();
                }, e -> {});

        // The observer is registered on the external files URI with descendants included, and
        // onDestroy unregisters it.
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
            }
        };
        getContentResolver().registerContentObserver(MediaVolume.EXTERNAL.getFileContentUri(), true, contentObserver);

        // A CaptureMediaEvent reloads the lists on the main thread so that a newly captured item
        // appears.
        RxBus.toObservable()
                .ofType(CaptureMediaEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> refreshMediaList(), e -> {});
    }

    private void startSubscription() {
        // Routes every MediaPickEvent to onReceive until the activity is destroyed; errors are
        // ignored.
        RxBus.toObservable()
                .ofType(MediaPickEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onReceive, e -> {
                });
    }

    private void convertToMediaContent(List<MediaFile> mediaFileList) {
        // defer builds the list only at subscription time, so the loop runs on the new thread.
        // Each MediaFile becomes a MediaContent with its type, MIME type and URI, in the same
        // order.
        Observable.defer(() -> {
            ArrayList<MediaContent> mediaContentList = new ArrayList<>();
            for (MediaFile mediaFile : mediaFileList) {
                MediaContent mediaContent = new MediaContent();
                mediaContent.setMediaType(mediaFile.getMediaType());
                mediaContent.setMimeType(mediaFile.getMimeType());
                mediaContent.setContentUri(mediaFile.getUri());
                mediaContentList.add(mediaContent);
            }
            return Observable.just(mediaContentList);
        })
                .subscribeOn(Schedulers.newThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(pickedContentList -> pickedContentListSubject.onNext(pickedContentList), e -> {});
    }

    /**
     * Deselects picked files which no longer exist.
     */
    private void refreshPickedFiles() {
        // Missing files are collected first and the events are sent afterwards, because the
        // DESELECT handler removes items from pickedFiles, and that list must not change while it
        // is being iterated.
        List<MediaFile> nonExistFiles = new ArrayList<>();
        for (MediaFile pickedFile : pickedFiles) {
            if (!pickedFile.exists(getApplicationContext())) {
                nonExistFiles.add(pickedFile);
            }
        }
        for (MediaFile nonExistFile : nonExistFiles) {
            RxBus.send(new MediaPickEvent(MediaPickEvent.Type.DESELECT, nonExistFile));
        }
    }

    private void onReceive(MediaPickEvent event) {
        MediaFile mediaFile = event.getMediaFile();
        switch(event.getType()) {
            case SELECT:
                // A duplicate SELECT or a DESELECT of an unpicked file leaves the list unchanged;
                // matching uses MediaFile equality.
                if (!pickedFiles.contains(mediaFile)) {
                    pickedFiles.add(mediaFile);
                }
                break;
            case DESELECT:
                if (pickedFiles.contains(mediaFile)) {
                    pickedFiles.remove(mediaFile);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canSkipGifSizeValidation() {
        return skipGifSizeValidation;
    }

    @Override
    public MediaAction getAction() {
        // The intent action is compared with the enum names, and a null or unknown action falls
        // back to PICK_SINGLE_IMAGE. For example, "PICK_MULTIPLE_VIDEOS" returns that action and
        // "VIEW" returns PICK_SINGLE_IMAGE.
        String action = getIntent().getAction();
        for (MediaAction mediaAction : MediaAction.values()) {
            if (mediaAction.name().equals(action)) {
                return mediaAction;
            }
        }
        return MediaAction.PICK_SINGLE_IMAGE;
    }

    private void updateMediaAlbumList() {
        // Builds one album per distinct bucket display name and counts the rows for each. Albums
        // appear in the order they are first seen, newest first. For example, rows named Camera,
        // Screenshots, Camera give Camera with a count of 2 and Screenshots with a count of 1.
        Observable.defer(() -> {
            Cursor cursor = null;

            String[] projection = new String[]{
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
            };

            String[] selectionArgs = null;
            switch (getAction()) {
                case PICK_SINGLE_IMAGE:
                case PICK_MULTIPLE_IMAGES:
                    // One argument fills the single placeholder in the "IN (?)" selection.
                    selectionArgs = new String[]{ String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) };
                    break;
                case PICK_SINGLE_VIDEO:
                case PICK_MULTIPLE_VIDEOS:
                    selectionArgs = new String[]{ String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) };
                    break;
            }

            ContentResolver contentResolver = getContentResolver();
            List<MediaAlbum> mediaAlbumList = new ArrayList<>();
            List<MediaBucket> bucketList = new ArrayList<>();

            try {
                MediaVolume volume = MediaVolume.EXTERNAL;
                cursor = contentResolver.query(
                        volume.getFileContentUri(),
                        projection,
                        MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?)",
                        selectionArgs,
                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC, " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID);
                        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));

                        // count media files in each bucket
                        boolean found = false;
                        // A row with a null name never matches an existing album, so each such row
                        // gets its own album with a count of 1.
                        if (bucketName != null) {
                            for (MediaAlbum mediaAlbum : mediaAlbumList) {
                                MediaBucket mediaBucket = mediaAlbum.getBucket();
                                if (mediaBucket != null) {
                                    String displayName = mediaBucket.getDisplayName();
                                    if (displayName != null) {
                                        if (bucketName.equals(displayName)) {
                                            found = true;
                                            int count = mediaAlbum.getMediaCount();
                                            mediaAlbum.setMediaCount(count + 1);
                                        }
                                    }
                                }
                            }
                        }
                        if (!found) {
                            // The bucket id comes from the first row seen with this name; later
                            // rows with the same name are counted in this album even if their
                            // bucket id differs.
                            long id = cursor.getLong(bucketIdColumn);
                            MediaBucket bucket = new MediaBucket(volume, id, bucketName);
                            MediaAlbum mediaAlbum = new MediaAlbum();
                            mediaAlbum.setBucket(bucket);
                            mediaAlbum.setMediaCount(1);
                            // The cover lookup runs a further query synchronously on this same
                            // background thread, once for each new album.
                            mediaAlbum.setCoverMediaUri(getCoverMediaUri(bucket));
                            mediaAlbumList.add(mediaAlbum);
                        }

                    } while (cursor.moveToNext());
                }
            } catch (SecurityException e) {
                // no permission to read media.
                finish();
            } finally {
                // The cursor is closed on every path. After a SecurityException, the albums built
                // so far are still emitted.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return Observable.just(mediaAlbumList);
        })
                .subscribeOn(Schedulers.newThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(mediaAlbumList -> mediaAlbumListSubject.onNext(mediaAlbumList), e -> {});
    }

    private void updateBucketMediaFileList() {
        // On a cache hit the list is emitted synchronously and no query runs.
        if (bucketMediaFileListCache != null && bucketMediaFileListCache.get(getCurrentBucketKey()) != null) {
            bucketMediaFileListSubject.onNext(bucketMediaFileListCache.get(getCurrentBucketKey()));
            return;
        }
        // Bucket and key are captured before the query is deferred, so a later bucket change
        // cannot alter which bucket is read or where the result is cached.
        MediaBucket bucket = currentBucket;
        String bucketKey = getCurrentBucketKey();
        Observable.defer(() -> {
            Uri bucketMediaContentUri = bucket.getVolume().getFileContentUri();
            Cursor cursor = null;
            String[] selectionArgs = null;
            switch(getAction()) {
                case PICK_SINGLE_IMAGE:
                case PICK_MULTIPLE_IMAGES:
                    selectionArgs = new String[]{
                            String.valueOf(bucket.getId()),
                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
                    break;
                case PICK_SINGLE_VIDEO:
                case PICK_MULTIPLE_VIDEOS:
                    selectionArgs = new String[]{
                            String.valueOf(bucket.getId()),
                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                    break;
            }
            ContentResolver contentResolver = getContentResolver();
            List<MediaFile> mediaFileList = new ArrayList<>();

            try {
                cursor = contentResolver.query(
                        bucketMediaContentUri,
                        new String[] {
                                MediaStore.Files.FileColumns._ID,
                                MediaStore.Files.FileColumns.MEDIA_TYPE,
                                MediaStore.Files.FileColumns.MIME_TYPE,
                                MediaStore.Files.FileColumns.SIZE,
                        },
                        MediaStore.Files.FileColumns.BUCKET_ID + " = ? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?)",
                        selectionArgs,
                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));

                        Uri contentUri;
                        // Image ids are appended to the images URI; video ids and any other type
                        // are appended to the video URI.
                        switch (mediaType) {
                            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                                contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                break;
                            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                                contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                break;
                            default:
                                contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                break;
                        }
                        // This is the path part of the content URI, for example
                        // "/external/images/media/42" for id 42 under the images URI.
                        String data = contentUri.getPath();

                        int size;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            size = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                        } else {
                            size = 100; // assume the file has only 100 bytes. it must be the dummy size.
                        }
                        MediaFile mediaFile = new MediaFile(bucket, id, data, contentUri, mediaType, mimeType, size);
                        mediaFileList.add(mediaFile);
                    } while (cursor.moveToNext());
                }
            } catch (SecurityException e) {
                // no permission to read media.
                finish();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return Observable.just(mediaFileList);
        })
                .subscribeOn(Schedulers.newThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(mediaFileList -> {
                    // The result is emitted only if the bucket is still current. If the user moves
                    // from bucket A to B before A's query returns, A's list is cached but not
                    // shown.
                    if (bucketKey.equals(getCurrentBucketKey())) {
                        bucketMediaFileListSubject.onNext(mediaFileList);
                    }
                    // The key is read when the query starts, so the list is cached under the
                    // bucket it was read from.
                    bucketMediaFileListCache.put(bucketKey, mediaFileList);
                }, e -> {});

    }

    private String getCurrentBucketKey() {
        // The volume name is followed directly by the bucket id, with no separator.
        return currentBucket.getVolume().getName() + currentBucket.getId();
    }

    private void updateAllMediaFileList() {
        // Reads every item of the action's media type across all buckets, newest first. Each file
        // gets an all-buckets bucket that carries its real bucket id, and the list goes to
        // allMediaFileListSubject.
        Observable.defer(() -> {
            Cursor cursor = null;
            Uri uri = null;
            String[] selectionArgs = null;
            switch(getAction()) {
                case PICK_SINGLE_IMAGE:
                case PICK_MULTIPLE_IMAGES:
                    selectionArgs = new String[]{ String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) };
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case PICK_SINGLE_VIDEO:
                case PICK_MULTIPLE_VIDEOS:
                    selectionArgs = new String[]{ String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) };
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
            }

            ContentResolver contentResolver = getContentResolver();
            List<MediaFile> mediaFileList = new ArrayList<>();

            try {
                MediaVolume volume = MediaVolume.EXTERNAL;
                cursor = contentResolver.query(
                        volume.getFileContentUri(),
                        new String[]{
                                MediaStore.Files.FileColumns._ID,
                                MediaStore.Files.FileColumns.MEDIA_TYPE,
                                MediaStore.Files.FileColumns.MIME_TYPE,
                                MediaStore.Files.FileColumns.SIZE,
                                MediaStore.Files.FileColumns.BUCKET_ID,
                                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                        },
                        MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?)",
                        selectionArgs,
                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC, " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " ASC");

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));

                        Uri contentUri;
                        switch (mediaType) {
                            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                                contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                break;
                            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                                contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                break;
                            default:
                                contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                break;
                        }
                        String data = contentUri.getPath();

                        int size;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            size = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                        } else {
                            size = 100; // assume the file has only 100 bytes. it must be the dummy size.
                        }
                        // The row's real bucket id, kept so that each file still records where it
                        // came from while belonging to the all-buckets view.
                        long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));

                        MediaBucket bucket = MediaBucket.createAllBucket(getAction(), volume, bucketId);
                        MediaFile mediaFile = new MediaFile(bucket, id, data, contentUri, mediaType, mimeType, size);
                        mediaFileList.add(mediaFile);

                    } while (cursor.moveToNext());
                }
            } catch (SecurityException e) {
                // no permission to read media.
                finish();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return Observable.just(mediaFileList);
        })
                .subscribeOn(Schedulers.newThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(mediaFileList -> allMediaFileListSubject.onNext(mediaFileList), e -> {});
    }

    /**
     * Walks the bucket's rows newest first and stops at the first item whose size is above 0. If
     * no row qualifies, the last row's URI is returned; an empty result returns null. For example,
     * sizes 0, 0, 5000 select the third row.
     */
    private Uri getCoverMediaUri(MediaBucket bucket) {
        Uri file = bucket.getVolume().getFileContentUri();
        ContentResolver contentResolver = getContentResolver();
        String[] selectionArgs = null;
        Cursor cursor = null;
        long id = 0L;
        Uri coverMediaUri = null;
        int mediaSize = 0;

        switch(getAction()) {
            case PICK_SINGLE_IMAGE:
            case PICK_MULTIPLE_IMAGES:
                selectionArgs = new String[]{
                        String.valueOf(bucket.getId()),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
                break;
            case PICK_SINGLE_VIDEO:
            case PICK_MULTIPLE_VIDEOS:
                selectionArgs = new String[]{
                        String.valueOf(bucket.getId()),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                break;
        }
        try {
            cursor = contentResolver.query(
                    file,
                    new String[] {
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.SIZE,
                    },
                    MediaStore.Files.FileColumns.BUCKET_ID + " = ? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)",
                    selectionArgs,
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    // The URI is built on the files URI of the bucket's volume, not on the images
                    // or video URI.
                    coverMediaUri = ContentUris.withAppendedId(file, id);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        mediaSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    } else {
                        // on Q and later the size is obtained via its fd.
                        try {
                            // If opening or reading the descriptor throws an IOException, the size
                            // counts as 0 and the loop moves to the next row.
                            ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(coverMediaUri, "r");
                            mediaSize = (int) pfd.getStatSize();
                            pfd.close();
                        } catch (IOException e) {
                            mediaSize = 0;
                        }
                    }
                } while (mediaSize <= 0 && cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return coverMediaUri;
    }

    /**
     * Saves the list as Parcelables by wrapping each MediaFile with Parceler. A null list writes
     * nothing, and get returns null when the key is absent. Restored lists are LinkedLists, the
     * same type onCreate uses for a fresh selection.
     */
    public static class PickedFilesBundler implements Bundler<List<MediaFile>> {
        @Override
        public void put(String key, List<MediaFile> object, Bundle bundle) {
            if (object == null) {
                return;
            }
            ArrayList<Parcelable> parcelList = new ArrayList<>();
            for (MediaFile mediaFile : object) {
                parcelList.add(Parcels.wrap(mediaFile));
            }
            bundle.putParcelableArrayList(key, parcelList);
        }

        @Override
        public List<MediaFile> get(String key, Bundle bundle) {
            ArrayList<Parcelable> parcelList = bundle.getParcelableArrayList(key);
            if (parcelList == null) {
                return null;
            }
            List<MediaFile> fileList = new LinkedList<>();
            for (Parcelable parcel : parcelList) {
                fileList.add((MediaFile) Parcels.unwrap(parcel));
            }
            return fileList;
        }
    }

    /**
     * Pairs each media kind with a fixed int, 0 for images and 1 for videos, returned by getInt.
     */
    public enum MediaType {
        PICK_IMAGES(0),
        PICK_VIDEOS(1);

        final private int mediaTypeValue;

        MediaType(int mediaType) {
            mediaTypeValue = mediaType;
        }
        public int getInt() {
            return mediaTypeValue;
        }
    }

    public static IntentBuilder builder() {
        return new IntentBuilder();
    }

    public static class IntentBuilder {
        private Intent intent;
        /**
         * The intent targets this activity and uses the application instance as its context.
         */
        private IntentBuilder() {
            intent = new Intent(LineBlogApp.getInstance(), MediaPickActivity.class);
        }

        public IntentBuilder setAction(MediaAction action) {
            // The enum name is stored as the action, and getAction maps it back by comparing
            // names.
            intent.setAction(action.name());
            return this;
        }

        /**
         * Default value of max pick count is 1 if action is single pick. otherwise default is 20.
         */
        public IntentBuilder setMaxPickCount(int maxPickCount) {
            intent.putExtra(EXTRA_MAX_PICK_COUNT, maxPickCount);
            return this;
        }

        /**
         * Default value of max media size is 6 MB for images and 200MB for videos.
         */
        public IntentBuilder setMaxMediaSize(long maxMediaSize) {
            intent.putExtra(EXTRA_MAX_MEDIA_SIZE, maxMediaSize);
            return this;
        }

        /**
         * Default value of valid media types are IMAGE_JPEG for images and VIDEO_MP4 for videos.
         */
        public IntentBuilder setValidMediaTypes(MediaChecker.MediaType... mediaTypes) {
            // The values are copied into an ArrayList so the extra is Serializable;
            // initIntentExtra casts it back to a List.
            intent.putExtra(EXTRA_VALID_MEDIA_TYPES, new ArrayList<>(Arrays.asList(mediaTypes)));
            return this;
        }

        /**
         * Does not verify the size of gif if this is called.
         */
        public IntentBuilder skipGifSizeValidation() {
            // The flag is only ever set to true here; initIntentExtra defaults it to false when
            // the extra is absent.
            intent.putExtra(EXTRA_SKIP_GIF_SIZE_VALIDATION, true);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /**
     * Each action holds its MediaStore media type and a single-pick flag. isImagePickMode compares
     * the type with the image type, so both video actions take the non-image branch in every check
     * that uses it.
     */
    public enum MediaAction {
        PICK_SINGLE_IMAGE(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, true),
        PICK_MULTIPLE_IMAGES(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, false),
        PICK_SINGLE_VIDEO(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, true),
        PICK_MULTIPLE_VIDEOS(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, false);

        final int mediaType;
        boolean isSinglePick;

        MediaAction(int mediaType, boolean isSinglePick) {
            this.mediaType = mediaType;
            this.isSinglePick = isSinglePick;
        }

        public int getMediaType() {
            return mediaType;
        }

        public boolean isSinglePick() {
            return isSinglePick;
        }

        public boolean isImagePickMode() {
            return getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
    }
}
