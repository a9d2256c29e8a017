/*
 * Shows suggested blogs inside the feed and keeps them in step with follow actions made elsewhere.
 * While attached to a RecyclerView, it listens on the app event bus for successful follow events
 * and updates the matching entries. Tapping an item's hide icon removes it from the list at once
 * and asks the server to hide it. When the last suggestion is hidden, it posts an event.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.adapter.viewholder.InFeedSuggestedBlogItemViewHolder;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.AllSuggestedBlogsRemovedEvent;
import com.linecorp.lineblog.bus.event.BlogUpdateEvent;
import com.linecorp.lineblog.bus.event.FollowEvent;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.api.SuggestApi;
import com.linecorp.lineblog.view.FollowButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 피드 안에서 추천 블로그 목록을 보여주는 어댑터 클래스
 */
public class InFeedSuggestedBlogListAdapter extends RecyclerView.Adapter<InFeedSuggestedBlogItemViewHolder> {

    private SuggestApi suggestApi;

    private List<SuggestedBlog> blogList;
    private FollowButton.OnClickListener followButtonClickListener;

    private ImageLoader imageLoader;

    private Disposable disposable;

    public InFeedSuggestedBlogListAdapter(Context context, List<SuggestedBlog> blogList, FollowButton.OnClickListener followButtonClickListener) {
        this.imageLoader = new ImageLoader(Glide.with(context), context);
        // The list reference is kept directly; items are removed from it when hidden
        this.blogList = blogList;
        this.followButtonClickListener = followButtonClickListener;

        this.suggestApi = LineBlogApp.getRetrofitManager().getApi(SuggestApi.class);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Ends the bus subscription so the adapter stops updating rows once it is no longer
        // attached.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Delivery moves to the main thread because onReceive notifies the adapter, and only
        // successful follow events pass the filter. The empty error handler keeps a bus error from
        // surfacing as an unhandled exception.
        disposable = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(FollowEvent.class)
                .filter(BlogUpdateEvent::isSuccess)
                .subscribe(this::onReceive, throwable -> {
                });
    }

    @Override
    public InFeedSuggestedBlogItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InFeedSuggestedBlogItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(InFeedSuggestedBlogItemViewHolder holder, int position) {
        SuggestedBlog blog = blogList.get(position);

        holder.bind(imageLoader, blog, followButtonClickListener);
        // The listener captures the bound blog rather than the position, so it still finds the
        // right entry after earlier rows have been removed.
        holder.binding.iconHide.setOnClickListener(view -> {
            int indexToRemove;
            // Every equal entry is removed, not just the first. For entries A, B, A, hiding A
            // removes index 0, giving B, A, then index 1, leaving B. The range notification
            // refreshes the positions of the rows that shifted.
            while ((indexToRemove = blogList.indexOf(blog)) >= 0) {
                blogList.remove(indexToRemove);
                notifyItemRemoved(indexToRemove);
                notifyItemRangeChanged(indexToRemove, blogList.size());
            }

            // The list changes before the request so the row disappears at once. The call goes
            // through ErrorHandler.retry and its result is only logged, so a failure does not
            // bring the item back.
            suggestApi.hideSuggestedBlog(blog.getName())
                    .compose(ErrorHandler.retry(3, TimeUnit.SECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> Timber.d("Successfully hide a suggested blog %s", blog.getName()),
                            throwable -> Timber.e(throwable, "Failed to hide a suggested blog %s", blog.getName()));

            // Announces on the bus that no suggestions remain once the last one is hidden.
            if (blogList.isEmpty()) {
                RxBus.send(new AllSuggestedBlogsRemovedEvent());
            }
        });
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    /**
     * Matches entries by blog name and copies the follow state and follower count into each match,
     * notifying that row. Reading the size once is valid because the loop never changes the list
     * length.
     */
    private synchronized void onReceive(FollowEvent event) {
        Blog blog = event.getBlog();

        int size = blogList.size();
        for (int i = 0; i < size; i++) {
            SuggestedBlog suggestedBlog = blogList.get(i);
            if (blog.equalsName(suggestedBlog)) {
                suggestedBlog.setFollowed(blog.isFollowed());
                suggestedBlog.setFollowerCount(blog.getFollowerCount());
                notifyItemChanged(i);
            }
        }
    }

}
