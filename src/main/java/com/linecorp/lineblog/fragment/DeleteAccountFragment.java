/*
 * Asks the user to confirm account deletion, calls the delete API, then shows a completion dialog
 * whose OK clears user info and restarts MainActivity. Button clicks come in through the
 * ButterKnife binding. A positive click on the confirm dialog shows a fullscreen progress dialog
 * and calls deleteAccount with the current blog id; on success the progress dialog is swapped for
 * the completion dialog. Both dialogs are tagged on the parent fragment manager, so after
 * recreation onCreate can find any that are still shown and subscribe to them again. Every
 * subscription goes into one CompositeDisposable and ends at DESTROY_VIEW.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.LoginApi;
import com.linecorp.lineblog.network.request.BlogIdForm;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import timber.log.Timber;

public class DeleteAccountFragment extends BaseFragment {

    /**
     * These tags are how onCreate finds the dialogs again in the parent fragment manager after
     * recreation.
     */
    private static final String TAG_DELETE_ACCOUNT_CONFIRMATION = "deleteAccountConfirmation";
    private static final String TAG_DELETE_ACCOUNT_COMPLETED = "deleteAccountCompleted";

    private CompositeDisposable disposables = new CompositeDisposable();
    private LoginApi loginApi;
    private Unbinder unbinder;

    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginApi = LineBlogApp.getRetrofitManager().getApi(LoginApi.class);

        // A dialog can already exist only when the fragment is recreated. Its event stream must be
        // subscribed by this new instance, or clicks on the restored dialog would trigger nothing.
        if (savedInstanceState != null) {
            {
                AlertDialogFragment alertDialog = (AlertDialogFragment) getParentFragmentManager()
                        .findFragmentByTag(TAG_DELETE_ACCOUNT_CONFIRMATION);
                if (alertDialog != null) {
                    subscribeConfirmDialogEvent(alertDialog.getDialogEventObservable());
                }
            }
            {
                AlertDialogFragment alertDialog = (AlertDialogFragment) getParentFragmentManager()
                        .findFragmentByTag(TAG_DELETE_ACCOUNT_COMPLETED);
                if (alertDialog != null) {
                    subscribeDeletedDialogEvent(alertDialog.getDialogEventObservable());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_account, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the click listeners set by the binder. unbinder is assigned in onCreateView, so
        // this relies on the view having been created.
        unbinder.unbind();
    }

    void onDeleteAccountBtnClick() {
        showConfirmDeleteDialog();
    }

    void onDeleteAccountCancelBtnClick() {
        // Cancel finishes the hosting activity instead of only removing this fragment.
        getActivity().finish();
    }

    private void showConfirmDeleteDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.delete_account_dialog_confirm_message)
                .setNegativeButton(R.string.common_cancel)
                .setPositiveButton(R.string.common_ok)
                .create();

        // The subscription is made before show, so the handler is in place before the dialog can
        // be clicked.
        subscribeConfirmDialogEvent(dialog.getDialogEventObservable());

        dialog.show(getParentFragmentManager(), TAG_DELETE_ACCOUNT_CONFIRMATION);
    }

    private void showDeletedDialog() {
        // The completion dialog cannot be cancelled, so OK is the only way out. That click is also
        // the only path that clears user info and reboots.
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(getContext())
                .setMessage(R.string.delete_account_dialog_complete_message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_ok)
                .create();

        subscribeDeletedDialogEvent(dialog.getDialogEventObservable());

        dialog.show(getParentFragmentManager(), TAG_DELETE_ACCOUNT_COMPLETED);
    }

    private void subscribeConfirmDialogEvent(Observable<AlertDialogFragment.DialogEvent> observable) {
        // Only positive clicks get through the filter, and cancel is ignored. Events are handled
        // on the main thread because the handler uses the fragment manager. The stream ends when
        // the view is destroyed.
        disposables.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .filter(event -> event.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
                .subscribe(
                        event -> {
                            // The progress dialog shown here is dismissed in both the success and
                            // the error callbacks of deleteAccount.
                            FullscreenProgressDialogFragment.showDialog(getParentFragmentManager());
                            deleteAccount(LineBlogApp.getAccountManager().getBlog().getId());
                        },
                        e -> Timber.e(e, "Failed Dialog event")
                )
        );
    }

    private void subscribeDeletedDialogEvent(Observable<AlertDialogFragment.DialogEvent> observable) {
        disposables.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .filter(event -> event.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE)
                .subscribe(
                        event -> {
                            // User info is cleared before the intent from MainActivity.reboot() is
                            // started.
                            LineBlogApp.getAccountManager().clearUserInfo();
                            startActivity(MainActivity.reboot());
                        },
                        e -> Timber.e(e, "Failed Dialog event")
                )
        );
    }

    private void deleteAccount(long blogId) {
        // Errors pass through ErrorHandler.handleError, set up to report error_action_failure as a
        // toast. The error callback below logs the failure and removes the progress dialog.
        disposables.add(loginApi.deleteAccount(new BlogIdForm(blogId))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(
                        response -> {
                            // The progress dialog is dismissed before the completion dialog is
                            // shown on the same parent fragment manager.
                            FullscreenProgressDialogFragment.dismissDialog(getParentFragmentManager());
                            showDeletedDialog();
                        },
                        e -> {
                            Timber.e(e, "Failed to delete account.");
                            FullscreenProgressDialogFragment.dismissDialog(getParentFragmentManager());
                        }
                )
        );
    }
}
