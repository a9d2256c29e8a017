/*
 * Looks up the two toolbars and two header views of a UserBlogFragment by id after the parent
 * binder has bound its own views. It returns an unbinder that clears those four fields again on
 * unbind, after the parent's fields.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public class UserBlogFragment$$ViewBinder<T extends UserBlogFragment> extends ArticleListFragment$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    // findRequiredView fails when the id is missing from the inflated layout, and the string names
    // the field in that failure message; castView then converts the found view to the toolbar type
    // of the field.
    view = finder.findRequiredView(source, R.id.toolbar_dynamic, "field 'dynamicToolbar'");
    target.dynamicToolbar = finder.castView(view, R.id.toolbar_dynamic, "field 'dynamicToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_static, "field 'staticToolbar'");
    target.staticToolbar = finder.castView(view, R.id.toolbar_static, "field 'staticToolbar'");
    target.headerImageFrame = finder.findRequiredView(source, R.id.header_image_frame, "field 'headerImageFrame'");
    target.headerSpaceMin = finder.findRequiredView(source, R.id.header_space_min, "field 'headerSpaceMin'");
    return unbinder;
  }

  /**
   * Returns this subclass's unbinder type, which the cast in bind expects.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UserBlogFragment> extends ArticleListFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the parent unbind first, then nulls this class's four view fields so the fragment keeps
     * no references to the destroyed views.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.dynamicToolbar = null;
      target.staticToolbar = null;
      target.headerImageFrame = null;
      target.headerSpaceMin = null;
    }
  }
}
