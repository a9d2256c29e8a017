/*
 * Binds a user row in the layout shared with blog rows: profile icon, display name, prefixed user
 * name, a follow button for the user's blog and the official badge. The blog's name is stored as
 * the row's tag.
 */
package com.linecorp.lineblog.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListBlogUserCommonItemBinding;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ImageLoader;

public class UserViewHolder extends RecyclerView.ViewHolder {

    public ListBlogUserCommonItemBinding binding;
    /**
     * Re-read from resources on every bind and used only to build the name text.
     */
    String userNamePrefix;

    public UserViewHolder(View itemView, ListBlogUserCommonItemBinding binding) {
        super(itemView);
        this.binding = binding;
    }

    public void bind(ImageLoader imageLoader, User user) {
        imageLoader.loadProfileCircleImage(user.getProfileIconUrl()).into(binding.icon);
        userNamePrefix = itemView.getResources().getString(R.string.common_blog_name_prefix);
        binding.displayName.setText(user.getDisplayName());
        // A null or empty user name clears the text instead of showing the prefix alone.
        binding.name.setText(TextUtils.isEmpty(user.getName()) ? null : userNamePrefix + user.getName());

        Blog blog = user.getBlog();
        // For the user's own blog the button is made GONE, so it takes up no space; BlogViewHolder
        // uses INVISIBLE instead.
        if (LineBlogApp.getAccountManager().isMyBlog(blog)) {
            binding.followBtn.setBlog(null);
            binding.followBtn.setVisibility(View.GONE);
        } else {
            binding.followBtn.setBlog(blog);
            binding.followBtn.setVisibility(View.VISIBLE);
        }

        // The tag is reset on every bind, so a recycled row always carries the current blog's
        // name.
        itemView.setTag(blog.getName());

        // The badge follows the user's official flag, not the blog's, and both branches set the
        // drawables so recycled rows stay correct.
        if (user.isOfficial()) {
            Drawable rightDrawable = ContextCompat.getDrawable(LineBlogApp.getInstance(), R.drawable.icon_official);
            binding.displayName.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            binding.displayName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
