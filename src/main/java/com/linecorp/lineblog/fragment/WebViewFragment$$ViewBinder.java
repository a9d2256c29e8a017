/*
 * Binds a debounced click handler on a WebViewFragment's error view that calls onErrorViewClick.
 * It keeps that view in the unbinder so unbind can detach the listener.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created through createUnbinder, so a subclass binder can return its own
    // unbinder type.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.error_view, "method 'onErrorViewClick'");
    unbinder.errorView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a burst of taps
    // triggers one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onErrorViewClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WebViewFragment> implements Unbinder {
    private T target;

    View errorView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the listener is removed; the target has no view fields to clear.
     */
    protected void unbind(T target) {
      errorView.setOnClickListener(null);
    }
  }
}
