/*
 * Shows a row of article images from a list of articles, loading each image through the given
 * ImageLoader. Tapping an image opens its article through an ArticleClickListener built from the
 * construction context. The list is held as passed in, so its size is the item count and any
 * change to it needs a notify call on the adapter.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListTagItemArticleBinding;
import com.linecorp.lineblog.listener.ArticleClickListener;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.ImageLoader;

import java.util.List;

public class ArticleImageListAdapter extends RecyclerView.Adapter<ArticleImageListAdapter.ArticleImageViewHolder> {

    private List<Article> articles;
    private ImageLoader imageLoader;
    private ArticleClickListener articleListener;

    public ArticleImageListAdapter(Context context, List<Article> articles, ImageLoader imageLoader) {
        this.articles = articles;
        this.imageLoader = imageLoader;

        articleListener = new ArticleClickListener(context);
    }

    @Override
    public ArticleImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListTagItemArticleBinding binding = ListTagItemArticleBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ArticleImageViewHolder(binding.getRoot(), binding);
    }

    @Override
    public void onBindViewHolder(ArticleImageViewHolder holder, int position) {
        Article articleItem = articles.get(position);
        // The same no-image drawable shows while loading and when the load fails.
        imageLoader.loadImage(articleItem.getArticleImageUrl())
                .placeholder(R.drawable.no_image_100x100)
                .error(R.drawable.no_image_100x100)
                .into(holder.binding.articleImage);
        // Set on every bind, so a recycled holder always opens the article now bound to it, by
        // blog name and article id.
        holder.binding.articleImage.setOnClickListener(v -> {
            articleListener.onArticleItemClick(articleItem.getBlog().getName(), articleItem.getId());
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Keeps the binding so each bind reaches the image view without a view lookup.
     */
    public class ArticleImageViewHolder extends RecyclerView.ViewHolder{
        public ListTagItemArticleBinding binding;

        public ArticleImageViewHolder(View view, ListTagItemArticleBinding binding) {
            super(view);
            this.binding = binding;
        }
    }
}
