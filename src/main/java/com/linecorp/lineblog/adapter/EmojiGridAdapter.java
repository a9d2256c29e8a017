/*
 * Fills a GridView with one emoji image per list entry, reusing each recycled cell's binding from
 * its view tag. A tap forwards the emoji to the click listener and then adds it to EmojiManager's
 * history. The listener field is read when the tap happens, so it can be set after construction.
 */
package com.linecorp.lineblog.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.databinding.EmojiGridItemBinding;
import com.linecorp.lineblog.model.Emoji;
import com.linecorp.lineblog.util.EmojiManager;
import com.linecorp.lineblog.view.EmojiKeyboard;

import java.util.List;

import timber.log.Timber;

/**
 * Grid adapter for the emoji grid shown on each page of EmojiPagerAdapter
 */
public class EmojiGridAdapter extends BaseAdapter {
    private List<Emoji> emojiItemList;
    private EmojiKeyboard.EmojiClickListener emojiClickListener;
    /**
     * Holds only the binding of the cell most recently returned; the click lambda captures the
     * emoji, not this field.
     */
    private EmojiGridItemBinding binding;
    private LayoutInflater inflater;
    public void setEmojiItemList(List<Emoji> emojiItemList) {
        this.emojiItemList = emojiItemList;
    }

    public void setEmojiClickListener(EmojiKeyboard.EmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    public EmojiGridAdapter(List<Emoji> emojiItemList) {
        this.emojiItemList = emojiItemList;
        this.inflater = LayoutInflater.from(LineBlogApp.getInstance());
    }

    @Override
    public int getCount() {
        return emojiItemList.size();
    }

    @Override
    public Emoji getItem(int position) {
        return emojiItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell stores its binding in its tag so a recycled convertView can reuse it without
        // looking up views again.
        if (null == convertView) {
            this.binding = EmojiGridItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            convertView = this.binding.getRoot();
            convertView.setTag(binding);
        } else {
            this.binding = (EmojiGridItemBinding)convertView.getTag();
        }
        final Emoji emoji = emojiItemList.get(position);
        Bitmap image = EmojiManager.getInstance().getEmojiImage(emoji);
        binding.emojiItem.setImageBitmap(image);
        binding.emojiItem.setOnClickListener(v -> {
            // With no listener, a tap only logs a warning and the emoji is not added to history.
            if (emojiClickListener == null) {
                Timber.w("You need to set EmojiClickListener for EmojiKeyboard.");
            } else {
                emojiClickListener.onEmojiClick(emoji);
                EmojiManager.getInstance().addHistory(emoji);
            }
        });
        return convertView;
    }
}
