/*
 * Runs the sign-up screen: the user enters a display name in title and a blog id in userId, may
 * attach a cropped circular profile image, then registers. Text changes in both fields are
 * validated and combined, so the register button is enabled only while both meet their minimum
 * lengths. Picking an image goes from the dialog's fragment result through a storage permission
 * check, the media picker and the crop screen, each step launching the next, and ends by setting
 * croppedProfileUri. The register request, the preview and the delete and back paths all read that
 * Uri.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CropImageActivity;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.activity.StoragePermissionActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.fragment.dialog.PickImageDialogFragment;
import com.linecorp.lineblog.listener.OnBackClickListener;
import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.model.MediaContent;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.RequestBodyUtil;
import com.linecorp.lineblog.network.api.LoginApi;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.util.EditTextUtil;
import com.linecorp.lineblog.util.KeyboardUtil;
import com.linecorp.lineblog.util.MediaChecker;
import com.linecorp.lineblog.util.StoragePermissionUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;

import okhttp3.MultipartBody;

import timber.log.Timber;

public class RegistrationFragment extends BaseFragment implements OnBackClickListener {
    /**
     * Blog ids take 3 to 20 and display names 1 to 30; the max values are also formatted into the
     * hint texts under each field.
     */
    private static final int USER_NAME_MIN_CODE_POINT_COUNT = 3;
    private static final int USER_NAME_MAX_CODE_POINT_COUNT = 20;
    private static final int USER_DISPLAY_NAME_MAX_CODE_POINT_COUNT = 30;
    private static final int USER_DISPLAY_NAME_MIN_CODE_POINT_COUNT = 1;

    private static final int STORAGE_PERMISSION_REQUEST = 1;
    private static final String PROFILE_TAG = "profileTag";
    private static final String MULTIPART_PROFILE_IMAGE_KEY = "iconImage";

    /**
     * Registered as a field initializer because result launchers must be registered while the
     * fragment is being created. When the permission screen returns, nothing reopens the picker,
     * so the user has to choose the image option again.
     */
    ActivityResultLauncher<Intent> storagePermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // The permission result is not handled here
                        }});

    /**
     * Filled by the view binder in onCreateView and set back to null in onDestroyView, so these
     * must not be touched after the view is destroyed.
     */
    CustomTitleToolbar toolbar;
    EditText title;
    EditText userId;
    TextView registerBtn;

    View progressView;

    TextView titleDescription;
    TextView userIdDescription;
    ImageView profileImage;

    /**
     * Location of the cropped profile image, or null when none is attached; saved and restored
     * with instance state.
     */
    Uri croppedProfileUri;

    /**
     * Read from integer resources by the view binder and passed to the crop screen as its output
     * bounds.
     */
    int profileImageMaxWidth;
    int profileImageMaxHeight;

    private LoginApi loginApi;
    private ImageLoader imageLoader;
    private Unbinder unbinder;

    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginApi = LineBlogApp.getRetrofitManager().getApi(LoginApi.class);
        // Both are created once per fragment instance and reused by the register and preview code.
        imageLoader = new ImageLoader(Glide.with(getContext()), getContext());

        // Listens for the pick choice posted on the parent fragment manager, the same manager the
        // pick dialog is shown on; passing this ties the listener to the fragment's lifecycle.
        getParentFragmentManager().setFragmentResultListener("SelectImage", this, (requestKey, bundle) -> {
            if (!StoragePermissionUtil.hasPermission(getActivity())) {
                Intent storagePermissionIntent = new Intent(getActivity(), StoragePermissionActivity.class);
                storagePermissionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                storagePermissionLauncher.launch(storagePermissionIntent);
            } else {
                // One JPEG, PNG or GIF may be picked; 6L * 1024 * 1024 is 6291456 bytes, and GIFs
                // are exempt from that size check.
                Intent pickImageIntent = MediaPickActivity.builder()
                        .setAction(MediaPickActivity.MediaAction.PICK_SINGLE_IMAGE)
                        .setMaxPickCount(1)
                        // Max 6 MB
                        .setMaxMediaSize(6L * 1024 * 1024)
                        .setValidMediaTypes(MediaChecker.MediaType.IMAGE_JPEG,
                                MediaChecker.MediaType.IMAGE_PNG, MediaChecker.MediaType.IMAGE_GIF)
                        .skipGifSizeValidation()
                        .build();

                pickProfileImageResultLauncher.launch(pickImageIntent);
                KeyboardUtil.hide(getActivity());
            }
        });

        // The file is deleted before croppedProfileUri is cleared because deleteCroppedFile finds
        // the file through that Uri; setProfileView then falls back to the placeholder.
        getParentFragmentManager().setFragmentResultListener("DeleteImage", this, (requestKey, bundle) -> {
            deleteCroppedFile();
            croppedProfileUri = null;
            setProfileView();
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration, container, false);
        // Binding must run before any view field below is used; the returned unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        // With the current constants the hints show 30 for the display name and 3 and 20 for the
        // blog id.
        titleDescription.setText(getString(
                R.string.signup_validation_user_name, USER_DISPLAY_NAME_MAX_CODE_POINT_COUNT));
        userIdDescription.setText(getString(R.string.signup_validation_blog_id,
                USER_NAME_MIN_CODE_POINT_COUNT, USER_NAME_MAX_CODE_POINT_COUNT));

        toolbar.setCustomTitleText(getString(R.string.signup_title));
        toolbar.setLeftCustomButton(getString(R.string.common_cancel), view ->
                getActivity().onBackPressed());

        imageLoader.loadProfileCircleImage(R.drawable.profile_noimg)
                .into(profileImage);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // textChanges emits the current text on subscription, so each stream yields a value at
        // once and combineLatest can set the button state before any typing. The max check only
        // shows a message; the min check decides the emitted flag.
        final Observable<Boolean> userNameObservable = RxTextView.textChanges(title)
                .map(charSequence -> {
                    EditTextUtil.validateMaxCountWithDefaultMessage(title,
                            USER_DISPLAY_NAME_MAX_CODE_POINT_COUNT);
                    return EditTextUtil.validateMinCount(title, USER_DISPLAY_NAME_MIN_CODE_POINT_COUNT);
                });

        // Example: userId "ab" has 2 characters, below the minimum of 3, so this stream emits
        // false and the button stays disabled.
        final Observable<Boolean> blogIdObservable = RxTextView.textChanges(userId)
                .map(charSequence -> {
                    EditTextUtil.validateMaxCountWithDefaultMessage(userId, USER_NAME_MAX_CODE_POINT_COUNT);
                    return EditTextUtil.validateMinCount(userId, USER_NAME_MIN_CODE_POINT_COUNT);
                });

        // Both flags must be true, e.g. a one-character name with a three-character id enables the
        // button. The subscription ends at DESTROY_VIEW so registerBtn is not touched after
        // unbinding, and errors are ignored.
        Observable.combineLatest(userNameObservable, blogIdObservable,
                (b1, b2) -> b1 && b2)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(b -> registerBtn.setEnabled(b), e -> {});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the base class nulls all bound views and removes the click listeners.
        unbinder.unbind();
    }

    /**
     * Shows the progress view, sends the name, blog id and optional cropped image as a multipart
     * sign-up request together with the value from getLineAuth, and hides the progress view again
     * on either outcome.
     */
    void onRegisterBtnClick() {
        KeyboardUtil.hide(getActivity());
        progressView.setVisibility(View.VISIBLE);
        final String name = title.getText().toString();
        final String id = userId.getText().toString();
        // Max 6 MB
        final MultipartBody.Part body = RequestBodyUtil.createMultiBodyImagePart(
                MULTIPART_PROFILE_IMAGE_KEY, croppedProfileUri, 6L * 1024 * 1024);
        // The request is bound to DESTROY_VIEW before error handling is added, so a pending
        // response is dropped once the view is gone; failures use the DIALOG error view type, and
        // results arrive on the main thread because the callbacks touch views.
        loginApi.signup(
                LineBlogApp.getInstance().getLineAuth(),
                RequestBodyUtil.createText(name),
                RequestBodyUtil.createText(id),
                body)
                .compose(this.<ApiResponse<LoginCredential>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.<ApiResponse<LoginCredential>>handleError(
                        this, R.string.error_action_failure, ErrorHandler.ErrorViewType.DIALOG))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resCredential -> {
                    Timber.d("register blog response: %s", resCredential);
                    GoogleAnalyticsUtil.sendClickEvent(GoogleAnalyticsUtil.Category.SIGNUP,
                            GoogleAnalyticsUtil.Action.SIGNUP);
                    progressView.setVisibility(View.GONE);
                    // The credential is stored before the logged-in event is sent, so listeners
                    // reacting to the event can read it; the activity is finished last.
                    LoginCredential credential = resCredential.getData();
                    LineBlogApp.getAccountManager().setLoginCredential(credential);
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_IN));
                    getActivity().finish();
                }, t-> {
                    Timber.e(t, "Failed to sign up");
                    progressView.setVisibility(View.GONE);
                });
    }

    @Override
    public void onBackClick() {
        // Back only deletes the cropped file; it does not consume or block the navigation itself.
        onBackPressed();
    }

    private void onBackPressed() {
        deleteCroppedFile();
    }

    /**
     * The Uri path is used as a local file path; a null Uri or a file that no longer exists is
     * skipped.
     */
    private void deleteCroppedFile() {
        if (croppedProfileUri != null) {
            File croppedProfile = new File(croppedProfileUri.getPath());
            if (croppedProfile.exists()) {
                croppedProfile.delete();
            }
        }
    }

    private MediaContent getSelectedMediaContent(Intent data) {
        // Takes the first entry of the pickedContents list, matching the picker's limit of one
        // item; an empty or missing list would throw here.
        return (MediaContent) data.getParcelableArrayListExtra("pickedContents").get(0);
    }

    void onProfileImageClick() {
        // The dialog is told whether an image is attached, based on croppedProfileUri being
        // non-null.
        showPickImageDialog(PROFILE_TAG, croppedProfileUri != null);
    }

    private void showPickImageDialog(String tag, boolean hasProfileImage) {
        PickImageDialogFragment
                .newInstance(hasProfileImage)
                .show(getParentFragmentManager(), tag);
    }

    private void setProfileView() {
        if (croppedProfileUri == null) {
            imageLoader.loadProfileCircleImage(R.drawable.profile_noimg)
                    .into(profileImage);
        } else {
            imageLoader.loadProfileCircleImage(croppedProfileUri)
                    .into(profileImage);
        }
    }

    /**
     * Field initializers run at construction, so this launcher exists before onCreate registers
     * the listener that launches it. On RESULT_OK the picked item goes to the crop screen with the
     * resource size limits and a circular square crop.
     */
    ActivityResultLauncher<Intent> pickProfileImageResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            int resultCode = result.getResultCode();
                            Intent data = result.getData();

                            if (result != null && resultCode == Activity.RESULT_OK) {
                                MediaContent mediaContent = getSelectedMediaContent(data);

                                cropProfileImageResultLauncher.launch(CropImageActivity.newIntent(
                                        mediaContent, profileImageMaxWidth, profileImageMaxHeight, CropImageView.CropMode.CIRCLE_SQUARE));
                            }
                        }});

    /**
     * Stores the Uri returned by the crop screen as the new profile image and refreshes the
     * preview; a cancelled crop leaves the previous image in place.
     */
    ActivityResultLauncher<Intent> cropProfileImageResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            int resultCode = result.getResultCode();
                            Intent data = result.getData();

                            if (result != null && resultCode == Activity.RESULT_OK) {
                                croppedProfileUri = data.getData();
                                setProfileView();
                            }
                        }});
}
