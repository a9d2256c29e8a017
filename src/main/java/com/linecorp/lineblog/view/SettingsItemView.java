/*
 * Row for a settings screen: a label plus an optional right-side control (arrow, switch, sub text
 * or check icon) inflated through view binding. It also acts as a Checkable whose checked flag
 * adds state_checked to its drawable state. From XML, the label text, label style and right-side
 * type are read from attributes. Built in code without attributes, the inflated root instead gets
 * the settings row height and full width. The setters change the label and the right side after
 * construction.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.SettingsItemBinding;

/**
 * 설정 아이템 항목에 대한 기본 UI를 정의하고 있는 클래스
 */
public class SettingsItemView extends LinearLayout implements Checkable, Recyclable {

    /**
     * Appended to the drawable state while checked, so state_checked selectors in the background
     * apply.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private SettingsItemBinding binding;
    private boolean checked;

    /** SwitchButton 반환 */
    public Switch getSwitchBtn() {
        return switchBtn;
    }

    Switch switchBtn;

    /** 체크 아이콘 반환 */
    public AppCompatImageView getCheckIcon() {
        return checkIcon;
    }

    AppCompatImageView checkIcon;

    public enum RightViewType {
        NONE, ARROW_ICON, SWITCH_BUTTON, TEXT, CHECK_ICON;

        /**
         * Maps an attribute integer to a constant by declaration order, so 2 means SWITCH_BUTTON;
         * a value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
         */
        static RightViewType valueOf(int i) {
            return RightViewType.values()[i];
        }

    }

    public enum LabelStyle {
        NORMAL, BOLD;

        /**
         * Same ordinal lookup: 0 is NORMAL and 1 is BOLD.
         */
        static LabelStyle valueOf(int i) {
            return LabelStyle.values()[i];
        }
    }

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The two-argument inflate attaches the layout to this view as its parent.
        binding = SettingsItemBinding.inflate(inflater, this);
        ViewGroup settingsItemView = (ViewGroup) binding.getRoot();

        switchBtn = binding.switchButton;
        // This is the same view as binding.checkIcon, so the getter and CHECK_ICON act on one
        // widget.
        checkIcon = (AppCompatImageView) binding.checkIcon;
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        RightViewType rightViewType = RightViewType.NONE;
        LabelStyle labelStyle = LabelStyle.NORMAL;

        // 속성이 없으면 기본 높이로 가로를 꽉 채운다.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, defStyleAttr, 0);
            // 0: 라벨 텍스트, 1: 라벨 스타일, 2: 오른쪽 항목 타입
            String labelText = array.getString(0);
            // A missing attribute reads as 0, giving NONE and NORMAL.
            rightViewType = RightViewType.valueOf(array.getInt(2, 0));
            labelStyle = LabelStyle.valueOf(array.getInt(1, 0));

            setRightButtonType(rightViewType);

            binding.settingsLabel.setText(labelText);
            setLabelStyle(labelStyle);

            array.recycle();
        } else {
            int viewHeight = getResources().getDimensionPixelSize(R.dimen.settings_item_height);

            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                // A new params object is needed when none exist yet; otherwise the existing one is
                // edited in place so its other values remain.
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
            } else {
                params.height = viewHeight;
                params.width = LayoutParams.MATCH_PARENT;
            }
            settingsItemView.setLayoutParams(params);
        }
    }

    /**
     * 설정 항목의 오른쪽 항목을 설정하는 메소드
     */
    private void setRightView(RightViewType viewType) {
        // Only makes the chosen view visible and never hides another, so a second call with a
        // different type leaves both shown; NONE leaves the layout's defaults.
        switch (viewType) {
            case NONE:
                break;
            case ARROW_ICON:
                binding.arrow.setVisibility(VISIBLE);
                break;
            case SWITCH_BUTTON:
                switchBtn.setVisibility(VISIBLE);
                break;
            case TEXT:
                binding.subText.setVisibility(VISIBLE);
                break;
            case CHECK_ICON:
                binding.checkIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * 설정 항목의 라벨을 설정하는 메소드
     */
    public void setLabelText(String text) {
        binding.settingsLabel.setText(text);
    }

    /**
     * 설정 항목의 라벨에 색상을 정하는 메소드
     */
    public void setLabelTextColor(int colorId) {
        // Takes a colour resource id such as R.color.white, not a colour value, and resolves it
        // through ContextCompat.
        binding.settingsLabel.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * 설정 항목에 대한 부가 설명을 해주는 메소드
     */
    public void setSubText(String text) {
        binding.subText.setText(text);
    }

    /**
     * 오른쪽에 어떤 형태로 설정 항목을 줄 것인가에 대한 기능을 지정하는 메소드
     */
    public void setRightButtonType(RightViewType rightViewType) {
        setRightView(rightViewType);
    }

    /**
     * 설정 항목의 라벨에 어떤 스타일을 줄 것인지 정하는 메소드
     */
    public void setLabelStyle(LabelStyle labelStyle) {
        switch (labelStyle) {
            case NORMAL:
                // A normal variant of the current typeface is derived, so only the style changes and
                // the font family stays the same.
                binding.settingsLabel.setTypeface(Typeface.create(binding.settingsLabel.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                break;
            case BOLD:
                // Requests the bold variant of the current typeface; when the font has none,
                // TextView fakes the bold, and the NORMAL branch's call with style NORMAL turns
                // that fake bold off again.
                binding.settingsLabel.setTypeface(binding.settingsLabel.getTypeface(), Typeface.BOLD);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (isChecked()) {
            // One extra slot is requested so that merging state_checked has room in the array.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            // 현재와 상태가 같을 경우 아무 동작을 하지 않도록.
            return;
        }
        this.checked = checked;
        // Rebuilding the drawable state runs onCreateDrawableState, which adds or drops
        // state_checked.
        refreshDrawableState();
    }

    @Override
    public void bindViews() {

    }
}
