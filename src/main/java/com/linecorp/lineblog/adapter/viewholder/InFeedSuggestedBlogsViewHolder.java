/*
 * Row holding a nested horizontal list of suggested blogs and a header that opens the full
 * suggested-blog list. The constructor sets the layout manager and the spacing decoration once per
 * holder. bind builds a new InFeedSuggestedBlogListAdapter from the given items and listener each
 * time it is called.
 */
package com.linecorp.lineblog.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.SuggestedBlogListActivity;
import com.linecorp.lineblog.adapter.InFeedSuggestedBlogListAdapter;
import com.linecorp.lineblog.databinding.SuggstedBlogsViewBinding;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.view.FollowButton;
import com.linecorp.lineblog.view.HorizontalOffsetDivider;

import java.util.List;

public class InFeedSuggestedBlogsViewHolder extends RecyclerView.ViewHolder {

    private final SuggstedBlogsViewBinding binding;

    public InFeedSuggestedBlogsViewHolder(SuggstedBlogsViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        Context context = binding.getRoot().getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // This is done in the constructor because item decorations accumulate; adding one in bind
        // would stack extra spacing on every rebind.
        binding.suggestedBlogList.setLayoutManager(layoutManager);

        // The dimension is read as whole pixels and passed to HorizontalOffsetDivider as the gap
        // size.
        int spaceSize = context.getResources()
                .getDimensionPixelSize(R.dimen.suggested_blog_list_vertical_space);
        binding.suggestedBlogList.addItemDecoration(new HorizontalOffsetDivider(spaceSize));

    }

    public InFeedSuggestedBlogsViewHolder(ViewGroup parent) {
        this(SuggstedBlogsViewBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void bind(List<SuggestedBlog> blogItems, FollowButton.OnClickListener onClickListener) {
        // A fresh adapter replaces the previous one, so the nested list shows exactly the items
        // passed to this call.
        InFeedSuggestedBlogListAdapter adapter = new InFeedSuggestedBlogListAdapter(
                itemView.getContext(), blogItems, onClickListener);
        binding.suggestedBlogList.setAdapter(adapter);

        binding.titleAndMoreIcon.setOnClickListener(v -> {
            v.getContext().startActivity(SuggestedBlogListActivity.newIntent());
        });
    }
}
