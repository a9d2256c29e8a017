/*
 * Lists articles as cards showing title, blog title, article image and like count, taken from the
 * list passed in at construction. Tapping a card reports the article's blog name and article id to
 * the supplied ArticleClickListener. The list is held by reference, so changes to it show only
 * after the owner notifies the adapter.
 */
package com.linecorp.lineblog.explorer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ExplorerArticleItemBinding;
import com.linecorp.lineblog.listener.ArticleClickListener;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.util.NumberUtil;

import java.util.List;

public class ExplorerArticleAdapter
        extends RecyclerView.Adapter<ExplorerArticleAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ExplorerArticleItemBinding binding;

        public ViewHolder(View v, ExplorerArticleItemBinding binding) {
            super(v);
            this.binding = binding;
        }
    }

    private List<Article> articleList;
    private ImageLoader imageLoader;
    private ArticleClickListener articleListener;

    public ExplorerArticleAdapter(ImageLoader imageLoader,
                                  List<Article> articleList,
                                  ArticleClickListener articleListener) {
        this.imageLoader = imageLoader;
        this.articleList = articleList;
        this.articleListener = articleListener;
    }


    @Override
    public ExplorerArticleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // Inflates with attachToParent false, since RecyclerView adds the item view itself.
        ExplorerArticleItemBinding binding = ExplorerArticleItemBinding.inflate(
                                                LayoutInflater.from(parent.getContext()),
                                                parent, false);

        ConstraintLayout constraintLayout = binding.getRoot();
        return new ExplorerArticleAdapter.ViewHolder(constraintLayout, binding);
    }


    @Override
    public void onBindViewHolder(ExplorerArticleAdapter.ViewHolder holder, int position) {
        Article article = articleList.get(position);

        // Set on every bind, so a recycled holder reports the article it shows now, not an earlier
        // one.
        holder.itemView.setOnClickListener(view -> articleListener.onArticleItemClick(
                article.getBlog().getName(), article.getId()));

        holder.binding.articleTitle.setText(article.getTitle());
        holder.binding.blogTitle.setText(article.getBlog().getTitle());

        // The same drawable is the placeholder while the image loads and the fallback when the URL
        // fails to load.
        imageLoader.loadImage(article.getArticleImageUrl())
                .placeholder(R.drawable.no_image_92x163)
                .error(R.drawable.no_image_92x163)
                .into(holder.binding.articleImage);

        // The like count is formatted through NumberUtil.addComma before display.
        holder.binding.likeCount.setText(NumberUtil.addComma(article.getLikeCount()));
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }
}
