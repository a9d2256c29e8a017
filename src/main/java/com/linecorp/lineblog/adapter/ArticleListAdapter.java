/*
 * Abstract RecyclerView adapter that shows Article items, where subclasses supply the row layout
 * through getArticleViewId and can replace the holder or any per-field setter. A row is created
 * when onCreateBasicItemViewHolder inflates the layout and passes it to onCreateArticleViewHolder.
 * It is filled when onBindBasicItemView calls onBindArticleView, which runs the holder's setters
 * one after another. Between attach and detach the adapter subscribes to ArticleUpdateEvents on
 * the main thread, copies like or comment changes into the matching inherited basicItems, and
 * redraws those rows. Clicks are forwarded to the optional ItemClickListener.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ArticleUpdateEvent;
import com.linecorp.lineblog.bus.event.CommentEvent;
import com.linecorp.lineblog.bus.event.LikeEvent;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.util.NumberUtil;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.view.LikeButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class ArticleListAdapter extends FullRefreshableAdapter<Article> {
    /**
     * Used for the Glide request manager, to clear images and to show toasts.
     */
    protected Context context;
    protected ImageLoader imageLoader;

    /**
     * May be null. Each click lambda reads this field when the click happens, so a listener set
     * after binding still receives clicks from rows already on screen.
     */
    protected ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both are created in onAttachedToRecyclerView and released in onDetachedFromRecyclerView.
     */
    private Unbinder unbinder;
    private Disposable disposable;

    public ArticleListAdapter(Context context) {
        super(Article.class);
        this.context = context;

        this.imageLoader = new ImageLoader(Glide.with(context), context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.unbinder = ButterKnife.bind(this, recyclerView);
        // Observing on the main thread lets onReceive change basicItems and call notifyItemChanged
        // on the UI thread. The empty error consumer swallows bus errors, and in RxJava an error
        // still ends the subscription.
        this.disposable = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(ArticleUpdateEvent.class)
                .subscribe(this::onReceive, throwable -> {});
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The null checks cover a detach that happens before any attach has set these fields.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the inflated view the right layout params, and attachToRoot false
        // leaves adding the view to RecyclerView.
        return onCreateArticleViewHolder(
            LayoutInflater
                .from(parent.getContext())
                .inflate(getArticleViewId(), parent, false)
        );
    }

    /**
     * Hook for subclasses that need a holder subclass with more views or different setters.
     */
    protected ArticleViewHolder onCreateArticleViewHolder(View view) {
        return new ArticleViewHolder(view);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid as long as basic item holders come from onCreateArticleViewHolder.
        onBindArticleView((ArticleViewHolder) holder, position);
    }

    /**
     * The layout must contain the four views the binder requires: blog icon, blog title, creation
     * time and article title.
     */
    protected abstract int getArticleViewId();

    /**
     * If an article has no blog, nothing is bound for its row; the row is hidden and its click
     * listener is cleared.
     */
    protected void onBindArticleView(ArticleViewHolder viewHolder, int position) {

        Article article = getBasicItem(position);
        Blog blog = article.getBlog();

        if (blog == null) {
            viewHolder.itemView.setOnClickListener(null);
            // INVISIBLE keeps the row's space. The VISIBLE call in the other branch is needed
            // because a recycled holder may still be hidden from an earlier blogless article.
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // Copied into locals so that the click reports the id and blog name of this bind, not
            // of whatever the recycled holder shows later.
            long id = article.getId();
            String blogName = blog.getName();

            viewHolder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onArticleItemClick(blogName, id);
                }
            });

            viewHolder.setBlogIcon(blog);
            viewHolder.setBlogTitle(blog);
            viewHolder.setArticleTitle(article);
            viewHolder.setArticleBody(article);
            viewHolder.setArticleImage(article);
            viewHolder.setCreatedAt(article);
            // setCommentInfo reads article.getBlog() without a null check, which is only safe
            // because this branch has already found a blog.
            viewHolder.setLikeInfo(article);
            viewHolder.setCommentInfo(article);
        }
    }

    /**
     * Matches with Article.equals and updates every matching entry, not only the first. A
     * successful LikeEvent copies the liked flag and like count, and a successful CommentEvent
     * copies the comment count and the allow-comment flag. Failed or other update events change no
     * data but still redraw the matching row from its stored item. synchronized serialises calls
     * on this adapter.
     */
    protected synchronized void onReceive(ArticleUpdateEvent event) {
        Article article = event.getArticle();
        for (int i = 0, size = basicItems.size(); i < size; ++i) {
            Article item = basicItems.get(i);

            if (article.equals(item)) {
                if (event.isSuccess()) {
                    if (event instanceof LikeEvent) {
                        item.setLiked(article.isLiked());
                        item.setLikeCount(article.getLikeCount());
                    } else if (event instanceof CommentEvent) {
                        item.setCommentCount(article.getCommentCount());
                        item.setAllowComment(article.isAllowComment());
                    }
                }
                // Redraws the adapter position that getAbsolutePosition returns for list index i,
                // rather than i itself.
                notifyItemChanged(getAbsolutePosition(i));
            }
        }
    }

    /**
     * Implementers also receive the LikeButton callbacks. The blog and comment callbacks get the
     * blog name, and the article and comment callbacks also get the article id.
     */
    public interface ItemClickListener extends LikeButton.OnClickListener {
        void onArticleItemClick(String blogName, long articleId);
        void onBlogLinkClick(String blogName);
        void onCommentBtnClick(String blogName, long articleId);
    }

    /**
     * The fields are filled by ButterKnife in the constructor. articleImage, articleBodyPlain,
     * likeButton, likeCount, commentCountLayout and commentCount may be null when the layout lacks
     * them.
     */
    protected class ArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView articleImage;
        ImageView blogIcon;
        TextView blogTitle;
        TextView createdAt;
        TextView articleTitle;
        TextView articleBodyPlain;
        LikeButton likeButton;
        TextView likeCount;
        LinearLayout commentCountLayout;
        TextView commentCount;

        protected ArticleViewHolder(View v) {
            super(v);
            // The returned unbinder is not kept, so these fields stay set for the life of the
            // holder.
            ButterKnife.bind(this, v);
        }

        /**
         * A null blog returns without touching the icon or its click listener.
         */
        void setBlogIcon(Blog blog) {
            if (null == blog) return;
            imageLoader.loadProfileCircleImage(
                blog.getIconUrl()
            ).into(blogIcon);
            String name = blog.getName();
            blogIcon.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBlogLinkClick(name);
                }
            });
        }

        protected void setBlogTitle(Blog blog) {
            blogTitle.setText(blog.getTitle());
            // The four arguments are left, top, right and bottom drawables, so the official badge
            // sits to the right of the title. The else branch clears it so a recycled row does not
            // keep a badge from an official blog.
            if (blog.isOfficial()) {
                blogTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_official,
                    0
                );
            } else {
                blogTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                );
            }

            String name = blog.getName();
            blogTitle.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBlogLinkClick(name);
                }
            });
        }

        protected void setArticleTitle(Article article) {
            articleTitle.setText(article.getTitle());
        }

        protected void setArticleBody(Article article) {
            // Optional view, so layouts without a body preview skip this.
            if (articleBodyPlain == null) return;
            articleBodyPlain.setText(article.getBodyPlain());
        }

        protected void setArticleImage(Article article) {
            // Optional view, so layouts without an article image skip this.
            if (articleImage == null) return;
            String imageUrl = article.getArticleImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                // Clears any image or pending load left from the item a recycled row showed before.
                Glide.with(context).clear(articleImage);
                articleImage.setImageDrawable(null);
            } else {
                imageLoader.loadImage(
                    imageUrl
                ).into(articleImage);
            }
        }

        protected void setCreatedAt(Article article) {
            // getCreatedAt is passed to TimeUtil.formatUnixTimestamp as a Unix timestamp.
            createdAt.setText(
                TimeUtil.formatUnixTimestamp(
                    article.getCreatedAt()
                )
            );
        }

        protected void setLikeInfo(Article article) {
            if (likeCount != null) {
                // Each of the two like views is optional and checked separately.
                likeCount.setText(NumberUtil.addComma(article.getLikeCount()));
            }
            if (likeButton != null) {
                // The listener set next replaces any click handling, so the ItemClickListener's
                // LikeButton callbacks are not wired from here.
                likeButton.setArticle(article);
                // Liking is no longer available; tapping only shows a notice.
                likeButton.setOnClickListener(v ->
                    ToastUtil.show(context, R.string.service_terminated_cannot_function)
                );
            }
        }

        /**
         * Without a comment layout nothing is shown, and commentCount is left alone. When comments
         * are allowed, the count, click target and visibility are set together. Otherwise GONE
         * removes the section and its space.
         */
        protected void setCommentInfo(Article article) {
            if (commentCountLayout == null) return;
            if (article.isAllowComment()) {
                if (commentCount != null) {
                    commentCount.setText(NumberUtil.addComma(article.getCommentCount()));
                }
                String blogName = article.getBlog().getName();
                long id = article.getId();
                commentCountLayout.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onCommentBtnClick(blogName, id);
                    }
                });
                commentCountLayout.setVisibility(View.VISIBLE);
            } else {
                commentCountLayout.setVisibility(View.GONE);
            }
        }
    }
}
