/*
 * Toggle button that blocks or unblocks the user given by setUser. A change in checked state calls
 * BlockApi, and the outcome is broadcast as a BlockEvent on RxBus. setUser syncs the checked state
 * without firing the listener and enables the button only when a user is present. Each toggle
 * disables the button again while its request runs, and results are handled on the main thread.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.BlockEvent;
import com.linecorp.lineblog.bus.event.UserUpdateEvent;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.BlockApi;
import com.linecorp.lineblog.network.response.data.ErrorData;
import com.linecorp.lineblog.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import timber.log.Timber;

public class BlockButton extends ToggleButton implements CompoundButton.OnCheckedChangeListener {

    /**
     * The API proxy is taken from the app-wide Retrofit manager when the view is created.
     */
    private BlockApi blockApi = LineBlogApp.getRetrofitManager().getApi(BlockApi.class);
    User user;
    private Disposable disposable;
    private Context context;

    public BlockButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.blockButtonStyle);
        setOnCheckedChangeListener(this);
        // Disabled until setUser supplies a user, because onCheckedChanged reads user.
        setEnabled(false);
        this.context = context;
    }

    public synchronized void setUser(User user) {
        this.user = user;
        if (user == null) {
            // Programmatic updates go through setCheckedWithoutListener, so setting a user never
            // sends a block or unblock request.
            setCheckedWithoutListener(false);
            setEnabled(false);
        } else {
            setCheckedWithoutListener(user.isBlocked());
            setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The shared user is updated before the request. backup keeps a snapshot of its id, name
        // and requested state for both the request and the event. On failure the event carries the
        // requested state with a FAILURE result, and user is not rolled back in this class.
        setEnabled(false);
        user.setBlocked(b);

        final User backup = new User();
        backup.setId(user.getId());
        backup.setName(user.getName());
        backup.setBlocked(user.isBlocked());
        backup.setId(user.getId());

        (b ? blockApi.block(backup.getName()) : blockApi.unblock(backup.getName()))
            .compose(ErrorHandler.handleError(context, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
                // A response that is not a success is reported as a failure.
                if (response.isSuccess()) {
                    onSuccessApi(backup);
                } else {
                    onFailureApi(backup, null);
                }
            }, error -> {
                Timber.e(error, "Failed to %s a user.", backup.isBlocked() ? "block" : "unblock");
                onFailureApi(backup, null);
            });
    }

    /**
     * Detaching the listener around setChecked keeps onCheckedChanged from treating a sync as a
     * user toggle.
     */
    private void setCheckedWithoutListener(boolean checked) {
        setOnCheckedChangeListener(null);
        super.setChecked(checked);
        setOnCheckedChangeListener(this);
    }

    private void onSuccessApi(User user) {
        RxBus.send(new BlockEvent(UserUpdateEvent.Result.SUCCESS, user));
    }

    private void onFailureApi(User user, ErrorData errorData) {
        RxBus.send(new BlockEvent(UserUpdateEvent.Result.FAILURE, user));
        // A non-empty server message is preferred. The call sites in this class pass null, so the
        // generic failure string is shown.
        if (errorData != null && !TextUtils.isEmpty(errorData.getMessage())) {
            ToastUtil.show(getContext(), errorData.getMessage());
        } else {
            ToastUtil.show(getContext(), R.string.error_action_failure);
        }
    }
}
