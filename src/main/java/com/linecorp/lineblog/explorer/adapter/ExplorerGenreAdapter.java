/*
 * Shows blog genres as grid cells and pads the item count with blank cells so every row holds
 * columnCount cells. A filled cell shows the genre name and opens GenreBlogListActivity for that
 * genre when tapped.
 */
package com.linecorp.lineblog.explorer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.activity.GenreBlogListActivity;
import com.linecorp.lineblog.databinding.ExplorerBlogGenreItemBinding;
import com.linecorp.lineblog.model.BlogGenre;

import java.util.List;

public class ExplorerGenreAdapter
        extends RecyclerView.Adapter<ExplorerGenreAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ExplorerBlogGenreItemBinding binding;

        public ViewHolder(View v, ExplorerBlogGenreItemBinding binding) {
            super(v);
            this.binding = binding;
        }
    }

    private List<BlogGenre> list;
    /**
     * Must be positive, because getItemCount takes the list size modulo this value.
     */
    private int columnCount;


    public ExplorerGenreAdapter(List<BlogGenre> list, int columnCount) {
        this.list = list;
        this.columnCount = columnCount;
    }


    @Override
    public ExplorerGenreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        ExplorerBlogGenreItemBinding binding = ExplorerBlogGenreItemBinding.inflate(
                                                LayoutInflater.from(parent.getContext()),
                                                parent, false);

        TextView textView = binding.getRoot();
        return new ExplorerGenreAdapter.ViewHolder(textView, binding);
    }


    @Override
    public void onBindViewHolder(ExplorerGenreAdapter.ViewHolder holder,
                                 int position) {
        // Positions at or past the list size are padding cells. Their text and click listener are
        // cleared so a recycled holder does not keep an earlier genre.
        if (position < list.size()) {
            BlogGenre blogGenre = list.get(position);
            holder.binding.genreName.setText(blogGenre.getName());
            holder.itemView.setOnClickListener(view-> view.getContext()
                    .startActivity(GenreBlogListActivity.newIntent(blogGenre)));
        } else {
            holder.binding.genreName.setText(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    // Pads the count with empty cells so the last row is full.
    @Override
    public int getItemCount() {
        int count = list.size();
        // For example, 7 genres in 3 columns: 7 % 3 = 1, so the count becomes 7 + (3 - 1) = 9.
        // With 6 genres the remainder is 0 and the count stays 6.
        int nothing = count % columnCount;

        return nothing > 0 ? count + (columnCount - nothing) : count;
    }
}
