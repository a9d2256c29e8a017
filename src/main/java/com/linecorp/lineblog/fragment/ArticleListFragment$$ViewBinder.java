/*
 * Finds the list, progress bar, swipe layout, error view and empty view in the inflated layout and
 * assigns them to the fragment. Any missing view makes binding fail. The error view also gets a
 * debounced click listener that calls onErrorViewClick. The returned unbinder clears those fields
 * and that listener, and it works only once.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class ArticleListFragment$$ViewBinder<T extends com.linecorp.lineblog.fragment.ArticleListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected so a subclass binder can return an unbinder that also clears its
    // own views.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.article_list, "field 'articleList'");
    target.articleList = finder.castView(view, R.id.article_list, "field 'articleList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // The description names both the field and the click method for the failure message if the
    // view is missing.
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'onErrorViewClick'");
    target.errorView = view;
    // The unbinder keeps its own reference to the error view so it can remove the listener even
    // after target.errorView is cleared.
    unbinder.errorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onErrorViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.linecorp.lineblog.fragment.ArticleListFragment> implements Unbinder {
    private T target;

    View errorView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.articleList = null;
      target.progressBar = null;
      target.swipeRefreshLayout = null;
      // Removing the listener drops the view's reference to the fragment held by the anonymous
      // listener.
      errorView.setOnClickListener(null);
      target.errorView = null;
      target.emptyView = null;
    }
  }
}
