/*
 * Binds one blog row: icon, title, prefixed name, follow button, official badge and an optional
 * suggesting reason. Tapping the row opens that blog's page. Every view property is set in both
 * branches of each check, so a recycled row keeps nothing from the previous blog.
 */
package com.linecorp.lineblog.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.databinding.ListBlogUserCommonItemBinding;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.FollowButton;

public class BlogViewHolder extends RecyclerView.ViewHolder {

    private final ListBlogUserCommonItemBinding binding;

    public BlogViewHolder(ListBlogUserCommonItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public BlogViewHolder(ViewGroup parent) {
        this(ListBlogUserCommonItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void bind(ImageLoader imageLoader, Blog blog, FollowButton.OnClickListener onClickListener) {
        imageLoader.loadProfileCircleImage(blog.getIconUrl()).into(binding.icon);
        binding.displayName.setText(blog.getTitle());
        String userNamePrefix = itemView.getResources().getString(R.string.common_blog_name_prefix);
        // With prefix P and name "abc" the text is P followed by "abc". A null or empty name
        // clears the text rather than showing the prefix alone.
        binding.name.setText(TextUtils.isEmpty(blog.getName()) ? null : userNamePrefix + blog.getName());

        // For the user's own blog, the button is detached from the blog and made INVISIBLE, so it
        // still takes up its space; UserViewHolder uses GONE instead.
        if (LineBlogApp.getAccountManager().isMyBlog(blog)) {
            binding.followBtn.setBlog(null);
            binding.followBtn.setVisibility(View.INVISIBLE);
        } else {
            binding.followBtn.setBlog(blog);
            binding.followBtn.setVisibility(View.VISIBLE);
        }

        if (blog.isOfficial()) {
            // The badge is drawn at the right end of the title at its intrinsic size.
            Drawable rightDrawable = ContextCompat.getDrawable(LineBlogApp.getInstance(), R.drawable.icon_official);
            binding.displayName.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            binding.displayName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The lambda captures this blog and is replaced on each bind, so a tap opens the blog
        // currently shown.
        itemView.setOnClickListener(v ->
                v.getContext().startActivity(UserBlogActivity.newIntent(blog.getName())));

        // A null listener clears any handler left from a previous bind of a recycled row.
        if (onClickListener == null) {
            binding.followBtn.setOnClickListener(null);
        } else {
            binding.followBtn.setOnClickListener(v -> {
                // The cast holds because v is followBtn itself, the view the listener is set on.
                onClickListener.onClick((FollowButton) v);
            });
        }

        // Only SuggestedBlog instances carry a reason; for any other blog the view is hidden.
        if (blog instanceof SuggestedBlog) {
            binding.suggestingReason.setVisibility(View.VISIBLE);
            binding.suggestingReason.setText(((SuggestedBlog)blog).getSuggestingReason());
        } else {
            binding.suggestingReason.setVisibility(View.GONE);
        }
    }
}
