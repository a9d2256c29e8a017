/*
 * Binds FeedFragment's toolbar, guidance texts, image and two action buttons from the inflated
 * view, after the parent binder has bound its own fields. It also wires the two buttons to the
 * fragment's click handlers. The returned unbinder keeps both button views, so unbind can detach
 * their listeners before clearing every field set here.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public class FeedFragment$$ViewBinder<T extends FeedFragment> extends ArticleListFragment$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds because createUnbinder is overridden below to return this class's
    // InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the given description if the id is missing, so the layout must
    // contain every one of these views.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.guidance_title, "field 'guidanceTitle'");
    target.guidanceTitle = finder.castView(view, R.id.guidance_title, "field 'guidanceTitle'");
    view = finder.findRequiredView(source, R.id.guidance_message, "field 'guidanceMessage'");
    target.guidanceMessage = finder.castView(view, R.id.guidance_message, "field 'guidanceMessage'");
    view = finder.findRequiredView(source, R.id.guidance_image, "field 'guidanceImage'");
    target.guidanceImage = finder.castView(view, R.id.guidance_image, "field 'guidanceImage'");
    view = finder.findRequiredView(source, R.id.guidance_login_action, "field 'loginBtn' and method 'onLoginBtnClick'");
    target.loginBtn = finder.castView(view, R.id.guidance_login_action, "field 'loginBtn'");
    unbinder.loginActionView = view;
    // Goes through a debouncing listener so that back-to-back taps don't call onLoginBtnClick
    // repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.guidance_other_action, "field 'findBtn' and method 'onFindBtnClick'");
    target.findBtn = finder.castView(view, R.id.guidance_other_action, "field 'findBtn'");
    // The view is stored so unbind can remove this listener later.
    unbinder.findActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFindBtnClick();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FeedFragment> extends ArticleListFragment$$ViewBinder.InnerUnbinder<T> {
    View loginActionView;
    View findActionView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Releases the parent's fields first, then clears each listener from its stored view before
     * dropping the fragment's reference to that button.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.toolbar = null;
      target.guidanceTitle = null;
      target.guidanceMessage = null;
      target.guidanceImage = null;
      loginActionView.setOnClickListener(null);
      target.loginBtn = null;
      findActionView.setOnClickListener(null);
      target.findBtn = null;
    }
  }
}
