/*
 * Lists users in a paginated adapter, binds each row through UserViewHolder and opens the user's
 * blog when a row is tapped. Follow buttons are wired only when a FollowButton click listener is
 * given to the constructor. While attached to a RecyclerView, it subscribes to successful
 * FollowEvents on RxBus and copies the follow state and follower count into every listed user
 * whose blog has the same name, redrawing those rows.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.adapter.viewholder.UserViewHolder;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.BlogUpdateEvent;
import com.linecorp.lineblog.bus.event.FollowEvent;
import com.linecorp.lineblog.databinding.ListBlogUserCommonItemBinding;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.FollowButton;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public abstract class UserListAdapter extends FullRefreshableAdapter<User> {

    private FollowButton.OnClickListener followButtonClickListener;
    private ImageLoader imageLoader;
    /**
     * Passed to RxLifecycle.bind, which ends the RxBus subscription as soon as this subject emits
     * any event.
     */
    private final PublishSubject<FragmentEvent> lifecycle = PublishSubject.create();
    private Disposable disposable;

    public UserListAdapter(Context context) {
        // With no listener, every row hides its follow button.
        this(context, null);
    }

    public UserListAdapter(Context context, FollowButton.OnClickListener followButtonClickListener) {
        super(User.class);
        imageLoader = new ImageLoader(Glide.with(context), context);
        this.followButtonClickListener = followButtonClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Events are observed on the main thread, so onReceive changes the list items and notifies
        // the adapter on the UI thread; the empty error handler ignores stream errors.
        disposable = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(lifecycle))
                .ofType(FollowEvent.class)
                .filter(BlogUpdateEvent::isSuccess)
                .subscribe(event -> onReceive(event), e -> {
                });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        ListBlogUserCommonItemBinding binding = ListBlogUserCommonItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        LinearLayout root = binding.getRoot();
        return new UserViewHolder(root, binding);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        UserViewHolder viewHolder = (UserViewHolder) holder;

        User user = getBasicItem(position);
        viewHolder.bind(imageLoader, user);

        viewHolder.itemView.setOnClickListener(v -> onUserClick(v, user));

        // The follow button is reset on every bind because holders are recycled; otherwise a row
        // could keep a blog or click listener from an earlier user.
        if (followButtonClickListener == null) {
            viewHolder.binding.followBtn.setBlog(null);
            viewHolder.binding.followBtn.setVisibility(View.GONE);
            viewHolder.binding.followBtn.setOnClickListener(null);
        } else {
            viewHolder.binding.followBtn.setOnClickListener(v -> followButtonClickListener.onClick((FollowButton) v));
        }
    }

    protected void onUserClick(View v, User user){
        // The target page is chosen by the name of the user's blog.
        v.getContext().startActivity(UserBlogActivity.newIntent(user.getBlog().getName()));
    }

    /**
     * Every item is checked, not just the first match, so each row showing the same blog is
     * updated. getAbsolutePosition turns the list index into an adapter position before the row is
     * redrawn.
     */
    private synchronized void onReceive(FollowEvent e) {
        Blog b1 = e.getBlog();

        for (int i = 0, l = basicItems.size(); i < l; i++) {
            Blog b2 = basicItems.get(i).getBlog();
            if (b1.equalsName(b2)) {
                b2.setFollowed(b1.isFollowed());
                b2.setFollowerCount(b1.getFollowerCount());
                notifyItemChanged(getAbsolutePosition(i));
            }
        }
    }
}
