/*
 * Butter Knife binder for GnbMyBlogFragment. bind first lets the UserBlogFragment binder bind the
 * parent's views, then binds this fragment's own views and the login click handler. The returned
 * InnerUnbinder nulls those fields and removes the listener in unbind.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.linecorp.lineblog.R;

// @formatter:off
// Generated code from Butter Knife. Do not modify!
public class GnbMyBlogFragment$$ViewBinder<T extends GnbMyBlogFragment> extends UserBlogFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // super.bind gets its unbinder from createUnbinder, which this class overrides, so the cast to
    // InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is missing from the layout; the field description is used
    // in that error message.
    view = finder.findRequiredView(source, R.id.main_view, "field 'mainView'");
    target.mainView = view;
    target.guestView = finder.findRequiredView(source, R.id.guest_view, "field 'guestView'");
    view = finder.findRequiredView(source, R.id.toolbar_guest, "field 'guestToolbar'");
    // castView casts the found view to the field's type and names the field if the cast fails.
    target.guestToolbar = finder.castView(view, R.id.toolbar_guest, "field 'guestToolbar'");
    view = finder.findRequiredView(source, R.id.guidance_title, "field 'guidanceTitle'");
    target.guidanceTitle = finder.castView(view, R.id.guidance_title, "field 'guidanceTitle'");
    view = finder.findRequiredView(source, R.id.guidance_message, "field 'guidanceMessage'");
    target.guidanceMessage = finder.castView(view, R.id.guidance_message, "field 'guidanceMessage'");
    view = finder.findRequiredView(source, R.id.guidance_image, "field 'guidanceImage'");
    target.guidanceImage = finder.castView(view, R.id.guidance_image, "field 'guidanceImage'");
    view = finder.findRequiredView(source, R.id.guidance_login_action, "method 'onLoginBtnClick'");
    // Kept on the unbinder so unbind can remove the click listener.
    unbinder.loginActionView = view;
    // The debouncing listener ignores clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
    return unbinder;
  }

  /**
   * Overridden so that the parent's bind creates this subclass of InnerUnbinder.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GnbMyBlogFragment> extends UserBlogFragment$$ViewBinder.InnerUnbinder<T> {
    View loginActionView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // The parent fields are cleared first, then this fragment's fields.
      super.unbind(target);

      target.mainView = null;
      target.guestView = null;
      target.guestToolbar = null;
      target.guidanceTitle = null;
      target.guidanceMessage = null;
      target.guidanceImage = null;

      loginActionView.setOnClickListener(null);
    }
  }
}
