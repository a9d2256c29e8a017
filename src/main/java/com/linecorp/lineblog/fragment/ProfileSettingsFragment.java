/*
 * Lets the user edit their blog profile: display name, description, circular icon and header
 * image. getProfileInfo loads the server profile into currentBlog and a copy() into editBlog, and
 * edits change only editBlog and the cropped file Uris. Picking an image runs from the
 * "SelectImage" fragment result through a storage permission or media pick activity, then a crop
 * activity, whose output Uri replaces the image URL in editBlog. Saving compares editBlog with
 * currentBlog to choose server deletions, then uploads a multipart update and finishes the
 * activity. isEdited controls the save button and the unsaved-changes prompt on back, and the
 * scroll position sets the toolbar's fade.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CropImageActivity;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.activity.StoragePermissionActivity;
import com.linecorp.lineblog.databinding.FragmentProfileSettingsBinding;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.fragment.dialog.PickImageDialogFragment;
import com.linecorp.lineblog.listener.OnBackClickListener;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.MediaContent;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.RequestBodyUtil;
import com.linecorp.lineblog.network.api.SettingsApi;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.util.ColorUtil;
import com.linecorp.lineblog.util.EditTextUtil;
import com.linecorp.lineblog.util.KeyboardUtil;
import com.linecorp.lineblog.util.MediaChecker;
import com.linecorp.lineblog.util.StoragePermissionUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;
import icepick.State;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

public class ProfileSettingsFragment extends BaseFragment implements OnBackClickListener, TrackingScreen {
    /**
     * max profile image data size (6MB)
     */
    public static final long MAX_PROFILE_IMAGE_SIZE = 6 * 1024 * 1024;

    private static final String MULTIPART_PROFILE_IMAGE_KEY = "iconImage";
    private static final String MULTIPART_HEADER_IMAGE_KEY = "headerImage";
    /**
     * Both limits are counted in Unicode code points, so a character stored as a surrogate pair
     * counts as one. The description watcher checks the name limit directly with
     * String.codePointCount.
     */
    private static final int USER_DISPLAY_NAME_MAX_CODE_POINT_COUNT = 30;
    private static final int DESCRIPTION_MAX_CODE_POINT_COUNT = 300;
    /**
     * -1 is outside 0..255, so the first refreshToolbar call always differs from the cached alphas
     * and applies the colors.
     */
    private static final int ALPHA_UNKNOWN = -1;
    private static final int ALPHA_MAX = 255;

    private static final String TAG_FINISH_CONFIRMATION = "finishConfirmation";

    private static final String PROFILE_TAG = "profileTag";
    private static final String HEADER_TAG = "headerTag";

    private static final int STORAGE_PERMISSION_REQUEST = 5;

    private static final String PROGRESS_TAG = "progress";

    private FragmentProfileSettingsBinding binding;

    /**
     * Local files written by the crop activity that have not been uploaded yet. A non-null Uri
     * takes precedence over the matching URL in editBlog when displaying the image, and is sent as
     * the image part on save.
     */
    @State Uri croppedHeaderUri;
    @State Uri croppedProfileUri;

    /**
     * editBlog is the working copy shown in the form, and currentBlog is the profile as the server
     * last returned it. onSaveBtnClick deletes a server image only when editBlog has no URL for it
     * but currentBlog does.
     */
    @State Blog editBlog;
    @State Blog currentBlog;

    /**
     * Set only inside setBlog, so text put into the fields by code does not set isEdited or change
     * the save button.
     */
    private boolean blockTextCallback;
    @State boolean isEdited;

    /**
     * Pixel sizes measured by layoutListener after the first layout. They stay 0 before that,
     * which makes refreshToolbar compute full opacity.
     */
    private int headerImageHeight;
    private int headerSpaceMinHeight;
    private int toolbarHeight;
    private int toolbarAlpha = ALPHA_UNKNOWN;
    private int iconFilterAlpha = ALPHA_UNKNOWN;

    private ImageLoader imageLoader;
    private SettingsApi settingsApi;
    private TextView saveBtn;

    /**
     * Kept as a field so that the listener can remove itself from the view tree observer after
     * measuring once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here fills editBlog before onViewCreated runs, which is how a recreated
        // fragment keeps unsaved edits instead of reloading from the network.
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        imageLoader = new ImageLoader(Glide.with(getContext()), getContext());
        settingsApi = LineBlogApp.getRetrofitManager().getApi(SettingsApi.class);

        // The result's "SelectImageTag" says which image the dialog was for. Without storage
        // permission it only opens the permission activity, whose result callback is empty, so the
        // user has to tap again. With permission it opens a single-image picker that accepts JPEG,
        // PNG or GIF up to MAX_PROFILE_IMAGE_SIZE.
        getParentFragmentManager().setFragmentResultListener("SelectImage", this, (requestKey, result) -> {
            String tag = result.getString("SelectImageTag");

            if (!StoragePermissionUtil.hasPermission(getActivity())) {
                Intent intent = new Intent(getActivity(), StoragePermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                storagePermissionLauncher.launch(intent);
            } else {
                Intent intent = MediaPickActivity.builder()
                                                 .setAction(MediaPickActivity.MediaAction.PICK_SINGLE_IMAGE)
                                                 .setMaxPickCount(1)
                                                 .setMaxMediaSize(MAX_PROFILE_IMAGE_SIZE)
                                                 .setValidMediaTypes(MediaChecker.MediaType.IMAGE_JPEG,
                                                                     MediaChecker.MediaType.IMAGE_PNG,
                                                                     MediaChecker.MediaType.IMAGE_GIF)
                                                 .skipGifSizeValidation()
                                                 .build();

                if (PROFILE_TAG.equals(tag)) {
                    profileImageCaptureResultLauncher.launch(intent);
                } else if (HEADER_TAG.equals(tag)) {
                    headerImageCaptureResultLauncher.launch(intent);
                }

                // Runs only on the picker path, so the keyboard does not cover the picker.
                KeyboardUtil.hide(getActivity());
            }
        });

        // Removing an image only clears the local state: the cropped file, its Uri and the URL in
        // editBlog. The server deletion happens on save, when editBlog lacks a URL that
        // currentBlog still has.
        getParentFragmentManager().setFragmentResultListener("DeleteImage", this, (requestKey, result) -> {
            String tag = result.getString("DeleteImageTag");

            isEdited = true;
            saveBtn.setEnabled(true);

            if (PROFILE_TAG.equals(tag)) {
                deleteCroppedFile(croppedProfileUri);
                croppedProfileUri = null;
                editBlog.setIconUrl(null);
            } else if (HEADER_TAG.equals(tag)) {
                deleteCroppedFile(croppedHeaderUri);
                croppedHeaderUri = null;
                editBlog.setHeaderImageUrl(null);
            }

            setHeaderView(editBlog);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentProfileSettingsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // The boolean passed to the dialog offers a remove option only when an image (cropped or
        // URL) is currently shown.
        binding.profileImage.setOnClickListener(v -> showPickImageDialog(PROFILE_TAG, hasProfileImage()));
        binding.editCoverImageIcon.setOnClickListener(v -> showPickImageDialog(HEADER_TAG, hasHeaderImage()));
        binding.headerSpace.setOnClickListener(v -> showPickImageDialog(HEADER_TAG, hasHeaderImage()));
        // Tapping the error view retries the profile load.
        binding.errorView.errorViewLayout.setOnClickListener(v -> getProfileInfo());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A confirmation dialog can outlive a view recreation, while its event subscription ends
        // at DESTROY_VIEW, so an existing dialog is subscribed again here.
        Fragment confirmFragment = getParentFragmentManager().findFragmentByTag(TAG_FINISH_CONFIRMATION);
        if (confirmFragment instanceof AlertDialogFragment) {
            AlertDialogFragment alertDialog = (AlertDialogFragment) confirmFragment;
            subscribeDialogEvent(alertDialog.getDialogEventObservable());
        }

        binding.toolbar.enableBackImageButton(getActivity(), R.drawable.btn_icon_back_black);

        binding.toolbar.setRightCustomButton(getString(R.string.common_save), v -> onSaveBtnClick());
        // Cached so that the text watchers and the result callbacks can enable or disable saving.
        saveBtn = binding.toolbar.getRightTextButton();

        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                refreshToolbar();
            }
        });

        // Sizes the minimum header space once the layout is known: toolbar height plus half of the
        // header above the toolbar, minus the icon's top offset. For example, a toolbar of 56, a
        // header of 200 and an offset of 20 give 56 + (200 - 56) / 2 - 20 = 108. The local
        // toolbarHeight here comes from the dimen resource, while the field is set from the
        // measured toolbar.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (binding != null) {
                    headerImageHeight = binding.headerSpace.getHeight();
                    ViewGroup.LayoutParams params = binding.coverImage.headerSpaceMin.getLayoutParams();
                    Resources res = getResources();
                    int toolbarHeight = res.getDimensionPixelSize(R.dimen.action_bar_size);
                    int inheritedTopMargin =
                            res.getDimensionPixelSize(R.dimen.profile_icon_top_offset);
                    ((ConstraintLayout.LayoutParams) params).height =
                            toolbarHeight + (headerImageHeight - toolbarHeight) / 2 - inheritedTopMargin;
                    headerSpaceMinHeight = params.height;

                    ProfileSettingsFragment.this.toolbarHeight = binding.toolbar.getHeight();

                    // Removed only after a measurement with a live binding, so a pass with a null
                    // binding leaves the listener in place to try again.
                    binding.toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                refreshToolbar();
            }
        };
        binding.toolbar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // editBlog is non-null only after restoring saved state, so the form shows the unsaved
        // edits and skips the network load.
        if (editBlog != null) {
            setBlog(editBlog);
        } else {
            getProfileInfo();
        }

        // skip(1) drops the event emitted at subscription, and the filter drops programmatic
        // changes. Only real typing marks the form edited, and each watcher ends with the view.
        RxTextView.afterTextChangeEvents(binding.userNameEdittext)
                  .skip(1)
                  .filter(t -> !blockTextCallback)
                  .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                  .subscribe(t -> {
                      isEdited = true;
                      if (binding != null) {
                          // The name is valid when the utility's max-count check passes and the
                          // field is not empty.
                          boolean isValidUserName =
                                  EditTextUtil.validateMaxCountWithDefaultMessage(binding.userNameEdittext,
                                                                                  USER_DISPLAY_NAME_MAX_CODE_POINT_COUNT) &&
                                          !binding.userNameEdittext.getText().toString().isEmpty();
                          saveBtn.setEnabled(isValidUserName);
                      }
                  }, e -> {});

        // This watcher enables or disables saving based on the description and the name.
        RxTextView.afterTextChangeEvents(binding.aboutMeEdittext)
                  .skip(1)
                  .filter(t -> !blockTextCallback)
                  .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                  .subscribe(t -> {
                      isEdited = true;
                      String errorMessage = getString(R.string.profile_error_description_overflow,
                                                      DESCRIPTION_MAX_CODE_POINT_COUNT);
                      if (binding != null) {
                          boolean isValidDescription = EditTextUtil.validateMaxCount(binding.aboutMeEdittext,
                                                                                     DESCRIPTION_MAX_CODE_POINT_COUNT,
                                                                                     errorMessage);
                          // The name is checked again here so that a valid description cannot
                          // enable saving while the name is empty or over 30 code points.
                          String userName = binding.userNameEdittext.getText().toString();
                          boolean isValidUserName = !userName.isEmpty() &&
                                  userName.codePointCount(0, userName.length()) <= USER_DISPLAY_NAME_MAX_CODE_POINT_COUNT;
                          saveBtn.setEnabled(isValidDescription && isValidUserName);
                      }
                  }, e -> {});

        // Starts disabled for a fresh load and stays enabled after recreation when edits exist.
        saveBtn.setEnabled(isEdited);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that callbacks arriving after the view is gone can tell this from binding ==
        // null.
        binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Chooses between a light no-header style (black back and edit icons, header frame hidden and
     * cleared) and a dark style with the header image under a tint and white icons. Each image
     * shows the cropped Uri first, then the URL, then the fallback. refreshToolbar runs last
     * because a header changes refreshToolbar's start height.
     */
    private void setHeaderView(Blog blog) {
        String headerImageUrl = blog.getHeaderImageUrl();
        String iconUrl = blog.getIconUrl();
        if (croppedHeaderUri == null && TextUtils.isEmpty(headerImageUrl)) {
            binding.toolbar.enableBackImageButton(getActivity(), R.drawable.btn_icon_back_black);
            binding.coverImage.headerImageFrame.setVisibility(View.GONE);
            binding.coverImage.headerImageCover.setImageDrawable(null);
            binding.coverImage.headerImage.setImageDrawable(null);
            binding.coverImage.headerImage.setColorFilter(null);
            binding.spaceBelowHeaderImage.setVisibility(View.GONE);
            binding.editCoverImageIcon.setImageResource(R.drawable.icon_editbg_black);
            binding.toolbar.setCustomTitleTextColor(
                    ContextCompat.getColor(getContext(), R.color.toolbar_title_text_color));
        } else {
            binding.toolbar.enableBackImageButton(getActivity(), R.drawable.btn_icon_back_white);
            binding.coverImage.headerImageFrame.setVisibility(View.VISIBLE);
            binding.coverImage.headerImage.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.blog_header_image_filter),
                    PorterDuff.Mode.SRC_OVER);
            binding.coverImage.headerImageCover.setImageResource(R.drawable.mypage_bg);
            if (croppedHeaderUri != null) {
                imageLoader.loadImage(croppedHeaderUri).into(binding.coverImage.headerImage);
            } else {
                imageLoader.loadImage(headerImageUrl).into(binding.coverImage.headerImage);
            }
            binding.spaceBelowHeaderImage.setVisibility(View.VISIBLE);
            binding.editCoverImageIcon.setImageResource(R.drawable.icon_editbg_white);
            binding.toolbar.setCustomTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        if (croppedProfileUri == null && TextUtils.isEmpty(iconUrl)) {
            // Neither a cropped file nor a URL: the placeholder drawable is shown.
            imageLoader.loadProfileCircleImage(R.drawable.profile_noimg).into(binding.profileImage);
        } else {
            if (croppedProfileUri != null) {
                imageLoader.loadProfileCircleImage(croppedProfileUri).into(binding.profileImage);
            } else {
                imageLoader.loadProfileCircleImage(iconUrl).into(binding.profileImage);
            }
        }

        refreshToolbar();
    }

    /**
     * Shows the blog's header and icon, then fills the text fields, turning an empty title or
     * description into null.
     */
    private void setBlog(Blog profile) {
        setHeaderView(profile);

        String title = TextUtils.isEmpty(profile.getTitle()) ? null : profile.getTitle();
        String description =
                TextUtils.isEmpty(profile.getDescription()) ? null : profile.getDescription();

        // The flag spans both setText calls, so neither watcher treats loaded text as an edit.
        blockTextCallback = true;
        binding.userNameEdittext.setText(title);
        binding.aboutMeEdittext.setText(description);
        blockTextCallback = false;
    }

    private void onSaveBtnClick() {
        if (binding != null) {
            // Disabled at once to block a second submit; updateLayoutForProfileResult enables it
            // again on both success and failure.
            binding.toolbar.getRightTextButton().setEnabled(false);
        }

        showProgress();

        // Starts from currentBlog. If the header was removed, deleteHeaderImage runs, and its
        // response data becomes the blog for the next step, so the icon check sees the blog after
        // the header deletion. Then the icon is checked the same way, and finally the profile
        // update runs. ErrorHandler shows failures as an error dialog.
        Observable.just(currentBlog)
                  .flatMap(t -> {
                      if (TextUtils.isEmpty(editBlog.getHeaderImageUrl()) &&
                              !TextUtils.isEmpty(t.getHeaderImageUrl())) {
                          return settingsApi.deleteHeaderImage().flatMap(r -> {
                              Timber.d("deleted header image %s", r.getData());
                              return Observable.just(r.getData());
                          });
                      }
                      return Observable.just(t);
                  })
                  .flatMap(t -> {
                      if (TextUtils.isEmpty(editBlog.getIconUrl()) && !TextUtils.isEmpty(t.getIconUrl())) {
                          return settingsApi.deleteIconImage().flatMap(r -> {
                              Timber.d("deleted icon image %s", r.getData());
                              return Observable.just(r.getData());
                          });
                      }
                      return Observable.just(t);
                  })
                  .flatMap(t -> updateProfileData())
                  .observeOn(AndroidSchedulers.mainThread())
                  .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                  .compose(ErrorHandler.handleError(this,
                                                    R.string.error_action_failure,
                                                    ErrorHandler.ErrorViewType.DIALOG))
                  .subscribe(r -> {
                      // On success the returned blog goes to AccountManager, the form is rebuilt
                      // from a copy of it, the cropped files are deleted, and the activity
                      // finishes.
                      updateLayoutForProfileResult();
                      Timber.d("Successfully updated profile %s", r);
                      Blog newBlog = r.getData();

                      AccountManager manager = LineBlogApp.getAccountManager();
                      manager.setBlog(newBlog);
                      manager.updateProfileTimestamp();

                      editBlog = newBlog.copy();
                      setBlog(editBlog);

                      deleteCroppedFiles();

                      // Cleared after deleting the files so that nothing points at files that no
                      // longer exist.
                      croppedHeaderUri = null;
                      croppedProfileUri = null;

                      getActivity().finish();
                  }, e -> {
                      Timber.e(e, "Failed to upload profile");
                      updateLayoutForProfileResult();
                  });
    }

    /**
     * Sends the current text of both fields and an image part for each cropped Uri. Only images
     * cropped in this session are uploaded; removed images were handled by the delete calls that
     * run earlier in the chain. It reads binding, so it needs a live view.
     */
    private Observable<ApiResponse<Blog>> updateProfileData() {
        Editable newProfileTitle = binding.userNameEdittext.getText();
        Editable newProfileDescription = binding.aboutMeEdittext.getText();

        MultipartBody.Part profileImageFile = RequestBodyUtil.createMultiBodyImagePart(MULTIPART_PROFILE_IMAGE_KEY,
                                                                                       croppedProfileUri,
                                                                                       MAX_PROFILE_IMAGE_SIZE);
        MultipartBody.Part headerImageFile = RequestBodyUtil.createMultiBodyImagePart(MULTIPART_HEADER_IMAGE_KEY,
                                                                                      croppedHeaderUri,
                                                                                      MAX_PROFILE_IMAGE_SIZE);
        RequestBody title = RequestBodyUtil.createText(newProfileTitle);
        RequestBody description = RequestBodyUtil.createText(newProfileDescription);

        return settingsApi.updateProfile(profileImageFile, headerImageFile, title, description);
    }

    /**
     * While loading, the content, the error view and the save button are hidden. On success
     * currentBlog holds the response and editBlog a copy(), which keeps later edits apart from the
     * server state used for comparison on save.
     */
    private void getProfileInfo() {
        showProgress();
        binding.scrollView.setVisibility(View.INVISIBLE);
        binding.errorView.errorViewLayout.setVisibility(View.GONE);
        binding.toolbar.setRightCustomButtonVisibility(View.GONE);

        settingsApi.getProfile()
                   .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                   .compose(ErrorHandler.handleError(this))
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(result -> {
                       updateLayoutForUserResult(result.isSuccess());
                       Timber.d("Successfully loaded profile %s", result);

                       binding.toolbar.setRightCustomButtonVisibility(View.VISIBLE);
                       currentBlog = result.getData();
                       LineBlogApp.getAccountManager().setBlog(result.getData());

                       editBlog = result.getData().copy();
                       setBlog(editBlog);
                   }, e -> updateLayoutForUserResult(false));
    }

    /**
     * Swaps between the form and the error view and dismisses the progress dialog. With no view it
     * returns without touching anything.
     */
    private void updateLayoutForUserResult(boolean success) {
        if (binding == null) {
            return;
        }

        if (success) {
            binding.errorView.errorViewLayout.setVisibility(View.GONE);
            binding.errorView.getRoot().setVisibility(View.GONE);
            binding.scrollView.setVisibility(View.VISIBLE);
        } else {
            binding.errorView.errorViewLayout.setVisibility(View.VISIBLE);
            binding.errorView.getRoot().setVisibility(View.VISIBLE);
            binding.scrollView.setVisibility(View.GONE);
        }
        dismissProgress();
    }

    private void updateLayoutForProfileResult() {
        dismissProgress();
        binding.toolbar.getRightTextButton().setEnabled(true);
    }

    /**
     * The permission activity's result is not used; a new pick request checks the permission
     * again.
     */
    ActivityResultLauncher<Intent> storagePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
            });

    /**
     * After a pick, the first picked item is cropped in CIRCLE_SQUARE mode, limited by the
     * profile_image_max_width and profile_image_max_height integer resources. The crop result is
     * handled by cropProfileImageResultLauncher. A cancelled pick changes nothing.
     */
    ActivityResultLauncher<Intent> profileImageCaptureResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (result != null && resultCode == Activity.RESULT_OK) {
                        Resources res = getResources();
                        MediaContent content = getSelectedMediaContent(data);
                        Intent cropIntent =
                                CropImageActivity.newIntent(content, res.getInteger(R.integer.profile_image_max_width),
                                                            res.getInteger(R.integer.profile_image_max_height),
                                                            CropImageView.CropMode.CIRCLE_SQUARE);
                        cropProfileImageResultLauncher.launch(cropIntent);
                    }
                }
            });

    /**
     * Same flow as the icon, but with FREE crop mode and the header size limits; the result goes
     * to cropHeaderImageResultLauncher.
     */
    ActivityResultLauncher<Intent> headerImageCaptureResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (result != null && resultCode == Activity.RESULT_OK) {
                        Resources res = getResources();
                        MediaContent content = getSelectedMediaContent(data);
                        Intent cropIntent =
                                CropImageActivity.newIntent(content, res.getInteger(R.integer.header_image_max_width),
                                                            res.getInteger(R.integer.header_image_max_height),
                                                            CropImageView.CropMode.FREE);
                        cropHeaderImageResultLauncher.launch(cropIntent);
                    }
                }
            });

    /**
     * The cropped file's Uri goes both into croppedProfileUri and, as a string, into editBlog's
     * icon URL. That makes hasProfileImage true and means a later removal compares correctly
     * against currentBlog.
     */
    ActivityResultLauncher<Intent> cropProfileImageResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (result != null && resultCode == Activity.RESULT_OK) {
                        isEdited = true;
                        saveBtn.setEnabled(isEdited);

                        croppedProfileUri = data.getData();
                        editBlog.setIconUrl(croppedProfileUri.toString());
                        setHeaderView(editBlog);
                    }
                }
            });

    /**
     * Header counterpart of cropProfileImageResultLauncher: croppedHeaderUri and the header URL
     * are set from the crop output.
     */
    ActivityResultLauncher<Intent> cropHeaderImageResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (result != null && resultCode == Activity.RESULT_OK) {
                        isEdited = true;
                        saveBtn.setEnabled(isEdited);

                        croppedHeaderUri = data.getData();

                        editBlog.setHeaderImageUrl(croppedHeaderUri.toString());
                        setHeaderView(editBlog);
                    }
                }
            });

    private void showPickImageDialog(String tag, boolean enableRemove) {
        // The tag is the dialog's fragment tag; the SelectImage and DeleteImage listeners branch
        // on the PROFILE_TAG or HEADER_TAG value they receive.
        PickImageDialogFragment.newInstance(enableRemove).show(getParentFragmentManager(), tag);
    }

    /**
     * Toolbar opacity grows linearly with scroll over startHeight - toolbarHeight pixels: with a
     * header of 300 and a toolbar of 100, scrollY 100 gives 100 * 255 / 200 = 127, and 200 or more
     * gives 255. Without a header the icon filter stays at 255. Colors are applied only when
     * either alpha changes. Before layout both heights are 0, so scrollY < 0 is false and the
     * result is 255 without dividing.
     */
    private void refreshToolbar() {
        if (editBlog != null && binding != null) {
            int iconFilterAlpha;
            int scrollY = binding.scrollView.getScrollY();
            int startHeight = hasHeaderImage() ? headerImageHeight : headerSpaceMinHeight;
            int toolbarAlpha = scrollY < (startHeight - toolbarHeight) ?
                    (scrollY * ALPHA_MAX / (startHeight - toolbarHeight)) :
                    ALPHA_MAX;
            if (hasHeaderImage()) {
                iconFilterAlpha = toolbarAlpha;
            } else {
                iconFilterAlpha = ALPHA_MAX;
            }
            if (toolbarAlpha != this.toolbarAlpha || iconFilterAlpha != this.iconFilterAlpha) {
                this.toolbarAlpha = toolbarAlpha;
                this.iconFilterAlpha = iconFilterAlpha;

                binding.toolbar.setBackgroundColor(
                        ColorUtil.generateColor(R.color.user_blog_toolbar_bg, this.toolbarAlpha));

                int color =
                        ColorUtil.generateColor(R.color.profile_toolbar_icon_filter, iconFilterAlpha);
                Drawable leftIcon = binding.toolbar.getLeftImageButtonDrawable();
                if (leftIcon != null) {
                    // BlendModeColorFilter exists only from API 29 (Q); older versions use the
                    // PorterDuff overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        BlendModeColorFilter filter = new BlendModeColorFilter(color, BlendMode.SRC_ATOP);
                        leftIcon.setColorFilter(filter);
                    } else {
                        leftIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                }

                // The title is tinted through the paint of a hardware layer, which applies the
                // color filter to the whole TextView.
                Paint titlePaint = new Paint();
                titlePaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                binding.toolbar.getTitleTextView().setLayerType(View.LAYER_TYPE_HARDWARE, titlePaint);
            }
        }
    }

    /**
     * Takes the first entry of the picker's "pickedContents" list; the picker is built with a max
     * pick count of 1.
     */
    private MediaContent getSelectedMediaContent(Intent data) {
        ArrayList<MediaContent> mediaContentList = data.getParcelableArrayListExtra("pickedContents");
        return mediaContentList.get(0);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public Screen getScreen() {
        return Screen.SETTINGS_PROFILE;
    }

    /**
     * With unsaved edits, a confirmation dialog is shown under TAG_FINISH_CONFIRMATION so that
     * onViewCreated can find it again after recreation. Otherwise the activity finishes at once.
     */
    private void onBackPressed() {
        Timber.d("isEdited %b", isEdited);

        if (isEdited) {
            AlertDialogFragment confirmFragment = new AlertDialogFragment.Builder(getContext())
                                                          .setMessage(R.string.common_unsaved_dialog_message)
                                                          .setNegativeButton(R.string.common_cancel)
                                                          .setPositiveButton(R.string.common_dialog_finish)
                                                          .create();
            subscribeDialogEvent(confirmFragment.getDialogEventObservable());
            confirmFragment.show(getParentFragmentManager(), TAG_FINISH_CONFIRMATION);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Only a positive click acts: the uncommitted cropped files are deleted, then the activity
     * finishes. Other events and errors are ignored.
     */
    private void subscribeDialogEvent(Observable<AlertDialogFragment.DialogEvent> observable) {
        observable.observeOn(AndroidSchedulers.mainThread())
                  .filter(e -> e.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
                  .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                  .subscribe(e -> {
                      deleteCroppedFiles();
                      if (getActivity() != null) {
                          getActivity().finish();
                      }
                  }, t -> {
                      // Do nothing
                  });
    }

    /**
     * Counts a cropped file or a non-empty URL. editBlog must be loaded before this is called.
     */
    private boolean hasHeaderImage() {
        return croppedHeaderUri != null || !TextUtils.isEmpty(editBlog.getHeaderImageUrl());
    }

    private boolean hasProfileImage() {
        return croppedProfileUri != null || !TextUtils.isEmpty(editBlog.getIconUrl());
    }

    /**
     * Shown under PROGRESS_TAG so that dismissProgress can find it by tag.
     */
    private void showProgress() {
        boolean cancelable = true;
        FullscreenProgressDialogFragment.newInstance(cancelable).show(getParentFragmentManager(), PROGRESS_TAG);
    }

    private void dismissProgress() {
        DialogFragment f =
                (DialogFragment) getParentFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (f != null) {
            // The dismissal can come from an async callback after state has been saved, where a
            // plain dismiss would throw.
            f.dismissAllowingStateLoss();
        }
    }

    private void deleteCroppedFiles() {
        deleteCroppedFile(croppedProfileUri);
        deleteCroppedFile(croppedHeaderUri);
    }

    /**
     * Treats the Uri's path as a local file path. A null Uri or a missing file is skipped, and a
     * failed delete is ignored.
     */
    private void deleteCroppedFile(Uri uri) {
        Timber.d("delete cropped file uri: %s", uri);

        if (uri == null) {
            return;
        }

        File f = new File(uri.getPath());

        if (f.exists()) {
            //noinspection ResultOfMethodCallIgnored
            f.delete();
        }
    }
}
