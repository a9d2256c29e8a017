/*
 * Adapts a paginated article list for one blog by adding a blog header row and, when no articles
 * are loaded, a spacer row after it. Each load or refresh first takes the Blog out of a
 * UserBlogData response into headerData and enables the header, then lets the superclass apply the
 * articles. While attached to a RecyclerView, the adapter listens on RxBus for successful
 * FollowEvents about the same blog name and patches the header's follow state and follower count
 * in place. headerData is carried across instance-state saves with Parceler, under a key of its
 * own in the shared Bundle.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.FollowerListActivity;
import com.linecorp.lineblog.activity.FollowingListActivity;
import com.linecorp.lineblog.activity.SettingsActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.FollowEvent;
import com.linecorp.lineblog.databinding.ListBlogHeaderItemBinding;
import com.linecorp.lineblog.databinding.ListBlogSpacerItemBinding;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.PaginatedListData;
import com.linecorp.lineblog.network.response.data.UserBlogData;
import com.linecorp.lineblog.util.NumberUtil;
import com.linecorp.lineblog.view.FollowButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import jp.quatenex.common.android.notice.LineNoticeConfig;

import org.parceler.Parcels;

public abstract class UserBlogAdapter extends SuggestedBlogArticleListAdapter {
    /**
     * Item count in header-only mode when suggested blogs are hidden: one header row plus one
     * spacer row.
     */
    protected static final int ITEM_COUNT_MIN = 2;

    /**
     * The spacer sits right after the header, and moves down one place when the suggested-blogs
     * row is shown.
     */
    protected static final int SPACER_ITEM_POSITION = 1;
    protected static final int TYPE_VIEW_SPACER = R.id.view_type_spacer;
    /**
     * Prefixed with the class name so the entry does not clash with keys the superclass writes
     * into the same Bundle.
     */
    private static final String SAVE_KEY_HEADER_DATA = UserBlogAdapter.class.getName() + ".headerData";

    /**
     * Handed to the superclass constructor as the place where the suggested-blogs row goes.
     */
    private static final int SUGGESTED_BLOGS_INSERT_POSITION = 0;

    /**
     * Stays null until a response carries a UserBlogData with a non-null blog, or until state is
     * restored.
     */
    Blog headerData;
    private RecyclerView recyclerView;
    private Disposable disposable;

    /**
     * Forwarded to the header's follow button each time the header is bound.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public Blog getHeaderData() {
        return headerData;
    }

    public UserBlogAdapter(Context context) {
        super(context, SUGGESTED_BLOGS_INSERT_POSITION, false);
    }

    public boolean hasHeaderImage() {
        // isHeaderEnabled is checked first, so headerData is only read once setHeader has enabled
        // the header with a non-null blog.
        return isHeaderEnabled() && !TextUtils.isEmpty(headerData.getHeaderImageUrl());
    }

    @Override
    public void notifyLoadSuccess(@NonNull PaginatedListResponse<? extends PaginatedListData<Article>, Article> result) {
        // The header is set before the superclass sees the result, so isHeaderEnabled and
        // headerData are current by the time it updates the list.
        setHeader(result);
        super.notifyLoadSuccess(result);
    }

    @Override
    public void notifyRefreshSuccess(@NonNull PaginatedListResponse<? extends PaginatedListData<Article>, Article> result) {
        setHeader(result);
        super.notifyRefreshSuccess(result);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // observeOn moves delivery to the main thread, so headerData is changed and item 0 is
        // redrawn on the UI thread. The empty error handler stops stream errors from reaching
        // RxJava's global handler.
        disposable = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(FollowEvent.class)
                .filter(event -> isHeaderEnabled() && event.isSuccess() && headerData.equalsName(event.getBlog()))
                .subscribe(event -> {
                    // Only the follow flag and follower count are copied; every other header field
                    // keeps its loaded value.
                    Blog b = event.getBlog();
                    headerData.setFollowed(b.isFollowed());
                    headerData.setFollowerCount(b.getFollowerCount());
                    notifyItemChanged(0);
                }, e -> {
                });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Null when the adapter was never attached.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public int getItemCount() {
        if (isHeaderOnly()) {
            // For example, with no articles, the header enabled and suggested blogs shown, this
            // gives 2 + 1 = 3 rows. The spacer is then at position 2.
            return ITEM_COUNT_MIN + (shouldShowSuggestedBlogs() ? 1 : 0);
        }

        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The spacer type is reported only in header-only mode; once articles exist, the
        // superclass decides every view type.
        if (isHeaderOnly() && position == getSpacerItemPosition()) {
            return TYPE_VIEW_SPACER;
        }

        return super.getItemViewType(position);
    }

    public int getSpacerItemPosition(){
        return SPACER_ITEM_POSITION + (shouldShowSuggestedBlogs() ? 1 : 0);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Header and spacer rows are inflated here; every other view type falls through to the
        // superclass.
        switch (viewType) {
            case R.id.view_type_header:
                ListBlogHeaderItemBinding blogHeaderItemBinding = ListBlogHeaderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                RelativeLayout blogHeader = blogHeaderItemBinding.getRoot();
                return new HeaderViewHolder(blogHeader, blogHeaderItemBinding);
            case TYPE_VIEW_SPACER:
                ListBlogSpacerItemBinding blogSpacerItemBinding = ListBlogSpacerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                FrameLayout spacer = blogSpacerItemBinding.getRoot();
                return new SpacerItemViewHolder(spacer, blogSpacerItemBinding);
            default:
                return super.onCreateBasicItemViewHolder(parent, viewType);
        }
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so a holder created by the superclass for its own types
        // always reaches super.
        if (holder instanceof HeaderViewHolder) {
            bindHeaderView((HeaderViewHolder) holder);
        } else if (holder instanceof SpacerItemViewHolder) {
            bindSpacerItemView((SpacerItemViewHolder) holder);
        } else {
            super.onBindBasicItemView(holder, position);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVE_KEY_HEADER_DATA, Parcels.wrap(headerData));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        headerData = Parcels.unwrap(savedInstanceState.getParcelable(SAVE_KEY_HEADER_DATA));
    }

    @Override
    public void destroyAdapter() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    private boolean isHeaderOnly() {
        return basicItems.isEmpty() && isHeaderEnabled();
    }

    /**
     * A response that is not UserBlogData, or one with a null blog, leaves the previous header and
     * flag untouched. Both load and refresh callers go through this synchronized method.
     */
    private synchronized void setHeader(PaginatedListResponse<?, Article> result) {
        if (result.getData() instanceof UserBlogData) {
            Blog blog = ((UserBlogData) result.getData()).getBlog();
            if (blog != null) {
                headerData = blog;
                setHeaderEnabled(true);
            }
        }
    }

    private void bindHeaderView(HeaderViewHolder holder) {
        // With no blog yet, the holder keeps whatever it last showed.
        if (headerData == null) {
            return;
        }

        String headerImageUrl = headerData.getHeaderImageUrl();
        // Images and the colour filter are cleared because holders are recycled; without this a
        // previous blog's header image would stay visible.
        if (TextUtils.isEmpty(headerImageUrl)) {
            holder.binding.top.headerImageFrame.setVisibility(View.GONE);
            holder.binding.top.headerImageCover.setImageDrawable(null);
            holder.binding.top.headerImage.setImageDrawable(null);
            holder.binding.top.headerImage.setColorFilter(null);
        } else {
            holder.binding.top.headerImageFrame.setVisibility(View.VISIBLE);
            // SRC_OVER draws the filter colour over the loaded header image.
            holder.binding.top.headerImage.setColorFilter(ContextCompat.getColor(LineNoticeConfig.getContext(), R.color.blog_header_image_filter), PorterDuff.Mode.SRC_OVER);
            holder.binding.top.headerImageCover.setImageResource(R.drawable.mypage_bg);
            imageLoader.loadImage(headerImageUrl).into(holder.binding.top.headerImage);
        }
        imageLoader.loadProfileCircleImage(headerData.getIconUrl()).into(holder.binding.icon);

        String title = headerData.getTitle();

        if (headerData.isOfficial()) {
            // The "[official]" text is appended only to hold a span. The ImageSpan then draws the
            // official mark in its place. For a title "Blog", the span covers positions 4 to 14.
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            int start = ssb.length();
            ssb.append("[official]");
            int end = ssb.length();
            ssb.setSpan(new ImageSpan(LineBlogApp.getInstance(), R.drawable.user_blog_official_mark, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.binding.title.setText(ssb);
        } else {
            holder.binding.title.setText(title);
        }

        // The prefix is added only for a non-empty name; otherwise the text is cleared, so a
        // recycled holder shows no old name.
        holder.binding.name.setText(!TextUtils.isEmpty(headerData.getName())
                ? LineBlogApp.getInstance().getString(R.string.common_blog_name_prefix) + headerData.getName()
                : null
        );

        String description = headerData.getDescription();
        if (TextUtils.isEmpty(description)) {
            holder.binding.description.setVisibility(View.GONE);
        } else {
            holder.binding.description.setText(description);
            holder.binding.description.setVisibility(View.VISIBLE);
        }

        // Without a follow click listener, the header shows a settings button in place of the
        // follow button.
        if (followButtonClickListener == null) {
            holder.binding.followBtn.setVisibility(View.GONE);

            holder.binding.settingsBtn.setVisibility(View.VISIBLE);
            holder.binding.settingsBtn.setOnClickListener(v -> {
                Context context = v.getContext();
                context.startActivity(new Intent(context, SettingsActivity.class));
            });
        } else {
            holder.binding.settingsBtn.setVisibility(View.GONE);

            holder.binding.followBtn.setVisibility(View.VISIBLE);
            // The follow button is given the current headerData, the same object the RxBus handler
            // updates.
            holder.binding.followBtn.setBlog(headerData);
            holder.binding.followBtn.setOnClickListener(v -> followButtonClickListener.onClick((FollowButton) v));

            if (onCheckedChangeListener != null) {
                holder.binding.followBtn.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                });
            }
        }

        User user = headerData.getUser();
        if (user == null) {
            holder.binding.followingBtn.setVisibility(View.GONE);
        } else {
            holder.binding.followingBtn.setVisibility(View.VISIBLE);
            holder.binding.followingCount.setText(NumberUtil.addComma(user.getFollowingCount()));
            // The blog name is stored in the view's tag, so the click handler reads the name from
            // the most recent bind rather than a captured one.
            holder.binding.followingBtn.setTag(headerData.getName());
            holder.binding.followingBtn.setOnClickListener(v -> {
                String blogName = (String) v.getTag();
                v.getContext().startActivity(FollowingListActivity.newIntent(blogName));
            });
        }

        // The follower count comes from headerData, so a FollowEvent update followed by
        // notifyItemChanged(0) shows the new count here.
        holder.binding.followerCount.setText(NumberUtil.addComma(headerData.getFollowerCount()));
        holder.binding.followerBtn.setTag(headerData.getName());
        holder.binding.followerBtn.setOnClickListener(v -> {
            String blogName = (String) v.getTag();
            v.getContext().startActivity(FollowerListActivity.newIntent(blogName));
        });
    }

    /**
     * The spacer row has no data to bind.
     */
    private void bindSpacerItemView(SpacerItemViewHolder holder) {
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ListBlogHeaderItemBinding binding;

        public HeaderViewHolder(View itemView, ListBlogHeaderItemBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }

    public static class SpacerItemViewHolder extends RecyclerView.ViewHolder {
        public ListBlogSpacerItemBinding binding;

        public SpacerItemViewHolder(View itemView, ListBlogSpacerItemBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
