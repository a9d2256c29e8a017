/*
 * Fills the blog-genres section. The holder's constructor gives the genre list a two-column grid
 * with thin-line spacing. bindViewHolder sets the title, hands the genres to a grid adapter and
 * hides the header's more view. Unlike the other sections here, no click handler is set on the
 * header.
 */
package com.linecorp.lineblog.explorer.binder;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ExplorerBlogGenresBinding;
import com.linecorp.lineblog.explorer.adapter.ExplorerGenreAdapter;
import com.linecorp.lineblog.model.BlogGenre;
import com.linecorp.lineblog.view.GridOffsetDivider;

import java.util.List;

public class ExplorerGenresBinder extends ExplorerBinder<BlogGenre> {

    /**
     * The same value goes to the grid layout manager and to ExplorerGenreAdapter.
     */
    public static final int GRID_COLUMN_COUNT = 2;

    public ExplorerGenresBinder(List<BlogGenre> list) {
        super(list);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder) {
        // The cast assumes the holder came from this binder's createViewHolder.
        GenresViewHolder holder = (GenresViewHolder) viewHolder;

        holder.titleTextView.setText(R.string.explorer_blog_genres);

        // A new adapter replaces any previous one on every bind; the list is passed as held.
        holder.binding.genreList.setAdapter(new ExplorerGenreAdapter(list, GRID_COLUMN_COUNT));
        // Turned off so the grid does not scroll separately inside the outer explorer list.
        holder.binding.genreList.setNestedScrollingEnabled(false);
        // GONE also removes the more view's space from the header layout.
        holder.moreView.setVisibility(View.GONE);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        ExplorerBlogGenresBinding binding = ExplorerBlogGenresBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View view = binding.getRoot();
        return new GenresViewHolder(view, binding);
    }

    public static class GenresViewHolder extends ViewHolder {

        public ExplorerBlogGenresBinding binding;

        /**
         * Layout manager and divider are set once per created view, so rebinds add no extra
         * decorations.
         */
        public GenresViewHolder(View view, ExplorerBlogGenresBinding binding) {
            super(view);
            this.binding = binding;

            GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), GRID_COLUMN_COUNT);
            binding.genreList.setLayoutManager(gridLayoutManager);

            Resources resources = view.getResources();
            // Both gaps use the thin_line dimension, giving equal spacing between rows and
            // columns.
            int verticalSpace = resources.getDimensionPixelSize(R.dimen.thin_line);
            int horizontalSpace = resources.getDimensionPixelSize(R.dimen.thin_line);
            RecyclerView.ItemDecoration itemDecoration = new GridOffsetDivider(verticalSpace, horizontalSpace, gridLayoutManager);
            binding.genreList.addItemDecoration(itemDecoration);
        }
    }
}
