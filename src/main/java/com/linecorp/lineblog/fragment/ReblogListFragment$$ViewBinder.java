/*
 * Sets up ReblogListFragment's two empty-state views on top of the bindings made by
 * ArticleListFragment's binder, and clears them again on unbind. bind runs the parent binding
 * first and keeps the unbinder it returns. It then finds each view by id and casts it to the
 * field's type. createUnbinder supplies the subclass unbinder, whose unbind clears the parent's
 * fields and then these two.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.linecorp.lineblog.R;

public class ReblogListFragment$$ViewBinder<T extends com.linecorp.lineblog.fragment.ReblogListFragment> extends com.linecorp.lineblog.fragment.ArticleListFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    View view;
    // The parent binding runs first, so inherited view fields are already set before this class's
    // own lookups.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    view = finder.findRequiredView(source, R.id.empty_icon, "field 'emptyIcon'");
    // castView checks the view's type against the field; a missing view leaves the field null.
    target.emptyIcon = view != null ? finder.<android.widget.ImageView>castView(view, R.id.empty_icon, "field 'emptyIcon'") : null;

    view = finder.findRequiredView(source, R.id.empty_message, "field 'emptyMessage'");
    target.emptyMessage = view != null ? finder.<android.widget.TextView>castView(view, R.id.empty_message, "field 'emptyMessage'") : null;

    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.linecorp.lineblog.fragment.ReblogListFragment> extends com.linecorp.lineblog.fragment.ArticleListFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The parent's fields are cleared first, then the two empty-state fields.
      super.unbind(target);
      target.emptyIcon = null;
      target.emptyMessage = null;
    }
  }
}
