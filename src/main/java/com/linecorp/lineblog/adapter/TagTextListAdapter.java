/*
 * Paged list of article tags in which each row is bound by TagViewHolder. Tapping a row opens the
 * tagged-article list for that tag's name. Subclasses can override onTagClick to change what a tap
 * does.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.adapter.viewholder.TagViewHolder;
import com.linecorp.lineblog.databinding.ListTagItemBinding;
import com.linecorp.lineblog.model.ArticleTag;

public abstract class TagTextListAdapter extends PaginatedAdapter<ArticleTag> {
    private LayoutInflater inflater;

    public TagTextListAdapter(Context context) {
        super(ArticleTag.class);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        ListTagItemBinding binding = ListTagItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TagViewHolder(binding.getRoot(), binding);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder viewHolder = (TagViewHolder) holder;

        ArticleTag tag = getBasicItem(position);
        viewHolder.bind(tag);

        // The tag is captured at bind time, so each tap refers to the item the row currently
        // shows.
        viewHolder.itemView.setOnClickListener((v) -> onTagClick(v, tag));
    }

    protected void onTagClick(View view, ArticleTag tag) {
        // The activity is started from the tapped view's context rather than a stored one.
        view.getContext().startActivity(TaggedArticleListActivity.newIntent(tag.getName()));
    }
}
