/*
 * Fills the popular-tags section of the explorer screen. createViewHolder inflates the section
 * layout and keeps its data binding in the holder. bindViewHolder then sets the header title and
 * makes the header open the full popular tag list. It rebuilds one tappable text view per tag
 * inside the popularTags container, and each tag view opens the article list for that tag's name.
 */
package com.linecorp.lineblog.explorer.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.PopularTagListActivity;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.databinding.ExplorerPopularTagsBinding;
import com.linecorp.lineblog.model.ArticleTag;

import java.util.List;

public class ExplorerArticleTagsBinder extends ExplorerBinder<ArticleTag> {

    public ExplorerArticleTagsBinder(List<ArticleTag> list) {
        super(list);
    }

    @Override
    public void bindViewHolder(ExplorerBinder.ViewHolder viewHolder) {
        // The cast assumes the holder was made by this binder's createViewHolder; a holder from
        // another binder throws ClassCastException.
        TagsViewHolder holder = (TagsViewHolder) viewHolder;

        holder.titleTextView.setText(R.string.explorer_popular_tags);
        holder.titleView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = PopularTagListActivity.newIntent();
            context.startActivity(intent);
        });

        Context context = holder.binding.popularTags.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Clearing first stops a rebind of a recycled holder from appending a second set of tag
        // views; with an empty list the container is simply left empty.
        holder.binding.popularTags.removeAllViews();
        for (ArticleTag tag : list) {
            // Passing the container with attachToRoot false applies its layout params without
            // attaching, since addView below attaches the view; the cast requires the item
            // layout's root to be a TextView.
            TextView tv = (TextView) inflater.inflate(R.layout.explorer_tag_item, holder.binding.popularTags, false);
            // The tag name goes through the android_tag_format string resource rather than being
            // shown as is.
            tv.setText(context.getString(R.string.android_tag_format, tag.getName()));
            tv.setOnClickListener(v -> {
                Context ctx = v.getContext();
                // The lambda captures this iteration's tag, so each view opens its own tag's
                // articles.
                Intent intent = TaggedArticleListActivity.newIntent(tag.getName());
                ctx.startActivity(intent);
            });
            holder.binding.popularTags.addView(tv);
        }
    }

    @Override
    public ExplorerBinder.ViewHolder createViewHolder(ViewGroup parent) {
        ExplorerPopularTagsBinding binding = ExplorerPopularTagsBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View view = binding.getRoot();
        return new TagsViewHolder(view, binding);
    }

    static class TagsViewHolder extends ExplorerBinder.ViewHolder {
        public ExplorerPopularTagsBinding binding;

        public TagsViewHolder(View view, ExplorerPopularTagsBinding binding) {
            super(view);
            this.binding = binding;
        }
    }
}
