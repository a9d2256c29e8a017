/*
 * Fills the blog-ranking section. The header opens the full ranking screen. Only the blogs of the
 * list's first Ranking are shown, in a three-column grid whose adapter also receives the shared
 * ImageLoader. The holder's constructor builds the grid layout manager and its spacing once per
 * created view. bindViewHolder only sets the title, the click handler and a new adapter.
 */
package com.linecorp.lineblog.explorer.binder;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.BlogRankingActivity;
import com.linecorp.lineblog.databinding.ExplorerRankingsBinding;
import com.linecorp.lineblog.explorer.adapter.ExplorerRankingAdapter;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.Ranking;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.GridOffsetDivider;

import java.util.ArrayList;
import java.util.List;

public class ExplorerRankingsBinder extends ExplorerBinder<Ranking> {

    /**
     * Three blogs per row; used only by the holder's layout manager.
     */
    private static final int GRID_COLUMN_COUNT = 3;
    private ImageLoader imageLoader;

    public ExplorerRankingsBinder(List<Ranking> list, ImageLoader imageLoader) {
        super(list);
        this.imageLoader = imageLoader;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder) {
        // The cast assumes the holder was made by this binder's createViewHolder.
        RankingsViewHolder holder = (RankingsViewHolder) viewHolder;
        holder.titleTextView.setText(R.string.explorer_rankings);
        holder.titleView.setOnClickListener(v -> {
            Intent intent = BlogRankingActivity.newIntent();
            v.getContext().startActivity(intent);
        });

        // Only the first Ranking is shown and any later ones are ignored. This binder has no
        // empty-list check, so get(0) on an empty list throws IndexOutOfBoundsException.
        Ranking ranking = list.get(0);
        ArrayList<Blog> blogs = ranking.getBlogs();

        // A new adapter replaces any previous one on each bind.
        holder.binding.rankingRecyclerView.setAdapter(new ExplorerRankingAdapter(blogs, imageLoader));
        // Nested scrolling is off so the ranking grid scrolls with the outer explorer list instead
        // of by itself.
        holder.binding.rankingRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        ExplorerRankingsBinding binding = ExplorerRankingsBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View view = binding.getRoot();
        return new RankingsViewHolder(view, binding);
    }

    static class RankingsViewHolder extends ViewHolder {
        public ExplorerRankingsBinding binding;

        public RankingsViewHolder(View view, ExplorerRankingsBinding binding) {
            super(view);
            this.binding = binding;

            Resources resources = view.getResources();
            int verticalSpace = resources.getDimensionPixelSize(R.dimen.explorer_ranking_list_vertical_space);
            int horizontalSpace = resources.getDimensionPixelSize(R.dimen.explorer_ranking_list_horizontal_space);
            // The divider receives this same layout manager, so both refer to one three-column
            // grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(binding.rankingRecyclerView.getContext(), GRID_COLUMN_COUNT);
            RecyclerView.ItemDecoration itemDecoration = new GridOffsetDivider(verticalSpace, horizontalSpace, gridLayoutManager);
            // Done in the constructor so a rebind never stacks another decoration on the recycler.
            binding.rankingRecyclerView.setLayoutManager(gridLayoutManager);
            binding.rankingRecyclerView.addItemDecoration(itemDecoration);
        }
    }
}
