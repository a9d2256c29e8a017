/*
 * Works out whether the soft keyboard is shown by checking the root view's height on every global
 * layout pass and testing a height gap against 20% of the screen height. The constructor registers
 * the watcher with the view tree observer, so onGlobalLayout runs on each layout until
 * clearListener removes it. Below API 30 (R), the gap is the screen height minus the root height,
 * the status bar and the optional action bar. From R on, the gap is the largest root height seen
 * so far minus the current one. Each state change updates the flag, suggest-area and height fields
 * and is pushed as a KeyboardEvent through a PublishSubject, which callers read only through
 * getKeyboardEventObservable.
 */
package com.linecorp.lineblog.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.util.DisplayUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Watches the root view height to detect soft keyboard state changes.
 */

public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The fraction of the screen height that a gap must exceed to count as a keyboard. For
     * example, a 2000 px screen gives a 400 px threshold.
     */
    private static final float KEYBOARD_HEIGHT_RATIO = 0.2f;

    /**
     * Carries one state per transition. The state field is public and can be changed by receivers.
     */
    public static class KeyboardEvent {
        public enum State {
            VISIBLE,
            INVISIBLE,
            /**
             * VISIBLE_SUGGEST_AREA is sent when the gap grows past the recorded keyboard height
             * while the keyboard is visible. UPDATE_HEIGHTDIFF is sent when the gap shrinks but
             * stays at or above the threshold, and only the API 30+ path sends it.
             */
            VISIBLE_SUGGEST_AREA,
            UPDATE_HEIGHTDIFF,
        }
        public State state;
        public KeyboardEvent(State state) {
            this.state = state;
        }
    }

    private final View rootView;
    /**
     * Only the API 30+ path uses this. It starts at 0, so the first layout sets the baseline, and
     * it never goes down.
     */
    private int saveRootViewHeight = 0; // largest root view height seen so far
    private boolean hasActionBar;
    /**
     * Holds the last decided state. It is seeded by the constructor or setSoftKeyboardVisible and
     * flipped only when the gap crosses the threshold.
     */
    private boolean isSoftKeyboardVisible;
    private boolean isSuggestAreaVisible;
    /**
     * The gap in pixels recorded at the last VISIBLE, suggest-area or height-update transition. It
     * is kept after INVISIBLE until the next VISIBLE overwrites it.
     */
    private int keyboardHeight;

    /**
     * Events emitted while no one is subscribed are dropped, so a late subscriber misses earlier
     * transitions.
     */
    private PublishSubject<KeyboardEvent> subject = PublishSubject.create();

    /**
     * Registers this watcher as a layout listener at once. The caller must call clearListener to
     * stop updates.
     */
    public SoftKeyboardStateWatcher(@NonNull final View rootView, boolean isSoftKeyboardVisible, boolean hasActionBar) {
        this.rootView = rootView;
        // Passing true when the keyboard is already open stops the first qualifying layout from
        // sending a VISIBLE event.
        this.isSoftKeyboardVisible = isSoftKeyboardVisible;
        this.hasActionBar = hasActionBar;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Assumes the keyboard starts hidden.
     */
    public SoftKeyboardStateWatcher(@NonNull final View rootView, boolean hasActionBar) {
        this(rootView, false, hasActionBar);
    }
    @Override
    public void onGlobalLayout() {
        final int rootViewHeight = rootView.getHeight();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            final Resources resources = LineBlogApp.getInstance().getResources();
            // getIdentifier returns 0 when the name is not found, and then the status bar counts
            // as 0 px.
            final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            final int statusBarHeight;
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = 0;
            }

            int actionBarHeight = 0;
            if (hasActionBar) {
                // Reads actionBarSize from the app's AppTheme style, not from the current activity
                // theme. The array is recycled right after the read.
                TypedArray actionbarSizeTypedArray = LineBlogApp.getInstance().getTheme().obtainStyledAttributes(R.style.AppTheme, new int[]{android.R.attr.actionBarSize});
                actionBarHeight = actionbarSizeTypedArray.getDimensionPixelSize(0, 0);
                actionbarSizeTypedArray.recycle();
            }

            final int statusBarAndTopViewHeight = rootViewHeight + statusBarHeight + actionBarHeight;
            final int screenHeight = DisplayUtil.getSize().y;

            // Example: a 2000 px screen, root 1100, status bar 60 and action bar 140 give 1300, so
            // the gap is 700. That is above the 400 threshold, so the result is VISIBLE with
            // keyboardHeight 700.
            final int heightDiff = screenHeight - statusBarAndTopViewHeight;
            final float minKeyboardThreshold = screenHeight * KEYBOARD_HEIGHT_RATIO;
            if (isSoftKeyboardVisible) {
                // A gap exactly equal to the threshold changes nothing in either branch, so the
                // current state is kept.
                if (heightDiff < minKeyboardThreshold) {
                    isSoftKeyboardVisible = false;
                    isSuggestAreaVisible = false;
                    if (subject.hasObservers()) {
                        subject.onNext(new KeyboardEvent(KeyboardEvent.State.INVISIBLE));
                    }
                } else if (keyboardHeight < heightDiff){
                    // taller than the keyboard: suggestion area is shown
                    isSuggestAreaVisible = true;
                    keyboardHeight = heightDiff;
                    if (subject.hasObservers()) {
                        subject.onNext(new KeyboardEvent(KeyboardEvent.State.VISIBLE_SUGGEST_AREA));
                    }
                }
            } else {
                // Going to visible resets the suggest-area flag and sets the baseline keyboard
                // height used by later growth checks.
                if (heightDiff > minKeyboardThreshold) {
                    isSoftKeyboardVisible = true;
                    isSuggestAreaVisible = false;
                    keyboardHeight = heightDiff;
                    if (subject.hasObservers()) {
                        subject.onNext(new KeyboardEvent(KeyboardEvent.State.VISIBLE));
                    }
                }
            }
        } else {
            if (saveRootViewHeight < rootViewHeight) {
                saveRootViewHeight = rootViewHeight;
            }
            // The threshold is cut to an int here, while the older path compares against a float.
            // For example, 2001 × 0.2 = 400.2 becomes 400.
            final int heightThreshold = (int) (DisplayUtil.getSize().y * KEYBOARD_HEIGHT_RATIO);
            // Example: a baseline of 2000 and a current height of 1200 on a 2200 px screen give a
            // gap of 800 against a threshold of 440, so the result is VISIBLE.
            int heightDiff = saveRootViewHeight - rootViewHeight;
            if (isSoftKeyboardVisible) {
                if (heightDiff < heightThreshold) {
                    isSoftKeyboardVisible = false;
                    isSuggestAreaVisible = false;
                    if (subject.hasObservers()) {
                        subject.onNext(new KeyboardEvent(KeyboardEvent.State.INVISIBLE));
                    }
                } else if (keyboardHeight < heightDiff) {
                    isSuggestAreaVisible = true;
                    keyboardHeight = heightDiff;
                    if (subject.hasObservers()) {
                        subject.onNext(new KeyboardEvent(KeyboardEvent.State.VISIBLE_SUGGEST_AREA));
                    }
                } else if (keyboardHeight > heightDiff) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        keyboardHeight = heightDiff;
                        if (subject.hasObservers()) {
                            subject.onNext(new KeyboardEvent(KeyboardEvent.State.UPDATE_HEIGHTDIFF));
                        }
                    }
                }
            } else {
                if (heightDiff > heightThreshold) {
                    isSoftKeyboardVisible = true;
                    isSuggestAreaVisible = false;
                    keyboardHeight = heightDiff;
                    if (subject.hasObservers()) {
                        subject.onNext(new KeyboardEvent(KeyboardEvent.State.VISIBLE));
                    }
                }
            }
        }
    }

    /**
     * Returns the top edge of the window's visible display frame.
     */
    private int statusBarHeight() {
        Rect retangle = new Rect();
        rootView.getWindowVisibleDisplayFrame(retangle);
        return retangle.top;
    }

    /**
     * Returns the bottom edge coordinate of the visible frame, not a bar height.
     */
    private int navigationBarHeight() {
        Rect retangle = new Rect();
        rootView.getWindowVisibleDisplayFrame(retangle);
        return retangle.bottom;
    }

    /**
     * Divides by density, so with density 2.0, 300 px gives 150 dp.
     */
    private Float convertPx2Dp(int px) {
        DisplayMetrics display = LineBlogApp.getInstance().getResources().getDisplayMetrics();
        return px / display.density;
    }

    /**
     * The cast truncates toward zero. For example, 3 dp at density 1.5 gives 4 px.
     */
    private int convertDp2Px(int dp) {
        DisplayMetrics display = LineBlogApp.getInstance().getResources().getDisplayMetrics();
        return (int) (dp * display.density);
    }

    /**
     * Changes the tracked state without sending an event or touching keyboardHeight, so the next
     * layout compares against this value.
     */
    public void setSoftKeyboardVisible(boolean softKeyboardVisible) {
        isSoftKeyboardVisible = softKeyboardVisible;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardVisible;
    }

    public boolean isSuggestAreaVisible() {
        return isSuggestAreaVisible;
    }

    /**
     * The last recorded gap in pixels. It is 0 until the first VISIBLE transition.
     */
    public int getKeyboardHeight() { return keyboardHeight; }

    /**
     * Removes the layout listener, after which no new events arrive. The subject is not completed,
     * so existing subscriptions stay open.
     */
    public void clearListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * hide() wraps the subject so receivers cannot cast it back and push events.
     */
    public Observable<KeyboardEvent> getKeyboardEventObservable() {
        return subject.hide();
    }
}
