/*
 * Binds one card of a suggested-blog strip: icon, title, suggesting reason and a follow button
 * tied to the blog. Tapping the card opens that blog's page.
 */
package com.linecorp.lineblog.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.databinding.ListSuggestedBlogItemBinding;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.FollowButton;

public class InFeedSuggestedBlogItemViewHolder extends RecyclerView.ViewHolder {

    public ListSuggestedBlogItemBinding binding;

    public InFeedSuggestedBlogItemViewHolder(ListSuggestedBlogItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public InFeedSuggestedBlogItemViewHolder(ViewGroup parent) {
        this(ListSuggestedBlogItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void bind(ImageLoader imageLoader, SuggestedBlog suggestedBlog, FollowButton.OnClickListener onClickListener) {
        imageLoader.loadProfileCircleImage(suggestedBlog.getIconUrl()).into(binding.blogImage);
        binding.blogTitle.setText(suggestedBlog.getTitle());
        binding.suggestingReason.setText(suggestedBlog.getSuggestingReason());

        // The button always gets the blog here; unlike BlogViewHolder, there is no check for the
        // user's own blog.
        binding.followBtn.setBlog(suggestedBlog);

        // A null listener clears any handler left from a previous bind of a recycled card.
        if (onClickListener == null) {
            binding.followBtn.setOnClickListener(null);
        } else {
            binding.followBtn.setOnClickListener(v -> {
                onClickListener.onClick((FollowButton) v);
            });
        }


        // The name is read at bind time, so a tap opens the blog bound then, even if the item
        // changes later.
        String linkName = suggestedBlog.getName();
        itemView.setOnClickListener(v ->
                v.getContext().startActivity(UserBlogActivity.newIntent(linkName)));
    }
}
