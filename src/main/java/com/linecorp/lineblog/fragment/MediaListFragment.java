/*
 * Shows a grid of device images or videos for picking, with a first tile that opens the camera.
 * initMediaList subscribes to the manager's media list for the current bucket and refills the
 * adapter on each emission. Pick events come in through onReceive and update the adapter's picked
 * list and the confirmation button. A tile tap either starts a capture or picks or opens the
 * media. Before R a capture writes to a File under DCIM that is reached through FileProvider. From
 * R on it inserts a MediaStore row that is found again by its display name. The capture fields are
 * saved with Icepick so that the result handlers can still use them after the fragment is
 * recreated.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CaptureMediaEvent;
import com.linecorp.lineblog.bus.event.MediaPickEvent;
import com.linecorp.lineblog.model.MediaBucket;
import com.linecorp.lineblog.model.MediaFile;
import com.linecorp.lineblog.model.MediaVolume;
import com.linecorp.lineblog.util.MediaChecker;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.TouchDelegateUtil;
import com.linecorp.lineblog.view.SelectionBadgeView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class MediaListFragment extends MediaListToolbarFragment {

    /**
     * The folder under DCIM that both capture paths write into: the file path before R and
     * RELATIVE_PATH from R on.
     */
    private static final String MEDIA_OUTPUT_DIR = "LINE_BLOG";

    /**
     * Set by the view binder in onCreateView and set to null again when the binding is released in
     * onDestroyView.
     */
    GridView mediaList;
    private Unbinder unbinder;

    /**
     * Injected by the view binder in pixels and passed to TouchDelegateUtil to widen each select
     * badge's touch area.
     */
    int mediaSelectMarkTouchMargin;

    /**
     * Replaced on every initMediaList call and null until the first view is created, which is why
     * onReceive checks it.
     */
    private MediaListAdapter adapter;

    /**
     * The capture target file before R, assigned in captureImage and captureVideo. It is not
     * private because the instance-state helper in this package writes it directly, and it has to
     * outlive the camera activity.
     */
    protected File tempMediaFile;
    /**
     * Display name of the capture, used only from R on. Icepick saves it too.
     */
    protected String tempFileName = null;

    /**
     * Holds both list subscriptions. clear, unlike dispose, leaves the container usable for the
     * next onViewCreated.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static MediaListFragment newInstance() {
        MediaListFragment fragment = new MediaListFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Before R this removes the captured file from disk if it exists. From R on it deletes from
     * the external Files collection every row whose display name equals tempFileName, for example
     * IMG_ plus a 14-digit timestamp plus _.jpg.
     */
    private void deleteTempMediaFile() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (tempMediaFile != null && tempMediaFile.exists()) {
                tempMediaFile.delete();
            }
        }else{
            Uri collection = MediaVolume.EXTERNAL.getFileContentUri();
            String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
            String[] selectionArgs = {tempFileName};
            // delete returns the number of rows removed, and this branch logs only when that
            // number is zero.
            if(getContext().getContentResolver().delete(collection, selection, selectionArgs)==0){
                Timber.d("remove tempMediaFile");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back tempMediaFile and tempFileName. A null bundle on a first start leaves them
        // at their defaults.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        // Binding here, before onViewCreated runs, makes mediaList available to initMediaList.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The confirmation button is hidden because in single-pick mode a tile tap picks the media
        // and finishes at once.
        if (isSinglePickMode()) {
            confirmation.setVisibility(View.GONE);
        }

        initMediaList();

        // The title becomes clickable and the roll button appears only while the album list has at
        // least one entry. Errors are ignored, and the subscription ends at DESTROY or when
        // disposables is cleared.
        disposables.add(manager.getMediaAlbumListSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(
                        list -> {
                            if (!list.isEmpty()) {
                                title.setClickable(true);
                                rollButton.setVisibility(View.VISIBLE);
                            } else {
                                title.setClickable(false);
                                rollButton.setVisibility(View.GONE);
                            }
                        },
                        throwable -> {}
                )
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing before unbinding stops list callbacks from touching the adapter or the title
        // once the views are gone.
        disposables.clear();

        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Writes the two capture fields so that a result delivered after recreation still finds
        // its file or display name.
        Icepick.saveInstanceState(this, state);
    }

    /**
     * Only multi-pick mode keeps a badge list, and the adapter is null until the view exists, so
     * other cases are ignored. Event types other than SELECT and DESELECT leave the list unchanged
     * but still refresh the button.
     */
    @Override
    protected void onReceive(MediaPickEvent event) {
        if (!isSinglePickMode() && adapter != null) {
            MediaFile mediaFile = event.getMediaFile();

            switch (event.getType()) {
                case SELECT:
                    adapter.select(mediaFile);
                    break;

                case DESELECT:
                    adapter.deselect(mediaFile);
                    break;
            }

            /* Update confirmation button status. */
            confirmation.setEnabled(hasPickedMediaFiles());
        }
    }

    /**
     * Position 0 is the camera tile that the adapter adds in front of the list. Any other position
     * maps to adapter item position - 1, so position 3 is item 2.
     */
    @SuppressWarnings("unused")
    void onListItemClick(View view, int position) {
        if (position == 0) {
            // Image actions open the photo camera and video actions open the video camera. Any
            // other action does nothing on the camera tile.
            switch (manager.getAction()) {
                case PICK_SINGLE_IMAGE:
                case PICK_MULTIPLE_IMAGES:
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Every activity that can handle the capture intent is listed so that each one
                    // can be given read and write access to the output URI.
                    List<ResolveInfo> resIntentList = getContext().getPackageManager().queryIntentActivities(imageCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        // Builds a FileProvider URI for a DCIM file path. createMediaFile only
                        // returns a non-null file before R, which is the only case in which this
                        // branch runs.
                        Uri capturedImageUri = getFileproviderUri(createMediaFile(/* prefix */ "IMG_", /* extension */ ".jpg"));

                        for (ResolveInfo resolveInfo : resIntentList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getContext().grantUriPermission(packageName, capturedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        // The camera is launched only if some activity resolves the intent, and a
                        // failure to build the capture is only logged.
                        if (imageCaptureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            try {
                                captureImage(imageCaptureIntent);
                            } catch (IOException e) {
                                Timber.e(e, "Failed to capture new image.");
                            }
                        }
                    }else{
                        // The display name is both the name of the new MediaStore row and the key
                        // that later finds or deletes it, so it is kept in the saved field
                        // tempFileName.
                        tempFileName = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_.jpg";
                        // Inserts a MediaStore row and returns its content URI. The URI is null if
                        // the insert or the write fails.
                        Uri newImageUri = createImageFileR(tempFileName);

                        for (ResolveInfo resolveInfo : resIntentList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getContext().grantUriPermission(packageName, newImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        if (imageCaptureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);
                            // The result goes to imageCaptureResultLauncher, which finds the new
                            // row by tempFileName.
                            imageCaptureResultLauncher.launch(imageCaptureIntent);
                        }
                    }
                    break;
                case PICK_SINGLE_VIDEO:
                case PICK_MULTIPLE_VIDEOS:
                    Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    List<ResolveInfo> resVideoIntentList = getContext().getPackageManager().queryIntentActivities(videoCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Uri capturedVideoUri = getFileproviderUri(createMediaFile(/* prefix */ "VID_", /* extension */ ".mp4"));

                        for (ResolveInfo resolveInfo : resVideoIntentList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getContext().grantUriPermission(packageName, capturedVideoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        if (videoCaptureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            try {
                                captureVideo(videoCaptureIntent);
                            } catch (IOException e) {
                                Timber.e(e, "Failed to capture new video.");
                            }
                        }
                    } else {

                        // Same naming scheme as for images, with VID_ and .mp4, for example VID_
                        // plus a 14-digit timestamp plus _.mp4.
                        tempFileName = "VID_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_.mp4";
                        Uri newVideoUri = createVideoFileR(tempFileName);
                        videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, newVideoUri);
                        // A quality value of 1 asks the camera for high-quality video, and 0 would
                        // ask for low quality.
                        videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        if (videoCaptureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            videoCaptureResultLauncher.launch(videoCaptureIntent);
                        }
                    }
                    break;
            }
        } else {
            // Tells MediaDetailFragment which media kind to page through. It stays 0 if the action
            // matches neither case.
            int type = 0;

            switch (manager.getAction()) {
                case PICK_SINGLE_IMAGE:
                case PICK_MULTIPLE_IMAGES:
                    type = MediaPickActivity.MediaType.PICK_IMAGES.getInt();
                    break;

                case PICK_SINGLE_VIDEO:
                case PICK_MULTIPLE_VIDEOS:
                    type = MediaPickActivity.MediaType.PICK_VIDEOS.getInt();
                    break;
            }

            /* Check if it's loadable. */

            MediaFile mediaFile = adapter.getItem(position - 1);
            // The holder was stored as the tile's tag in getView.
            MediaViewHolder mediaVH = (MediaViewHolder) view.getTag();

            // Either an unloadable file or a tile whose load-failure flag is set blocks picking
            // and shows a toast instead.
            if (!mediaFile.canLoad() || mediaVH.isLoadFailure) {
                ToastUtil.show(this, R.string.error_load_failure);
                return;
            }

            // In single-pick mode a pickable tap selects the file and finishes at once. In
            // multi-pick mode a tap opens the detail view at the same item index.
            if (isSinglePickMode()) {
                if (checkPickable(mediaFile)) {
                    RxBus.send(new MediaPickEvent(MediaPickEvent.Type.SELECT, mediaFile));
                    finishPicking();
                }
            } else {
                /* User selected viewing. */
                MediaDetailFragment fragment = MediaDetailFragment.newInstance(position - 1, type);
                // Replacing the root container and adding the transaction to the back stack lets
                // Back return to this grid.
                getParentFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_root, fragment)
                        .addToBackStack("MediaDetailFragment")
                        .commit();
            }
        }
    }
    /**
     * Registered as a field initialiser because registerForActivityResult has to be called before
     * the fragment is created. Every branch sends CaptureMediaEvent. Only a successful lookup
     * keeps the capture, and every other outcome deletes the temp file or row.
     */
    ActivityResultLauncher<Intent> imageCaptureResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                int resultCode = result.getResultCode();
                Intent data = result.getData();

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // True only when the captured media was found in MediaStore, which also
                        // refreshes the list and may select it.
                        if (onFinishCaptureImage(data)) {
                            if (isSinglePickMode()) {
                                finishPicking();
                            }
                            RxBus.send(new CaptureMediaEvent());
                            break;
                        }
                        ToastUtil.show(this, R.string.editor_media_pick_camera_error);
                        deleteTempMediaFile();
                        RxBus.send(new CaptureMediaEvent());
                        break;
                    case Activity.RESULT_CANCELED:
                        deleteTempMediaFile();
                        RxBus.send(new CaptureMediaEvent());
                        break;
                    default:
                        ToastUtil.show(this, R.string.editor_media_pick_camera_error);
                        deleteTempMediaFile();
                        RxBus.send(new CaptureMediaEvent());
                        break;
                }
            });

    /**
     * Handles results in the same way as the image handler, except that no branch sends
     * CaptureMediaEvent.
     */
    ActivityResultLauncher<Intent> videoCaptureResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (onFinishCaptureVideo(data)) {
                            if (isSinglePickMode()) {
                                finishPicking();
                            }
                            break;
                        }
                        ToastUtil.show(this, R.string.editor_media_pick_camera_error);
                        deleteTempMediaFile();
                        break;
                    case Activity.RESULT_CANCELED:
                        deleteTempMediaFile();
                        break;
                    default:
                        ToastUtil.show(this, R.string.editor_media_pick_camera_error);
                        deleteTempMediaFile();
                        break;
                }
            });

    /**
     * Stores the new file in tempMediaFile before launching so that the result handler and
     * deleteTempMediaFile can use it.
     */
    private void captureImage(Intent intent) throws IOException {
        Uri capturedImageUri = getFileproviderUri(tempMediaFile = createMediaFile(/* prefix */ "IMG_", /* extension */ ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);

        imageCaptureResultLauncher.launch(intent);
    }

    private void captureVideo(Intent intent) throws IOException {
        Uri capturedVideoUri = getFileproviderUri(tempMediaFile = createMediaFile(/* prefix */ "VID_", /* extension */ ".mp4"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedVideoUri);
        // Asks for high quality, matching the value used in the R branch.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        videoCaptureResultLauncher.launch(intent);
    }

    private Uri getFileproviderUri(File file) {
        // getUriForFile throws IllegalArgumentException if the file is outside the paths
        // configured for the provider with this authority.
        return FileProvider.getUriForFile(getContext(), "com.linecorp.lineblog.fileprovider", file);
    }

    /**
     * Before R it first looks for the newest MediaStore row with the same content as the temp
     * file. If there is none, it registers the file and queries the row by its absolute path. From
     * R on it looks the row up by tempFileName. In both cases it returns false when no row is
     * found. Otherwise it refreshes the list and selects the media if checkPickable allows it.
     */
    private boolean onFinishCaptureImage(Intent data) {
        MediaFile mediaFile = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mediaFile = findRecentMediaFile(tempMediaFile);
            if (mediaFile == null) {
                Uri registeredImageUri = registerImage(tempMediaFile);

                if (registeredImageUri == null) {
                    // A null URI means the insert into the images collection failed, so the
                    // capture counts as failed.
                    Timber.d("registeredImageUri is null. tempMediaFile -> %s", tempMediaFile.getAbsolutePath());
                    return false;
                }

                if ((mediaFile = findMediaFilePath(tempMediaFile.getAbsolutePath())) == null) {
                    Timber.d("mediaFile is null. tempMediaFile -> %s", tempMediaFile.getAbsolutePath());
                    return false;
                }
            }
        }else{
            mediaFile = findMediaFileName(tempFileName);
            if(mediaFile == null) {
                Timber.d("mediaFile is null. ttempFileName"+tempFileName);
                return false;
            }
        }

        refreshMediaList();

        /* User selected captured media. */
        if (checkPickable(mediaFile)) {
            RxBus.send(new MediaPickEvent(MediaPickEvent.Type.SELECT, mediaFile));
        }

        return true;
    }

    /**
     * Follows the same lookup order as onFinishCaptureImage, but registers the file in the video
     * collection.
     */
    private boolean onFinishCaptureVideo(Intent data) {
        MediaFile mediaFile = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mediaFile = findRecentMediaFile(tempMediaFile);
            if (mediaFile == null) {
                Uri registeredVideoUri = registerVideo(tempMediaFile);

                if (registeredVideoUri == null) {
                    Timber.d("registeredVideo is null. tempMediaFile -> %s", tempMediaFile.getAbsolutePath());
                    return false;
                }

                if ((mediaFile = findMediaFilePath(tempMediaFile.getAbsolutePath())) == null) {
                    Timber.d("mediaFile is null. tempMediaFile -> %s", tempMediaFile.getAbsolutePath());
                    return false;
                }
            }
        }else{
            mediaFile = findMediaFileName(tempFileName);
            if(mediaFile == null) {
                Timber.d("mediaFile is null. tempFileName"+tempFileName);
                return false;
            }
        }

        refreshMediaList();

        /* User selected captured media. */
        if (checkPickable(mediaFile)) {
            RxBus.send(new MediaPickEvent(MediaPickEvent.Type.SELECT, mediaFile));
        }

        return true;
    }

    /**
     * Only builds the path and does not create the file. Before R the result is
     * DCIM/LINE_BLOG/<prefix><yyyyMMddHHmmss>_<extension>, for example IMG_ plus a 14-digit
     * timestamp plus _.jpg. It creates the folder if it is missing. From R on it returns null.
     */
    public File createMediaFile(String prefix, String extension) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            StringBuilder name = new StringBuilder(prefix);
            name.append(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
            name.append("_");

            File mediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MEDIA_OUTPUT_DIR);
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }

            return new File(mediaDir, name.toString() + extension);
        }else{
            return null;
        }
    }

    /**
     * Works in two steps: it inserts a pending row under DCIM/LINE_BLOG in the images collection,
     * then writes an empty stream to it and updates the row. The argument is used as the full
     * display name. The method returns null if the insert gives no URI or an IOException occurs.
     */
    public Uri createImageFileR(String prefix) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + MEDIA_OUTPUT_DIR);
            // While IS_PENDING is set, the row stays hidden from other apps until the update below
            // clears it.
            values.put(MediaStore.MediaColumns.IS_PENDING, true);
            Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DISPLAY_NAME, prefix);
                // Opening the row for writing and closing it at once leaves an empty file behind
                // the row before the camera writes to it.
                OutputStream outputStream = getContext().getContentResolver().openOutputStream(uri, "w");
                outputStream.close();
                values.put(MediaStore.MediaColumns.IS_PENDING, false);
                // One update sets the MIME type and the display name and clears the pending flag.
                // The values still hold RELATIVE_PATH from the insert.
                getContext().getContentResolver().update(uri, values, null);
                return uri;
            }
        }catch (IOException e){
           Timber.d(e,"Failed to create image file. " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Does the same as createImageFileR in the video collection, with the video/mp4 MIME type.
     */
    public Uri createVideoFileR(String prefix) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + MEDIA_OUTPUT_DIR);
            values.put(MediaStore.MediaColumns.IS_PENDING, true);
            Uri uri = getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, prefix);
                OutputStream outputStream = getContext().getContentResolver().openOutputStream(uri, "w");
                outputStream.close();
                values.put(MediaStore.MediaColumns.IS_PENDING, false);
                getContext().getContentResolver().update(uri, values, null);
                return uri;
            }
        }catch(IOException e){
            Timber.d(e, "Failed to create video file. "+e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Before R this inserts an images row whose DATA column points at the file's absolute path, so
     * that MediaStore lists the capture. From R on it returns null.
     */
    private Uri registerImage(File imageFile) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
            values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());

            return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }else{
            return null;
        }
    }

    private Uri registerVideo(File videoFile) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
            values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());

            return getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }else{
            return null;
        }
    }
    /**
     * Takes the row with the highest _ID in the external Files collection and builds a MediaFile
     * from it. It returns that MediaFile only when the content at its data path equals the given
     * file, and otherwise returns null.
     */
    private MediaFile findRecentMediaFile(File file) {
        MediaFile recentMediaFile = null;

        {
            MediaVolume mediaVolume = MediaVolume.EXTERNAL;

            Uri contentUri = mediaVolume.getFileContentUri();
            String[] projection = {
                    FileColumns._ID,
                    FileColumns.MEDIA_TYPE,
                    FileColumns.MIME_TYPE,
                    FileColumns.SIZE,
                    FileColumns.BUCKET_ID,
                    FileColumns.BUCKET_DISPLAY_NAME
            };
            String sortOrder = BaseColumns._ID + " DESC";

            Cursor cursor = getContext().getContentResolver().query(contentUri, projection, null, null, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    int mediaType = cursor.getInt(cursor.getColumnIndex(FileColumns.MEDIA_TYPE));

                    Uri mediaContentUri;
                    // Image rows get an images-collection URI, and every other media type falls
                    // back to the video collection.
                    switch (mediaType) {
                        case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                            mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;

                        case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                                mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;

                        default:
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }

                    Uri uri = ContentUris.withAppendedId(mediaContentUri, id);
                    // The data field is the path part of the row's content URI.
                    String data = uri.getPath();

                    String mimeType = cursor.getString(cursor.getColumnIndex(FileColumns.MIME_TYPE));

                    long bucketId = cursor.getLong(cursor.getColumnIndex(FileColumns.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndex(FileColumns.BUCKET_DISPLAY_NAME));

                    // Before Q the size comes from the SIZE column. From Q on it is read by
                    // opening the URI, and an IOException gives 0.
                    int size;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        size = cursor.getInt(cursor.getColumnIndex(FileColumns.SIZE));
                    } else {
                        try {
                            ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
                            size = (int) pfd.getStatSize();
                            pfd.close();
                        }catch(IOException e){
                            size = 0;
                        }
                    }

                    MediaBucket mediaBucket = new MediaBucket(mediaVolume, bucketId, bucketName);

                    recentMediaFile = new MediaFile(mediaBucket, id, data, uri, mediaType, mimeType, size);
                }

                /* Close the cursor. */
                cursor.close();
            }
        }

        /* Check. */
        if (recentMediaFile != null) {
            try {
                File target = new File(recentMediaFile.getData());

                // contentEquals compares the two files byte by byte and throws IOException for
                // directories, which is logged and treated as no match.
                if (FileUtils.contentEquals(target, file)) {
                    /* Delete not recent temp media file. */
                    if (!TextUtils.equals(tempMediaFile.getAbsolutePath(), target.getAbsolutePath())) {
                        deleteTempMediaFile();
                    }
                    return recentMediaFile;
                }
            } catch (IOException e) {
                Timber.d(e, "Failed to find recent media file.");
            }
        }

        return null;
    }

    /**
     * Maps the first row whose DATA column equals the path to a MediaFile. It returns null if the
     * cursor is null or has no rows. If opening the file fails from Q on, the size stays 0.
     */
    private MediaFile findMediaFilePath(String filepath) {
        MediaFile targetMediaFile = null;

        {
            MediaVolume mediaVolume = MediaVolume.EXTERNAL;

            Uri contentUri = mediaVolume.getFileContentUri();
            String[] projection = {
                    FileColumns._ID,
                    FileColumns.MEDIA_TYPE,
                    FileColumns.MIME_TYPE,
                    FileColumns.SIZE,
                    FileColumns.BUCKET_ID,
                    FileColumns.BUCKET_DISPLAY_NAME
            };
            String selection = MediaStore.MediaColumns.DATA + " = ?";
            String[] selectionArgs = {filepath};
            String sortOrder = null;

            Cursor cursor = getContext().getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    int mediaType = cursor.getInt(cursor.getColumnIndex(FileColumns.MEDIA_TYPE));

                    Uri mediaContentUri;
                    switch (mediaType) {
                        case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                            mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;

                        case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;

                        default:
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }

                    Uri uri = ContentUris.withAppendedId(mediaContentUri, id);

                    String data = uri.getPath();

                    String mimeType = cursor.getString(cursor.getColumnIndex(FileColumns.MIME_TYPE));

                    long bucketId = cursor.getLong(cursor.getColumnIndex(FileColumns.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndex(FileColumns.BUCKET_DISPLAY_NAME));

                    int size=0;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        size = cursor.getInt(cursor.getColumnIndex(FileColumns.SIZE));
                    } else {
                        try {
                            ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
                            size = (int) pfd.getStatSize();
                            pfd.close();
                        }catch(IOException e){
                        }
                    }

                    MediaBucket mediaBucket = new MediaBucket(mediaVolume, bucketId, bucketName);

                    targetMediaFile = new MediaFile(mediaBucket, id, data, uri, mediaType, mimeType, size);
                }

                /* Close the cursor. */
                cursor.close();
            }
        }
        return targetMediaFile;
    }
    /**
     * Works like findMediaFilePath but filters on DISPLAY_NAME. With no sort order, duplicate
     * names give whichever row the provider returns first.
     */
    private MediaFile findMediaFileName(String filename) {
        MediaFile targetMediaFile = null;

        {
            MediaVolume mediaVolume = MediaVolume.EXTERNAL;

            Uri contentUri = mediaVolume.getFileContentUri();
            String[] projection = {
                    FileColumns._ID,
                    FileColumns.MEDIA_TYPE,
                    FileColumns.MIME_TYPE,
                    FileColumns.DISPLAY_NAME,
                    FileColumns.SIZE,
                    FileColumns.BUCKET_ID,
                    FileColumns.BUCKET_DISPLAY_NAME
            };
            String selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
            String[] selectionArgs = {filename};
            String sortOrder = null;

            Cursor cursor = getContext().getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    int mediaType = cursor.getInt(cursor.getColumnIndex(FileColumns.MEDIA_TYPE));

                    Uri mediaContentUri;
                    switch (mediaType) {
                        case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                            mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;

                        case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;

                        default:
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }

                    Uri uri = ContentUris.withAppendedId(mediaContentUri, id);

                    String data = uri.getPath();

                    String mimeType = cursor.getString(cursor.getColumnIndex(FileColumns.MIME_TYPE));

                    long bucketId = cursor.getLong(cursor.getColumnIndex(FileColumns.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndex(FileColumns.BUCKET_DISPLAY_NAME));

                    int size=0;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        size = cursor.getInt(cursor.getColumnIndex(FileColumns.SIZE));
                    } else {
                        try {
                            ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
                            size = (int) pfd.getStatSize();
                            pfd.close();
                        }catch(IOException e){
                        }
                    }

                    MediaBucket mediaBucket = new MediaBucket(mediaVolume, bucketId, bucketName);

                    targetMediaFile = new MediaFile(mediaBucket, id, data, uri, mediaType, mimeType, size);
                }

                /* Close the cursor. */
                cursor.close();
            }
        }
        return targetMediaFile;
    }
    /**
     * Creates a fresh adapter on each call. The list comes from the all-media stream when the
     * current bucket is the all-buckets entry, and from the bucket stream otherwise.
     */
    private void initMediaList() {
        MediaListAdapter adapter = this.adapter = new MediaListAdapter(this);

        mediaList.setAdapter(adapter);

        Observable<List<MediaFile>> observable;

        if (getCurrentBucket().isAllBuckets()) {
            observable = manager.getAllMediaFileListSubject();
        } else {
            observable = manager.getBucketMediaFileListSubject();
        }

        // Each emission replaces the whole adapter content. The null check skips updates once the
        // adapter has been dropped, and errors are ignored.
        disposables.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(
                        list -> {
                            /* Check.*/
                            if (this.adapter != null) {
                                this.adapter.clear();
                                this.adapter.addAll(list);
                                this.adapter.notifyDataSetChanged();
                            }
                        },
                        throwable -> {}
                )
        );
    }

    /* Adapter */

    private class MediaListAdapter extends ArrayAdapter<MediaFile> {

        /**
         * Assigned at the end of every getView and read by bindMediaFile.
         */
        private RequestManager requestManager;

        private MediaListFragment fragment;

        /**
         * The adapter's own ordered copy of the picked files, seeded from the fragment. Its order
         * sets the badge numbers, and select and deselect keep it current.
         */
        private List<MediaFile> pickedMediaFiles;

        public MediaListAdapter(MediaListFragment fragment) {
            super(fragment.getContext(), 0);

            this.fragment = fragment;

            /* Init picked media file list. */
            pickedMediaFiles = new LinkedList<>(fragment.getPickedMediaFiles());
        }

        /**
         * A file that is already picked is not added twice. Both methods redraw the grid so that
         * the badges renumber.
         */
        public synchronized void select(MediaFile mediaFile) {
            if (!pickedMediaFiles.contains(mediaFile)) {
                pickedMediaFiles.add(mediaFile);
            }

            notifyDataSetChanged();
        }

        public synchronized void deselect(MediaFile mediaFile) {
            pickedMediaFiles.remove(mediaFile);

            notifyDataSetChanged();
        }

        /**
         * One extra tile for the camera, so an empty media list still shows the camera tile.
         */
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MediaViewHolder mediaVH;

            // New tiles use a layout without the select badge in single-pick mode, so selectMark
            // can be null there. A recycled view reuses the holder stored in its tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());

                if (isSinglePickMode()) {
                    view = inflater.inflate(R.layout.list_media_item_without_select_mark, parent, false);
                } else {
                    view = inflater.inflate(R.layout.list_media_item, parent, false);
                }

                mediaVH = new MediaViewHolder(view);
                view.setTag(mediaVH);
            } else {
                mediaVH = (MediaViewHolder) view.getTag();
            }

            // Clears the load-failure flag of a recycled holder before it shows a different item.
            mediaVH.isLoadFailure = false;

            /* Bind data. */
            if (position == 0) {
                bindHeader(mediaVH);
            } else {
                MediaFile mediaFile = getItem(position - 1);
                bindMediaFile(mediaFile, mediaVH);
            }

            requestManager = Glide.with(view);
            return view;
        }

        /* Private methods. */

        private void bindHeader(MediaViewHolder mediaVH) {
            // Shows the camera icon for image actions and the video icon for video actions.
            switch (manager.getAction()) {
                case PICK_SINGLE_IMAGE:
                case PICK_MULTIPLE_IMAGES:
                     mediaVH.headerCamera.setImageResource(R.drawable.icon_camera);
                    break;

                case PICK_SINGLE_VIDEO:
                case PICK_MULTIPLE_VIDEOS:
                     mediaVH.headerCamera.setImageResource(R.drawable.icon_video);
                    break;
            }

            mediaVH.headerCamera.setVisibility(View.VISIBLE);
            mediaVH.thumbnail.setVisibility(View.GONE);
            if (mediaVH.selectMark != null) {
                mediaVH.selectMark.setVisibility(View.GONE);
            }
        }

        private void bindMediaFile(MediaFile mediaFile, MediaViewHolder mediaVH) {
            // The content URI is loaded directly as the thumbnail source.
            Uri thumbnailUri = mediaFile.getUri();

            String thumnbailUrl = thumbnailUri.toString();
                // A GIF is loaded as a bitmap, which shows a still first frame. Both paths load at
                // 0.7 of the target size, so a 300 px tile decodes about 210 px, and they cache
                // the transformed result.
                if(MediaChecker.MediaType.IMAGE_GIF.getMimeType().equals(mediaFile.getMimeType()))
                    requestManager.asBitmap().load(thumbnailUri)
                            .centerCrop()
                            .error(R.drawable.cameraroll_error_icon)
                            .sizeMultiplier(0.7f)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(mediaVH.thumbnail);
                else
                    requestManager.load(thumbnailUri)
                    .centerCrop()
                    .error(R.drawable.cameraroll_error_icon)
                    .sizeMultiplier(0.7f)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(mediaVH.thumbnail);

            /* Hide the select mark for files that can't be loaded. */
            if (mediaVH.selectMark != null) {
                // Before Q the badge is shown when canLoad is true. From Q on the file is opened,
                // and the badge is shown only for a size above 0, with an IOException counted as
                // 0.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (mediaFile.canLoad()) {
                        mediaVH.selectMark.setVisibility(View.VISIBLE);
                    } else {
                        mediaVH.selectMark.setVisibility(View.GONE);
                    }
                } else {
                    ContentResolver resolver = getContext().getContentResolver();
                    int size;
                    try {
                        ParcelFileDescriptor pfd = resolver.openFileDescriptor(thumbnailUri, "r");
                        size = (int) pfd.getStatSize();
                        pfd.close();
                    } catch (IOException e) {
                        size = 0;
                    }
                    if (size > 0) {
                        mediaVH.selectMark.setVisibility(View.VISIBLE);
                    } else {
                        mediaVH.selectMark.setVisibility(View.GONE);
                    }
                }
            }

            mediaVH.headerCamera.setVisibility(View.GONE);
            mediaVH.thumbnail.setVisibility(View.VISIBLE);

            // In multi-pick mode the badge number is the 1-based position in the picked list and 0
            // when the file is not picked. For example, the third picked file has index 2 and
            // shows 3. Picked tiles are dimmed.
            if (!isSinglePickMode()) {
                /* Bind select mark. */
                int index = pickedMediaFiles.indexOf(mediaFile) + 1;

                mediaVH.selectMark.setSelectedCount(index);

                if (index > 0) {
                    mediaVH.thumbnail.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_272727_opacity_80));
                } else {
                    mediaVH.thumbnail.setColorFilter(null);
                }

                /* Set select mark touch listener. */
                mediaVH.selectMark.setTag(mediaFile);
                mediaVH.selectMark.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MediaFile mediaFile = (MediaFile) view.getTag();

                        if (view.isSelected()) {
                            RxBus.send(new MediaPickEvent(MediaPickEvent.Type.DESELECT, mediaFile));
                        } else {
                            if (fragment.checkPickable(mediaFile)) {
                                RxBus.send(new MediaPickEvent(MediaPickEvent.Type.SELECT, mediaFile));
                            }
                        }
                    }
                });

                // Widens the badge's touch area by the injected pixel margin.
                TouchDelegateUtil.setTouchDelegate(mediaVH.selectMark, mediaSelectMarkTouchMargin);
            }
        }
    }

    /* Inner classes */

    static class MediaViewHolder {

        ImageView headerCamera;

        ImageView thumbnail;

        SelectionBadgeView selectMark;

        /**
         * Reset to false in getView and checked in onListItemClick together with
         * MediaFile.canLoad.
         */
        boolean isLoadFailure;

        public MediaViewHolder(View view) {
            // Fills the three view fields from the tile layout, and selectMark stays null in the
            // layout without a badge.
            ButterKnife.bind(this, view);
        }
    }
}
