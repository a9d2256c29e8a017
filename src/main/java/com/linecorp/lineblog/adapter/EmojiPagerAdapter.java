/*
 * Shows one page per EmojiPackage, each holding a GridView. Every bind creates a new
 * EmojiGridAdapter from the package's items, or, for the history package, from EmojiManager's
 * history at that moment. The click listener is copied into each grid adapter when it binds, so it
 * must be set before pages bind; pages already bound keep the listener they were given.
 */
package com.linecorp.lineblog.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.EmojiPagerLayoutBinding;
import com.linecorp.lineblog.model.Emoji;
import com.linecorp.lineblog.model.EmojiPackage;
import com.linecorp.lineblog.util.EmojiManager;
import com.linecorp.lineblog.view.EmojiKeyboard;

import java.util.List;

/**
 * EmojiPackageごとのページを表示するAdapter
 */
public class EmojiPagerAdapter extends RecyclerView.Adapter {
    private EmojiKeyboard.EmojiClickListener emojiClickListener;
    private LayoutInflater layoutInflater = LayoutInflater.from(LineBlogApp.getInstance());
    private List<EmojiPackage> emojiPackageList;

    public void setEmojiClickListener(EmojiKeyboard.EmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    public EmojiPagerAdapter(List<EmojiPackage> emojiPackageList) {
        this.emojiPackageList = emojiPackageList;
    }

    @Override
    public int getItemCount() {
        return emojiPackageList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmojiPagerLayoutBinding binding = EmojiPagerLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        RelativeLayout root = binding.getRoot();
        return new EmojiViewHolder(root, binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
        GridView gridView = emojiViewHolder.binding.emojiGrid;
        // Tags the grid with its page index.
        gridView.setTag(position);

        List<Emoji> emojiList;

        // The history page reflects new history entries only when it is bound again.
        if (emojiPackageList.get(position).isHistory()) {
            emojiList = EmojiManager.getInstance().getHistoryEmojiList();
        } else {
            emojiList = emojiPackageList.get(position).getItemList();
        }
        EmojiGridAdapter adapter = new EmojiGridAdapter(emojiList);
        adapter.setEmojiClickListener(emojiClickListener);
        gridView.setAdapter(adapter);

        // Android 10/11ではedgeEffectColorを設定する
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            gridView.setEdgeEffectColor(LineBlogApp.getInstance().getResources().getColor(R.color.gray_424242, LineBlogApp.getInstance().getTheme()));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            gridView.setEdgeEffectColor(LineBlogApp.getInstance().getResources().getColor(R.color.gray_424242, LineBlogApp.getInstance().getTheme()));
        }
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        public EmojiPagerLayoutBinding binding;

        public EmojiViewHolder(View itemView, EmojiPagerLayoutBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
