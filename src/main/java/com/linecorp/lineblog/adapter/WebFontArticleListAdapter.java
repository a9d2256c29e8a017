/*
 * Abstract article list adapter whose rows change their look depending on whether an article has
 * an image. On attach it builds the image-failure drawable from a color assigned by the resource
 * binder, starts a three-thread pool wrapped as an RxJava scheduler, and subscribes on the main
 * thread to ArticleUpdateEvent from RxBus. On detach it clears that subscription and shuts the
 * pool down. Rows are bound through onBindBasicItemView, which runs the parent's article binding
 * and then sets the background, the footer click and the like button touch margin.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.ArticleUpdateEvent;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.util.TouchDelegateUtil;
import com.linecorp.lineblog.view.LikeButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class WebFontArticleListAdapter extends ArticleListAdapter {

    /**
     * Number of threads in the fixed pool created on each attach.
     */
    private static final int WEB_FONT_LOADING_THREAD_COUNT = 3;

    /**
     * Created in onAttachedToRecyclerView and shut down on detach, so it is null before the first
     * attach.
     */
    private ExecutorService webFontLoadingExecutor;
    private Scheduler webFontLoadingScheduler;
    /**
     * Holds the RxBus subscription. It is cleared rather than disposed on detach, so it can accept
     * a new subscription on the next attach.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    // Resource values below are assigned by WebFontArticleListAdapter$$ViewBinder
    int mainTextColorOnImage;
    int mainTextColorNoImage;
    int subTextColorOnImage;
    int subTextColorNoImage;

    int imageLoadFailedColor;
    /**
     * Built at attach time from imageLoadFailedColor, so the resource binder must set that color
     * before attach; an unset color is the default 0 and gives a transparent drawable.
     */
    private Drawable imageLoadFailedDrawable;

    /**
     * Pixel value read from like_button_touch_margin by the resource binder.
     */
    int likeButtonTouchMargin;

    public WebFontArticleListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        imageLoadFailedDrawable = new ColorDrawable(imageLoadFailedColor);
        // A new pool is created on every attach, and the matching detach shuts it down.
        webFontLoadingExecutor = Executors.newFixedThreadPool(WEB_FONT_LOADING_THREAD_COUNT);
        webFontLoadingScheduler = Schedulers.from(webFontLoadingExecutor);

        // Subscribe to receive Article update event
        disposables.add(RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(ArticleUpdateEvent.class)
                .subscribe(this::onReceive, throwable -> {
                }));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Stop receiving events from RxBus
        disposables.clear();

        // The null check covers a detach without a prior attach. shutdown stops new tasks from
        // being accepted but lets queued tasks finish.
        if (webFontLoadingExecutor != null && !webFontLoadingExecutor.isShutdown()) {
            webFontLoadingExecutor.shutdown();
        }
    }

    @Override
    protected ArticleViewHolder onCreateArticleViewHolder(View view) {
        // The cast in onBindBasicItemView depends on holders being created through this hook.
        return new WebFontArticleViewHolder(view);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        onBindWebFontArticleView((WebFontArticleViewHolder) viewHolder, position);
    }

    private void onBindWebFontArticleView(WebFontArticleViewHolder viewHolder, int position) {
        super.onBindArticleView(viewHolder, position);

        Article article = getBasicItem(position);

        // Article item Background
        if (position == 0 && !isHeaderEnabled()) {
            viewHolder.itemView.setBackgroundResource(R.drawable.list_first_article_item_bg);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.list_normal_article_item_bg);
        }

        // Bind onClick event to article footer
        viewHolder.articleFooter.setOnClickListener(v -> {
        });

        TouchDelegateUtil.setTouchDelegate(viewHolder.likeButton, likeButtonTouchMargin);
    }

    @Override
    protected int getArticleViewId() {
        return R.layout.list_article_item;
    }

    /**
     * Adds the cover, alt and footer views, which its binder assigns, to the parent holder's
     * views.
     */
    class WebFontArticleViewHolder extends ArticleViewHolder {
        View articleImageCover;
        View articleImageAlt;
        View articleFooter;

        WebFontArticleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setArticleImage(Article article) {
            String imageUrl = article.getArticleImageUrl();
            // A null or empty URL gives the text-only style. The drawable is cleared so that a
            // recycled holder does not show the previous article's image.
            if (TextUtils.isEmpty(imageUrl)) {
                articleImage.setImageDrawable(null);
                articleImage.setVisibility(View.GONE);
                articleImageCover.setVisibility(View.GONE);
                articleImageAlt.setVisibility(View.VISIBLE);
                // All four text views are recolored in both branches, so a recycled row never
                // keeps colors from the other style.
                articleTitle.setTextColor(mainTextColorNoImage);
                articleBodyPlain.setTextColor(mainTextColorNoImage);
                blogTitle.setTextColor(subTextColorNoImage);
                createdAt.setTextColor(subTextColorNoImage);
            } else {
                // If loading fails, the solid drawable built from imageLoadFailedColor is shown
                // instead of the image.
                imageLoader.loadImage(imageUrl)
                        .error(imageLoadFailedDrawable)
                        .into(articleImage);
                articleImage.setVisibility(View.VISIBLE);
                articleImageCover.setVisibility(View.VISIBLE);
                articleImageAlt.setVisibility(View.GONE);
                articleTitle.setTextColor(mainTextColorOnImage);
                articleBodyPlain.setTextColor(mainTextColorOnImage);
                blogTitle.setTextColor(subTextColorOnImage);
                createdAt.setTextColor(subTextColorOnImage);
            }
        }

        @Override
        protected void setArticleBody(Article article) {
            String bodyPlain = article.getBodyPlain();
            // Each run of whitespace collapses to one space and the ends are trimmed; for example
            // "  Hello\n\n  world " becomes "Hello world". Null stays null, and whitespace-only
            // text becomes "", so both hide the view.
            String normalizedBodyPlain = bodyPlain != null ? bodyPlain.replaceAll("\\p{Space}+", " ").trim() : null;
            if (TextUtils.isEmpty(normalizedBodyPlain)) {
                // Only the visibility changes here; the old text stays set but is not shown.
                articleBodyPlain.setVisibility(View.GONE);
            } else {
                articleBodyPlain.setText(normalizedBodyPlain);
                articleBodyPlain.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Combines the parent's item listener with LikeButton's click listener into one interface and
     * redeclares onCommentBtnClick.
     */
    public interface ItemClickListener extends ArticleListAdapter.ItemClickListener, LikeButton.OnClickListener {
        @Override
        void onCommentBtnClick(String articleId, long itemId);
    }
}
