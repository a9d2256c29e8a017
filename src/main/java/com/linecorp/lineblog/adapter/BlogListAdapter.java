/*
 * Abstract RecyclerView adapter that shows Blog items in BlogViewHolder rows and keeps their
 * follow state current. Each row is created with BlogViewHolder(parent) and filled by its bind
 * method, using one shared ImageLoader and the follow-button listener passed to the constructor.
 * While attached to a RecyclerView, the adapter receives successful FollowEvents on the main
 * thread. It copies the followed flag and follower count into every list item with the same blog
 * name, then redraws those rows.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.adapter.viewholder.BlogViewHolder;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.BlogUpdateEvent;
import com.linecorp.lineblog.bus.event.FollowEvent;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.FollowButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BlogListAdapter extends FullRefreshableAdapter<Blog> {
    private ImageLoader imageLoader;
    /**
     * Passed to every row on bind. The adapter itself never calls it.
     */
    private FollowButton.OnClickListener followButtonClickListener;
    private Disposable disposable;

    public BlogListAdapter(Context context, FollowButton.OnClickListener followButtonClickListener) {
        super(Blog.class);
        this.imageLoader = new ImageLoader(Glide.with(context), context);
        this.followButtonClickListener = followButtonClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // isSuccess is declared on BlogUpdateEvent, so the method reference works for FollowEvent.
        // Failed follow attempts never reach onReceive, and the list keeps its old state.
        this.disposable = RxBus.toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .ofType(FollowEvent.class)
            .filter(BlogUpdateEvent::isSuccess)
            .subscribe(this::onReceive, throwable -> {});
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The null check covers a detach that happens before any attach has created the
        // subscription.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new BlogViewHolder(parent);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        BlogViewHolder blogViewHolder = (BlogViewHolder) holder;
        Blog blog = getBasicItem(position);
        blogViewHolder.bind(imageLoader, blog, followButtonClickListener);
    }

    /**
     * Items are matched with equalsName instead of equals, so a Blog object from the event updates
     * list entries for the same blog name. All matches are updated, and each is redrawn at the
     * position getAbsolutePosition gives for its index.
     */
    private synchronized void onReceive(FollowEvent event) {
        Blog blog = event.getBlog();
        for (int i = 0, size = basicItems.size(); i < size; ++i) {
            Blog item = basicItems.get(i);

            if (blog.equalsName(item)) {
                item.setFollowed(blog.isFollowed());
                item.setFollowerCount(blog.getFollowerCount());
                notifyItemChanged(getAbsolutePosition(i));
            }
        }
    }
}
