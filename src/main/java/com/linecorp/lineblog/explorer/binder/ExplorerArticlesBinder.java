/*
 * Fills the featured-articles section. The first article of the list becomes a headline card with
 * a darkened image, its title and its blog's title, and the remaining articles go to a two-column
 * grid adapter. createViewHolder inflates the layout, and the holder's constructor sets up the
 * grid layout manager and spacing once. That leaves bindViewHolder to fill the card and attach a
 * fresh adapter. The Context given to the constructor supplies the overlay colour and the
 * ArticleClickListener shared by the card and the grid.
 */
package com.linecorp.lineblog.explorer.binder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.FeaturedArticleListActivity;
import com.linecorp.lineblog.databinding.ExplorerFeaturedArticlesBinding;
import com.linecorp.lineblog.explorer.adapter.ExplorerArticleAdapter;
import com.linecorp.lineblog.listener.ArticleClickListener;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.GridOffsetDivider;

import java.util.List;

public class ExplorerArticlesBinder extends ExplorerBinder<Article> {

    private ImageLoader imageLoader;
    private Context context;

    public ExplorerArticlesBinder(Context context, List<Article> list, ImageLoader imageLoader) {
        super(list);
        this.imageLoader = imageLoader;
        this.context = context;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder) {
        // A null or empty list binds nothing, so a recycled holder keeps what it showed before;
        // the guard also protects the get(0) and subList calls below.
        if (this.list == null || this.list.isEmpty()) {
            return;
        }

        final ArticlesViewHolder holder = (ArticlesViewHolder) viewHolder;

        // Index 0 is the headline article; one drawable serves both as the loading placeholder and
        // as the error image.
        final Article hotArticle = this.list.get(0);
        ((RequestBuilder) ((RequestBuilder) imageLoader.loadImage(hotArticle.getArticleImageUrl())
                .placeholder(R.drawable.no_image_375x165))
                .error(R.drawable.no_image_375x165))
                .into(holder.binding.hotArticle.articleImage);
        // SRC_OVER draws the translucent colour on top of the loaded image, darkening the whole
        // picture.
        holder.binding.hotArticle.articleImage.setColorFilter(ContextCompat.getColor(context, R.color.black_opacity_55), PorterDuff.Mode.SRC_OVER);
        holder.binding.hotArticle.articleTitle.setText(hotArticle.getTitle());

        // One listener instance serves both the headline card and the grid adapter; a click passes
        // the blog name and the article id.
        ArticleClickListener articleClickListener = new ArticleClickListener(context);
        holder.binding.hotArticle.hotArticle.setOnClickListener(view ->
                articleClickListener.onArticleItemClick(hotArticle.getBlog().getName(), hotArticle.getId()));

        holder.binding.hotArticle.blogTitle.setText(hotArticle.getBlog().getTitle());

        holder.titleTextView.setText(R.string.explorer_featured_articles);
        holder.titleView.setOnClickListener(v -> {
            Intent intent = FeaturedArticleListActivity.newIntent();
            v.getContext().startActivity(intent);
        });

        // subList returns a view from index 1 to the end, so a one-article list gives the grid an
        // empty adapter. Structural changes to the backing list afterwards make the view unusable.
        List<Article> subList = this.list.subList(1, this.list.size());
        holder.binding.recyclerView.setAdapter(new ExplorerArticleAdapter(imageLoader, subList, articleClickListener));
        // Nested scrolling is turned off so the inner grid does not scroll on its own inside the
        // outer explorer list.
        holder.binding.recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        ExplorerFeaturedArticlesBinding binding = ExplorerFeaturedArticlesBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        LinearLayout view = binding.getRoot();
        return new ArticlesViewHolder(view, binding);
    }

    /**
     * Configuring the grid here runs once per created view, so rebinding a recycled holder does
     * not stack another item decoration.
     */
    public static class ArticlesViewHolder extends ViewHolder {

        public static final int GRID_COLUMN_COUNT = 2;
        public ExplorerFeaturedArticlesBinding binding;

        public ArticlesViewHolder(View view, ExplorerFeaturedArticlesBinding binding) {
            super(view);
            this.binding = binding;

            GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), GRID_COLUMN_COUNT);
            binding.recyclerView.setLayoutManager(gridLayoutManager);

            Resources resources = view.getResources();
            // Both gaps come from dimension resources converted to whole pixels.
            int verticalSpace = resources.getDimensionPixelSize(R.dimen.explorer_article_list_vertical_space);
            int horizontalSpace = resources.getDimensionPixelSize(R.dimen.explorer_article_list_horizontal_space);
            RecyclerView.ItemDecoration itemDecoration = new GridOffsetDivider(verticalSpace, horizontalSpace, gridLayoutManager);
            binding.recyclerView.addItemDecoration(itemDecoration);
        }
    }
}
