/*
 * Popup keyboard that pages through emoji packages in a ViewPager2, with an indicator, a delete
 * button and a history page that reloads from EmojiManager when selected. The constructor loads
 * the package list once and shares that same list with the pager adapter, the page callback and
 * the indicator, so positions line up across all three. Emoji taps go to the listener passed to
 * setEmojiClickListener, and delete taps go to the ClickListener. Every dismiss saves the emoji
 * history.
 */
package com.linecorp.lineblog.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.EmojiGridAdapter;
import com.linecorp.lineblog.adapter.EmojiPagerAdapter;
import com.linecorp.lineblog.databinding.EmojiKeyboardLayoutBinding;
import com.linecorp.lineblog.model.Emoji;
import com.linecorp.lineblog.model.EmojiPackage;
import com.linecorp.lineblog.util.DisplayUtil;
import com.linecorp.lineblog.util.EmojiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import timber.log.Timber;

public class EmojiKeyboard extends PopupWindow {
    private List<EmojiPackage> emojiPackageList;
    private EmojiPagerAdapter pagerAdapter;
    private EmojiKeyboardLayoutBinding binding;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener clickListener;

    public EmojiKeyboard(Fragment fragment, int width, int height) {
        super(width, height);
        binding = EmojiKeyboardLayoutBinding.inflate(fragment.getLayoutInflater());
        final View view = binding.getRoot();
        setContentView(view);

        // The popup needs no input method and does not react to outside touches; the transparent
        // background leaves only the layout's own drawing visible.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

        // A load failure is logged, and construction continues with an empty emojiPackageList.
        try {
            emojiPackageList = EmojiManager.getInstance().getEmojiPackageList();
        } catch (IOException | JSONException e) {
            Timber.e(e, "Failed to load emoji list");
            emojiPackageList = new ArrayList<>();
        }

        pagerAdapter = new EmojiPagerAdapter(emojiPackageList);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position can index emojiPackageList because the adapter was built from the same
                // list.
                EmojiPackage pkg = emojiPackageList.get(position);
                if (pkg.isHistory()) {
                    // The page is found by a tag equal to its position. Only a GridView found that
                    // way is refreshed, so a page that has not been created yet is skipped.
                    View page = binding.viewPager.findViewWithTag(position);
                    if (page instanceof GridView) {
                        refreshHistoryPage((GridView) page);
                    }
                }
            }
        });

        binding.indicator.setEmojiPackageList(emojiPackageList);
        binding.indicator.setViewPager(binding.viewPager);
        // Keeps up to three pages alive on each side of the current one.
        binding.viewPager.setOffscreenPageLimit(3);
        // The keyboard opens on index 1 rather than on the first package.
        binding.viewPager.setCurrentItem(1);

        binding.deleteButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onDeleteBtnClick();
            }
        });

        // Below Android R with button navigation, the space bar below the keyboard is collapsed to
        // zero height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && DisplayUtil.isButtonNavigation()) {
            LinearLayout spaceBar = view.findViewById(R.id.keyboard_spacebar);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) spaceBar.getLayoutParams();
            lp.height = 0;
            spaceBar.setLayoutParams(lp);
        }
    }

    /**
     * Dismisses only when the popup is showing, so this path saves history only if the popup was
     * open.
     */
    public void onDestroyView() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // History is saved on every dismiss, including the one from onDestroyView.
        EmojiManager.getInstance().saveHistory();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Notifying after showing rebuilds the pages, so they reflect data that changed while the
        // popup was hidden.
        pagerAdapter.notifyDataSetChanged();
    }

    public void setEmojiClickListener(EmojiClickListener fragment) {
        pagerAdapter.setEmojiClickListener(fragment);
    }

    public void refreshHistoryPage(GridView gridView) {
        // The grid's adapter must be an EmojiGridAdapter. Its items are replaced with the current
        // history list and then redrawn.
        EmojiGridAdapter adapter = (EmojiGridAdapter) gridView.getAdapter();
        adapter.setEmojiItemList(EmojiManager.getInstance().getHistoryEmojiList());
        adapter.notifyDataSetChanged();
    }

    public interface ClickListener {
        void onDeleteBtnClick();
    }

    public interface EmojiClickListener {
        void onEmojiClick(Emoji emoji);
    }
}
