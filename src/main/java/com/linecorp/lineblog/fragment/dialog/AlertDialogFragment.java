/*
 * Shows a full-width message dialog with up to three buttons and reports what happens to it as
 * DialogEvent values. Builder collects the message, button texts and cancel flags in an argument
 * bundle; onCreateDialog reads that bundle and makes visible only the views whose keys are
 * present. Show, button clicks and cancel are pushed into a PublishSubject that callers reach
 * through getDialogEventObservable. On dismiss the subject completes and is set to null, so
 * subscribing has to happen before the dialog is dismissed.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.CommonCustomAlertDialogBinding;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import lombok.AllArgsConstructor;
import lombok.Data;

public class AlertDialogFragment extends DialogFragment {

    protected static final String ARG_MESSAGE = "message";
    protected static final String ARG_POSITIVE_BUTTON = "positiveButton";
    protected static final String ARG_NEGATIVE_BUTTON = "negativeButton";
    protected static final String ARG_NEUTRAL_BUTTON = "neutralButton";
    protected static final String ARG_CANCELABLE = "cancelable";
    protected static final String ARG_OUTSIDE = "outside";

    private CommonCustomAlertDialogBinding binding;

    /**
     * A PublishSubject replays nothing: a subscriber sees only events emitted after it subscribes,
     * so SHOW is missed unless subscription happens before the window appears.
     */
    private PublishSubject<DialogEvent> subject = PublishSubject.create();

    /**
     * Values go into the fragment's arguments, so they are still there when the system recreates
     * the fragment.
     */
    public static class Builder {

        private Context mContext;
        private Bundle args;

        public Builder(final Context context) {
            mContext = context;
            args = new Bundle();
        }

        /**
         * Resource ids are resolved to text at once with the builder's context; only the resulting
         * text is stored.
         */
        public Builder setMessage(@StringRes final int messageId) {
            args.putCharSequence(ARG_MESSAGE, mContext.getText(messageId));
            return this;
        }

        public Builder setMessage(final CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public Builder setPositiveButton(@StringRes final int textId) {
            args.putCharSequence(ARG_POSITIVE_BUTTON, mContext.getText(textId));
            return this;
        }

        public Builder setPositiveButton(final CharSequence text) {
            args.putCharSequence(ARG_POSITIVE_BUTTON, text);
            return this;
        }

        public Builder setNegativeButton(@StringRes final int textId) {
            args.putCharSequence(ARG_NEGATIVE_BUTTON, mContext.getText(textId));
            return this;
        }

        public Builder setNegativeButton(final CharSequence text) {
            args.putCharSequence(ARG_NEGATIVE_BUTTON, text);
            return this;
        }

        public Builder setNeutralButton(@StringRes final int textId) {
            args.putCharSequence(ARG_NEUTRAL_BUTTON, mContext.getText(textId));
            return this;
        }

        public Builder setNeutralButton(final CharSequence text) {
            args.putCharSequence(ARG_NEUTRAL_BUTTON, text);
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            args.putBoolean(ARG_CANCELABLE, cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(final boolean outside) {
            args.putBoolean(ARG_OUTSIDE, outside);
            return this;
        }

        public AlertDialogFragment create() {
            final AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setArguments(args);
            // Cancelable defaults to true when setCancelable was never called on the builder.
            dialog.setCancelable(args.getBoolean(ARG_CANCELABLE, true));
            return dialog;
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();

        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        binding = CommonCustomAlertDialogBinding
                .inflate(requireActivity().getLayoutInflater());
        dialog.setContentView(binding.getRoot());

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is forced to full screen; the height keeps whatever the window attributes
        // already hold.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Button click event
        binding.positive.setOnClickListener(this::onButtonClick);
        binding.negative.setOnClickListener(this::onButtonClick);
        binding.neutral.setOnClickListener(this::onButtonClick);

        // Views whose key is missing keep the state the layout gives them; the button group is
        // shown as soon as any one button text is set.
        if (args.containsKey(ARG_MESSAGE)) {
            setText(dialog, R.id.message, args.getCharSequence(ARG_MESSAGE));
        }
        if (args.containsKey(ARG_POSITIVE_BUTTON)) {
            setText(dialog, R.id.positive, args.getCharSequence(ARG_POSITIVE_BUTTON));
            dialog.findViewById(R.id.button_group).setVisibility(View.VISIBLE);
        }
        if (args.containsKey(ARG_NEGATIVE_BUTTON)) {
            setText(dialog, R.id.negative, args.getCharSequence(ARG_NEGATIVE_BUTTON));
            dialog.findViewById(R.id.button_group).setVisibility(View.VISIBLE);
        }
        if (args.containsKey(ARG_NEUTRAL_BUTTON)) {
            setText(dialog, R.id.neutral, args.getCharSequence(ARG_NEUTRAL_BUTTON));
            dialog.findViewById(R.id.button_group).setVisibility(View.VISIBLE);
        }
        if (args.containsKey(ARG_CANCELABLE)) {
            // Applies the cancelable flag from the arguments again each time the dialog is built,
            // including after recreation.
            setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        }
        if (args.containsKey(ARG_OUTSIDE)) {
            dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_OUTSIDE, true));
        }
        // SHOW is emitted when the window actually appears, not when the dialog object is created.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                @NonNull final DialogEvent event = new DialogEvent(DialogEvent.Action.SHOW, AlertDialogFragment.this);
                subject.onNext(event);
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void setText(final Dialog dialogView, final int id, final CharSequence text) {
        final TextView view = dialogView.findViewById(id);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Emits the event for the clicked button first and then dismisses, so subscribers get the
     * click before onDismiss completes the subject.
     */
    public void onButtonClick(final View view) {

        switch (view.getId()) {
            case R.id.positive:
                @NonNull final DialogEvent positiveEvent = new DialogEvent(DialogEvent.Action.CLICK_POSITIVE, this);
                subject.onNext(positiveEvent);
                break;

            case R.id.negative:
                @NonNull final DialogEvent negativeEvent = new DialogEvent(DialogEvent.Action.CLICK_NEGATIVE, this);
                subject.onNext(negativeEvent);
                break;

            case R.id.neutral:
                @NonNull final DialogEvent neutralEvent = new DialogEvent(DialogEvent.Action.CLICK_NEUTRAL, this);
                subject.onNext(neutralEvent);
                break;

            default:
                break;
        }

        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Back press or a touch outside produces CANCEL; onDismiss follows and completes the stream.
     */
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        @NonNull final DialogEvent event = new DialogEvent(DialogEvent.Action.CANCEL, this);

        subject.onNext(event);
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // After this no further events can be emitted, and subscribers receive onComplete.
        clearSubject();
    }

    /**
     * Adds the fragment and commits even if the manager's state was already saved, where show
     * would throw.
     */
    public void showAllowingStateLoss(final FragmentManager manager, final String tag) {
        @SuppressLint("CommitTransaction") final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private void clearSubject() {
        subject.onComplete();
        // The subject is null from here on, so getDialogEventObservable must be called before
        // dismissal.
        subject = null;
    }

    public Observable<DialogEvent> getDialogEventObservable() {
        // hide keeps callers from casting back to the subject and pushing their own events.
        return subject.hide();
    }


    /**
     * Lombok generates the getters, setters, equality and the (action, dialogFragment)
     * constructor; SELECT is never emitted by AlertDialogFragment itself.
     */
    @Data
    @AllArgsConstructor
    public static class DialogEvent {

        public enum Action {
            SELECT, CANCEL, SHOW, CLICK_POSITIVE, CLICK_NEUTRAL, CLICK_NEGATIVE
        }

        private Action action;

        private DialogFragment dialogFragment;
    }
}
