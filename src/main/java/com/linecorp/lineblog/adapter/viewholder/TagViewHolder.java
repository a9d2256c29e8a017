/*
 * Binds a tag row with the tag's name and its entry count, formatted through a string resource,
 * using the binding passed in with the item view.
 */
package com.linecorp.lineblog.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListTagItemBinding;
import com.linecorp.lineblog.model.ArticleTag;

public class TagViewHolder extends RecyclerView.ViewHolder {

    public ListTagItemBinding binding;

    public TagViewHolder(View itemView, ListTagItemBinding binding) {
        super(itemView);
        this.binding = binding;
    }

    public void bind(final ArticleTag tag) {
        binding.tagText.setText(tag.getName());
        // The count is formatted with common_article_count_format through the application instance
        // rather than the item view's context.
        binding.entryCount.setText(LineBlogApp.getInstance().getString(R.string.common_article_count_format, tag.getEntryCount()));
    }
}
