package com.linecorp.lineblog.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.network.response.data.ErrorData;
import com.linecorp.lineblog.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Shows network and API errors to the user as toasts or dialogs, and adds retry with growing
 * delays to Rx streams.
 */
public class ErrorHandler {

    private static final String ERROR_MESSAGE_LINE_SEPARATOR = "\n";
    private static final String API_ERROR_DIALOG = "apiErrorDialog";

    /**
     * Retry request when network is unavailable or api call has failed.
     *
     * @param times    retry count
     * @param timeunit time unit
     * @return observable transformer
     */
    public static <T> ObservableTransformer<T, T> retry(final int times, final TimeUnit timeunit) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Each upstream error is paired with the next number from range(1, times + 1).
                // The error that follows the last retry is passed on to the subscriber. With
                // times 0, no retry is made.
                return observable.retryWhen(new Function<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> apply(Observable<? extends Throwable> errorObservable) throws Throwable {
                        return errorObservable.zipWith(
                                Observable.range(1, times + 1),
                                new BiFunction<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer apply(Throwable throwable, Integer integer) throws Throwable {
                                        // Once the retries are used up, the error is passed on;
                                        // otherwise only the attempt number goes on to pick the delay.
                                        if (integer > times) {
                                            throw throwable;
                                        }
                                        return integer;
                                    }
                                }).flatMap(new Function<Integer, Observable<?>>() {
                            @Override
                            public Observable<?> apply(Integer attempt) throws Throwable {
                                // The delay grows as 3^attempt units: attempts 1, 2 and 3 wait 3,
                                // 9 and 27 seconds when timeunit is SECONDS.
                                return Observable.timer((long) Math.pow(3, attempt), timeunit);
                            }
                        });
                    }
                });

            }
        };
    }


    /**
     * Handle network and api call error. {@link #handleError(FragmentActivity, int, ErrorViewType)}
     * can be used for handling common api errors with toast or dialog.
     * This should be followed after transform calling.
     *
     * @param activity calling activity.
     * @return observable transformer
     */
    public static <T> ObservableTransformer<T, T> handleError(final FragmentActivity activity) {
        // messageId 0 means no fallback toast when the error has no message (see
        // showApiErrorMessage).
        return handleError(activity, activity.getSupportFragmentManager(), 0, ErrorViewType.TOAST);
    }

    /**
     * {@link #handleError(Context, FragmentManager, int, ErrorViewType)}
     */
    public static <T> ObservableTransformer<T, T> handleError(final Fragment fragment) {
        // The fragment must be attached. getParentFragmentManager throws otherwise, and getContext
        // can be null.
        return handleError(fragment.getContext(), fragment.getParentFragmentManager(), 0, ErrorViewType.TOAST);
    }

    /**
     * Handle network and api call error. {@link #handleError(FragmentActivity, int, ErrorViewType)}
     * can be used for handling common api errors with toast or dialog.
     * This should be followed after transform calling.
     *
     * @param messageId resource id which is shown when the error carries no message.
     * @return observable transformer
     */
    public static <T> ObservableTransformer<T, T> handleError(final FragmentActivity activity,
                                                              @StringRes int messageId,
                                                              ErrorViewType errorViewType) {
        return handleError(activity, activity.getSupportFragmentManager(), messageId, errorViewType);
    }

    /**
     * {@link #handleError(Context, FragmentManager, int, ErrorViewType)}
     */
    public static <T> ObservableTransformer<T, T> handleError(final Fragment fragment,
                                                              @StringRes int messageId,
                                                              ErrorViewType errorViewType) {
        return handleError(fragment.getContext(), fragment.getParentFragmentManager(), messageId, errorViewType);
    }

    /**
     * {@link #handleError(Context, FragmentManager, int, ErrorViewType)}
     */
    public static <T> ObservableTransformer<T, T> handleError(final Context context,
                                                              @StringRes int messageId,
                                                              ErrorViewType errorViewType) {
        // A context that is not a FragmentActivity gives a null FragmentManager. Unauthenticated
        // errors then show nothing, and every message falls back to a toast.
        return handleError(
                context,
                (context instanceof FragmentActivity) ? ((FragmentActivity) context).getSupportFragmentManager() : null,
                messageId,
                errorViewType);
    }

    public static <T> ObservableTransformer<T, T> handleError(final Context context,
                                                              final FragmentManager fragmentManager,
                                                              @StringRes int messageId,
                                                              ErrorViewType errorViewType) {
        // Errors are switched to the main thread because toasts and dialogs are shown from here.
        // The error is always re-emitted, so subscribers still get onError; this transformer only
        // displays it.
        return upstream -> upstream
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(error -> {
                    // Every upstream error must be a RetrofitError, as produced by
                    // RxApiCallAdapterFactory.
                    RetrofitError retrofitError = (RetrofitError) error;
                    Timber.d("handleError(): %s", retrofitError.getMessage());
                    switch (retrofitError.getKind()) {
                        case UNAUTHENTICATED_ERROR:
                            if (fragmentManager != null) {
                                DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag("invalidTokenDialog");
                                // if dialog is already shown, do not show again.
                                if (fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
                                    // Logout runs only while no token dialog is showing, so
                                    // several 401 responses together clear the user and send
                                    // LOGGED_OUT once. Without a FragmentManager, nothing is
                                    // cleared.
                                    LineBlogApp.getAccountManager().clearUserInfo();
                                    // we also need to notify the events listener so that the proper event processing will be followed.
                                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                                    InvalidTokenDialogFragment.newInstance().show(fragmentManager);
                                    // The show is committed at once so that the tag lookup above
                                    // finds the dialog for the next auth error.
                                    fragmentManager.executePendingTransactions();
                                }
                            }
                            break;
                        case NETWORK_ERROR:
                            ToastUtil.show(context, R.string.error_no_network);
                            break;
                        case API_ERROR:
                            showApiErrorMessage(
                                    context,
                                    fragmentManager,
                                    retrofitError.getResponse().getError(),
                                    messageId,
                                    errorViewType);
                            break;
                        // HTTP_ERROR and UNEXPECTED_ERROR carry no server message, so only the
                        // messageId fallback can appear.
                        default:
                            showApiErrorMessage(
                                    context,
                                    fragmentManager,
                                    null,
                                    messageId,
                                    errorViewType);
                            break;
                    }

                    return Observable.error(error);
                });
    }

    private static void showApiErrorMessage(final Context context,
                                            final FragmentManager fragmentManager,
                                            final ErrorData errorData,
                                            final @StringRes int messageId,
                                            final ErrorViewType errorViewType) {
        String message = errorData != null ? errorData.getMessage() : null;
        // With no server message, the fallback toast shows whatever errorViewType is, even SILENT
        // or DIALOG. A messageId of 0 shows nothing.
        if (TextUtils.isEmpty(message)) {
            // No message from the server; fall back to the given resource, if any.
            if (messageId > 0) {
                ToastUtil.show(context, messageId);
            }
        } else {
            // Dialogs need a FragmentManager, so without one every type, SILENT included, becomes
            // a toast.
            ErrorViewType displayType = (fragmentManager == null) ? ErrorViewType.TOAST : errorViewType;
            switch (displayType) {
                case SILENT:
                    Timber.w("Silent error: %s", message);
                    break;
                case TOAST:
                    ToastUtil.show(context, message);
                    break;
                case DIALOG:
                    showErrorDialog(context, message, fragmentManager);
                    break;
                case AUTO:
                    // A multi-line message such as "a\nb" gets a dialog; a single line gets a
                    // toast.
                    if (message.contains(ERROR_MESSAGE_LINE_SEPARATOR)) {
                        showErrorDialog(context, message, fragmentManager);
                    } else {
                        ToastUtil.show(context, message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void showErrorDialog(final Context context,
                                        final String message,
                                        final FragmentManager fragmentManager) {
        // Unlike the token dialog, no dialog already shown under this tag is looked up first.
        new AlertDialogFragment.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok)
                .create()
                .show(fragmentManager, API_ERROR_DIALOG);
    }

    public enum ErrorViewType {
        /**
         * Show toast message
         */
        TOAST,
        /**
         * Show alert dialog
         */
        DIALOG,
        /**
         * Smartly show toast or alert dialog
         */
        AUTO,
        /**
         * Do not show anything
         */
        SILENT,
    }

}
