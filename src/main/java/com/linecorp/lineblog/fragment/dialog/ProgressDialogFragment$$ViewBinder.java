/*
 * Wires the optional view with id cancel in a ProgressDialogFragment to its onCancelBtnClick
 * through a debouncing click listener. It returns an unbinder that remembers that view. Calling
 * unbind removes the listener and clears the target, so a second unbind throws.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class ProgressDialogFragment$$ViewBinder<T extends ProgressDialogFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Optional lookup: if the layout has no cancel view, nothing is bound and unbind has nothing
    // to clear.
    view = finder.findOptionalView(source, R.id.cancel, null);
    if (view != null) {
      unbinder.cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCancelBtnClick();
        }
      });
    }
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ProgressDialogFragment> implements Unbinder {
    private T target;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @CallSuper
    @Override public final void unbind() {
      // target doubles as the bound flag, where null means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      if (cancelView != null) {
        cancelView.setOnClickListener(null);
      }
    }
  }
}
