/*
 * Shows each popular ArticleTag as a row with a formatted tag name, its article count and a nested
 * three-column grid of at most three article images. Tapping the name-and-count area opens
 * TaggedArticleListActivity for that tag. The grid layout and spacing are set up once in each view
 * holder, while the image adapter is replaced on every bind. One ImageLoader, built in the
 * constructor, is shared by every nested adapter.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.TaggedArticleListActivity;
import com.linecorp.lineblog.databinding.ListPopularTagItemBinding;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.GridOffsetDivider;

import java.util.ArrayList;
import java.util.List;

public abstract class PopularTagListAdapter
        extends FullRefreshableAdapter<ArticleTag> {

    /**
     * This caps the nested grid. A tag with 5 articles shows its first 3, and a tag with 2 shows
     * both.
     */
    private static final int MAX_ARTICLE_COUNT = 3;
    private ImageLoader imageLoader;
    private Context context;

    public PopularTagListAdapter(Context context) {
        super(ArticleTag.class);
        // A single loader is created here and passed to every row's nested adapter, instead of one
        // per bind.
        imageLoader =  new ImageLoader(Glide.with(context), context);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        ListPopularTagItemBinding binding = ListPopularTagItemBinding.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                viewGroup,
                false);
        View view = binding.getRoot();
        return new PopularTagViewHolder(view, binding);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder viewPtr, int position) {
        PopularTagViewHolder holder = (PopularTagViewHolder) viewPtr;
        // The position is a basic-item index, so it goes straight into getBasicItem.
        ArticleTag tag = getBasicItem(position);

        holder.binding.tagName.setText(
                LineBlogApp.getInstance().getString(R.string.android_tag_format, tag.getName()));
        holder.binding.articleCount.setText(
                context.getString(R.string.common_article_count_format, tag.getEntryCount()));

        // This local shadows the field, so the nested adapter gets the row view's own context.
        Context context = holder.itemView.getContext();
        List articles = tag.getArticles();
        // The articles are copied into a new list, so the nested adapter does not keep a subList
        // view backed by the tag's list.
        ArrayList displayedArticles =
                articles.size() > MAX_ARTICLE_COUNT
                        ? new ArrayList<>(articles.subList(0, MAX_ARTICLE_COUNT))
                        : new ArrayList<>(articles);

        // Each bind creates a fresh nested adapter, so a recycled holder never shows the previous
        // tag's images.
        holder.binding.taggedArticleList.setAdapter(new ArticleImageListAdapter(context, displayedArticles, imageLoader));
        // The lambda captures this row's tag, and rebinding replaces the listener.
        holder.binding.tagNameAndCount.setOnClickListener(view -> {
            view.getContext().startActivity(TaggedArticleListActivity.newIntent(tag.getName()));
        });
    }

    public static class PopularTagViewHolder extends RecyclerView.ViewHolder {
        private static final int GRID_COLUMN_COUNT = 3;

        public ListPopularTagItemBinding binding;

        public PopularTagViewHolder(View itemView,  ListPopularTagItemBinding binding) {
            super(itemView);
            this.binding = binding;

            // The layout manager and decoration are added once per holder here, because calling
            // addItemDecoration on every bind would stack more spacing.
            GridLayoutManager glm = new GridLayoutManager(itemView.getContext(), GRID_COLUMN_COUNT);
            binding.taggedArticleList.setLayoutManager(glm);

            Resources resources = itemView.getContext().getResources();
            // The same dimension is used for both the horizontal and the vertical gap.
            int spaceBetweenItem = resources.getDimensionPixelSize(R.dimen.explorer_popular_tag_article_list_vertical_space);

            binding.taggedArticleList.addItemDecoration(new GridOffsetDivider(
                    spaceBetweenItem,
                    spaceBetweenItem,
                    glm));
        }
    }
}
