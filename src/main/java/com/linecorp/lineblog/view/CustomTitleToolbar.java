/*
 * Toolbar that replaces the standard title with its own layout. The title can be shown as an
 * image, as text or not at all, and there are optional left and right text buttons and image
 * buttons. The constructor inflates toolbar_custom_title into the toolbar, binds the child fields,
 * then applies the title mode, drawable and text from the CustomTitleToolbar attributes. Child
 * fields are cleared when the toolbar is detached from a window and bound again on attach, so the
 * setters rely on bound views.
 */
package com.linecorp.lineblog.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.R;

import icepick.Icepick;

public class CustomTitleToolbar extends Toolbar {

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getLeftTextButton() {
        return leftTextButton;
    }

    public TextView getRightTextButton() {
        return rightTextButton;
    }

    public AppCompatImageView getRightImageButton() {
        return rightImageButton;
    }

    /**
     * Filled by the view binder from toolbar_custom_title, and set to null by the unbinder on
     * detach.
     */
    ImageView titleImageView;
    TextView titleTextView;

    TextView leftTextButton;
    TextView rightTextButton;
    AppCompatImageView leftImageButton;
    AppCompatImageView rightImageButton;

    /**
     * Null between detach and the next attach; onAttachedToWindow uses that to decide whether to
     * bind again.
     */
    private Unbinder unbinder;

    public CustomTitleToolbar(Context context) {
        this(context, null);
    }

    public CustomTitleToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customTitleToolbarStyle);
    }

    public CustomTitleToolbar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Inflating must come before binding, because binding looks up the child ids in the
        // inflated layout.
        inflate(context, R.layout.toolbar_custom_title, this);
        unbinder = ButterKnife.bind(this);

        TitleMode titleMode = null;
        String title = null;
        Drawable titleDrawable = null;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleToolbar);
            // Index 1 holds the mode as an ordinal. The default -1 maps to null, which makes the
            // code below infer the mode.
            titleMode = TitleMode.valueOf(ta.getInt(1, -1));
            titleDrawable = ta.getDrawable(0);
            title = ta.getString(2);
            ta.recycle();
        }

        // Without an explicit mode, an image wins over text. A drawable plus the title "Home"
        // gives IMAGE, the title "Home" alone gives TEXT, and neither gives NONE.
        if (titleMode == null) {
            if (titleDrawable != null) {
                titleMode = TitleMode.IMAGE;
            } else if (!TextUtils.isEmpty(title)) {
                titleMode = TitleMode.TEXT;
            } else {
                titleMode = TitleMode.NONE;
            }
        }

        setCustomTitleMode(titleMode);
        // Image and text are applied whatever the mode, so switching the mode later shows values
        // that were already set.
        setCustomTitleImage(titleDrawable);
        setCustomTitleText(title);
    }

    /**
     * Only visibility changes here; a null mode throws NullPointerException from the switch.
     */
    public void setCustomTitleMode(TitleMode titleMode) {
        switch (titleMode) {
            case NONE:
                titleTextView.setVisibility(View.GONE);
                titleImageView.setVisibility(View.GONE);
                break;
            case IMAGE:
                titleTextView.setVisibility(View.GONE);
                titleImageView.setVisibility(View.VISIBLE);
                break;
            case TEXT:
                titleImageView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A null image clears the title image view.
     */
    public void setCustomTitleImage(Drawable image) {
        titleImageView.setImageDrawable(image);
        if (image == null) {
            titleImageView.setImageDrawable(null);
        }
    }

    public void setCustomTitleText(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setCustomTitleTextColor(int textColor){
        titleTextView.setTextColor(textColor);
    }

    /**
     * Each call makes the button visible and replaces its listener; a null listener removes any
     * earlier one.
     */
    public void setLeftCustomButton(String btnName, OnClickListener listener) {
        leftTextButton.setText(btnName);
        leftTextButton.setVisibility(View.VISIBLE);
        leftTextButton.setOnClickListener(listener);
    }

    public void setRightCustomButton(String btnName, OnClickListener listener) {
        rightTextButton.setText(btnName);
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setOnClickListener(listener);
    }

    public void setRightCustomButtonVisibility(int visibility) {
        rightTextButton.setVisibility(visibility);
    }

    public void enableBackImageButton(Activity activity) {
        enableBackImageButton(activity, R.drawable.btn_icon_back_black);
    }

    /**
     * The back button runs the activity's onBackPressed; a null activity makes the click do
     * nothing.
     */
    public void enableBackImageButton(Activity activity, int backResId) {
        setLeftImageButton(activity, backResId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null)
                    activity.onBackPressed();
            }
        });
    }

    /**
     * The current drawable must be a BitmapDrawable or null, because it is cast. Its bitmap is
     * recycled before the replacement, so it must not be displayed anywhere else. A positive
     * resource id is decoded and shown with the listener; zero or less hides the button and
     * removes its listener.
     */
    public void setLeftImageButton(Activity activity, int backResId, OnClickListener listener) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) leftImageButton.getDrawable();
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null)
                bitmap.recycle();
        }
        if (backResId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backResId);
            leftImageButton.setImageBitmap(bitmap);
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setOnClickListener(listener);
        } else {
            leftImageButton.setImageDrawable(null);
            leftImageButton.setVisibility(View.GONE);
            leftImageButton.setOnClickListener(null);
        }
    }

    public Drawable getLeftImageButtonDrawable() {
        return leftImageButton.getDrawable();
    }

    /**
     * Unlike the left button, this one gets the listener even when resId is zero or less and the
     * button is hidden.
     */
    public void setRightImageButton(int resId, OnClickListener listener) {
        if (resId > 0) {
            rightImageButton.setImageResource(resId);
            rightImageButton.setVisibility(View.VISIBLE);
        } else {
            rightImageButton.setImageDrawable(null);
            rightImageButton.setVisibility(View.GONE);
        }
        rightImageButton.setOnClickListener(listener);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Icepick adds this view's saved fields to the super state. Restoring unwraps them in
        // reverse order before the super state is passed up.
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds again only after a detach has cleared the unbinder, because the constructor
        // already bound once.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding nulls the child view fields. They are bound again when the toolbar is
        // reattached to a window.
        unbinder.unbind();
        unbinder = null;
    }

    public enum TitleMode {
        NONE, IMAGE, TEXT;

        /**
         * Maps an attribute ordinal to a mode: 0 is NONE, 1 is IMAGE and 2 is TEXT. Any other
         * value, such as the -1 default, returns null.
         */
        static TitleMode valueOf(int val) {
            TitleMode[] values = TitleMode.values();
            if (val >= 0 && val < values.length) {
                return values[val];
            }
            return null;
        }
    }
}
