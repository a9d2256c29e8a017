/*
 * Base for fragments that run inside a media picking screen. On attach it takes the host activity
 * as a MediaPickManager, and on detach it drops it again; most helpers below pass calls to the
 * manager only while it is set. On create it subscribes to bus events of type MediaPickEvent and
 * hands each one to the subclass's onReceive. After the view exists it builds a MediaChecker from
 * the manager's mode, size limit and types, and checkPickable then gates each pick: first the
 * count limit, then type and size for the current mode, with a toast on each rejection.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.MediaPickEvent;
import com.linecorp.lineblog.model.MediaAlbum;
import com.linecorp.lineblog.model.MediaBucket;
import com.linecorp.lineblog.model.MediaFile;
import com.linecorp.lineblog.util.MediaChecker;
import com.linecorp.lineblog.util.ToastUtil;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;

public abstract class MediaPickBaseFragment extends BaseFragment {

    /**
     * Contract the host activity fulfils: the fragment reads the mode, limits and picked list from
     * it and reports finish or cancel back through it.
     */
    public interface MediaPickManager {
        MediaPickActivity.MediaAction getAction();

        MediaBucket getCurrentBucket();

        void updateCurrentBucket(MediaBucket mediaBucket);

        List<MediaFile> getPickedMediaFiles();

        void clearBucketMediaFileListSubject();

        void refreshMediaList();

        BehaviorSubject<List<MediaFile>> getBucketMediaFileListSubject();

        BehaviorSubject<List<MediaFile>> getAllMediaFileListSubject();

        BehaviorSubject<List<MediaAlbum>> getMediaAlbumListSubject();

        List<MediaChecker.MediaType> getValidMediaTypes();

        long getMaxMediaSize();

        int getMaxPickCount();

        boolean canSkipGifSizeValidation();

        void onFinishPicking();

        void onCancelPicking();
    }

    /**
     * Null before attach, after detach, or when the host does not implement the interface, which
     * is why the helpers below guard on it.
     */
    protected MediaPickManager manager;

    /**
     * Created in onViewCreated, so the validation methods depend on the view having been created
     * first.
     */
    private MediaChecker mediaChecker;

    /**
     * Only the string for the current pick mode is filled in; it is inserted into the invalid-type
     * toast.
     */
    private String validImageType;
    private String validVideoType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof MediaPickManager) {
            manager = (MediaPickManager) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subscription is kept in the inherited disposables container, and every
        // MediaPickEvent posted on the bus reaches onReceive.
        disposables.add(
                RxBus.toObservable()
                        .ofType(MediaPickEvent.class)
                        .subscribe(event -> onReceive(event))
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dereferences manager without a check, so the host must implement MediaPickManager by
        // this point.
        mediaChecker = new MediaChecker(manager.getAction().isImagePickMode(), manager.getMaxMediaSize(), manager.getValidMediaTypes());

        if (manager.getAction().isImagePickMode()) {
            validImageType = createValidTypeString(mediaChecker.getValidImageTypeList());
        } else {
            validVideoType = createValidTypeString(mediaChecker.getValidVideoTypeList());
        }
    }

    /**
     * Joins the types' display names with slashes, so types named A, B and C give "A/B/C"; a null
     * or empty list gives null.
     */
    private String createValidTypeString(List<MediaChecker.MediaType> mediaTypeList) {
        if (mediaTypeList == null || mediaTypeList.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (MediaChecker.MediaType type : mediaTypeList) {
            // The builder is empty only before the first name, so a separator goes before every
            // later name.
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }

            builder.append(type.getDisplayName());
        }

        return builder.toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment cannot call into an activity it is no longer attached to.
        manager = null;
    }

    protected abstract void onReceive(MediaPickEvent event);

    /**
     * Never returns null: when detached, or when the manager has no list, it returns an immutable
     * empty list.
     */
    protected List<MediaFile> getPickedMediaFiles() {
        if (manager != null) {
            List<MediaFile> pickedFiles = manager.getPickedMediaFiles();

            if (pickedFiles != null) {
                return pickedFiles;
            }
        }

        return Collections.emptyList();
    }

    protected boolean hasPickedMediaFiles() {
        return !getPickedMediaFiles().isEmpty();
    }

    /**
     * Fails silently when detached or when the picked list is null; the count limit is checked
     * before any type or size check.
     */
    protected boolean checkPickable(MediaFile mediaFile) {
        if (manager == null) {
            return false;
        }

        List<MediaFile> pickedFiles = manager.getPickedMediaFiles();

        if (pickedFiles == null) {
            return false;
        }

        // With a limit of 10 and 10 files already picked, an 11th pick is refused here.
        if (pickedFiles.size() >= manager.getMaxPickCount()) {
            if (manager.getAction().isImagePickMode()) {
                ToastUtil.show(this, getString(R.string.editor_image_pick_over_count, manager.getMaxPickCount()));
            } else {
                ToastUtil.show(this, getString(R.string.editor_video_pick_over_count, manager.getMaxPickCount()));
            }

            return false;
        }

        if (manager.getAction().isImagePickMode()) {
            return checkImageValidation(mediaFile);
        } else {
            return checkVideoValidation(mediaFile);
        }
    }

    private boolean checkImageValidation(MediaFile mediaFile) {
        if (!mediaChecker.checkValidImageType(mediaFile.getMimeType())) {
            ToastUtil.show(this, getString(R.string.editor_media_pick_valid_media_type, validImageType));

            return false;
        }

        // The host can switch off the GIF size check; the type check still applies.
        if (!manager.canSkipGifSizeValidation()) {
            // The limit in the message uses integer division, so 20971520 bytes shows 20 and any
            // remainder is dropped.
            if (!mediaChecker.checkValidGifSize(mediaFile.getMimeType(), mediaFile.getSize())) {
                // size shown in megabytes
                ToastUtil.show(this, getString(R.string.editor_media_pick_invalid_gif_size, manager.getMaxMediaSize() / 1048576L));

                return false;
            }
        }

        return true;
    }

    private boolean checkVideoValidation(MediaFile mediaFile) {
        if (!mediaChecker.checkValidVideoType(mediaFile.getMimeType())) {
            ToastUtil.show(this, getString(R.string.editor_media_pick_valid_media_type, validVideoType));

            return false;
        }

        // Unlike the GIF check, the video size check cannot be skipped.
        if (!mediaChecker.checkValidVideoSize(mediaFile.getSize())) {
            // size shown in megabytes
            ToastUtil.show(this, getString(R.string.editor_media_pick_invalid_video_size, manager.getMaxMediaSize() / 1048576L));

            return false;
        }

        return true;
    }

    protected void finishPicking() {
        if (manager != null) {
            manager.onFinishPicking();
        }
    }

    protected void cancelPicking() {
        if (manager != null) {
            manager.onCancelPicking();
        }
    }

    /**
     * Returns null while detached, so callers must handle that case.
     */
    protected MediaBucket getCurrentBucket() {
        if (manager != null) {
            return manager.getCurrentBucket();
        }

        return null;
    }

    protected void updateCurrentBucket(MediaBucket mediaBucket) {
        if (manager != null) {
            manager.updateCurrentBucket(mediaBucket);
        }
    }

    protected void clearBucketMediaFileListSubject() {
        if (manager != null) {
            manager.clearBucketMediaFileListSubject();
        }
    }

    protected void refreshMediaList() {
        if (manager != null) {
            manager.refreshMediaList();
        }
    }

    /**
     * Unlike the other helpers, this uses manager directly, so it may only be called while
     * attached.
     */
    protected boolean isSinglePickMode() {
        return manager.getAction().isSinglePick();
    }
}
