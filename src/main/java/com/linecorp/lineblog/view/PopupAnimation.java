/*
 * Shows a frame animation in a transparent popup centred on a parent view and closes it when the
 * animation ends. The constructor sums the frame durations, show() starts playback and arms a
 * timer of that length, and dismiss() disposes the timer so an earlier dismissal cancels it.
 */
package com.linecorp.lineblog.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.linecorp.lineblog.LineBlogApp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 프레임 애니메이션을 한 번 재생한 뒤 스스로 닫히는 팝업
 */
public class PopupAnimation extends PopupWindow {

    private AnimationDrawable animationDrawable;
    private long totalDuration;
    private Disposable disposable;

    public PopupAnimation(int drawableResId) {
        super();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));

        ImageView imageView = new ImageView(LineBlogApp.getInstance());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundResource(drawableResId);

        setContentView(imageView);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the popup closes it and consumes the event; every other action
                // returns false and falls through to the window's default handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // The background is cast to AnimationDrawable, so the resource passed in must be an
        // animation list; any other drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.setOneShot(true);
        totalDuration = 0;
        int frameNumber = animationDrawable.getNumberOfFrames();
        // Frames of 100, 100 and 200 ms give a totalDuration of 400 ms, the delay before show()
        // auto-dismisses.
        for (int frameNum = 0; frameNum < frameNumber; frameNum++) {
            totalDuration += animationDrawable.getDuration(frameNum);
        }
    }

    public synchronized void show(View parentView) {
        if (isShowing()) {
            dismiss();
        }
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
        animationDrawable.start();

        // Observable.empty() completes at once, so delay only postpones that completion; observeOn
        // moves it to the main thread, where dismiss() must run.
        disposable = Observable.empty()
                               .delay(totalDuration, TimeUnit.MILLISECONDS)
                               .observeOn(AndroidSchedulers.mainThread())
                               .doOnComplete(this::dismiss)
                               .subscribe();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
