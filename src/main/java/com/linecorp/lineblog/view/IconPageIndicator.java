/*
 * Keeps a horizontally scrolling row of emoji-package icons in step with a ViewPager2. Each page
 * gets one CheckableImageButton, whose image switches between the package's on and off indicators
 * by checked state. setEmojiPackageList must come before setViewPager, because setViewPager builds
 * the row and reads the list by page index. The pager's adapter must also already be set.
 * Selecting a page checks its icon and smooth-scrolls to centre it, and clicking an icon selects
 * its page.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.model.EmojiPackage;
import com.linecorp.lineblog.util.EmojiManager;

import java.util.List;

public class IconPageIndicator extends HorizontalScrollView implements View.OnClickListener {
    private ViewPager2 viewPager;
    /**
     * Holds the pending centring scroll, so that a newer selection can cancel it before it runs.
     */
    private Runnable indicatorRunnable;
    private LinearLayout container;
    private List<EmojiPackage> emojiPackageList;
    /**
     * Holds the checked icon. A new selection unchecks it before checking the next one.
     */
    private CheckableImageButton currentIndicatorView;

    public void setEmojiPackageList(List<EmojiPackage> emojiPackageList) {
        this.emojiPackageList = emojiPackageList;
    }

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // HorizontalScrollView allows only one child, so the icons live in this LinearLayout.
        container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)getResources().getDimension(R.dimen.thin_line);
        container.setLayoutParams(params);
        addView(container);
        setHorizontalScrollBarEnabled(false);
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (currentIndicatorView != null) {
                    currentIndicatorView.setChecked(false);
                }
                // Page position doubles as the child index, because initIndicator adds exactly one
                // icon per adapter item in order.
                currentIndicatorView = (CheckableImageButton) container.getChildAt(position);
                currentIndicatorView.setChecked(true);
                animateToIndicator();
            }
        });

        initIndicator();
    }

    private void animateToIndicator() {
        // Drops a scroll that is still queued, so only the latest selection scrolls the row.
        if (indicatorRunnable != null) removeCallbacks(indicatorRunnable);

        // Posting defers the read of the icon's position until after pending layout. The scroll
        // puts the icon's centre at the viewport's centre. Example: viewport 400, icon left 600
        // and width 80 give bias 160 and a scroll of 440, so the icon shows at 160 to 240.
        // smoothScrollTo clamps targets that fall outside the scroll range.
        post(indicatorRunnable = new Runnable() {
            @Override
            public void run() {
                int width = getWidth();
                int left = currentIndicatorView.getLeft();
                int right = currentIndicatorView.getWidth();
                int bias = (width - right) / 2;
                int newScrollX = left - bias;
                smoothScrollTo(newScrollX, 0);
                indicatorRunnable = null;
            }
        });
    }

    /**
     * Rebuilds the row from scratch with one icon per adapter item, each given a fixed indicator
     * size. The icon at index 1 starts checked and becomes currentIndicatorView; the rest start
     * unchecked. No scroll is done here.
     */
    private void initIndicator() {
        container.removeAllViews();
        int pageCount = viewPager.getAdapter().getItemCount();
        LayoutInflater inflater = LayoutInflater.from(LineBlogApp.getInstance());
        for (int i = 0; i < pageCount; i++) {
            CheckableImageButton imgBtn = (CheckableImageButton) inflater.inflate(R.layout.emoji_indicator_button, null);
            int width = (int)getResources().getDimension(R.dimen.emoji_keyboard_indicator_width);
            int height = (int)getResources().getDimension(R.dimen.emoji_keyboard_indicator_height);
            imgBtn.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            imgBtn.setOnClickListener(this);
            imgBtn.setImageDrawable(getIndicatorSelector(i));
            imgBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.emoji_keyboard_indicator_item_bg_selector));
            if (i==1) {
                currentIndicatorView = imgBtn;
                imgBtn.setChecked(true);
            } else imgBtn.setChecked(false);
            container.addView(imgBtn);
        }
    }

    private StateListDrawable getIndicatorSelector(int position) {
        EmojiPackage emojiPackage = emojiPackageList.get(position);
        Drawable onDrawable = EmojiManager.getInstance().getEmojiIndicator(emojiPackage.getIndicatorOn());
        Drawable offDrawable = EmojiManager.getInstance().getEmojiIndicator(emojiPackage.getIndicatorOff());
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches. The empty state matches everything,
        // so the checked entry must be added before it.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, onDrawable);
        stateListDrawable.addState(new int[]{}, offDrawable);
        return stateListDrawable;
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected, which moves the check mark and scrolls the row.
        int index = container.indexOfChild(v);
        viewPager.setCurrentItem(index);
    }
}
