/*
 * Connects ArticleFragment's view fields and click handlers to the views of an inflated layout,
 * and returns an object that later undoes those links. bind looks up each id with findRequiredView
 * and casts it to the field's type. For clickable ids it also installs a debouncing listener that
 * calls the fragment's handler and records that view on the unbinder. The unbinder's unbind clears
 * the fragment's fields and removes those listeners, and it may run only once per bind.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.FollowButton;
import com.linecorp.lineblog.view.LikeButton;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

public class ArticleFragment$$ViewBinder<T extends ArticleFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so that each clickable view can be recorded as it is found;
    // createUnbinder lets a subclass supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so a
    // layout missing any of these ids stops binding there.
    view = finder.findRequiredView(source, R.id.article_container, "field 'articleContainer'");
    target.articleContainer = finder.<CoordinatorLayout>castView(view, R.id.article_container, "field 'articleContainer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.<TextView>castView(view, R.id.title, "field 'toolbarTitle'");
    // The description names both the field and the click method because this view serves both; it
    // only appears in the failure message.
    view = finder.findRequiredView(source, R.id.more_list, "field 'toolbarMoreList' and method 'onMoreListClick'");
    target.toolbarMoreList = finder.<AppCompatImageView>castView(view, R.id.more_list, "field 'toolbarMoreList'");
    // Kept apart from target.toolbarMoreList because unbind nulls that field but still needs the
    // view to remove its listener.
    unbinder.moreListView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreListClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_header, "field 'toolbarHeader'");
    target.toolbarHeader = finder.<Toolbar>castView(view, R.id.toolbar_header, "field 'toolbarHeader'");
    view = finder.findRequiredView(source, R.id.header_container, "field 'headerContainer'");
    target.headerContainer = finder.<AppBarLayout>castView(view, R.id.header_container, "field 'headerContainer'");
    view = finder.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
    target.headerLayout = finder.<ViewGroup>castView(view, R.id.header_layout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.icon, "field 'headerIcon' and method 'onHeaderIconClick'");
    target.headerIcon = finder.<ImageView>castView(view, R.id.icon, "field 'headerIcon'");
    unbinder.headerIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderIconClick();
      }
    });
    view = finder.findRequiredView(source, R.id.display_name, "field 'headerTitle' and method 'onDisplayNameClick'");
    target.headerTitle = finder.<TextView>castView(view, R.id.display_name, "field 'headerTitle'");
    unbinder.displayNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDisplayNameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'headerCreatedAtArticle'");
    target.headerCreatedAtArticle = finder.<TextView>castView(view, R.id.name, "field 'headerCreatedAtArticle'");
    view = finder.findRequiredView(source, R.id.follow_btn, "field 'headerFollowBtn' and method 'onClick'");
    target.headerFollowBtn = finder.<FollowButton>castView(view, R.id.follow_btn, "field 'headerFollowBtn'");
    unbinder.followBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam turns the clicked view into a FollowButton, which selects the
        // onClick(FollowButton) overload rather than onClick(LikeButton); the names and indexes
        // only feed its failure message.
        target.onClick(finder.<FollowButton>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.<WebViewCompat>castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.footer_menu, "field 'footerMenu'");
    // footerMenu, progressView, errorView, emptyView and commentButton are plain View fields, so
    // they are assigned without a cast.
    target.footerMenu = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.progressView = view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'onErrorViewClick'");
    target.errorView = view;
    unbinder.errorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onErrorViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.like_button, "field 'likeButton' and method 'onClick'");
    target.likeButton = finder.<LikeButton>castView(view, R.id.like_button, "field 'likeButton'");
    unbinder.likeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Same pattern as the follow button, but cast to LikeButton so the LikeButton overload of
        // onClick is called.
        target.onClick(finder.<LikeButton>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.comment_button, "field 'commentButton' and method 'onCommentBtnClick'");
    target.commentButton = view;
    unbinder.commentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCommentBtnClick();
      }
    });
    // The reblog, share and close views have a click method but no fragment field, so only the
    // unbinder keeps a reference to them.
    view = finder.findRequiredView(source, R.id.reblog_button, "method 'onReblogBtnClick'");
    unbinder.reblogButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReblogBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.share_button, "method 'onShareBtnClick'");
    unbinder.shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onCloseBtnClick'");
    unbinder.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    return unbinder;
  }

  /**
   * Hook for subclasses that need an unbinder with extra cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment and every view that received a click listener, so that the bindings
   * made in bind can be reversed.
   */
  protected static class InnerUnbinder<T extends ArticleFragment> implements Unbinder {
    private T target;

    View moreListView;

    View headerIconView;

    View displayNameView;

    View followBtnView;

    View errorClickView;

    View likeButtonView;

    View commentButtonView;

    View reblogButtonView;

    View shareButtonView;

    View closeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first call, so a second call throws here instead of
      // touching the views again; ArticleFragment calls this from onDestroyView.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the fragment's view fields so it stops referring to the old layout, and removes each
     * listener so clicks no longer reach the fragment; the fragment checks these fields for null
     * afterwards.
     */
    protected void unbind(T target) {
      target.articleContainer = null;
      target.toolbar = null;
      target.toolbarTitle = null;
      moreListView.setOnClickListener(null);
      target.toolbarMoreList = null;
      target.toolbarHeader = null;
      target.headerContainer = null;
      target.headerLayout = null;
      headerIconView.setOnClickListener(null);
      target.headerIcon = null;
      displayNameView.setOnClickListener(null);
      target.headerTitle = null;
      target.headerCreatedAtArticle = null;
      followBtnView.setOnClickListener(null);
      target.headerFollowBtn = null;
      target.webView = null;
      target.footerMenu = null;
      target.progressView = null;
      errorClickView.setOnClickListener(null);
      target.errorView = null;
      target.emptyView = null;
      likeButtonView.setOnClickListener(null);
      target.likeButton = null;
      commentButtonView.setOnClickListener(null);
      target.commentButton = null;
      reblogButtonView.setOnClickListener(null);
      shareButtonView.setOnClickListener(null);
      closeView.setOnClickListener(null);
    }
  }
}
