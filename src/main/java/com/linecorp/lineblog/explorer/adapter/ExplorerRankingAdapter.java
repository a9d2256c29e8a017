/*
 * Lists ranked blogs in the given order, numbering each row from 1 and showing its title, circular
 * icon and follower count. The first three rows get a green rank badge and the rest get blue.
 * Tapping a row opens UserBlogActivity for that blog's name.
 */
package com.linecorp.lineblog.explorer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.databinding.ExplorerRankingBlogItemBinding;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.util.NumberUtil;

import java.util.List;

public class ExplorerRankingAdapter
        extends RecyclerView.Adapter<ExplorerRankingAdapter.RankingViewHolder> {

    static class RankingViewHolder extends RecyclerView.ViewHolder {
        public ExplorerRankingBlogItemBinding binding;

        public RankingViewHolder(View v, ExplorerRankingBlogItemBinding binding) {
            super(v);
            this.binding = binding;
        }
    }

    private ImageLoader imageLoader;
    private List<Blog> blogs;

    public ExplorerRankingAdapter(List<Blog> blogs, ImageLoader imageLoader) {
        this.blogs = blogs;
        this.imageLoader = imageLoader;
    }


    @Override
    public ExplorerRankingAdapter.RankingViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        ExplorerRankingBlogItemBinding binding = ExplorerRankingBlogItemBinding.inflate(
                                                LayoutInflater.from(parent.getContext()),
                                                parent, false);

        RelativeLayout constraintLayout = binding.getRoot();
        return new ExplorerRankingAdapter.RankingViewHolder(constraintLayout, binding);
    }


    @Override
    public void onBindViewHolder(
            ExplorerRankingAdapter.RankingViewHolder holder, int position) {
        Blog blog = blogs.get(position);
        // The rank comes from the position, not from the blog, so the list must already be in
        // ranking order; position 0 shows 1.
        holder.binding.ranking.setText(String.valueOf(position + 1));

        // Both branches set the badge so a recycled holder loses its previous color. Position 2
        // shows rank 3 in green; position 3 shows rank 4 in blue.
        if (position < 3) {
            holder.binding.ranking.setBackgroundResource(R.drawable.explorer_ranking_bg_green);
        } else {
            holder.binding.ranking.setBackgroundResource(R.drawable.explorer_ranking_bg_blue);
        }

        holder.binding.blogTitle.setText(blog.getTitle());
        imageLoader.loadProfileCircleImage(blog.getIconUrl()).into(holder.binding.blogImage);

        // Reassigned on each bind so the click opens the blog shown now.
        holder.itemView.setOnClickListener(
                view-> view.getContext().startActivity(
                        UserBlogActivity.newIntent(blog.getName())));

        holder.binding.followerCount.setText(NumberUtil.addComma(blog.getFollowerCount()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return blogs != null ? blogs.size() : 0;
    }
}
